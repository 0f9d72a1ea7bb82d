package net.fenrezo.xuelets.view;

/**
 * Called after a row tap toggles the checkbox, with its new state; setChecked does not trigger it.
 */
public interface UserForSelectView$UserForSelectViewListener {
    void onCheckedChanged(UserForSelectView v, boolean checked);
}
