/*
 * Shows an image that plays a bound audio URL through the XLAudioController instance when tapped.
 * While playback runs it animates a ripple and can swap in a separate playing drawable. Controller
 * callbacks (onMediaStart, onMediaPause, onMediaStop) keep mIsPlaying in step and post start or
 * stop messages to AnimationHandler, which changes the ripple and the image on its looper's
 * thread. bindData must be called before a tap or play(); otherwise a toast reports an invalid
 * file. Starting playback also stops MediaRecordUtil recording, and an optional MediaPlayCallback
 * hears each start and stop.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.android.media.audio.MediaRecordUtil;

/**
 * 音频播放  图标: 带有 ripple 动画;
 * 1 可设置播放中的图片Drawable;用以配合ripple animation
 * 2 控制ripple 半径
 */
public class AudioImageIconView extends FrameLayout implements IAudioControllerListener {
    private static final int CODE_STOP_ANIMATION = 1;
    private static final int CODE_START_ANIMATION = 2;
    public ImageView mImageView;
    public RippleBackground mRippleBackground;
    private Drawable mPlayingImageDrawable;
    public Drawable mImageDrawable;
    private MediaPlayCallback mMediaPlayCallback;
    /**
     * Playback rate handed to the controller by playOrStop; play() does not pass it.
     */
    private float mRate = 1f;

    public AudioImageIconView(Context context) {
        this(context, null);
    }

    public AudioImageIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioImageIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioImageIconView);
        mImageDrawable = typedArray.getDrawable(R.styleable.AudioImageIconView_imageResource);
        mPlayingImageDrawable = typedArray.getDrawable(R.styleable.AudioImageIconView_playingImageResource);
        typedArray.recycle();


        // Without an imageResource attribute, the image the layout inflated with stays, and stop
        // messages also leave it untouched.
        if (mImageDrawable != null) {
            mImageView.setImageDrawable(mImageDrawable);
        }

        // The handler is built in the constructor, so its messages run on the looper of the thread
        // that creates the view, normally the main thread.
        mHandler = new AnimationHandler(this);

        // Taps go through ViewUtil.singleClick and toggle playback via playOrStop.
        ViewUtil.singleClick(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStop();
            }
        });
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ripple_image_view, this, true);

        mRippleBackground = view.findViewById(R.id.ripple_background);
        mImageView = view.findViewById(R.id.ripple_image);
    }

    //region 播放暂停 资源
    private String mAudioUrl;
    private boolean mIsPlaying;

    /**
     * Returns true only if this view believed it was playing. In that case it releases the
     * controller and resets the icon at once instead of waiting for a callback; otherwise it does
     * nothing and returns false.
     */
    public boolean stop() {
        if (mIsPlaying) {
            XLAudioController.getInstance().stopAndRelease();
            mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
            mIsPlaying = false;
            return true;
        }
        return false;
    }

    public void playOrStop() {
        if (TextUtils.isEmpty(mAudioUrl)) {
            ToastUtil.xToast("无效音频文件");
            return;
        }

        // mIsPlaying is not set here; the flag and the animation follow the onMediaStart or
        // onMediaPause that the controller reports back to this listener.
        XLAudioController.getInstance().playOrStop(mAudioUrl, mRate, this);
        MediaRecordUtil.getInstance().stop();
    }

    public void play() {
        if (TextUtils.isEmpty(mAudioUrl)) {
            ToastUtil.xToast("无效音频文件");
            return;
        }
        // The flag is set before the controller is called, so stop() already works before
        // onMediaStart arrives; playback starts from position 0.
        mIsPlaying = true;
        XLAudioController.getInstance().seekTo(0);
        XLAudioController.getInstance().play(mAudioUrl, this);
        MediaRecordUtil.getInstance().stop();
    }


    @Override
    public LifecycleOwner getAudioOwner() {
        // Lifecycle owner derived from the view's context, handed to the controller with each
        // request.
        return ContextUtil.getLifeCircleOwner(getContext());
    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {
    }

    @Override
    public void onMediaStart() {
        mIsPlaying = true;
        // The animation change is queued on the handler rather than applied to the views inside
        // the callback.
        mHandler.sendEmptyMessage(CODE_START_ANIMATION);
        if (mMediaPlayCallback != null) {
            mMediaPlayCallback.onStarted(this);
        }
    }

    @Override
    public void onMediaPause() {
        mIsPlaying = false;
        mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
        if (mMediaPlayCallback != null) {
            mMediaPlayCallback.onStopped(this);
        }
    }

    @Override
    public void onMediaStop() {
        // Stopping is handled exactly like pausing: the flag is cleared, the ripple stops and the
        // callback hears onStopped.
        onMediaPause();
    }

    @Override
    public void onMediaTimeUpdate(int progress, int duration) {

    }
    //endregion


    public static class AnimationHandler extends Handler {

        /**
         * Holds the view weakly so queued messages don't keep a detached view reachable; once the
         * view is collected, messages are dropped.
         */
        WeakReference<AudioImageIconView> mAudioImageIconView;

        public AnimationHandler(AudioImageIconView audioImageIconView) {
            mAudioImageIconView = new WeakReference<>(audioImageIconView);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioImageIconView audioImageIconView = mAudioImageIconView.get();
            if (audioImageIconView == null) {
                return;
            }

            // STOP stops the ripple and restores mImageDrawable; START starts it and shows
            // mPlayingImageDrawable; other codes are ignored. A null drawable leaves whatever
            // image is showing.
            switch (msg.what) {
                case CODE_STOP_ANIMATION:
                    if (audioImageIconView.mRippleBackground != null) {
                        audioImageIconView.mRippleBackground.stopRippleAnimation();
                    }
                    if (audioImageIconView.mImageDrawable != null) {
                        audioImageIconView.mImageView.setImageDrawable(audioImageIconView.mImageDrawable);
                    }
                    break;
                case CODE_START_ANIMATION:
                    if (audioImageIconView.mRippleBackground != null) {
                        audioImageIconView.mRippleBackground.startRippleAnimation();
                    }
                    if (audioImageIconView.mPlayingImageDrawable != null) {
                        audioImageIconView.mImageView.setImageDrawable(audioImageIconView.mPlayingImageDrawable);
                    }
                    break;
                default:
                    break;
            }
        }


        /**
         * Applied immediately on the caller's thread, not through the message queue.
         */
        public void setRippleRadius(int radius) {
            if (mAudioImageIconView == null || mAudioImageIconView.get() == null) {
                return;
            }
            mAudioImageIconView.get().mRippleBackground.setRippleRadius(radius);
        }
    }

    private AnimationHandler mHandler;

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void bindData(String audioUrl) {
        bindData(audioUrl, 1f);
    }

    /**
     * A null or empty URL is ignored and the previous URL and rate are kept: after
     * bindData("a.mp3", 1.5f), a call to bindData("") leaves both in place.
     */
    public void bindData(String audioUrl, float rate) {
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        mAudioUrl = audioUrl;
        mRate = rate;
    }

    public void leftTopImage() {
        // The cast requires mImageView's layout params to be RelativeLayout params, meaning its
        // parent in ripple_image_view is a RelativeLayout; otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mImageView.setLayoutParams(layoutParams);
    }

    public void setRippleRadius(int radius) {
        mHandler.setRippleRadius(radius);
    }

    public void setMediaPlayCallback(MediaPlayCallback mediaPlayCallback) {
        mMediaPlayCallback = mediaPlayCallback;
    }
}
