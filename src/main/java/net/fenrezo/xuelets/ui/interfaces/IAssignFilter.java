/*
 * Single callback that passes an int filter type plus an extra string to its implementer.
 */
package net.fenrezo.xuelets.ui.interfaces;

public interface IAssignFilter {

    void doFilter(int type, String ext);
}
