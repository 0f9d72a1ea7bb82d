/*
 * Wraps a paging image carousel with a close button and ties the carousel's running state to
 * visibility. bindData hands the image list to the indicator with a page-click callback that opens
 * each item's web page. changeRender shows or hides the view and starts or stops paging together.
 * The close button goes through the same path.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.commons.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.commons.widget.imageSwitch.M_LinkImage;
import net.fenrezo.commons.widget.imageSwitch.OnPageClickListener;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.CommonWebViewActivity;

public class AdImageSwitchBarView extends RelativeLayout {

    /**
     * Holds the state last applied by changeRender and starts at false, so the first
     * changeRender(true) shows the view and starts paging.
     */
    private boolean mIsShow = false;
    private InfiniteIndicator mInfiniteIndicator;

    public AdImageSwitchBarView(Context context) {
        this(context, null);
    }

    public AdImageSwitchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdImageSwitchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    public void bindData(List<M_LinkImage> mList) {
        // Each page click uses that item's own title and page URL, not shared fields.
        mInfiniteIndicator.bindData(mList, new OnPageClickListener() {
            @Override
            public void onPageClick(int position, M_LinkImage linkImage) {
                CommonWebViewActivity.start(getContext(), linkImage.getTitle(), linkImage.getPageUrl());
            }
        });
    }

    public void changeRender(boolean isShow) {
        // The guard skips calls that repeat the current state, so start or stop is not issued
        // twice in a row.
        if (mIsShow != isShow) {
            mIsShow = isShow;
            setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                start();
            } else {
                stop();
            }
        }
    }

    void initContext(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ad_carousel_images, this, true);
        mInfiniteIndicator = ((InfiniteIndicator) view.findViewById(R.id.infinite_indicator));
        // Closing goes through changeRender, so hiding also stops the carousel.
        view.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeRender(false);
            }
        });
    }

    /**
     * start and stop only drive the indicator and leave mIsShow and visibility as they are.
     */
    public void start() {
        mInfiniteIndicator.start();
    }

    public void stop() {
        mInfiniteIndicator.stop();
    }
}
