/*
 * Centres items in a horizontally scrolling RecyclerView. A private LinearSnapHelper subclass
 * makes flings stop with the nearest child in the middle and supplies the distance from a child to
 * the centre. The public scroll methods reuse that distance. attachToRecyclerView must be called
 * before any other method, since they all read the stored view. mItemWidth drives the rough jump
 * made before an exact correction.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;

public class ChartScrollHelper {

    private int mItemWidth;
    private final ExcludeDecorationLinearSnapHelper mSnapHelper;
    private RecyclerView mRecyclerView;

    public ChartScrollHelper() {
        mSnapHelper = new ExcludeDecorationLinearSnapHelper();
    }

    /**
     * SnapHelper throws IllegalStateException when the view already has an OnFlingListener; the
     * view is still stored then, but the item width is not updated.
     */
    public void attachToRecyclerView(@NonNull RecyclerView recyclerView, int itemWidth) throws IllegalStateException {
        mRecyclerView = recyclerView;
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mItemWidth = itemWidth;
    }

    public View findCenterView() {
        // Returns the child whose centre is nearest the container centre, or null when nothing is
        // laid out.
        return mSnapHelper.findSnapView(mRecyclerView.getLayoutManager());
    }

    public int findCenterViewPosition() {
        View view = findCenterView();
        if (view != null) {
            return mRecyclerView.getChildAdapterPosition(view);
        }
        // Falls back to 0 when no child is found, which callers cannot tell apart from a real
        // first position.
        return 0;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void scrollToMiddle(final int position) {

        // Assumes a LinearLayoutManager; any other manager fails this cast.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // With nothing visible the target cannot be located, so the list is only nudged back by
        // half an item.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            mRecyclerView.scrollBy(-mItemWidth / 2, 0);
        } else {

            if (position < first || position > last) {
                // Off-screen target: jump so it gets laid out, then scroll by half an item minus
                // the container centre. For an item at the start, this brings its centre near the
                // middle; for example, item width 100 and centre 540 scroll by -490.
                mRecyclerView.scrollToPosition(position);
                mRecyclerView.scrollBy(mItemWidth / 2 - mSnapHelper.getContainerCenter(layoutManager, mSnapHelper.getHorizontalHelper(layoutManager)), 0);
                // The jump takes effect only after the next layout pass, so the exact remaining
                // distance is measured in a posted runnable and applied without animation.
                mRecyclerView.post(() -> {
                    View layoutView = mRecyclerView.getLayoutManager().findViewByPosition(position);
                    if (layoutView != null) {
                        int distance = mSnapHelper.distanceToCenter(layoutManager, layoutView, mSnapHelper.getHorizontalHelper(layoutManager));
                        if (distance != 0) {
                            mRecyclerView.scrollBy(distance, 0);
                        }
                    }
                });
            } else {
                // Visible target: animate it straight to the centre.
                View layoutView = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (layoutView != null) {
                    scrollToMiddle(layoutView);
                }

            }
        }
    }

    public void setItemWidth(int itemWidth) {
        this.mItemWidth = itemWidth;
    }

    public void scrollToMiddle(View view) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // A positive distance means the child's centre is right of the container centre, so the
        // content scrolls left by that amount.
        mRecyclerView.smoothScrollBy(mSnapHelper.distanceToCenter(mRecyclerView.getLayoutManager(), view, mSnapHelper.getHorizontalHelper(layoutManager)), 0, new AccelerateDecelerateInterpolator());
    }

    /**
     * Measures child centres from the view's own bounds and layout margins, without item
     * decoration insets.
     */
    private static class ExcludeDecorationLinearSnapHelper extends LinearSnapHelper {

        private OrientationHelper mVerticalHelper;
        private OrientationHelper mHorizontalHelper;

        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {

            // Each axis gets a distance only if the layout manager scrolls along it; the other
            // stays 0.
            int[] out = new int[2];

            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }

            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }

            return out;
        }

        int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            final int childCenter = getChildCenter(layoutManager, targetView);
            final int containerCenter = getContainerCenter(layoutManager, helper);
            final int distanceToCenter = childCenter - containerCenter;
            return distanceToCenter;
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // Vertical scrolling is checked first, so a manager that scrolls both ways snaps
            // vertically.
            if (layoutManager.canScrollVertically()) {
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
            return null;
        }

        private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            final int center = getContainerCenter(layoutManager, helper);
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int childCenter = getChildCenter(layoutManager, child);
                int absDistance = Math.abs(childCenter - center);
                // Strict less-than keeps the earliest child on a tie.
                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        private int getContainerCenter(@NonNull RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            final boolean clipToPadding = layoutManager.getClipToPadding();
            if (clipToPadding) {
                // With clipToPadding, the centre of the padded content area is used; otherwise it
                // is half the helper's end, the full extent.
                return helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            }
            return helper.getEnd() / 2;
        }

        private int getChildCenter(@NonNull RecyclerView.LayoutManager layoutManager, View child) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (layoutManager.canScrollHorizontally()) {
                // Starts from the left edge less the margin and adds half the width including both
                // margins, giving the centre of the margin box.
                return (child.getLeft() - lp.leftMargin) + (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin) / 2;
            } else {
                return (child.getTop() - lp.topMargin) + (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin) / 2;
            }
        }

        private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
            // Helpers are created on first use and then reused, so they stay bound to the first
            // layout manager passed in.
            if (mVerticalHelper == null) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return mVerticalHelper;
        }

        private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return mHorizontalHelper;
        }
    }
}
