/*
 * Shows a play/pause icon that plays one audio URL through the shared XLAudioController, and swaps
 * the icon for a progress bar while the media prepares. A click flips mIsPlaying, tells the
 * optional IListener, then starts or pauses playback. The controller's callbacks then set the icon
 * and re-sync mIsPlaying. The host drives pause, resume and release from outside, and bindData
 * must set a non-empty URL before a click does anything besides show a toast.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.media.XLAudioController;
import net.fenrezo.xuelets.R;

/**
 * 不能放在列表Item里， 只适用于单个播放的界面
 */

public class AudioPlayIconView extends FrameLayout implements XLAudioController.IXLAudioListener {

    private ImageView mPlayImageView;
    private ProgressBar mProgressBar;

    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;

    /**
     * Flipped on click before the controller is called, then overwritten by onMediaStart,
     * onMediaPause and onMediaStop, so it can briefly lead the player's reported state.
     */
    private boolean mIsPlaying;
    /**
     * Set only by pause(), so resume() restarts playback only when this view paused it, not when
     * the user did.
     */
    private boolean mPausedByView;
    /**
     * Guards pause, resume and release, so a hidden view with no URL never touches the shared
     * controller.
     */
    private boolean mIsUrlValidate;
    private String mAudioUrl;

    private IListener mListener;
    private String mId;

    public AudioPlayIconView(Context context) {
        this(context, null);
    }

    public AudioPlayIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.audio_play_icon_view, this, true);
        mPlayImageView = (ImageView) rootView.findViewById(R.id.audioPlay_icon);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.audioPlay_progressBar);
        //init style
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayIconView);
        // Indexes 0 and 1 are the first two attributes of the AudioPlayIconView styleable.
        // getDrawable returns null when the XML leaves one out, and setImageDrawable or the
        // three-argument bindData can supply them later.
        mPlayDrawable = a.getDrawable(0);
        mPauseDrawable = a.getDrawable(1);
        a.recycle();
        mPlayImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mAudioUrl)) {
                    ToastUtil.shortShow(context, "无效录音文件");
                    return;
                }
                // The flag is toggled before the listener is told, so onClick receives the state
                // the user is asking for, e.g. true on the first click.
                mIsPlaying = !mIsPlaying;
                if (mListener != null) {
                    mListener.onClick(mId, mIsPlaying);
                }
                if (mIsPlaying) {
                    // The listener is registered on every play, so callbacks from the shared
                    // controller reach this view.
                    XLAudioController.getInstance().setListener(AudioPlayIconView.this);
                    XLAudioController.getInstance().play(mAudioUrl);
                } else {
                    XLAudioController.getInstance().pause();
                }
            }
        });
    }


    public void bindData(String audioUrl) {
        // An empty or null URL hides the whole view and leaves mAudioUrl as it was.
        mIsUrlValidate = !TextUtils.isEmpty(audioUrl);
        if (!mIsUrlValidate) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.mAudioUrl = audioUrl;
        }
    }

    public void bindData(String audioUrl, Drawable playDrawable, Drawable pauseDrawable) {
        // The drawables are set first, so the icon shows the new play drawable even when the URL
        // then hides the view.
        setImageDrawable(playDrawable, pauseDrawable);
        bindData(audioUrl);
    }

    @Override
    public void onMediaPause() {
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mIsPlaying = false;
    }

    @Override
    public void onMediaPrepared() {
        // Prepared shows the play drawable; the pause drawable appears only once onMediaStart
        // arrives.
        mPlayImageView.setVisibility(View.VISIBLE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMediaPreparing() {
        mPlayImageView.setVisibility(GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaStart() {
        mPlayImageView.setImageDrawable(mPauseDrawable);
        mIsPlaying = true;
    }

    @Override
    public void onMediaStop() {
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mIsPlaying = false;
    }

    @Override
    public void onMediaTimeUpdate(int time, int duration) {
    }

    public void pause() {
        // Does nothing unless playback is under way, so calling it from a lifecycle callback while
        // idle leaves mPausedByView false.
        if (mIsUrlValidate && mIsPlaying) {
            mPausedByView = true;
            XLAudioController.getInstance().pause();
        }
    }

    /**
     * Syncs the icon from outside, such as from an IListener that tracks several ids, without
     * calling the controller. An equal value leaves the image untouched.
     */
    public void refreshState(boolean isPlaying) {
        if (this.mIsPlaying != isPlaying) {
            this.mIsPlaying = isPlaying;
            mPlayImageView.setImageDrawable(this.mIsPlaying ? mPauseDrawable : mPlayDrawable);
        }
    }

    public void release() {
        if (mIsUrlValidate) {
            XLAudioController.getInstance().release();
        }
    }

    public void resume() {
        if (mIsUrlValidate && mPausedByView) {
            // Clearing the flag first means a second resume() without a pause() in between does
            // nothing.
            mPausedByView = false;
            XLAudioController.getInstance().play();
        }
    }

    public void setAudioId(String audioId) {
        this.mId = audioId;
    }

    public void setImageDrawable(Drawable playDrawable, Drawable pauseDrawable) {
        this.mPlayDrawable = playDrawable;
        this.mPauseDrawable = pauseDrawable;
        // Shows the play drawable at once, whether or not audio is playing.
        mPlayImageView.setImageDrawable(mPlayDrawable);
    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    public interface IListener {
        void onClick(String audioId, boolean isPlaying);
    }

}
