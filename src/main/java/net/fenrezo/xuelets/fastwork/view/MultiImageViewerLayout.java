/*
 * Pages through a list of image URLs in one zoomable image view, driven by an indicator bar from
 * the inflated layout. bindData stores the list, sizes the indicator and shows the first image.
 * This class is registered as the indicator's callback, so previous and next clicks come back
 * here, and each click loads the item at the reported position through updateUI. Subclasses
 * override updateUI to show other content.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.image.LiteZoomImageViewWrapper;
import net.fenrezo.xuelets.homework.R;

public class MultiImageViewerLayout extends RelativeLayout implements MultiFileHorizontalIndicatorLayout.IIndicatorCallBack {
    protected MultiFileHorizontalIndicatorLayout mIndicatorLayout;

    protected LiteZoomImageViewWrapper mLiteZoomImageView;

    private List<String> mImageUrlList = new ArrayList<>();

    public MultiImageViewerLayout(Context context) {
        super(context);
        init(context);
    }

    public MultiImageViewerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiImageViewerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout to this view, so the lookups below search inside it; subclasses rely
        // on these fields being set once the constructor returns.
        LayoutInflater.from(context).inflate(R.layout.multi_image_viewer_layout, this, true);
        mIndicatorLayout = (MultiFileHorizontalIndicatorLayout) findViewById(R.id.ll_multiImageView_indicator);
        mLiteZoomImageView = (LiteZoomImageViewWrapper) findViewById(R.id.fl_multiImageView_content);
        mIndicatorLayout.setIndicatorCallBack(this);
    }

    public void bindData(List<String> imageList) {
        // An empty or null list hides the whole view and leaves the previously bound list in
        // place.
        if (CommonUtil.isEmpty(imageList)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mImageUrlList = imageList;
        int size = imageList.size();
        mIndicatorLayout.bindData(size);
        // A single item gets no indicator, since there is nowhere to page to.
        mIndicatorLayout.setVisibility(size > 1 ? VISIBLE : GONE);
        updateUI(0);
    }

    @Override
    public boolean onClickNext(int pos) {
        updateUI(pos);
        return true;
    }

    @Override
    public boolean onClickPrevious(int pos) {
        updateUI(pos);
        return true;
    }

    protected void updateUI(int pos) {
        String url = mImageUrlList.get(pos);
        mLiteZoomImageView.loadImage(getContext(), url);
    }

}
