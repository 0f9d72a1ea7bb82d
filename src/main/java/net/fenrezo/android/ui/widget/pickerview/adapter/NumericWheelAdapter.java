/*
 * Supplies consecutive integers to a wheel, computing each item from minValue so that no list is
 * stored.
 */
package net.fenrezo.android.ui.widget.pickerview.adapter;

/**
 * The numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // For example, 5..9 gives 5 items, and a max below the min gives 0.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public Integer getItem(int index) {
        // Out of range gives 0, not null.
        return index >= 0 && index < getItemsCount() ? minValue + index : 0;
    }

    @Override
    public int indexOf(Integer o) {
        // For example, with a min of 5, the value 8 is at index 3.
        return o - minValue;
    }
}
