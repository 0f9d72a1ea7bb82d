/*
 * Spaces grid items in a RecyclerView by filling each item's offset rectangle: position 0 keeps
 * zero offsets, and every other item gets top and right spacing.
 */
package net.fenrezo.app.live.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpacing;

    public GridItemDecoration(int spanCount, int spacing) {
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position

        // the first item gets no offsets
        if(position==0){
            return;
        }

        outRect.top = mSpacing;
        outRect.right = mSpacing;
        // With span count 3, positions 3 and 6 get left 0, while position 4 gets the spacing.
        if (position % mSpanCount != 0) {
            outRect.left = mSpacing;
        } else {
            outRect.left = 0;
        }
    }

}
