/*
 * Contract for people in an approval selection list: mutable selected and enabled flags plus
 * read-only identity fields.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

public interface IApproveSelectPersonItem extends Serializable {

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isEnable();

    void setEnable(boolean enable);

    String getUserId();
    String getUserName();
    String getIcon();
    String getRole();
}
