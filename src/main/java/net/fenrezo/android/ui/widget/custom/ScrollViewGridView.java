/*
 * GridView for use inside a scrolling parent. It measures its height with a very large AT_MOST
 * limit, so it takes the full height of all rows instead of scrolling on its own.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollViewGridView extends GridView {

    public ScrollViewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec stores the mode in the top two bits, so the size must fit in 30 bits.
        // Shifting right by two gives the largest usable size without corrupting the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
