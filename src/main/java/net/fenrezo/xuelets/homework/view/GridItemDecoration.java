/*
 * Adds spacing between RecyclerView grid cells by enlarging item offsets. Every item gets a bottom
 * gap, and every item outside the first column gets a left gap.
 */
package net.fenrezo.xuelets.homework.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecycleView 中 Grid 模式下的item之间间距设置
 * Item 之间的间隔会通过设置Item view的 rect区域实现
 * 该 rect 区域会缩小Item view的绘制空间， 从而形成item view 之间距离变大的假象
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpacing;
    private int mSpanCount;

    public GridItemDecoration(int spanCount, int spacing) {
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = outRect.bottom = mSpacing;
        // With spanCount 3, adapter positions 0, 3 and 6 sit in the first column and keep a zero
        // left offset.
        if (position % mSpanCount == 0) {
            outRect.left = 0;
        }
    }
}
