/*
 * Shows a cover image over a video display frame; a tap on the cover container asks the enclosing
 * XLBaseActivity, through ActivityVideoPlayHelper's static helpers, to play the bound URL and
 * title inside that frame. The cover comes from the cvl_coverImg_res attribute or from
 * bindCoverView, separate from the video URL set by bindData. If the host activity is not an
 * XLBaseActivity, play and idleText do nothing.
 */
package net.fenrezo.android.media.play2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.image.ImageManager;

/**
 * 将视频播放功能封装在内部
 */
public class CoverVideoLayout extends FrameLayout implements View.OnClickListener {

    private ImageView mIvVideoCover;
    private FrameLayout mFlVideoDisplay;
    private String mVideoTitle;
    private String mVideoUrl;

    public CoverVideoLayout(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public CoverVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CoverVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * All three constructors end here. With null attrs the styled lookup yields no drawable, so
     * the cover keeps whatever the inflated layout shows. The drawable is read before recycle
     * because the TypedArray must not be used after it.
     */
    private void initViews(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.cover_video_layout, this);
        mFlVideoDisplay = (FrameLayout) findViewById(R.id.iv_coverVideo_display);
        mIvVideoCover = (ImageView) findViewById(R.id.iv_coverVideo_cover);
        findViewById(R.id.fl_coverVideo_coverContainer).setOnClickListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverVideoLayout);
        Drawable coverImgRes = typedArray.getDrawable(R.styleable.CoverVideoLayout_cvl_coverImg_res);
        typedArray.recycle();

        if (coverImgRes != null) {
            mIvVideoCover.setImageDrawable(coverImgRes);
        }
    }

    /**
     * Loads only the cover image from this URL; the video URL is set separately by bindData.
     */
    public void bindCoverView(String url) {
        ImageManager.bindImage(mIvVideoCover, url);
    }

    public void bindData(String url) {
        mVideoUrl = url;
    }

    public ImageView getVideoCover() {
        return mIvVideoCover;
    }

    /**
     * Targets the display frame, so the text request travels the same doAction route as play.
     */
    public void idleText(String text) {
        ActivityVideoPlayHelper.activityIdleText(mFlVideoDisplay, text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_coverVideo_coverContainer) {
            this.play();
        }
    }

    /**
     * Sends the current URL and title, which are still null unless bindData or setVideoTitle ran
     * first.
     */
    public void play() {
        ActivityVideoPlayHelper.activityPlayVideo(mFlVideoDisplay, mVideoUrl, mVideoTitle);
    }

    /**
     * Plays only while Wi-Fi is connected; otherwise it returns without any visible change.
     */
    public void playInWifi() {
        if (!XLLibCoreUtils.isWifiConnected(getContext())) {
            return;
        }
        play();
    }

    public void setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
    }

    /**
     * The title is stored before the URL is delegated to the single-argument overload.
     */
    public void bindData(String url, String title) {
        mVideoTitle = title;
        bindData(url);
    }
}
