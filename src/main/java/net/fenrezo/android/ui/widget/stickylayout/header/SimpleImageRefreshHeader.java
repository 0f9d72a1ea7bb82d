/*
 * Wraps an existing view as a header that only stretches that view's height by the drag distance;
 * it reports fixed refresh heights and ignores the refresh callbacks.
 */
package net.fenrezo.android.ui.widget.stickylayout.header;

import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.android.ui.widget.stickylayout.StickyConstant;

public class SimpleImageRefreshHeader implements IStickyRefreshHeaderImp {

    private final View mImageView;
    private final int mNormalImageHeight;
    private int mCurrentHeight;


    public SimpleImageRefreshHeader(View view) {
        mImageView = view;
        // The resting height is read once, here, so the view must already be measured; an
        // unmeasured view gives 0, and later heights then equal the raw distance.
        mNormalImageHeight = view.getMeasuredHeight();
    }

    @Override
    public int getRefreshHeight() {
        return StickyConstant.REFRESH_DISTANCE;
    }

    @Override
    public int getRefreshTipHeight() {
        return StickyConstant.REFRESH_DISTANCE;
    }

    @Override
    public boolean isRefreshPrepare() {
        // Armed whenever the view's height differs from its resting height; onSizeChange(0)
        // disarms it, and before any resize mCurrentHeight is 0, so it reads armed unless the
        // resting height is also 0.
        return mCurrentHeight != mNormalImageHeight;
    }

    @Override
    public int getMaxScrollHeight() {
        return -1;
    }

    @Override
    public boolean isResetAfterComplete(){
        return false;
    }

    @Override
    public void onSizeChange(int distance) {

        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        // Height is the resting height plus the distance, e.g. 200 + 50 = 250.
        layoutParams.height = distance + mNormalImageHeight;
        mCurrentHeight = layoutParams.height;
        mImageView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean startScroll() {
        return true;
    }

    @Override
    public void startRefresh() {

    }

    @Override
    public void refreshComplete() {

    }

    @Override
    public int adjustScrollRate(int scroll) {
        return scroll;
    }
}
