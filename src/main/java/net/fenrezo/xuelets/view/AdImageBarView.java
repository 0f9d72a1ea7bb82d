/*
 * Shows a single dismissible banner image. The constructor inflates the layout into this view and
 * wires two clicks: the close icon hides the banner, and a tap anywhere else opens a web page.
 * bindData loads the image and stores the URL and title that the tap reads later, so tapping
 * before bindData passes nulls.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.CommonWebViewActivity;

public class AdImageBarView extends RelativeLayout {

    private ImageView mImageView;
    String mWebUrl;
    String mTitle;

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

    public void bindData(String thumbnail, String bannerUrl) {
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageLoadManager.getInstance(getContext()).disPlay(mImageView, thumbnail);
        }
        // The URL is stored even when no thumbnail is given, so the banner stays clickable without
        // an image.
        mWebUrl = bannerUrl;

    }

    public void bindData(String thumbnail, String bannerUrl, String title) {
        // The title is set before delegating because the two-argument overload never touches
        // mTitle and keeps any earlier title.
        mTitle = title;
        bindData(thumbnail, bannerUrl);
    }

    public void changeRender(boolean isShow) {
        setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    void initView(Context context) {
        // attachToRoot is true, so the returned view is this layout and the inflated children
        // become its direct content.
        View view = LayoutInflater.from(context).inflate(R.layout.view_ad_carousel_image, this, true);
        view.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRender(false);
            }
        });
        // The fields are read at click time, so a later bindData changes where the next tap goes.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.start(getContext(), mTitle, mWebUrl);
            }
        });
        mImageView = ((ImageView) view.findViewById(R.id.ad_iv));
    }
}
