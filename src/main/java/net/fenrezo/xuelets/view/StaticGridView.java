package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.xuelets.ui.CustomGridView;

public class StaticGridView extends CustomGridView {
    public StaticGridView(Context context) {
        super(context);
    }

    public StaticGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 7 is 16,777,215. This fits in the size bits of a MeasureSpec, leaving
     * the top bits free for the mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a huge AT_MOST height so all rows are laid out and the grid does not scroll by itself
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // Stores the full measured height in the layout params so the parent keeps the grid at
        // that height.
        params.height = getMeasuredHeight();
    }
}
