/*
 * Compact audio player row with a play/pause button, a loading spinner, a seek bar and a
 * total-time label, all driven by one shared XLAudioController. The view registers itself as the
 * controller's listener and reacts to its callbacks: preparing swaps the button for the spinner,
 * start and pause swap the icons, and time updates move the seek bar. A static weak reference
 * remembers which instance last started playback, so release stops the controller only for that
 * view. bindData must supply a non-empty URL before pause, resume or release act.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.tools.XLAudioController;
import net.fenrezo.xuelets.R;

public class Mp3PlayerView extends LinearLayout implements XLAudioController.IXLAudioListener {

    /**
     * Keeps the last non-empty URL passed to bindData, and the click handler checks it before
     * playing.
     */
    String mAudioUrl;
    boolean mIsPlaying;
    private Drawable mPauseDrawable;

    private Drawable mPlayDrawable;

    private ImageView mPlayImageView;

    private ProgressBar mProgressBar;

    private SeekBar mSeekBar;

    private TextView mTimeTextView;

    /**
     * -1 matches no real time, so the first update always sets the progress, max and label.
     */
    private int mCurrentTime = -1;

    private int mTotalTime = -1;

    /**
     * Shared by every instance; the weak reference does not keep a detached view alive.
     */
    private static WeakReference<Mp3PlayerView> sPlayingView;

    public Mp3PlayerView(Context context) {
        this(context, null, 0);
    }

    public Mp3PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Mp3PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private boolean mIsUrlValidate;

    public void bindData(String audioUrl) {
        // An empty URL clears the flag but keeps any earlier mAudioUrl, which is what the click
        // handler checks.
        mIsUrlValidate = !TextUtils.isEmpty(audioUrl);
        if (mIsUrlValidate) {
            mAudioUrl = audioUrl;
        }
    }

    void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_player, this, true);
        mPlayImageView = (ImageView) view.findViewById(R.id.audioPlayIV);
        mSeekBar = (SeekBar) view.findViewById(R.id.audioSeekBar);
        mProgressBar = (ProgressBar) view.findViewById(R.id.audioProgressBar);
        mTimeTextView = (TextView) view.findViewById(R.id.audioTimeTV);

        mPlayDrawable = getResources().getDrawable(R.drawable.ic_music_play_01);
        mPauseDrawable = getResources().getDrawable(R.drawable.ic_music_pause_01);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks in the same units as the times from onMediaTimeUpdate, because the bar's
                // max is set to the total time reported there.
                XLAudioController.getInstance().seekTo(seekBar.getProgress());
            }
        });

        // Whichever instance is constructed last receives callbacks until another view is tapped
        // to play, so taking the listener back on play matters when several players are on screen.
        XLAudioController.getInstance().setListener(Mp3PlayerView.this);
        mPlayImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(mAudioUrl)) {
                    // The state flips right away from the tap; onMediaStart and onMediaPause later
                    // set it again from the controller's side.
                    mIsPlaying = !mIsPlaying;
                    if (mIsPlaying) {
                        // the controller is shared, so take its listener back before playing
                        XLAudioController.getInstance().setListener(Mp3PlayerView.this);
                        sPlayingView = new WeakReference<Mp3PlayerView>(Mp3PlayerView.this);
                        XLAudioController.getInstance().play(mAudioUrl);
                    } else {
                        XLAudioController.getInstance().pause();
                    }
                }
            }
        });
        mPlayImageView.setImageDrawable(mPlayDrawable);
    }

    @Override
    public void onMediaPause() {
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mIsPlaying = false;
    }

    @Override
    public void onMediaPrepared() {
        mPlayImageView.setVisibility(View.VISIBLE);
        // The play icon is shown here; the pause icon only appears once onMediaStart arrives.
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMediaPreparing() {
        mPlayImageView.setVisibility(View.GONE);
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
        // Resets the bar to the start but leaves the total-time label as it was.
        mSeekBar.setProgress(0);
        mIsPlaying = false;
    }

    @Override
    public void onMediaTimeUpdate(int currentTime, int totalTime) {

        // Only changed values are pushed to the widgets, which avoids redrawing the bar and text
        // on repeated identical updates.
        if (mCurrentTime != currentTime) {
            mCurrentTime = currentTime;
            mSeekBar.setProgress(mCurrentTime);
        }
        if (mTotalTime != totalTime) {
            mTotalTime = totalTime;
            mSeekBar.setMax(mTotalTime);
            String formatDate = DatetimeUtils.formatMillionSecondsForClock(totalTime);
            mTimeTextView.setText(formatDate);
        }
    }

    /**
     * Pauses the shared controller only while this view believes it is playing.
     */
    public void pause() {
        if (mIsUrlValidate) {
            //1.播放中 暂停播放
            if (mIsPlaying) {
                XLAudioController.getInstance().pause();
            }
        }
    }

    public void release() {
        if (mIsUrlValidate && sPlayingView != null && sPlayingView.get() == this) {
            // Only the view that last started playback stops the shared controller and clears its
            // listener, so releasing another view leaves that playback alone.
            XLAudioController.getInstance().stop();
            XLAudioController.getInstance().setListener(null);
            sPlayingView = null;
        }
    }

    public void resume() {
        if (mIsUrlValidate) {
            //1.播放中 处于播放状态
            if (mIsPlaying) {
                // Called without a URL, so the controller resumes whatever source it currently
                // holds.
                XLAudioController.getInstance().play();
            }
        }
    }
}
