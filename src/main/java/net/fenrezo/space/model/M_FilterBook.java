/*
 * A selectable filter option: an id, a display name and a selection flag kept on the item itself.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_FilterBook implements Serializable {
    public String filterId;
    public String filterName;
    public boolean customIsSelected;
}
