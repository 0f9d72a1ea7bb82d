/*
 * Paints the theme's listDivider drawable between RecyclerView children, either as a line under
 * each child or as a bar to the right of each, depending on the orientation. getItemOffsets
 * reserves a gap of the drawable's intrinsic height or width after each item, and onDraw paints
 * into that gap using the same size. setLeftMargin returns this so calls can be chained, and it
 * only changes where lines start in vertical mode.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This list has one entry, so the drawable is read at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    private Drawable mDivider;

    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray is recycled as soon as the drawable is read and is not touched again.
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two constants are accepted, and the constructor goes through this check too, so
        // a bad value throws at construction.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        Log.v("item decoration", "onDraw()");
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // The line starts at the left padding plus 16 dp converted to pixels, but only when
        // mIsLeftMargin is true; otherwise it starts at x = 0.
        final int left = parent.getPaddingLeft() + DisplayUtil.dip2px(16);
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Invisible and gone children get no line here; the horizontal branch makes no such
            // check.
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line sits just below the child's bottom margin, inside the gap that
            // getItemOffsets adds. For example, a child ending at y = 200 with margin 0 and a 2 px
            // divider gets bounds from y = 200 to 202.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(mIsLeftMargin ? left : 0, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The bar starts past the child's right margin, is as wide as the drawable, and spans
            // the padded height of the list.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // Offsets go only on the bottom in vertical mode or the right in horizontal mode, so
            // the first item gets no leading gap.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Defaults to false, so vertical lines run from x = 0 unless setLeftMargin(true) is called.
     */
    private boolean mIsLeftMargin = false;

    public DividerItemDecoration setLeftMargin(boolean isLeftMargin) {
        mIsLeftMargin = isLeftMargin;
        return this;
    }
}
