/*
 * Plugs MySpaceCoverView into SpaceCoverView through its Factory and ContentHolder hooks. create
 * builds a holder and keeps it, so getXLTabLayout can later reach the cover's tab strip. The
 * holder's initContent builds the cover and adds it to the SpaceCoverView, and the holder's other
 * hooks pass on to that cover. Those hooks depend on initContent having run first.
 */
package net.fenrezo.space.view.circle.cover;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.view.circle.SpaceCoverView;

public class MySpaceCoverFactory extends SpaceCoverView.Factory<Re_Space.WrapperBean> {

    /**
     * Points to the holder from the latest create call, and each later call replaces it.
     */
    private MySpaceCoverHolder mCoverHolder;

    @NonNull
    @Override
    protected SpaceCoverView.ContentHolder<Re_Space.WrapperBean> create() {
        mCoverHolder = new MySpaceCoverHolder();
        return mCoverHolder;
    }

    @Nullable
    public XLTabLayout getXLTabLayout() {
        // Returns null before create has run or before the holder's initContent has built the
        // cover.
        if (null == mCoverHolder || null == mCoverHolder.mMySpaceCoverView) {
            return null;
        }
        return mCoverHolder.mMySpaceCoverView.getXLTabLayout();
    }

    private static final class MySpaceCoverHolder extends SpaceCoverView.ContentHolder<Re_Space.WrapperBean> {

        private MySpaceCoverView mMySpaceCoverView;

        @Override
        protected void initContent(SpaceCoverView coverView) {
            MySpaceCoverView myCoverView = new MySpaceCoverView(coverView.getContext());
            coverView.addView(myCoverView);

            mMySpaceCoverView = myCoverView;
        }

        @Override
        protected int getBannerIvMesauredHeight() {
            // The override always returns 0.
            return 0;
        }

        @Override
        protected int getLoadMoreImageViewId() {
            // This is the id of the cover's banner image view.
            return mMySpaceCoverView.getLoadMoreImageViewId();
        }

        @Override
        protected void setCoverListener(final SpaceCoverView.CoverListener coverListener) {
            // With no listener, no click handler is set on the header.
            if (null == coverListener) {
                return;
            }
            mMySpaceCoverView.getIvSpaceHeader().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coverListener.onHeadClick();
                }
            });
        }

        @Override
        protected void bindData(Re_Space.WrapperBean wrapperBean) {
            mMySpaceCoverView.bindData(wrapperBean);
        }

        @Override
        protected void refreshBanner(Re_Space.WrapperBean wrapperBean) {
            mMySpaceCoverView.refreshBanner(wrapperBean);
        }
    }
}
