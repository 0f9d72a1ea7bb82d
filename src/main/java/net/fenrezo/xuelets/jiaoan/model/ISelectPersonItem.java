/*
 * Contract for one person entry in a selectable list: fixed identity fields plus enabled and
 * selected flags that can be changed.
 */
package net.fenrezo.xuelets.jiaoan.model;

import java.io.Serializable;

public interface ISelectPersonItem extends Serializable {
    boolean isEnable();

    void setEnable(boolean enable);

    String getUserId();

    String getUserName();

    String getRole();

    String getIcon();

    boolean isSelected();

    void setSelected(boolean selected);
}
