/*
 * Shows a speaker icon that follows playback reported by the shared XLAudioController, and can
 * show a progress bar while audio prepares. A click calls playOrStop with the stored URL and this
 * view as the listener. The controller's callbacks then swap the image between the play drawable,
 * which is started as an animation, and the pause drawable. mIsPlaying records whether this view's
 * own audio is running: onMediaStart sets it, and pause or stop clears it. Hosts set the URL with
 * setAudioUrl and can drive playback through play, pause, stop and release.
 */
package net.fenrezo.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ContextUtil;

/**
 * <p>
 * 声音播放动画ImageView
 * <p>
 */
public class AudioIconAnimView extends FrameLayout implements IAudioControllerListener {

    /**
     * Null until setAudioUrl is called. It is passed to the controller exactly as stored.
     */
    private
    @Nullable
    String mAudioUrl;

    private ImageView mImageView;
    private ProgressBar mProgressBar;

    /**
     * Both drawables come from XML attributes and are null when an attribute is not set.
     */
    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;

    /**
     * Read from XML, with true as the default.
     */
    private boolean mShowLoadingStatus;
    /**
     * True from onMediaStart until onMediaPause or onMediaStop.
     */
    private boolean mIsPlaying;//还是当前控件是否在播放

    public AudioIconAnimView(Context context) {
        super(context);
        initView(context, null);
    }

    public AudioIconAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AudioIconAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        // Gives the controller the lifecycle owner found from this view's context.
        return ContextUtil.getLifeCircleOwner(getContext());
    }

    public void initView(Context context, @Nullable AttributeSet attrs) {
        // The layout is attached to this frame (attachToRoot is true), so rootView is this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ui_view_audio_speaker_anim, this, true);
        mImageView = rootView.findViewById(R.id.iv_audio_play_anim);
        mProgressBar = rootView.findViewById(R.id.pb_audio_play_anim);

        // attrs is null when the one-argument constructor is used, and every attribute then falls
        // back to its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioIconAnimView);
        mPlayDrawable = a.getDrawable(R.styleable.AudioIconAnimView_aiv_playAnimDrawable);
        mPauseDrawable = a.getDrawable(R.styleable.AudioIconAnimView_aiv_pauseIconDrawable);

        mShowLoadingStatus = a.getBoolean(R.styleable.AudioIconAnimView_aiv_showLoadingStatus, true);

        a.recycle();

        setOnClickListener(v -> {
            XLAudioController.getInstance().playOrStop(mAudioUrl, AudioIconAnimView.this);
        });


        // Starts out showing the idle icon.
        mImageView.setImageDrawable(mPauseDrawable);
    }

    @Override
    public void onMediaPause() {
        mIsPlaying = false;//用来标记自身状态
        mImageView.setImageDrawable(mPauseDrawable);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMediaPrepared() {
        // Brings back the icon that onMediaPreparing may have hidden.
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageDrawable(mPlayDrawable);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMediaPreparing() {
        // When loading status is off, the icon stays as it is while preparing.
        if (mShowLoadingStatus) {
            mImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMediaStart() {
        mIsPlaying = true;//用来标记自身状态
        mImageView.setImageDrawable(mPlayDrawable);
        // The play drawable must be an AnimationDrawable or unset; a null drawable skips the start
        // call.
        AnimationDrawable drawable = (AnimationDrawable) mImageView.getDrawable();
        if (drawable != null) {
            drawable.start();
        }
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMediaTimeUpdate(int progress, int duration) {

    }

    @Override
    public void onMediaStop() {
        // Visibility is reset as well, since preparing may have hidden the icon.
        mProgressBar.setVisibility(View.GONE);
        mImageView.setImageDrawable(mPauseDrawable);
        mImageView.setVisibility(View.VISIBLE);

        // The net effect is to clear the flag whichever branch runs.
        if (!mIsPlaying) {//stop时判断自身是否处于播放状态，是则重置状态
            return;
        }
        mIsPlaying = false;
    }


    public void pause() {
        // Pauses only when a URL is set and this view is the one playing.
        if (!TextUtils.isEmpty(mAudioUrl) && mIsPlaying) {
            XLAudioController.getInstance().pause();
        }
    }

    public void play() {
        // A second play() call does not reach playOrStop while this view is already playing.
        if (mIsPlaying) {
            return;
        }
        XLAudioController.getInstance().playOrStop(mAudioUrl, AudioIconAnimView.this);
    }

    public void stop() {
        // Stops and releases the controller whatever it is playing. release() does the same only
        // when a URL is set.
        XLAudioController.getInstance().stopAndRelease();
    }

    public void release() {
        if (!TextUtils.isEmpty(mAudioUrl)) {
            XLAudioController.getInstance().stopAndRelease();
        }
    }

    public void setAudioUrl(String audioUrl) {
        // Does not touch any playback already running. The new URL is used on the next click or
        // play().
        mAudioUrl = audioUrl;
    }
}
