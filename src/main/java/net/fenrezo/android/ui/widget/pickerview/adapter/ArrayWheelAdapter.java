/*
 * Wraps a list as wheel items, with an optional cap on how many are shown; for example, ten items
 * and a length of 20 give a count of 10.
 */
package net.fenrezo.android.ui.widget.pickerview.adapter;

import java.util.List;

/**
 * The items of a list; length is the number of items shown at most.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;
    private final int length;

    public ArrayWheelAdapter(List<T> items) {
        this(items, items.size());
    }

    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        // Capping at the list size keeps getItem within the list; a larger length changes nothing.
        this.length = Math.min(length, items.size());
    }

    @Override
    public int getItemsCount() {
        return length;
    }

    @Override
    public T getItem(int index) {
        // Indexes outside 0..length-1 give null.
        return index >= 0 && index < length ? items.get(index) : null;
    }

    @Override
    public int indexOf(T o) {
        // Searches the whole list, including items beyond the cap.
        return items.indexOf(o);
    }
}
