/*
 * Listens to a StickyNavLayout's scroll position and fires one of two callbacks when that position
 * crosses a trigger height. The constructor registers the helper as the layout's listener.
 * Head-scroll and scroll-stop events both run the same check. updateView is called once on
 * crossing upward, and resetView once on crossing back.
 */
package net.fenrezo.xuelets.app.user.vip.helpers;

import android.view.View;

import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;

public class StickScrollViewHelper implements StickyNavLayout.StickyNavLayoutListener {
    private StickyNavLayout mStickyNavLayout;
    //  关键位置高度
    private View mHookView;
    private int mHookViewHeight;
    //  触发距离修正 = 关键位置高度 - 触发距离
    private int mOffsetHeight;

    //  相关回调接口
    private UpdateViewListener mUpdateViewListener;
    //  控制开关
    private boolean hasUpdate;

    public StickScrollViewHelper(StickyNavLayout layout, View hookView, int offsetHeight, UpdateViewListener updateViewListener) {
        mStickyNavLayout = layout;
        mHookView = hookView;
        mOffsetHeight = offsetHeight;
        mUpdateViewListener = updateViewListener;
        mStickyNavLayout.setStickyNavLayoutListener(this);
    }

    private void calculateLocation(int location) {
        // The height is read lazily, at the first scroll event that finds it non-positive, because
        // the hook view may not be laid out yet when the helper is built.
        if (mHookViewHeight <= 0) {
            mHookViewHeight = mHookView.getHeight();
        }
        if (mUpdateViewListener != null) {
            // hasUpdate makes each callback fire only on a crossing. Example: hook height 300 and
            // offset 100 give a trigger of 200, so locations 150, 210 and 250 call updateView only
            // at 210.
            if (location >= getTriggerHeight() && !hasUpdate) {
                mUpdateViewListener.updateView();
                hasUpdate = true;
            } else if (location < getTriggerHeight() && hasUpdate) {
                mUpdateViewListener.resetView();
                hasUpdate = false;
            }
        }
    }

    private int getTriggerHeight() {
        return mHookViewHeight - mOffsetHeight;
    }

    @Override
    public void onTotalScrollDy(StickyNavLayout rootView, int dy) {

    }

    @Override
    public void onHeadScroll(StickyNavLayout rootView, int location) {
        calculateLocation(location);
    }

    @Override
    public void onTotalScrollStop(StickyNavLayout rootView, int location) {
        calculateLocation(location);
    }

    public interface UpdateViewListener {
        void updateView();

        void resetView();
    }

}
