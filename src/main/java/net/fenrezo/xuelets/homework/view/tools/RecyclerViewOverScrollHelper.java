/*
 * Watches touches on a RecyclerView and forwards vertical drag steps to an IOverScrollListener.
 * Downward steps pass only while the list sits at its top, meaning the item at mHeaderCount is
 * first visible with its top at 0. Upward steps pass unless the bottom check is on and the last
 * item is visible. On release, the summed travel the listener accepted picks the outcome. Under
 * mAvailableDistance, the view goes back to its touch-down translation. Positive travel calls
 * scrollToBottom and negative travel calls scrollToTop. start installs the touch listener and stop
 * removes it.
 */
package net.fenrezo.xuelets.homework.view.tools;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.DisplayUtil;

public class RecyclerViewOverScrollHelper {
    private RecyclerView mListView;

    /**
     * Threshold of accepted travel below which a release restores the touch-down translation.
     */
    private float mAvailableDistance;
    private IOverScrollListener mOverScrollListener;
    /**
     * A value of 0 marks that no gesture is in progress. UP and CANCEL reset it, so a MOVE
     * arriving without a DOWN re-initialises first.
     */
    private float mLastTouchY;
    /**
     * Sum of only those steps the listener's onScroll returned true for.
     */
    private float mTravelDistance;
    private float mTouchDownTranslateY;

    private boolean mIsNeedCheckBottom;


    /**
     * Adapter position treated as the top of the list. It defaults to 0.
     */
    private int mHeaderCount;

    private LinearLayoutManager mLayoutManager;

    /**
     * mLayoutManager is set here; the other constructor leaves it to be taken from the list when
     * first needed. The bottom check is off, so upward drags are never blocked by checkOnBottom.
     */
    public RecyclerViewOverScrollHelper(RecyclerView listView, LinearLayoutManager linearLayoutManager) {
        this(listView, false);
        mLayoutManager = linearLayoutManager;
    }

    public RecyclerViewOverScrollHelper(RecyclerView listView, boolean needCheckBottom) {
        mListView = listView;
        mAvailableDistance = DisplayUtil.dip2px(30);
        mIsNeedCheckBottom = needCheckBottom;
    }

    private LinearLayoutManager getLayoutManager() {
        if (mLayoutManager == null) {
            mLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        }
        return mLayoutManager;
    }

    /**
     * Reads the listener's translation, so mOverScrollListener must be non-null. onTouch checks
     * that before calling this.
     */
    private void initValue(MotionEvent ev) {
        mLastTouchY = ev.getRawY();
        mTravelDistance = 0;
        mTouchDownTranslateY = mOverScrollListener.getReactViewTransY();
    }

    public boolean checkOnBottom() {
        if (!mIsNeedCheckBottom) {
            return false;
        }
        if (mListView == null) {
            return false;
        }
        // True only when the last visible adapter position is the last adapter position. For
        // example, 20 items and last visible position 19 gives true.
        int position = getLayoutManager().getItemCount() - 1;
        if (position < 0) {
            return false;
        }
        return getLayoutManager().findLastVisibleItemPosition() == position;
    }

    public boolean checkOnTop() {
        if (mListView == null) {
            return false;
        }
        if (getLayoutManager().findFirstVisibleItemPosition() != mHeaderCount) {
            return false;
        }
        View firstView = getLayoutManager().findViewByPosition(mHeaderCount);
        if (firstView == null) {
            return false;
        }
        return firstView.getTop() == 0;

    }

    public void setAvailableDistance(float availableDistance) {
        mAvailableDistance = availableDistance;
    }

    @Deprecated
    public void setHeaderCount(int headerCount) {
        mHeaderCount = headerCount;
    }

    public void setOverScrollListener(IOverScrollListener listener) {
        mOverScrollListener = listener;
    }

    public void start() {
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mOverScrollListener == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        initValue(event);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // A MOVE at raw Y exactly 0 also re-initialises here.
                        if (mLastTouchY == 0) {
                            initValue(event);
                        }
                        float movedDistance = event.getRawY() - mLastTouchY;
                        if (movedDistance == 0) {
                            return false;
                        }

                        // Example: at the top, a step of +12 that the listener accepts raises
                        // mTravelDistance by 12. If the list is not at its top, the step is
                        // dropped.
                        if (movedDistance > 0) {
                            if (checkOnTop()) {
                                if (mOverScrollListener.onScroll(movedDistance)) {
                                    mTravelDistance += movedDistance;
                                }
                            }
                        } else if (movedDistance < 0) {
                            if (!checkOnBottom()) {
                                if (mOverScrollListener.onScroll(movedDistance)) {
                                    mTravelDistance += movedDistance;
                                }
                            }
                        }
                        // Updated even when the step was not forwarded, so a skipped step is never
                        // replayed later.
                        mLastTouchY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        mLastTouchY = 0;
                        // Example with a 60 px threshold: travel 45 restores the touch-down Y,
                        // travel 80 goes to bottom, and travel -80 goes to top.
                        if (Math.abs(mTravelDistance) < mAvailableDistance) {
                            mOverScrollListener.scrollToTranslateY(mTouchDownTranslateY);
                        } else if (mTravelDistance > 0) {
                            mOverScrollListener.scrollToBottom();
                        } else {
                            mOverScrollListener.scrollToTop();
                        }
                        break;
                    }
                }
                // Always returns false so the RecyclerView still gets the event and scrolls
                // normally.
                return false;
            }
        });
    }

    /**
     * Clears whatever touch listener the list has, not only the one start set.
     */
    public void stop() {
        mListView.setOnTouchListener(null);
    }
}
