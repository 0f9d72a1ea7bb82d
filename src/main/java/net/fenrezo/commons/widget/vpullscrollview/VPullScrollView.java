/*
 * Records the finger's down position only when the content is scrolled to the very top. On lift it
 * calls the listener if the finger has moved more than 60 dp downward and the view is still at the
 * top. mRefreshing stays set from onRefresh until onRefreshComplete, so further pulls are ignored
 * in between. Every event still goes on to ScrollView, so normal scrolling is unchanged.
 */
package net.fenrezo.commons.widget.vpullscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that asks its listener to refresh when pulled down from the top; the listener calls
 * onRefreshComplete when its data has come.
 */
public class VPullScrollView extends ScrollView {

    public interface OnRefreshListener {
        void onRefresh(VPullScrollView view);
    }

    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    /**
     * -1 means no pull is armed; a down away from the top or a finished gesture sets it back.
     */
    private float mDownY = -1;

    public VPullScrollView(Context context) {
        super(context);
    }

    public VPullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VPullScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Also recorded here because when a child takes the down event, this view's
            // onTouchEvent does not see it.
            mDownY = getScrollY() == 0 ? ev.getY() : -1;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A downward move gives a positive value, for example a down at 100 and a lift at
                // 250 give 150.
                float pulled = mDownY < 0 ? 0 : ev.getY() - mDownY;
                mDownY = -1;
                // The threshold in pixels is 60 × density, for example 120 px at density 2, so 150
                // passes there.
                if (pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density
                        && getScrollY() == 0 && !mRefreshing && mRefreshListener != null) {
                    mRefreshing = true;
                    mRefreshListener.onRefresh(this);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
