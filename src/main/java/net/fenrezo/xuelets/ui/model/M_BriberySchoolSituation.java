/*
 * Public-field record of one red envelope entry for a school, with the amount as a double and the
 * best-luck flag as a boolean.
 */
package net.fenrezo.xuelets.ui.model;

public class M_BriberySchoolSituation {
    public String redEnvelopeId;
    public String schoolId;
    public String createTime;
    public String userName;
    public String userHeader;
    public int redType;
   public boolean isBestLuck;
    public double money;
    public String actionType;
    public String actionName;
}
