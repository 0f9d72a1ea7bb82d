/*
 * Adds a fixed gap below every grid cell of a RecyclerView and to the left of every cell except
 * those in the first column.
 */
package net.fenrezo.xuelets.ui.widget.custom.calendar;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpacing;

    private int mSpanCount;

    public GridItemDecoration(int spanCount, int spacing) {
        this.mSpanCount = spanCount;
        this.mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        outRect.bottom = outRect.left = mSpacing;
        //第一列
        if (position % mSpanCount == 0) {
            outRect.left = 0;
        }
    }
}
