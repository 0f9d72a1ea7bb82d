// Stand-in for PinnedSectionItemDecoration (com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration,
// served by no registry this build reaches): draws the header item of the section at the top of a list over the
// content, optionally with a divider under each header, and reports clicks on it.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int mPinnedHeaderType;
    private final int mDividerId;
    private final boolean mEnableDivider;
    private final boolean mDisableHeaderClick;
    private final OnHeaderClickListener mHeaderClickListener;
    private Drawable mDivider;
    private View mPinnedHeaderView;
    private int mPinnedPosition = -1;
    private int mPinnedOffset;
    private boolean mTouchAttached;

    private PinnedHeaderItemDecoration(Builder builder) {
        mPinnedHeaderType = builder.pinnedHeaderType;
        mDividerId = builder.dividerId;
        mEnableDivider = builder.enableDivider;
        mDisableHeaderClick = builder.disableHeaderClick;
        mHeaderClickListener = builder.headerClickListener;
    }

    private boolean isPinnedHeader(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter != null && position >= 0 && position < adapter.getItemCount()
                && adapter.getItemViewType(position) == mPinnedHeaderType;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mEnableDivider && isPinnedHeader(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, getDivider(parent).getIntrinsicHeight());
        }
    }

    private Drawable getDivider(RecyclerView parent) {
        if (mDivider == null) {
            mDivider = ContextCompat.getDrawable(parent.getContext(), mDividerId);
        }
        return mDivider;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!mEnableDivider || mDividerId == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isPinnedHeader(parent, parent.getChildAdapterPosition(child))) {
                Drawable divider = getDivider(parent);
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
                divider.draw(c);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        attachTouch(parent);
        mPinnedHeaderView = null;
        if (parent.getChildCount() == 0) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = firstPosition;
        while (headerPosition >= 0 && !isPinnedHeader(parent, headerPosition)) {
            headerPosition--;
        }
        if (headerPosition < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(headerPosition);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (holder == null) {
            holder = adapter.createViewHolder(parent, mPinnedHeaderType);
            adapter.bindViewHolder(holder, headerPosition);
            View view = holder.itemView;
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        View header = holder.itemView;
        mPinnedOffset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isPinnedHeader(parent, parent.getChildAdapterPosition(child)) && child.getTop() < header.getHeight()) {
                mPinnedOffset = child.getTop() - header.getHeight();
                break;
            }
        }
        mPinnedHeaderView = header;
        mPinnedPosition = headerPosition;
        c.save();
        c.translate(parent.getPaddingLeft(), mPinnedOffset);
        header.draw(c);
        c.restore();
    }

    private void attachTouch(final RecyclerView parent) {
        if (mTouchAttached || mDisableHeaderClick || mHeaderClickListener == null) {
            return;
        }
        mTouchAttached = true;
        final GestureDetector detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mHeaderClickListener.onHeaderClick(mPinnedHeaderView, mPinnedHeaderView.getId(), mPinnedPosition);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mHeaderClickListener.onHeaderLongClick(mPinnedHeaderView, mPinnedHeaderView.getId(), mPinnedPosition);
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (mPinnedHeaderView == null || e.getY() > mPinnedHeaderView.getHeight() + mPinnedOffset) {
                    return false;
                }
                return detector.onTouchEvent(e);
            }
        });
    }

    public static class Builder {
        private final int pinnedHeaderType;
        private int dividerId;
        private boolean enableDivider;
        private boolean disableHeaderClick;
        private OnHeaderClickListener headerClickListener;

        public Builder(int pinnedHeaderType) {
            this.pinnedHeaderType = pinnedHeaderType;
        }

        public Builder setDividerId(int dividerId) {
            this.dividerId = dividerId;
            return this;
        }

        public Builder enableDivider(boolean enableDivider) {
            this.enableDivider = enableDivider;
            return this;
        }

        public Builder disableHeaderClick(boolean disableHeaderClick) {
            this.disableHeaderClick = disableHeaderClick;
            return this;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener headerClickListener) {
            this.headerClickListener = headerClickListener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
