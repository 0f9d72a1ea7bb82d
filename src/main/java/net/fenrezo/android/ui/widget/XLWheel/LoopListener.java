package net.fenrezo.android.ui.widget.XLWheel;

/**
 * Told the index of the item a Wheel settles on.
 */
public interface LoopListener {
    void onItemSelect(int idx);
}
