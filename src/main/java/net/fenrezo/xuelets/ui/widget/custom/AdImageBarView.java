/*
 * A top image ad bar that inflates its own layout, loads an image URL into the inner ImageView and
 * remembers a web URL and optional title. Tapping anywhere on the bar opens that URL and title in
 * CommonWebViewActivity, while the layout's close button hides the bar through
 * changeRender(false).
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.commons.common.CommonWebViewActivity;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;

/**
 * 顶部图片广告栏
 */
public class AdImageBarView extends RelativeLayout {
    /**
     * Assigned in initView, which the constructor calls, so it is set before any bindData call can
     * reach it.
     */
    private ImageView mImageView;

    /**
     * Read only at click time, so a tap uses whatever URL and title were bound last; both stay
     * null until bindData sets them.
     */
    private String mWebUrl;
    private String mTitle;

    public AdImageBarView(Context context) {
        this(context, null);
    }

    public AdImageBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdImageBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void bindData(String imageUrl, String webUrl) {
        // A null or empty image URL skips loading and keeps the previous image, yet the web URL
        // below is still replaced.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageManager.bindImage(mImageView, imageUrl);
        }
        mWebUrl = webUrl;
    }

    public void bindData(String imageUrl, String webUrl, String title) {
        // The two-argument overload never touches the title, so a later call without a title keeps
        // the old one.
        mTitle = title;
        bindData(imageUrl, webUrl);
    }

    public void changeRender(boolean isShow) {
        this.setVisibility(isShow ? VISIBLE : GONE);
    }

    void initView(Context context) {
        View mainView = LayoutInflater.from(context).inflate(R.layout.ad_image_bar_view, this, true);
        mainView.findViewById(R.id.ad_bar_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRender(false);
            }
        });
        // The listener sits on the whole bar; the close button has its own click listener and so
        // consumes its taps, meaning closing does not also open the page.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.start(getContext(), mTitle, mWebUrl);
            }
        });
        mImageView = (ImageView) mainView.findViewById(R.id.ad_bar_image);
    }
}
