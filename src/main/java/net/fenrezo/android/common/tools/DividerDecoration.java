/*
 * Draws a solid horizontal line under each RecyclerView child and reserves the same height as
 * bottom offset, so the line sits in the gap below the item. Children tagged as headers and the
 * last adapter item can be left out. The same tests run in getItemOffsets and onDrawOver, so
 * reserved space and drawn lines stay matched. Instances come only from Builder, which defaults to
 * a 1-pixel opaque black line with no padding.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.R;

/**
 * 分割线
 */

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int mHeight;
    private final int mLPadding;
    private final int mRPadding;
    private final Paint mPaint;
    private final boolean mHideSplitHeader;
    private final boolean mIsLastHide;

    private boolean hasHeaderMark(View view) {
        Object tag = view.getTag(R.id.xlRecyclerview_header_mark);
        // A missing tag means not a header; a tag that is not a Boolean would fail the cast with
        // ClassCastException.
        return tag != null && (boolean) tag;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int pi = parent.getChildLayoutPosition(view);

        if (mHideSplitHeader && hasHeaderMark(view))
            return;

        // The last item is the one at adapter position itemCount - 1: with 5 items, position 4
        // gets no gap.
        if (mIsLastHide && pi == state.getItemCount() - 1)
            return;

        // Only the bottom edge gets space; the top, left and right stay at 0.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);

            if (mHideSplitHeader && hasHeaderMark(child))
                continue;

            // Here "last" is the last adapter item, matching getItemOffsets.
            if (mIsLastHide && parent.getChildLayoutPosition(child) == state.getItemCount() - 1)
                continue;

            // The line starts at the child's bottom edge and fills the reserved gap; the paddings
            // inset both ends.
            float top = child.getBottom();
            float bottom = top + mHeight;
            float left = child.getLeft() + mLPadding;
            float right = child.getRight() - mRPadding;
            c.save();
            c.drawRect(left, top, right, bottom, mPaint);
            c.restore();
        }
    }

    private DividerDecoration(int height, int leftPadding, int rightPadding, int color, boolean hideSplitHeader, boolean isLastHide) {
        mHeight = height;
        mLPadding = leftPadding;
        mRPadding = rightPadding;
        // A new Paint fills by default, so drawRect paints a solid bar.
        mPaint = new Paint();
        mPaint.setColor(color);
        mHideSplitHeader = hideSplitHeader;
        mIsLastHide = isLastHide;
    }

    public static class Builder {
        private final Resources mResources;
        private int mHeight;
        private int mLPadding;
        private int mRPadding;
        private int mColour;
        private boolean mHideSplitHeader;
        private boolean mIsLastHide;

        public Builder(Context context) {
            mResources = context.getResources();
            // COMPLEX_UNIT_PX returns the value unchanged, so this default is 1 px, and every size
            // setter just truncates: setHeight(1.5f) gives 1.
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, context.getResources().getDisplayMetrics());
            mLPadding = 0;
            mRPadding = 0;
            // ARGB opaque black.
            mColour = 0xff000000;
        }

        public DividerDecoration build() {
            return new DividerDecoration(mHeight, mLPadding, mRPadding, mColour, mHideSplitHeader, mIsLastHide);
        }

        public Builder hideHeaderSplit(boolean isHide) {
            mHideSplitHeader = isHide;
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            mColour = color;
            return this;
        }

        public Builder setColorResource(@ColorRes int color) {
            // The one-argument getColor resolves the color without a theme.
            setColor(mResources.getColor(color));
            return this;
        }

        public Builder setHeight(float height) {
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, mResources.getDisplayMetrics());
            return this;
        }

        public Builder setLastHide(boolean hide) {
            mIsLastHide = hide;
            return this;
        }

        public Builder setLeftPadding(float padding) {
            mLPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, padding, mResources.getDisplayMetrics());
            return this;
        }

        public Builder setPadding(float padding) {
            // Gives both sides the same inset.
            setLeftPadding(padding);
            setRightPadding(padding);
            return this;
        }

        public Builder setRightPadding(float padding) {
            mRPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, padding, mResources.getDisplayMetrics());
            return this;
        }
    }
}
