/*
 * Lets a wheel count, fetch and locate items.
 */
package net.fenrezo.android.ui.widget.pickerview.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
