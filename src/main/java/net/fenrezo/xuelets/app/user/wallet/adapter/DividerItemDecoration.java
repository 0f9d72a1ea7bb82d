/*
 * Draws divider lines between RecyclerView items and reserves room for them. The drawable comes
 * from the theme's listDivider, and the orientation decides whether lines run under items or
 * beside them. getItemOffsets opens a gap after each item equal to the drawable's intrinsic size,
 * and onDraw paints the drawable into that gap. Vertical lists can indent the line by 16dp through
 * setLeftMargin, which returns this so it can be chained after the constructor.
 */
package net.fenrezo.xuelets.app.user.wallet.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * RecyclerView 添加（水平、垂直）分割线时用到的类
 *
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read once in the constructor; the drawable it resolves to is used both for
     * drawing and for item offsets.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private Drawable mDivider;

    private int mOrientation;
    private boolean mIsLeftMargin = false;// 分割线 左边距

    public DividerItemDecoration(Context context, int orientation) {

        // The TypedArray is recycled right after the drawable is taken from it.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);

    }

    /**
     * 设置有无左边距
     */
    public DividerItemDecoration setLeftMargin(boolean isLeftMargin) {
        mIsLeftMargin = isLeftMargin;
        return this;
    }


    /**
     * Accepts only LinearLayoutManager.HORIZONTAL or VERTICAL; anything else throws
     * IllegalArgumentException, including when called from the constructor.
     */
    public void setOrientation(int orientation) {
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

        final int left;

        final int paddingLeft = parent.getPaddingLeft();
        final int paddingRight = parent.getPaddingRight();
        if (mIsLeftMargin) {
            // Example: with paddingLeft 8px and dip2px(16) giving 32px, the line starts at x 40.
            left = paddingLeft + DisplayUtil.dip2px(16);
        } else {
            left = paddingLeft;
        }
        int right = parent.getWidth() - paddingRight;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // A child that is not visible is skipped; later visible children still get a
            // divider.
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The line sits just below the child's bottom margin, inside the gap that
            // getItemOffsets reserves.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            // Without a margin the line starts at x 0 rather than at the padding-based left; in
            // both cases it ends at the width minus the right padding.
            mDivider.setBounds(mIsLeftMargin ? left : 0, top, right, bottom);
            mDivider.draw(c);

        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Vertical lines span the parent's height between its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();

        // Unlike drawVertical, this loop draws for every child whatever its visibility.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        // Every item, the last one included, gets a bottom gap (vertical) or right gap
        // (horizontal), so a divider is also drawn after the final item.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }

    }

}
