/*
 * A tappable horizontal audio clip bar that shows a length in whole seconds followed by a
 * double-quote mark and plays the clip at its bound url through the shared XLAudioController. Taps
 * call playOrStop on that controller with this view as listener, and the controller's callbacks
 * then drive the view: a spinner while preparing, an animated icon while playing, and a countdown
 * of remaining seconds on each time update. mIsPlaying and mTotalTime are updated only by these
 * callbacks and by stopPlay.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.audio.MediaRecordUtil;

public class TapePlayView extends LinearLayout implements IAudioControllerListener {
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView textView;
    private String url;
    private boolean mIsPlaying;

    /**
     * Total length in milliseconds as last reported by onMediaTimeUpdate; it stays 0 until the
     * first update arrives.
     */
    private long mTotalTime;

    public TapePlayView(Context context) {
        this(context, null);
    }

    /**
     * Floors milliseconds to whole seconds and appends a quote mark, so 4500 becomes 4".
     */
    private String genTime(long totalTime) {
        long totalSecond = transToSeconds(totalTime);
        return totalSecond + "\"";
    }

    private long transToSeconds(long totalTime) {
        // Negative input is clamped, so a remaining time below zero shows as 0" rather than a
        // minus value.
        return Math.max(totalTime / 1000, 0);
    }

    public TapePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        innitView(context);
    }

    public void bindData(String timeText, String url) {
        bindData(timeText, url, false);
    }

    public void bindData(int time, String url, boolean addSuffix) {
        // A zero or negative time gives empty text rather than 0".
        bindData(time > 0 ? genTime(time) : "", url, addSuffix);
    }

    public void bindData(long time, String url) {
        setText(time > 0 ? genTime(time) : "");
        setUrl(url);
        resetSoundIcon();
    }

    public void bindData(String timeText, String url, boolean addSuffix) {
        setText(timeText);
        setUrl(url);
        resetSoundIcon();
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return ContextUtil.getLifeCircleOwner(getContext());
    }

    /**
     * Pads 12dp on the left, 6dp on the right and 4dp top and bottom, then inflates the child
     * views into this layout before looking them up.
     */
    void innitView(Context context) {
        setBackgroundResource(R.drawable.circle_blue_selector);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        int left = DisplayUtil.dip2px(12);
        int right = DisplayUtil.dip2px(6);
        int topAndBottom = DisplayUtil.dip2px(4);
        setPadding(left, topAndBottom, right, topAndBottom);

        View.inflate(context, R.layout.view_tap_play, this);
        textView = (TextView) findViewById(R.id.textView_tape_play);
        imageView = (ImageView) findViewById(R.id.imageView_tap_play);
        progressBar = (ProgressBar) findViewById(R.id.progress_tap_play);

        resetSoundIcon();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever url the most recent bindData or setUrl call stored.
                XLAudioController.getInstance().playOrStop(TapePlayView.this.url, TapePlayView.this);
            }
        });
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public void onMediaPause() {
        mIsPlaying = false;
        resetSoundIcon();
    }

    @Override
    public void onMediaPrepared() {
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMediaPreparing() {
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaStart() {
        // The resource must be an animation drawable, or the cast below throws ClassCastException.
        imageView.setImageResource(R.drawable.sound_playing_animation);
        ((AnimationDrawable) imageView.getDrawable()).start();
        mIsPlaying = true;

        // Once playback has begun, the shared MediaRecordUtil instance is told to stop.
        MediaRecordUtil.getInstance().stop();
    }


    @Override
    public void onMediaStop() {
        mIsPlaying = false;
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        resetSoundIcon();
        String time = genTime(mTotalTime);
        // Restores the full length after the countdown, using the total from the last update; if
        // no update ever arrived, this shows 0".
        setText(time);
    }

    @Override
    public void onMediaTimeUpdate(int currentPosition, int totalPosition) {
        // The int total is widened into the long field.
        mTotalTime = totalPosition;
        // shows the remaining time
        setText(genTime(totalPosition - currentPosition));
    }


    public void resetSoundIcon() {
        // Swaps in a still image, which replaces the animated drawable set by onMediaStart.
        imageView.setImageResource(R.mipmap.tape_play_animation_3);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void stopPlay() {
        if (mIsPlaying) {
            mIsPlaying = false;
        }
        resetSoundIcon();
        // The view is reset locally before the shared controller is stopped and released.
        XLAudioController.getInstance().stopAndRelease();
    }

}
