/*
 * Carries one approval step's reviewer, remark, status and time, plus last-step and title-display
 * flags.
 */
package net.fenrezo.app.schoolmanage.model;

public class CheckProcessDTO {

    public String realName;
    public String remark;
    public int status;
    public String icon;
    public long updateTime;

    public boolean isLast;
    public boolean isShowTitle;
}
