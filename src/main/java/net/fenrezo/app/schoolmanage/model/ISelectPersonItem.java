/*
 * Defines a person in a selectable list, with a writable selection flag; it extends Serializable.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public interface ISelectPersonItem extends Serializable {

    String getUserId();

    String getUserName();

    String getIcon();

    boolean isSelected();

    void setSelected(boolean selected);
}
