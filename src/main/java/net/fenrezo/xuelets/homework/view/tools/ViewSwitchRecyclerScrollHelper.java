/*
 * Shows one of two views and hides the other when the base scroll helper's replier reports a state
 * change. It then plays the shown view's scale animation, unless animation is turned off or the
 * change came from reset. prepare supplies the views and their animations and creates the replier
 * once. reset re-applies the current state's visibility without animating and does nothing before
 * a replier exists.
 */
package net.fenrezo.xuelets.homework.view.tools;

import android.animation.AnimatorSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;

public class ViewSwitchRecyclerScrollHelper extends BaseRecyclerScrollHelper {
    private View mViewSrc;
    private View mViewDest;

    private AnimatorSet mAnimaSrc;
    private AnimatorSet mAnimaDest;

    private boolean mIsReset;

    private boolean mHasAnima = true;

    public ViewSwitchRecyclerScrollHelper(RecyclerView recyclerView) {
        this(recyclerView, Integer.MAX_VALUE);
    }

    public ViewSwitchRecyclerScrollHelper(RecyclerView recyclerView, int verticalTriggerPx) {
        super(recyclerView, verticalTriggerPx);
    }

    // state: 0 = source, 1 = replace
    private void changeView(int state) {
        final View viewSrc;
        final View viewDest;
        final AnimatorSet animatorSet;
        // In state 1 the roles swap, so viewSrc always names the view to show, and the animation
        // is the shown view's own.
        if (state == 0) {
            viewSrc = mViewSrc;
            viewDest = mViewDest;
            animatorSet = mAnimaSrc;
        } else {
            viewSrc = mViewDest;
            viewDest = mViewSrc;
            animatorSet = mAnimaDest;
        }
        if (viewDest != null) {
            viewDest.setVisibility(View.GONE);
        }
        if (viewSrc != null) {
            viewSrc.setVisibility(View.VISIBLE);
        }

        // The flag is consumed by one call, so only the change reset triggers is silent.
        if (mIsReset) {
            mIsReset = false;
        } else {
            if (mHasAnima && animatorSet != null) {
                animatorSet.start();
            }
        }
    }

    public void prepare(View sourceView, View replaceView) {
        mViewSrc = sourceView;
        mViewDest = replaceView;

        // Cleared first so a null view in a later prepare leaves no animation from an earlier
        // call.
        mAnimaSrc = null;
        mAnimaDest = null;
        if (sourceView != null) {
            mAnimaSrc = AnimUtil.generateScaleAnim(sourceView);
        }
        if (replaceView != null) {
            mAnimaDest = AnimUtil.generateScaleAnim(replaceView);
        }

        // Created only once. Later prepare calls swap the views and animations through the fields
        // it reads.
        if (mIReplier == null) {
            mIReplier = new IStateChangeReplier() {
                @Override
                public void onChangeToReplace() {
                    changeView(1);
                }

                @Override
                public void onChangeToSource() {
                    changeView(0);
                }
            };
        }
    }

    /**
     * Re-applies the current state's visibility without animating. Before the first prepare it
     * does nothing.
     */
    public void reset() {
        if (mIReplier == null) {
            return;
        }
        mIsReset = true;
        if (getCurrentState() == 0) {
            mIReplier.onChangeToSource();
        } else {
            mIReplier.onChangeToReplace();
        }
    }

    public void setHasAnima(boolean hasAnima) {
        mHasAnima = hasAnima;
    }

    /**
     * 设置 切换视图的出发点
     */
    public void setVerticalTriggerPx(int verticalTriggerPx) {
        // Runs the base class's updateWhenScrollYChanged right away with the new value.
        mVerticalTriggerPx = verticalTriggerPx;
        updateWhenScrollYChanged();
    }
}
