/*
 * Shows a compact audio player row with a play/pause icon, a loading spinner, a seek bar and a
 * duration label, all driven by the shared XLAudioController singleton. bindData stores the audio
 * url. A tap on the icon starts or pauses playback through the controller, and the controller's
 * callbacks update the icon, spinner, seek bar and label. A static weak reference records which
 * instance last started playback, so only that instance tears the shared controller down. Hosts
 * call pause, resume and release to follow their own lifecycle.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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

import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.commons.tools.media.XLAudioController;
import net.fenrezo.xuelets.R;

public class Mp3PlayerView extends LinearLayout implements XLAudioController.IXLAudioListener {

    private SeekBar mSeekBar;
    private String mAudioUrl;
    private ImageView mPlayImageView;
    private ProgressBar mProgressBar;
    private TextView mTimeTextView;
    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;
    /**
     * Flipped on tap before the controller answers, then kept in step by onMediaStart,
     * onMediaPause and onMediaStop.
     */
    private boolean mIsPlaying;
    /**
     * -1 means nothing has been shown yet, so the first time update always sets the seek bar
     * progress, the max and the label.
     */
    private int mCurrentTime = -1;
    private int mTotalTime = -1;
    private boolean mIsUrlValidate;
    /**
     * Static, so all instances share it. It is a weak reference, so it does not keep a discarded
     * view in memory.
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

    public void bindData(String url) {
        // An empty or null url leaves any earlier mAudioUrl in place, but it turns off pause,
        // resume and release for this view.
        mIsUrlValidate = !TextUtils.isEmpty(url);

        if (mIsUrlValidate) {
            mAudioUrl = url;
        }
    }

    void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Attaches the layout's children directly to this LinearLayout, so the icon, seek bar,
        // spinner and label sit in one centred horizontal row.
        View rootView = LayoutInflater.from(context).inflate(R.layout.mp3_player_view, this, true);
        mPlayImageView = ((ImageView) rootView.findViewById(R.id.mp3Player_playIcon));
        mSeekBar = ((SeekBar) rootView.findViewById(R.id.mp3Player_seekBar));
        mProgressBar = ((ProgressBar) rootView.findViewById(R.id.mp3Player_progressBar));
        mTimeTextView = ((TextView) rootView.findViewById(R.id.mp3Player_time));

        mPlayDrawable = getResources().getDrawable(R.mipmap.play_orange_circle_stroke);
        mPauseDrawable = getResources().getDrawable(R.mipmap.pause_orange);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends. The progress is in the same units as the time
                // updates, because the max is set from the reported duration.
                XLAudioController.getInstance().seekTo(seekBar.getProgress());
            }
        });

        // Registers this instance with the shared controller at construction. The click handler
        // registers again right before it calls play.
        XLAudioController.getInstance().setListener(this);

        mPlayImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mAudioUrl)) {
                    ToastUtil.toastBottom(getContext(), "无效播放地址");

                    return;
                }
                // Toggled before acting, so a second tap on a playing view takes the pause branch.
                mIsPlaying = !mIsPlaying;

                if (mIsPlaying) {
                    XLAudioController.getInstance().setListener(Mp3PlayerView.this);
                    // Recorded before play so that release() on this view can later release the
                    // controller.
                    sPlayingView = new WeakReference<>(Mp3PlayerView.this);
                    XLAudioController.getInstance().play(mAudioUrl);
                } else {
                    XLAudioController.getInstance().pause();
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
        mPlayImageView.setVisibility(VISIBLE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        // Swaps the spinner shown by onMediaPreparing back to the icon. The icon keeps the play
        // image until onMediaStart.
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void onMediaPreparing() {
        mPlayImageView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onMediaStart() {
        mPlayImageView.setImageDrawable(mPauseDrawable);
        mIsPlaying = true;
    }

    @Override
    public void onMediaStop() {
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mSeekBar.setProgress(0);
        mIsPlaying = false;
    }

    @Override
    public void onMediaTimeUpdate(int currentPosition, int duration) {
        // Example: a duration of 120000 sets the max to 120000, and a position of 60000 puts the
        // thumb in the middle. Repeated values skip the widget calls.
        if (mCurrentTime != currentPosition) {
            mCurrentTime = currentPosition;

            mSeekBar.setProgress(mCurrentTime);
        }

        if (mTotalTime != duration) {
            mTotalTime = duration;

            mSeekBar.setMax(mTotalTime);

            // The label shows the total duration only, and it changes only when the duration does.
            String timeStr = DateTimeUtil.smartFormatMillionForClock(duration);
            mTimeTextView.setText(timeStr);
        }

    }

    public void pause() {
        // Does nothing unless a url is bound and this view's flag says it is playing.
        if (mIsUrlValidate && mIsPlaying) {
            XLAudioController.getInstance().pause();
        }
    }

    /**
     * Only the view bound to a non-empty url that last started playback releases the shared
     * controller, so releasing another view leaves that playback alone.
     */
    public void release() {
        if (mIsUrlValidate && sPlayingView != null && sPlayingView.get() == this) {
            XLAudioController.getInstance().release();
            sPlayingView = null;
        }
    }

    public void resume() {
        if (mIsUrlValidate && mIsPlaying) {
            // Uses the play overload with no arguments, unlike the click handler, which passes
            // mAudioUrl.
            XLAudioController.getInstance().play();
        }
    }
}
