/*
 * Forwards vertical finger drags on an AbsListView to an IOverScrollListener as translation
 * deltas, so another view can follow the drag while the list is at its top (dragging down) or not
 * at its bottom (dragging up). start() installs a touch listener and stop() removes it. On
 * ACTION_DOWN the helper records the raw Y, resets the travelled distance and stores the
 * listener's current translation. Each move forwards the nonzero delta and adds it to the travel
 * only if onScroll accepts it. On release, travel under the threshold restores the stored
 * translation; otherwise it snaps to top or bottom.
 */
package net.fenrezo.xuelets.homework.view.tools;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import net.fenrezo.android.common.tools.DisplayUtil;

public class ListViewOverScrollHelper {
    /**
     * While this is null the touch listener returns false at once and does nothing.
     */
    private IOverScrollListener mOverScrollListener;
    private AbsListView mListView;
    /**
     * Restored on release when the accepted travel stays below the threshold.
     */
    private float mTouchDownTranslateY;
    /**
     * Release threshold in pixels; the constructor sets 30dp, and setAvailableDistance replaces
     * it.
     */
    private float mAvailableDistance;
    /**
     * Raw screen Y, which does not shift when the list itself is translated.
     */
    private float mLastTouchY;
    /**
     * Sum of the deltas the listener accepted since ACTION_DOWN; positive means a net downward
     * drag.
     */
    private float mTravelDistance;

    /**
     * When false, checkOnBottom always returns false, so every upward drag is forwarded.
     */
    private boolean mIsNeedCheckBottom;//是否需要判断滚动到底部


    public ListViewOverScrollHelper(AbsListView listView) {
        this(listView, false);
    }

    public ListViewOverScrollHelper(AbsListView listView, boolean isNeedCheckBottom) {
        mListView = listView;
        mAvailableDistance = DisplayUtil.dip2px(30);
        mIsNeedCheckBottom = isNeedCheckBottom;
    }


    public void setOverScrollListener(IOverScrollListener overScrollListener) {
        mOverScrollListener = overScrollListener;
    }

    public void setAvailableDistance(float availableDistance) {
        mAvailableDistance = availableDistance;
    }

    public void start() {
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mOverScrollListener == null) {
                    return false;
                }
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mLastTouchY = event.getRawY();
                        mTravelDistance = 0;
                        mTouchDownTranslateY = mOverScrollListener.getReactViewTransY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float curY = event.getRawY();
                        // Positive diff means the finger moved down the screen.
                        float diff = curY - mLastTouchY;
                        if (diff != 0) {
                            if (diff > 0) {
                                //已经滚动到顶部,继续向下拉
                                if (checkOnTop()) {
                                    if (mOverScrollListener.onScroll(diff)) {
                                        mTravelDistance += diff;
                                    }
                                }
                            } else if (diff < 0) {
                                if (!checkOnBottom()) {
                                    if (mOverScrollListener.onScroll(diff)) {
                                        mTravelDistance += diff;
                                    }
                                }
                            }
                            // Only updated for a nonzero move, so each delta is measured from the
                            // last forwarded position.
                            mLastTouchY = event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Example: at 2 px per dp the default threshold is 60 px; travel 45
                        // restores the stored translation, travel -80 calls scrollToTop.
                        boolean isRecovery = Math.abs(mTravelDistance) < mAvailableDistance;
                        if (isRecovery) {
                            mOverScrollListener.scrollToTranslateY(mTouchDownTranslateY);
                        } else {
                            if (mTravelDistance > 0) {
                                mOverScrollListener.scrollToBottom();
                            } else {
                                mOverScrollListener.scrollToTop();
                            }
                        }
                        break;
                }
                // Never consumes the event, so the list still scrolls normally.
                return false;
            }
        });
    }

    /**
     * 是否已经滚动到底部
     *
     * @return
     */
    public boolean checkOnBottom() {
        if (!mIsNeedCheckBottom || mListView == null) {
            return false;
        }

        // True only when the last visible adapter position is the last adapter position; an
        // empty list gives false.
        int len = mListView.getCount() - 1;
        return len >= 0 && mListView.getLastVisiblePosition() == len;
    }


    /**
     * 是否已经滚动到顶部
     *
     * @return
     */
    public boolean checkOnTop() {
        // An empty list has no child at index 0, so this gives false.
        return mListView != null && mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0) != null && mListView.getChildAt(0).getTop() == 0;
    }

    public void stop() {
        // Clears whatever touch listener the list has at this point.
        mListView.setOnTouchListener(null);
    }
}
