package net.fenrezo.xuelets.view;

/**
 * Called with the clicked row, so getUser() identifies the chosen user.
 */
public interface RoleView$RoleViewListener {
    void onClick(RoleView view);
}
