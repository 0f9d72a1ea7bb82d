/*
 * A voice-evaluation widget: tapping the round icon asks for the record-audio permission and then
 * tells the host, through IVoiceAnalysisListener, to start or stop recording, based on
 * mCurrentState. Clicks never change the state here; the host must call changeUI(STATE_RECORDING)
 * and later showResult(...) to move it. Recording runs the side waves and the elapsed-time timer,
 * and stamps mRecordStartTime. The result state uses that stamp to fill mRecordDuration. Playback
 * of the recorded file goes through the XLAudioController singleton, whose callbacks swap the play
 * icon and drive a 0..MAX_VALUE progress animator.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLCountTimer;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.widget.wave.MultiRoundRectWaveHelper;
import net.fenrezo.android.ui.widget.wave.MultiRoundRectWaveView;

/**
 * 语音评测组件
 */
public class VoiceAnalysisLayout extends FrameLayout implements View.OnClickListener, IAudioControllerListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Full scale shared by the round progress bar and mProgressAnim, so the animated value maps
     * straight onto the bar.
     */
    private static final int MAX_VALUE = 1000;
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_RESULT = 2;

    /**
     * Written only by changeUI; onClick and stopRecordAndPlay read it to decide whether to start
     * or stop recording.
     */
    private int mCurrentState = STATE_IDLE;
    private TextView mTvRecordNotify;
    private String mBestScore;
    private TextView mTvBestScore;
    private TextView mTvCurScore;
    private CustomPlayIconView mPlayIconView;
    private RoundProgressBar mPbRecordProgress;
    private LinearLayout mLlCostTimeContainer;
    private LinearLayout mLlCurScoreContainer;
    private FrameLayout mLlPlaySoundContainer;

    private MultiRoundRectWaveHelper mRectWaveHelper;

    private XLCountTimer mXLCountTimer;
    private TextView mTvPassedTime;

    private boolean mDisableRecord;
    private String mDisableRecordNotify;
    private ImageView mIvPlaySoundIcon;
    /**
     * elapsedRealtime stamp taken on entering STATE_RECORDING; STATE_RESULT subtracts it to get
     * mRecordDuration.
     */
    private long mRecordStartTime;
    private long mRecordDuration;
    private TextView mTvRecordPlayNotify;
    private ValueAnimator mProgressAnim;
    /**
     * Set by showResult; an empty or null path makes startPlay do nothing.
     */
    private String mRecordFilePath;
    /**
     * Set true in onMediaStart and false in onMediaStop, so it follows the controller's callbacks,
     * not the click.
     */
    private boolean mIsRecordPlaying;
    private IVoiceAnalysisListener mAnalysisListener;
    private boolean mShowNumberScore;

    public VoiceAnalysisLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public VoiceAnalysisLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VoiceAnalysisLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this FrameLayout itself and caches every child view; all later
     * methods assume these lookups succeeded.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.voice_analysis_layout, this);
        //circle or rect
        mPlayIconView = (CustomPlayIconView) findViewById(R.id.vw_voiceAnalysis_triggerIcon);

        //best score
        mTvBestScore = (TextView) findViewById(R.id.tv_voiceAnalysis_bestScore);

        //cur score
        mTvCurScore = (TextView) findViewById(R.id.tv_voiceAnalysis_curScore);

        mPbRecordProgress = (RoundProgressBar) findViewById(R.id.vw_voiceAnalysis_progress);
        //process
        mPbRecordProgress.bindProgress(0, MAX_VALUE);

        //duration
        mLlCostTimeContainer = (LinearLayout) findViewById(R.id.ll_voiceAnalysis_costTimeContainer);
        mLlCurScoreContainer = (LinearLayout) findViewById(R.id.ll_voiceAnalysis_curScoreContainer);
        mLlPlaySoundContainer = (FrameLayout) findViewById(R.id.fl_voiceAnalysis_playSoundContainer);

        mIvPlaySoundIcon = (ImageView) findViewById(R.id.iv_voiceAnalysis_playSound);

        mTvRecordNotify = (TextView) findViewById(R.id.tv_voiceAnalysis_recordNotify);

        mTvPassedTime = (TextView) findViewById(R.id.tv_voiceAnalysis_costTime);

        mTvRecordPlayNotify = (TextView) findViewById(R.id.tv_voiceAnalysis_recordTime);

        //wave
        MultiRoundRectWaveView leftWaveView = (MultiRoundRectWaveView) findViewById(R.id.view_voiceAnalysis_LeftSpeakWave);
        MultiRoundRectWaveView rightWaveView = (MultiRoundRectWaveView) findViewById(R.id.view_voiceAnalysis_rightSpeakWave);
        // Both wave views are driven together by one helper, so start and stop in changeUI affect
        // the two sides at once.
        mRectWaveHelper = new MultiRoundRectWaveHelper(6, 1000, leftWaveView, rightWaveView);

        // Routed through ViewUtil.singleClick, unlike the play container below, which gets a plain
        // click listener.
        ViewUtil.singleClick(mPlayIconView, this);

        mXLCountTimer = new XLCountTimer() {
            @Override
            public void onTick(long duration) {
                // Updates only the label; the timer's own start and stop are driven from changeUI
                // and stopTask.
                mTvPassedTime.setText(DurationUtil.formatMillionSecondsWithMinutesAndSeconds(duration));
            }
        };

        // One reusable animator; onMediaStart resets its duration to the clip length before each
        // run.
        mProgressAnim = new ValueAnimator();
        mProgressAnim.setIntValues(0, MAX_VALUE);
        mProgressAnim.addUpdateListener(this);

        mLlPlaySoundContainer.setOnClickListener(this);
    }

    /**
     * INVISIBLE, not GONE, keeps the line's space, so the layout does not jump when a best score
     * appears.
     */
    private void refreshBestScoreVisible() {
        if (TextUtils.isEmpty(mBestScore)) {
            mTvBestScore.setVisibility(INVISIBLE);
        } else {
            mTvBestScore.setVisibility(VISIBLE);
        }
    }

    public long getRecordDuration() {
        return mRecordDuration;
    }

    public void showNumberScore(boolean showNumberScore) {
        mShowNumberScore = showNumberScore;
    }

    /**
     * With mShowNumberScore true, a score of 85 is shown as "85"; otherwise QuestionUtils maps it
     * to a level string.
     */
    public void showResult(int score, String recordFilePath) {
        String finalScore = mShowNumberScore ? (score + "") : QuestionUtils.getLevelByScore(score);
        showResult(finalScore, recordFilePath);
    }

    /**
     * Stores the path before changing state, so playback can start right after the result is
     * shown.
     */
    public void showResult(String scoreText, String recordFilePath) {
        mTvCurScore.setText(scoreText);
        mRecordFilePath = recordFilePath;
        changeMyRecordVisible(!TextUtils.isEmpty(recordFilePath));
        changeUI(STATE_RESULT);
    }

    /**
     * Sets the state first, so isRecording() is already correct while the views below are being
     * switched.
     */
    public void changeUI(int state) {
        mCurrentState = state;
        switch (state) {
            case STATE_RECORDING:
                // Stops any replay of a previous recording before a new one starts.
                stopPlay();

                //best score
                mTvBestScore.setVisibility(INVISIBLE);
                // Restarts the duration clock; mRecordDuration stays 0 until STATE_RESULT is
                // entered.
                mRecordStartTime = SystemClock.elapsedRealtime();
                mRecordDuration = 0;

                mLlCurScoreContainer.setVisibility(GONE);
                mLlPlaySoundContainer.setVisibility(GONE);
                mLlCostTimeContainer.setVisibility(VISIBLE);
                mTvPassedTime.setText("00:00");
                mRectWaveHelper.start();
                mXLCountTimer.start();

                //recordNotify
                mTvRecordNotify.setVisibility(INVISIBLE);

                mPlayIconView.changeToRect();
                break;
            case STATE_RESULT:
                refreshBestScoreVisible();
                // Example: entering recording at elapsedRealtime 10000 and the result at 14500
                // gives a duration of 4500 ms.
                mRecordDuration = SystemClock.elapsedRealtime() - mRecordStartTime;

                mLlCurScoreContainer.setVisibility(VISIBLE);
                mLlPlaySoundContainer.setVisibility(VISIBLE);
                mLlCostTimeContainer.setVisibility(GONE);
                stopTask();
                mTvRecordNotify.setVisibility(VISIBLE);
                mPlayIconView.changeToCircle();
                break;
            // Any value other than recording or result is treated as idle: the duration resets to
            // 0 and no score or playback UI is shown.
            default:
                refreshBestScoreVisible();
                mRecordDuration = 0;
                mLlCurScoreContainer.setVisibility(GONE);
                mLlPlaySoundContainer.setVisibility(GONE);
                mLlCostTimeContainer.setVisibility(GONE);
                stopTask();
                mTvRecordNotify.setVisibility(VISIBLE);
                mPlayIconView.changeToCircle();
                break;
        }
    }

    /**
     * Null checks let it run at any point; it is reached from changeUI, stopRecordAndPlay and
     * detach.
     */
    private void stopTask() {
        if (mRectWaveHelper != null) {
            mRectWaveHelper.stop();
        }
        if (mXLCountTimer != null) {
            mXLCountTimer.stop();
        }
    }

    /**
     * Hides with INVISIBLE, so the slot keeps its space when there is no recording.
     */
    public void changeMyRecordVisible(boolean show) {
        mLlPlaySoundContainer.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setAnalysisListener(IVoiceAnalysisListener analysisListener) {
        mAnalysisListener = analysisListener;
    }

    public boolean isRecording() {
        return mCurrentState == STATE_RECORDING;
    }

    public void setBestScoreLevel(int bestScoreLevel) {
        setBestScore(QuestionUtils.getLevelByScore(bestScoreLevel));
    }

    /**
     * An empty value hides the label but leaves its old text; the text is only rewritten for a
     * non-empty score.
     */
    public void setBestScore(String bestScore) {
        mBestScore = bestScore;
        refreshBestScoreVisible();
        if (!(TextUtils.isEmpty(bestScore))) {
            mTvBestScore.setText("历史最佳成绩：" + mBestScore);
        }
    }

    public String getBestScore() {
        return mBestScore;
    }

    /**
     * Only stored; onClick checks the flag and toasts the message instead of asking for the
     * permission.
     */
    public void disableRecord(boolean disableRecord, String disableRecordNotify) {
        mDisableRecord = disableRecord;
        mDisableRecordNotify = disableRecordNotify;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.vw_voiceAnalysis_triggerIcon) {
            if (mDisableRecord) {
                ToastUtil.xToast(mDisableRecordNotify, "当前场景不需要录音");
                return;
            }

            // The state is read inside the callback, when the permission result arrives; a denial
            // does nothing.
            XLPermissionHelper.requestRecordAudioPermission(this, new XLPermissionHelper.IPermissionCallBack() {
                @Override
                public void onResult(boolean hasPermission) {
                    if (!hasPermission) {
                        return;
                    }
                    if (mCurrentState == STATE_RECORDING) {
                        mAnalysisListener.stopVoiceRecord();
                    } else {
                        mAnalysisListener.startVoiceRecord();
                    }
                }
            });
        } else if (viewId == R.id.fl_voiceAnalysis_playSoundContainer) {
            if (mIsRecordPlaying) {
                stopPlay();
            } else {
                startPlay();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the waves and the timer so they do not keep updating views after the widget leaves
        // the window.
        stopTask();
        super.onDetachedFromWindow();
    }

    public void startPlay() {
        if (TextUtils.isEmpty(mRecordFilePath)) {
            return;
        }
        XLAudioController.getInstance().play(mRecordFilePath, this);
    }

    //-------------- 录音回放播放状态监听 -----------
    @Override
    public LifecycleOwner getAudioOwner() {
        // Gives the controller a lifecycle owner derived from this view's context.
        return ContextUtil.getLifeCircleOwner(getContext());
    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaStart() {
        mIvPlaySoundIcon.setImageResource(R.mipmap.xu_stop_middle_blue_circle);
        mPbRecordProgress.setVisibility(VISIBLE);
        mIsRecordPlaying = true;
        // A negative duration from the controller is clamped to 0. Example: a 4000 ms clip makes
        // the bar reach 500 of 1000 after 2 s.
        long duration = Math.max(XLAudioController.getInstance().getAudioDuration(), 0L);
        mProgressAnim.setDuration(duration);
        mProgressAnim.start();
    }

    @Override
    public void onMediaStop() {
        // Resets the icon, the label and the progress, and cancels the animator, so a stop part
        // way through leaves no half-filled bar.
        mPbRecordProgress.setVisibility(GONE);
        mIvPlaySoundIcon.setImageResource(R.mipmap.xu_play_middle_blue_circle);
        mTvRecordPlayNotify.setText("我的录音");
        mIsRecordPlaying = false;
        mProgressAnim.cancel();
    }

    @Override
    public void onMediaTimeUpdate(int curSeconds, int totalSeconds) {
        // Shows the time left: total 10 with current 3 passes 7 to the formatter.
        mTvRecordPlayNotify.setText(DurationUtil.formatMillionSecondsWithMinutesAndSeconds(totalSeconds - curSeconds));
    }

    public void stopPlay() {
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Values run from 0 to MAX_VALUE, matching bindProgress in initViews.
        int value = (Integer) (animation.getAnimatedValue());
        mPbRecordProgress.setValue(value);
    }

    public void stopRecord() {
        mAnalysisListener.stopVoiceRecord();
    }

    /**
     * Each part is guarded, so it can be called in any state. It does not change mCurrentState;
     * the host must call changeUI afterwards.
     */
    public void stopRecordAndPlay() {
        if (mCurrentState == STATE_RECORDING) {
            mAnalysisListener.stopVoiceRecord();
        }
        stopTask();
        if (mIsRecordPlaying) {
            stopPlay();
        }
    }

    public interface IVoiceAnalysisListener {
        void startVoiceRecord();

        void stopVoiceRecord();
    }
}
