/*
 * Wraps a zoomable image view with a loading spinner and a tap-to-retry text, and drives all three
 * from one image load. loadImage resets the inner view, shows the spinner and asks ImageManager to
 * load the URL with mLoadingCallback. That callback hides the spinner, shows or hides the retry
 * text, then forwards the result to the inner view's own loading callback. Tapping the retry text
 * calls loadImage again with the last non-empty URL kept in mImageUrl.
 */
package net.fenrezo.android.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;

public class LiteZoomImageViewWrapper extends FrameLayout implements View.OnClickListener {

    private LiteZoomImageView mLiteZoomImageView;
    private ProgressBar mViewLoading;
    private TextView mTvLiteZoomNotify;
    private String mImageUrl;

    /**
     * The wrapper's own visibility changes run first, and the result is then handed to the inner
     * view's callback.
     */
    private ILoadingCallback mLoadingCallback = new ILoadingCallback() {
        @Override
        public void onFail() {
            mViewLoading.setVisibility(GONE);
            mTvLiteZoomNotify.setVisibility(VISIBLE);
            mLiteZoomImageView.getLoadingCallback().onFail();
            // Clearing the bitmap after forwarding drops any image left from an earlier load, so
            // the failed state shows no stale picture.
            mLiteZoomImageView.setImageBitmap(null);
        }

        @Override
        public void onSuccess(Drawable drawable, Bitmap bitmap) {
            mViewLoading.setVisibility(GONE);
            mTvLiteZoomNotify.setVisibility(GONE);
            mLiteZoomImageView.getLoadingCallback().onSuccess(drawable, bitmap);
        }
    };

    public LiteZoomImageViewWrapper(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LiteZoomImageViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiteZoomImageViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this wrapper,
        // which is why findViewById works right after.
        LayoutInflater.from(context).inflate(R.layout.lite_zoom_image_view_wrapper, this, true);
        mLiteZoomImageView = findViewById(R.id.iv_liteZoomImage_content);
        mViewLoading = findViewById(R.id.pb_liteZoomImage_progress);
        mTvLiteZoomNotify = findViewById(R.id.tv_liteZoomImage_text);
        mTvLiteZoomNotify.setOnClickListener(this);
    }

    public void loadImage(Context context, String imageUrl) {
        // An empty or null URL goes straight to the failure path and leaves mImageUrl untouched,
        // so a retry tap reloads the previous URL.
        if (TextUtils.isEmpty(imageUrl)) {
            mLoadingCallback.onFail();
            return;
        }
        mImageUrl = imageUrl;
        mTvLiteZoomNotify.setVisibility(GONE);
        mViewLoading.setVisibility(VISIBLE);
        // The inner view's load state is cleared and its URL set before the request starts, so
        // both are in place when the callback forwards the result.
        mLiteZoomImageView.clearLoadState();
        mLiteZoomImageView.setImageUrl(imageUrl);
        ImageManager.loadDrawable(context, mImageUrl, mLoadingCallback, ImageManager.getCommonProvider().getRawRatioOption());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_liteZoomImage_text) {
            loadImage(getContext(), mImageUrl);
        }
    }

}
