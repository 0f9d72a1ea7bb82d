/*
 * A top ad banner that feeds a list of linked images to an InfiniteIndicator carousel and keeps
 * its visibility and cycling in step. changeRender is the one path that shows or hides it: it sets
 * visibility, notifies an optional IAdBannerCallback, then starts or stops the carousel, but only
 * when the requested state differs from mIsShow. The close button goes through
 * changeRender(false), so closing also stops cycling and fires the callback.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;
import net.fenrezo.xuelets.R;

/**
 * 顶部广告栏
 */
public class AdImageSwitchBarView extends RelativeLayout {

    public interface IAdBannerCallback {
        void onVisibleChanged(boolean isShow);
    }

    private InfiniteIndicator mInfiniteIndicator;
    private View mCloseBtn;

    /**
     * Starts false whatever the view's real visibility, so while the view is still in its initial
     * state a changeRender(false) does nothing and the first call that takes effect is
     * changeRender(true).
     */
    private boolean mIsShow = false;
    private List<M_LinkImage> mDataList;

    private IAdBannerCallback mIAdBannerCallback;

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

    public void bindData(List<M_LinkImage> dataList) {
        this.mDataList = dataList;

        mInfiniteIndicator.paramCreator()
                .hrefImage(mDataList)
                .go();
    }

    public void changeRender(boolean isShow) {
        // Repeating the current state returns early, so the callback and start or stop run once
        // per real change, not once per call.
        if (mIsShow != isShow) {
            mIsShow = isShow;
            setVisibility(isShow ? VISIBLE : GONE);

            if (mIAdBannerCallback != null) {
                mIAdBannerCallback.onVisibleChanged(isShow);
            }
            if (isShow) {
                start();
            } else {
                stop();
            }
        }
    }

    public List<M_LinkImage> getDataList() {
        return mDataList;
    }

    void initContext(Context context) {
        View mainView = LayoutInflater.from(context).inflate(R.layout.ad_bar_image_slide_view, this, true);
        mInfiniteIndicator = (InfiniteIndicator) mainView.findViewById(R.id.ad_bar_image_slide);

        mCloseBtn = mainView.findViewById(R.id.ad_bar_close);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRender(false);
            }
        });
    }

    public void setCloseBtnVisibility(boolean visible) {
        mCloseBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Must be set before a change happens to hear about it; null turns notifications off.
     */
    public void setIAdBannerCallback(IAdBannerCallback IAdBannerCallback) {
        mIAdBannerCallback = IAdBannerCallback;
    }

    /**
     * start and stop drive the carousel directly without touching mIsShow or visibility, so
     * calling them does not notify the callback.
     */
    public void start() {
        mInfiniteIndicator.start();
    }

    public void stop() {
        mInfiniteIndicator.stop();
    }
}
