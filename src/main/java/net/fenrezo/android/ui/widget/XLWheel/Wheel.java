/*
 * Wraps WheelView with a list-of-strings adapter and index-based selection. The wheel is made
 * non-cyclic in the constructor that both constructors pass through.
 */
package net.fenrezo.android.ui.widget.XLWheel;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.ui.widget.pickerview.adapter.ArrayWheelAdapter;
import net.fenrezo.android.ui.widget.pickerview.lib.WheelView;

/**
 * A wheel of text items that does not loop; the screens bind a list and read the selected index.
 */
public class Wheel extends WheelView {

    public Wheel(Context context) {
        this(context, null);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(false);
    }

    public void bindData(List<String> items) {
        // The items are copied into a new ArrayList, so later changes to the caller's list do not
        // reach the wheel until bindData is called again.
        setAdapter(new ArrayWheelAdapter<>(new ArrayList<>(items)));
    }

    public void setSelectedIndex(int index) {
        setCurrentPos(index);
    }

    public int getSelectedIndex() {
        return getCurrentPos();
    }

    public void setListener(final LoopListener listener) {
        // A null listener clears the callback; otherwise each selection is forwarded as its index.
        setOnItemSelectedListener(listener == null ? null : listener::onItemSelect);
    }
}
