/*
 * Turns a RecyclerView's vertical scrolling into a two-state switch: a scroll of at least
 * mVerticalTriggerPx means replaced, and anything less means source. Scroll deltas are summed from
 * when listening starts, and the replier is called only when the state flips.
 */
package net.fenrezo.android.common.tools;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseRecyclerScrollHelper extends RecyclerView.OnScrollListener {

    public static final int STATE_SOURCE = 0;
    public static final int STATE_REPLACED = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {

    }

    private RecyclerView mRecyclerView;

    protected int mVerticalTriggerPx;
    /**
     * Running sum of dy since the listener was added. It starts at 0 and this class never resets
     * it, so it matches the list's offset only if listening began at the top.
     */
    private int mCurrentY;

    private int mCurrentState;

    protected IStateChangeReplier mIReplier;

    public BaseRecyclerScrollHelper(RecyclerView recyclerView, int verticalTriggerPx) {
        mRecyclerView = recyclerView;
        mVerticalTriggerPx = verticalTriggerPx;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mCurrentY += dy;
        updateWhenScrollYChanged();
    }


    public void setStateChangeReplier(IStateChangeReplier replier) {
        mIReplier = replier;
    }

    public void startListen() {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(this);
        }
    }

    public void stopListen() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(this);
        }
    }

    /**
     * Returns early when no replier is set, so the state changes only while one is present.
     * Example with a 200 px trigger: dy of 150 then 80 sums to 230 and flips to replaced once; a
     * later dy of -40 gives 190 and flips back to source.
     */
    protected void updateWhenScrollYChanged() {
        if (mIReplier == null) {
            return;
        }
        if (mCurrentY >= mVerticalTriggerPx) {
            if (mCurrentState == STATE_SOURCE) {
                mCurrentState = STATE_REPLACED;
                mIReplier.onChangeToReplace();
            }
        } else {//mCurrentY < mVerticalTriggerPx
            if (mCurrentState == STATE_REPLACED) {
                mCurrentState = STATE_SOURCE;
                mIReplier.onChangeToSource();
            }
        }
    }

    public interface IStateChangeReplier {
        void onChangeToReplace();

        void onChangeToSource();
    }
}
