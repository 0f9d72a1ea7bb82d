/*
 * Callback interface receiving one untyped object when something is dismissed.
 */
package net.fenrezo.android.ui.widget.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
