/*
 * Shows a play/pause icon for one audio URL and toggles playback on the XLAudioController instance
 * when tapped. Controller callbacks drive the display: preparing swaps the icon for a progress
 * spinner, start shows mPlayDrawable, and pause or stop shows mPauseDrawable, with mIsPlaying
 * following along. bindData decides visibility and gates pause, resume and release, which let a
 * host suspend and later restart playback that this view paused. Drawables come from XML
 * attributes at inflation and can be replaced with setImageDrawable or the three-argument
 * bindData.
 */
package net.fenrezo.android.media.audio.widget;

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

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ContextUtil;

public class AudioPlayIconView extends FrameLayout implements IAudioControllerListener {
    private ImageView mPlayImageView;
    private ProgressBar mProgressBar;
    private IListener mListener;

    public AudioPlayIconView(Context context) {
        this(context, null, 0);
    }

    public AudioPlayIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.audio_play_icon_view, this, true);
        mPlayImageView = view.findViewById(R.id.audioPlay_icon);
        mProgressBar = view.findViewById(R.id.audioPlay_progressBar);

        // The views must be looked up before setImageDrawable, which touches mProgressBar. Either
        // attribute drawable may be null, which leaves the icon empty in that state.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayIconView);
        mPlayDrawable = typedArray.getDrawable(R.styleable.AudioPlayIconView_playIconDrawable);
        mPauseDrawable = typedArray.getDrawable(R.styleable.AudioPlayIconView_pauseIconDrawable);
        typedArray.recycle();
        setImageDrawable(mPlayDrawable, mPauseDrawable);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller decides whether this starts or stops playback; the state changes
                // arrive later through the callbacks.
                XLAudioController.getInstance().playOrStop(mAudioUrl, AudioPlayIconView.this);
            }
        });
    }


    private String mAudioUrl;
    private boolean mIsPlaying;
    private boolean mPausedByView;

    /**
     * Pauses only while playing, and records that the pause came from here, so resume() restarts
     * only playback this view paused.
     */
    public void pause() {
        if (!mIsUrlValidate) {
            return;
        }
        if (mIsPlaying) {
            mPausedByView = true;
            XLAudioController.getInstance().pause();
        }
    }

    public void resume() {
        if (!mIsUrlValidate) {
            return;
        }
        // Without a prior pause(), this does nothing. The flag is cleared so a second resume() is
        // a no-op, and playback restarts through play() on the same URL.
        if (mPausedByView) {
            mPausedByView = false;
            XLAudioController.getInstance().play(mAudioUrl, this);
        }
    }

    public void release() {
        if (!mIsUrlValidate) {
            return;
        }
        // Releases the controller regardless of what it is currently playing, as long as this view
        // has a URL.
        XLAudioController.getInstance().stopAndRelease();
    }


    /**
     * Only the flag and the icon change; the controller is not called. Passing true shows
     * mPlayDrawable, as onMediaStart does.
     */
    public void refreshState(boolean isPlaying) {
        if (mIsPlaying == isPlaying) {
            return;
        }
        mIsPlaying = isPlaying;
        mPlayImageView.setImageDrawable(isPlaying ? mPlayDrawable : mPauseDrawable);
    }


    @Override
    public LifecycleOwner getAudioOwner() {
        return ContextUtil.getLifeCircleOwner(getContext());
    }

    @Override
    public void onMediaPreparing() {
        // The spinner takes the icon's place while the source loads.
        mPlayImageView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onMediaPrepared() {
        mPlayImageView.setVisibility(VISIBLE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void onMediaStart() {
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mIsPlaying = true;
    }

    @Override
    public void onMediaPause() {
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
        mIsPlaying = false;
    }

    @Override
    public void onMediaStop() {
        // The icon is made visible again because a stop can arrive while the spinner from
        // onMediaPreparing is still showing.
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
        mPlayImageView.setVisibility(VISIBLE);
        if (!mIsPlaying) {
            return;
        }
        mIsPlaying = false;
    }

    @Override
    public void onMediaTimeUpdate(int progress, int duration) {

    }

    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;
    private String mId;

    public void setAudioId(String id) {
        mId = id;
    }

    /**
     * Resets to the paused look and hides the spinner, whatever the current playback state.
     */
    public void setImageDrawable(Drawable playDrawable, Drawable pauseDrawable) {
        mPlayDrawable = playDrawable;
        mPauseDrawable = pauseDrawable;
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
    }

    private boolean mIsUrlValidate;

    public void bindData(String audioUrl, Drawable playDrawable, Drawable pauseDrawable) {
        setImageDrawable(playDrawable, pauseDrawable);
        bindData(audioUrl);
    }

    public void bindData(String audioUrl) {
        // A null or empty URL hides the whole view and turns pause, resume and release into
        // no-ops; any earlier mAudioUrl stays set.
        mIsUrlValidate = !TextUtils.isEmpty(audioUrl);
        if (!mIsUrlValidate) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mAudioUrl = audioUrl;
    }

    public interface IListener {
        void onClick(String url, boolean isPlaying);
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }
}
