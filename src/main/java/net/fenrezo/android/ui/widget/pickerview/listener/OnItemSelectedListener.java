/*
 * Callback interface receiving the integer index of the chosen item.
 */
package net.fenrezo.android.ui.widget.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
