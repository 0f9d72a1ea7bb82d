/*
 * Bundles an int icon, a title, a description and two boolean flags for display.
 */
package net.fenrezo.xuelets.ui.model;

public class ForgetPasswordDTO {

    public int icon;
    public String title;
    public String desc;
    public boolean isBind, isNext;

    /**
     * This constructor leaves isBind and isNext at false.
     */
    public ForgetPasswordDTO(int icon, String title, String desc) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }

    public ForgetPasswordDTO(int icon, String title, String desc, boolean isBind, boolean isNext) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.isBind = isBind;
        this.isNext = isNext;
    }
}
