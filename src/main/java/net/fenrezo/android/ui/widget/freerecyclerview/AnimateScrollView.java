package net.fenrezo.android.ui.widget.freerecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The sideways part of a table row whose tag is its FreeRecyclerView: once attached it scrolls
 * together with the table's other rows.
 */
public class AnimateScrollView extends HorizontalScrollView {

    public AnimateScrollView(Context context) {
        super(context);
    }

    public AnimateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getTag() instanceof FreeRecyclerView) {
            ((FreeRecyclerView) getTag()).bindRow(this);
        }
    }
}
