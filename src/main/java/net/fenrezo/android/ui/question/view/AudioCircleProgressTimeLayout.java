/*
 * Audio play button inside a circular progress ring, with a label showing the remaining time. A
 * click on the container starts playback through the shared XLAudioController when idle and stops
 * it otherwise. The controller calls back into this view, and each callback moves it through the
 * idle, preparing and playing states via updateUI. A linear ValueAnimator from 0 to MAX_VALUE
 * drives the ring, and its duration is set to the audio length on start. bindData must supply the
 * path before the first click.
 */
package net.fenrezo.android.ui.question.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.ui.widget.custom.RoundProgressBar;

/**
 * 带圆形进度的音频播放组件
 */
public class AudioCircleProgressTimeLayout extends LinearLayout implements View.OnClickListener, IAudioControllerListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * The ring and the animator both use this range, so progress moves in steps of one thousandth
     * of the track.
     */
    private static final int MAX_VALUE = 1000;
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PREPARING = 1;
    private static final int STATUS_PLAYING = 2;

    private ImageView mIvPlayIcon;
    private RoundProgressBar mViewProgress;
    private TextView mTvTime;
    private String mAudioPath;
    private String mAudioDefaultText;
    private ValueAnimator mProgressAnim;
    private int mAudioPlayIconRes;
    private int mAudioStopIconRes;
    private int mPlayStatus;

    public AudioCircleProgressTimeLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public AudioCircleProgressTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AudioCircleProgressTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.audio_play_wrapper_layout, this);

        // Each icon falls back to its default when the attribute is absent. An absent or empty
        // default text is replaced below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AudioCircleProgressTimeLayout);
        mAudioPlayIconRes = array.getResourceId(R.styleable.AudioCircleProgressTimeLayout_acpt_play_icon_res, R.mipmap.c2_ic_play);
        mAudioStopIconRes = array.getResourceId(R.styleable.AudioCircleProgressTimeLayout_acpt_stop_icon_res, R.mipmap.c2_ic_stop);
        mAudioDefaultText = array.getString(R.styleable.AudioCircleProgressTimeLayout_acpt_default_text);
        array.recycle();
        if (TextUtils.isEmpty(mAudioDefaultText)) {
            mAudioDefaultText = "我的录音";
        }

        mIvPlayIcon = findViewById(R.id.iv_audioPlay_icon);
        mViewProgress = findViewById(R.id.rpb_audioPlay_progress);
        mViewProgress.bindProgress(0, MAX_VALUE);
        mTvTime = findViewById(R.id.tv_audioPlay_time);

        findViewById(R.id.fl_audioPlay_container).setOnClickListener(this);
        mProgressAnim = new ValueAnimator();
        mProgressAnim.setIntValues(0, MAX_VALUE);
        mProgressAnim.setInterpolator(new LinearInterpolator());
        mProgressAnim.addUpdateListener(this);

        // Starting in idle shows the play icon, the default text and an empty ring.
        updateUI(STATUS_IDLE);
    }

    private void startPlay() {
        XLAudioController.getInstance().play(mAudioPath, this);
    }

    private void updateUI(int status) {
        // mPlayStatus records the last state drawn, and onClick reads it to choose between play
        // and stop.
        mPlayStatus = status;
        switch (status) {
            case STATUS_IDLE:
                mIvPlayIcon.setVisibility(VISIBLE);
                mIvPlayIcon.setImageResource(mAudioPlayIconRes);
                mTvTime.setText(mAudioDefaultText);
                mViewProgress.setValue(0);
                // Cancelling the animator after zeroing the ring keeps further animator updates
                // from moving it off zero.
                mProgressAnim.cancel();
                break;
            case STATUS_PREPARING:
                // Only the icon changes here. mPlayStatus is no longer idle, so a tap while
                // preparing calls stopPlay.
                mIvPlayIcon.setVisibility(GONE);
                break;
            case STATUS_PLAYING:
                mIvPlayIcon.setVisibility(VISIBLE);
                mIvPlayIcon.setImageResource(mAudioStopIconRes);
                mProgressAnim.start();
                break;
        }
    }

    public void bindData(String audioPath) {
        mAudioPath = audioPath;
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return ContextUtil.getLifeCircleOwner(getContext());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // setIntValues makes the animated value an Integer, so this cast holds.
        mViewProgress.setValue((Integer) animation.getAnimatedValue());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_audioPlay_container) {
            // Every state other than idle, including preparing, treats a tap as stop.
            if (mPlayStatus == STATUS_IDLE) {
                startPlay();
            } else {
                stopPlay();
            }
        }
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaPreparing() {
        updateUI(STATUS_PREPARING);
    }

    @Override
    public void onMediaStart() {
        updateUI(STATUS_PLAYING);
        // A negative duration from the controller is clamped to 0 before it is used as the
        // animator duration.
        Long time = Math.max(XLAudioController.getInstance().getAudioDuration(), 0L);
        mProgressAnim.setDuration(time);
    }

    @Override
    public void onMediaStop() {
        updateUI(STATUS_IDLE);
    }

    @Override
    public void onMediaTimeUpdate(int current, int total) {
        // The label counts down. For example, total 65000 ms with current 5000 ms formats 60000
        // ms.
        mTvTime.setText(DurationUtil.formatMillionSecondsWithMinutesAndSeconds(total - current));
    }

    /**
     * The new text only appears on the next switch to idle. The label already on screen is not
     * updated.
     */
    public void setAudioDefaultText(String audioDefaultText) {
        mAudioDefaultText = audioDefaultText;
    }

    /**
     * Only the shared controller is stopped here. The views return to idle through its onMediaStop
     * callback, not through this method.
     */
    public void stopPlay() {
        XLAudioController.getInstance().stopAndRelease();
    }
}
