/*
 * Holds an index plus disabled and selected flags, both false by default.
 */
package net.fenrezo.xuelets.ui.model;

public class Hour {
    public int index;
    public boolean disabled, selected;
}
