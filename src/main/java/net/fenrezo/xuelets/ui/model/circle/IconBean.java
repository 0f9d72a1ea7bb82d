/*
 * Wraps one icon string and makes equality follow that string, so beans with the same icon
 * collapse in hash-based collections.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.io.Serializable;

/**
 * 组织报名：报名人头像列表
 */
public class IconBean implements Serializable {

    private String icon;


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IconBean bean = (IconBean) o;
        return icon.equals(bean.getIcon());
    }

    /**
     * A null icon hashes to 0; otherwise equal icons give equal hashes.
     */
    @Override
    public int hashCode() {
        return icon == null ? 0 : icon.hashCode();
    }
}
