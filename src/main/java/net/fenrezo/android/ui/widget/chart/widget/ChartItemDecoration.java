/*
 * Adds half of the RecyclerView's measured width as spacing: to the right of the first item and to
 * the left of the last.
 */
package net.fenrezo.android.ui.widget.chart.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChartItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (null == parent.getLayoutManager()) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // With a parent 1080 px wide this gives 540 px. When the list has one item, that item gets
        // both offsets.
        int halfWidth = parent.getMeasuredWidth() / 2;
        if (position == 0) {
            outRect.right = halfWidth;
        }
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.left = halfWidth;
        }
    }
}
