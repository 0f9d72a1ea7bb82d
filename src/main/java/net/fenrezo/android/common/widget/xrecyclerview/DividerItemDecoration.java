/*
 * Draws the drawable from the theme's android.R.attr.listDivider after each list item and reserves
 * room for it. With orientation 1 the divider is a horizontal line under the item. Any other value
 * draws a vertical line to the item's right. getItemOffsets and onDraw both take the thickness
 * from dividerSize, so the reserved gap and the drawn line always match.
 */
package net.fenrezo.android.common.widget.xrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * The theme's list divider between items: under each item for a vertical list (orientation 1),
 * after each item for a horizontal one (0). A vertical list's dividers start 16dp in from the left
 * unless setLeftMargin(false).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private final Drawable mDivider;
    private final int mOrientation;
    /**
     * Only affects vertical lists. When true, each divider starts 16dp (converted by
     * DisplayUtil.dip2px) past the parent's left padding.
     */
    private boolean mLeftMargin = true;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    public void setLeftMargin(boolean leftMargin) {
        mLeftMargin = leftMargin;
    }

    /**
     * Returns the divider thickness: the drawable's intrinsic height for vertical lists and its
     * width for horizontal ones. It is 0 when the theme gives no drawable, and at least 1
     * otherwise, so a drawable reporting -1 (no intrinsic size) still gets a 1px line.
     */
    private int dividerSize() {
        if (mDivider == null) {
            return 0;
        }
        int size = mOrientation == VERTICAL_LIST ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return Math.max(size, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int size = dividerSize();
        // Only attached children are visited, so only dividers for on-screen items are drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL_LIST) {
                int left = parent.getPaddingLeft() + (mLeftMargin ? DisplayUtil.dip2px(16) : 0);
                // Starts below the child's bottom margin, which is where the offset from
                // getItemOffsets reserves the gap.
                int top = child.getBottom() + params.bottomMargin;
                // Spans from the left inset to the parent's width minus its right padding. For
                // example, with a width of 400, paddings of 0, a 32px margin and size 2, the
                // bounds are (32, top, 400, top + 2).
                mDivider.setBounds(left, top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            // Every item, the last one included, gets the gap below it, so a divider also follows
            // the final item.
            outRect.set(0, 0, 0, dividerSize());
        } else {
            outRect.set(0, 0, dividerSize(), 0);
        }
    }
}
