/*
 * A play/pause icon with a loading spinner that plays one URL through the shared XLAudioController
 * singleton. A tap flips mIsPlaying and reports the new state with the audio id to an optional
 * IListener. It then either makes this view the controller's listener and plays the URL, or
 * pauses. Controller callbacks switch the icon between the play and pause drawables and keep the
 * flag in step. pause, resume and release let a host drive playback from outside, and refreshState
 * lets it resync the icon.
 */
package net.fenrezo.xuelets.view;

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
import net.fenrezo.commons.tools.XLAudioController;
import net.fenrezo.commons.tools.XLAudioController.IXLAudioListener;
import net.fenrezo.xuelets.R;

public class AudioPlayIconView extends FrameLayout implements IXLAudioListener {

    private ImageView mPlayImageView;
    private ProgressBar mProgressBar;
    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;

    private String mId;
    private String mAudioUrl;
    private boolean mIsPlaying;//仅仅作为标识
    /**
     * Set only by pause(), so resume() restarts playback that pause() interrupted and not playback
     * the user paused with a tap.
     */
    private boolean mPausedByView;
    /**
     * True only after bindData received a non-empty URL. It keeps pause, resume and release from
     * touching the shared controller when this view has no audio.
     */
    private boolean mIsUrlValidate;

    private IListener mListener;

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

    private void initView(final Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.m_audio_play_image, this, true);
        mPlayImageView = (ImageView) root.findViewById(R.id.iv_play);
        mProgressBar = (ProgressBar) root.findViewById(R.id.pb_loading);

        // Either drawable is null when its attribute is absent from the XML, and then it can be
        // supplied later with setImageDrawable. The TypedArray is recycled once both are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayIconView);
        mPlayDrawable = ta.getDrawable(R.styleable.AudioPlayIconView_playIconDrawable);
        mPauseDrawable = ta.getDrawable(R.styleable.AudioPlayIconView_pauseIconDrawable);
        ta.recycle();

        mPlayImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL shows a toast and leaves mIsPlaying unchanged.
                if (TextUtils.isEmpty(mAudioUrl)) {
                    ToastUtil.shortShow(context, "无效录音文件");
                    return;
                }
                // The flag is flipped before the listener and controller are called, so
                // IListener.onClick receives the requested state, where true means a play was
                // asked for.
                mIsPlaying = !mIsPlaying;
                if (mListener != null) {
                    mListener.onClick(mId, mIsPlaying);
                }
                if (mIsPlaying) {
                    // The listener is set before play, so callbacks from this playback reach this
                    // view rather than whichever view played before.
                    XLAudioController.getInstance().setListener(AudioPlayIconView.this);
                    XLAudioController.getInstance().play(mAudioUrl);
                } else {
                    XLAudioController.getInstance().pause();
                }
            }
        });
    }

    public void setAudioId(String id) {
        mId = id;
    }

    /**
     * An empty or null URL hides the view and keeps the previously stored mAudioUrl. A non-empty
     * URL shows the view and replaces it.
     */
    public void bindData(String audioUrl) {
        mIsUrlValidate = !TextUtils.isEmpty(audioUrl);
        if (!mIsUrlValidate) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mAudioUrl = audioUrl;
        }
    }

    /**
     * The drawables are applied first, then the URL and visibility.
     */
    public void bindData(String audioUrl, Drawable playDrawable, Drawable pauseDrawable) {
        setImageDrawable(playDrawable, pauseDrawable);
        bindData(audioUrl);
    }

    /**
     * The play drawable is shown at once, whatever mIsPlaying currently is.
     */
    public void setImageDrawable(Drawable playDrawable, Drawable pauseDrawable) {
        mPlayDrawable = playDrawable;
        mPauseDrawable = pauseDrawable;
        mPlayImageView.setImageDrawable(mPlayDrawable);
    }

    /**
     * Acts only while this view believes it is playing. mPausedByView records that the pause came
     * from here.
     */
    public void pause() {
        if (mIsUrlValidate && mIsPlaying) {
            mPausedByView = true;
            XLAudioController.getInstance().pause();
        }
    }

    public void resume() {
        if (mIsUrlValidate && mPausedByView) {
            mPausedByView = false;
            // play() is called without a URL, so it continues whatever the controller already
            // holds.
            XLAudioController.getInstance().play();
        }
    }

    public void release() {
        if (mIsUrlValidate) {
            // Stops the shared controller whenever a valid URL is bound. It does not check
            // mIsPlaying.
            XLAudioController.getInstance().stop();
        }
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
    public void onMediaPause() {
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mIsPlaying = false;
    }

    @Override
    public void onMediaTimeUpdate(int current, int total) {

    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    /**
     * Lets a host push the playing state in from outside. The icon is redrawn only when the state
     * actually changes.
     */
    public void refreshState(boolean isPlaying) {
        if (mIsPlaying != isPlaying) {
            mIsPlaying = isPlaying;
            mPlayImageView.setImageDrawable(mIsPlaying ? mPauseDrawable : mPlayDrawable);
        }
    }

    @Override
    public void onMediaPreparing() {
        // While preparing, the spinner replaces the icon. onMediaPrepared restores the icon with
        // the play drawable, and onMediaStart then switches it to pause.
        mPlayImageView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onMediaPrepared() {
        mPlayImageView.setVisibility(VISIBLE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mProgressBar.setVisibility(GONE);
    }

    /**
     * Called on each tap with a non-empty URL. It gets the id from setAudioId, which is null if
     * never set, and the newly requested state.
     */
    public interface IListener {
        void onClick(String audioId, boolean isPlaying);
    }
}
