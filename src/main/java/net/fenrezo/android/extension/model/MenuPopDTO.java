package net.fenrezo.android.extension.model;

/**
 * One row of an icon-and-text popup menu (IconTextPopAdapter).
 */
public class MenuPopDTO {

    public int icon;
    public String value;

    public MenuPopDTO(int icon, String value) {
        this.icon = icon;
        this.value = value;
    }
}
