/*
 * Callback for a wheel's value change, given old and new values.
 */
package net.fenrezo.xuelets.ui.activity.dialog;

public interface OnWheelChangedListener {
    /*
    * 滚动改变事件
    * */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
