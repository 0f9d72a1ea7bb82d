/*
 * Wraps recording, playback and grade display behind one round button, a re-record label, a hint
 * label, a grade label and a waveform. A five-value status drives it: onClick dispatches on the
 * status, and the recorder and player callbacks (onStatusChange, onMediaPreparing, onMediaStart,
 * onMediaStop) move it and call updateUI, which sets visibility and texts and then
 * updateCenterPattern for the button's color and shape. The recorder, player and evaluation helper
 * come from getInstance; bindListener registers this view with all three and removeListener
 * detaches it. Grades run 1 to 4 with 0 meaning none.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.commons.tools.media.XLAudioController;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.interfaces.RecordListener;
import net.fenrezo.xuelets.utils.record.AIEngineRecordHelper;
import net.fenrezo.xuelets.utils.record.MediaRecordUtil;

/** <录音小控件，封装了与录音，播放相关逻辑，切换自身所用>
 * 主要封装
 *      1.录音与播放录音 两个逻辑过程
 *      2.过程中UI的改变 圆环按钮，Text提示，波形图占位简单体现
 *      3.提供简单接口，给定播放地址，eval结果，显示与播放功能
 * */
public class RecordView extends LinearLayout implements View.OnClickListener, XLAudioController.IXLAudioListener,
        AIEngineRecordHelper.OnResultCallbackListener, MediaRecordUtil.RecorderStatusListener {

    /* ********************************************************************************************* */
    /* ********************************  UI  ********************************  */
    /* ********************************************************************************************* */
    private TextView mTvReRecord;        //重复录音提示按钮
    private TextView mTvPlayRecord;      //播放录音文字提示
    private TextView mTvEvaluateResult;  //测评等级提示
    private CircleProgressButton mCircleProgressButton; //圆环按钮

    private VoiceLineView mVoiceLineView;        //动态录音波形

    /**
     * UI状态枚举的抽象
     */
    enum RecordWrapperStatus {RECORD, RECORD_ING, MEDIA_STOP, PREPARE_ING, MEDIA_PLAY}

    /**
     * Starts at RECORD; most changes arrive through the recorder and player callbacks, while reset
     * and setEvaluateResult set it directly.
     */
    private RecordWrapperStatus mRecordWrapperStatus = RecordWrapperStatus.RECORD;

    /* ********************************************************************************************* */
    /* *******************************  Media资源  ********************************  */
    /* ********************************************************************************************* */
    private MediaRecordUtil mMediaRecordUtil;   //录音工具类
    private XLAudioController mXLAudioController;   //播放录音
    private String mRecordFilePath;   //录音文件本地路径
    private String mPlayPath;   //播放文件路径

    /**
     * Forty seconds in milliseconds, given to the recorder as its limit and used by recordKeepTime
     * to time the ten-second warning.
     */
    private static final int MAX_RECORD_TIME = 40 * 1000;

    /* ********************************************************************************************* */
    /* ********************************  辅助  ********************************  */
    /* ********************************************************************************************* */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 0 means no grade: the playback states then show the re-record label, hide the grade label
     * and draw the center blue; 1 and 2 draw green, 3 and above red.
     */
    private int mEvaluateResult = 0; //测评等级，区分不同结果
    private RecordListener mRecordListener; //录音过程的监听

    /* ******************************************************************************************** */
    /* ********************************* 评测系统 服务封装的 Media操作 ***********************************/
    /* ******************************************************************************************** */
    private boolean mIsRequestFinished = true;   //录音请求是否完成
    private AIEngineRecordHelper mAIEngineRecordHelper;
    /**
     * Score bucket from onResult, 0 until a result arrives; read by getRecordResult,
     * getRecordResultString and the no-argument onResult.
     */
    private int recordResult = 0;

    public RecordView(Context context) {
        super(context);
        init();
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_record, this);
        mCircleProgressButton = (CircleProgressButton) findViewById(R.id.btn_record_control);
        mTvReRecord = (TextView) findViewById(R.id.tv_re_record);
        mVoiceLineView = (VoiceLineView) findViewById(R.id.v_voice_line);
        mTvPlayRecord = (TextView) findViewById(R.id.tv_play_record);
        mTvEvaluateResult = (TextView) findViewById(R.id.tv_evaluate_result);

        mCircleProgressButton.setOnClickListener(this);
        mMediaRecordUtil = MediaRecordUtil.getInstance();
        mTvReRecord.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvReRecord, R.drawable.selector_transparent_gray_circle);

        // Default target for each new take; setRecordFilePath can replace it before the next
        // startRecord.
        mRecordFilePath = CacheFileUtils.getVoiceCachePath("temp.mp3");
        mIsRequestFinished = true;

        mXLAudioController = XLAudioController.getInstance();
        mAIEngineRecordHelper = AIEngineRecordHelper.getInstance();

        updateUI();
    }

    private void completeRecord() {
        mMediaRecordUtil.stop();  // 状态变化在 onStatusChange 方法中
    }

    private void playRecord() {
        mXLAudioController.prepare(mPlayPath, true);
    }

    /* ******************************************************************************************** */
    /* ********************************* 录音控制功能触发 ***********************************/
    /* ******************************************************************************************** */
    /** <开始录音>
     */
    private void startRecord() {
        // Set back to true by onResult, setEvaluateResult or setPlayPath; while false the stopped
        // state reads as uploading instead of inviting playback.
        mIsRequestFinished = false;   // 开始录音
        mMediaRecordUtil.setRecordSource(mRecordFilePath);
        mMediaRecordUtil.setRecordMaxTime(MAX_RECORD_TIME);
        // Source and limit are set before prepare and start so this take uses them; the status
        // becomes RECORD_ING only when the recorder reports STARTED.
        mMediaRecordUtil.prepare();
        mMediaRecordUtil.start(this);
        // Playback then targets the file just recorded, replacing any path given through
        // setPlayPath.
        mPlayPath = mRecordFilePath;  //播放路径指向本次录音文件
    }

    /**
     * Stopping the player leaves the status as it is; onMediaStop moves it to MEDIA_STOP if it was
     * preparing or playing, and updateUI redraws meanwhile.
     */
    private void stopPlayRecord() {
        mXLAudioController.stop();
        updateUI();
    }

    /* ********************************************************************************************* */
    /* ********************************  UI更新  ********************************  */
    /* ********************************************************************************************* */
    /** <UI 方法>
     * 根据当前状态，更新视图展示
     */
    public void updateUI() {
        // In the three playback states the re-record label and the grade label are shown one at a
        // time, keyed on mEvaluateResult; MEDIA_STOP fills the ring to its max while every other
        // state empties it.
        switch (mRecordWrapperStatus) {
            case RECORD:
                mCircleProgressButton.setProgress(0);
                mVoiceLineView.setVisibility(INVISIBLE);
                mTvReRecord.setVisibility(GONE);
                mTvEvaluateResult.setVisibility(INVISIBLE);
                mTvPlayRecord.setVisibility(VISIBLE);
                mTvPlayRecord.setText("点击录音");
                break;
            case RECORD_ING:
                mCircleProgressButton.setProgress(0);
                mVoiceLineView.setVisibility(VISIBLE);
                mTvReRecord.setVisibility(GONE);
                mTvPlayRecord.setVisibility(INVISIBLE);
                mTvEvaluateResult.setVisibility(INVISIBLE);
                break;
            case PREPARE_ING:
                mCircleProgressButton.setProgress(0);
                mVoiceLineView.setVisibility(INVISIBLE);
                mTvReRecord.setVisibility(mEvaluateResult == 0 ? VISIBLE : GONE);
                mTvPlayRecord.setVisibility(VISIBLE);
                mTvPlayRecord.setText("准备中..");
                mTvEvaluateResult.setVisibility(mEvaluateResult == 0 ? INVISIBLE : VISIBLE);
                break;
            case MEDIA_STOP:
                mCircleProgressButton.setProgress(mCircleProgressButton.getMax());
                mVoiceLineView.setVisibility(INVISIBLE);
                mTvReRecord.setVisibility(mEvaluateResult == 0 ? VISIBLE : GONE);
                mTvPlayRecord.setVisibility(VISIBLE);
                mTvEvaluateResult.setVisibility(mEvaluateResult == 0 ? INVISIBLE : VISIBLE);
                mTvPlayRecord.setText(mIsRequestFinished ? "点击播放" : "正在上传中...");
                break;
            case MEDIA_PLAY:
                mCircleProgressButton.setProgress(0);
                mVoiceLineView.setVisibility(VISIBLE);
                mTvReRecord.setVisibility(mEvaluateResult == 0 ? VISIBLE : GONE);
                mTvPlayRecord.setVisibility(INVISIBLE);
                mTvEvaluateResult.setVisibility(mEvaluateResult == 0 ? INVISIBLE : VISIBLE);
                break;
        }
        updateCenterPattern();
    }

    private void updateCenterPattern() {
        int color = R.color.color_record_view_blue;
        // The shape value is handed to the button's pattern as is: 1 in RECORD, 3 in MEDIA_STOP, 2
        // in every other state.
        int state = 0; //定义 按钮中心内容形态
        switch (mRecordWrapperStatus) {
            case RECORD:
                color = R.color.color_record_view_red;
                state = 1;
                break;
            case RECORD_ING:
                state = 2;
                break;
            case PREPARE_ING:
            case MEDIA_PLAY:
                if (mEvaluateResult != 0)
                    color = mEvaluateResult <= 2 ? R.color.color_record_view_green : R.color.color_record_view_red;
                else
                    color = R.color.color_record_view_blue;
                state = 2;
                break;
            case MEDIA_STOP:
                if (mEvaluateResult != 0)
                    color = mEvaluateResult <= 2 ? R.color.color_record_view_green : R.color.color_record_view_red;
                else
                    color = R.color.color_record_view_blue;

                state = 3;
                break;
            default:
                state = 2;
                break;
        }
        mCircleProgressButton.getCurrentPattern().setColor(getResources().getColor(color));
        mCircleProgressButton.getCurrentPattern().setShape(state);

        // Color and shape were changed through the pattern getter, so the button is asked to
        // redraw here.
        mCircleProgressButton.invalidate();
    }

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    /* ********************************************************************************************* */
    /* ********************************  对外功能接口  ********************************  */
    /* ********************************************************************************************* */

    /**
     * 设置测评文字
     *
     * @param text
     */
    public void setStandardText(String text) {
        mAIEngineRecordHelper.setRefText(text);
    }

    public boolean isRecording() {
        return mRecordWrapperStatus == RecordWrapperStatus.RECORD_ING;
    }

    /** <Activity onPause>
     * 在onPause中调用，停止录音或播放
     */
    public void onPause() {
        // Only the active device is stopped; the status change comes back through onStatusChange
        // or onMediaStop.
        if (mRecordWrapperStatus == RecordWrapperStatus.RECORD_ING) {
            mMediaRecordUtil.stop();
        } else if (mRecordWrapperStatus == RecordWrapperStatus.MEDIA_PLAY || mRecordWrapperStatus == RecordWrapperStatus.PREPARE_ING) {
            mXLAudioController.stop();
        }
    }

    /** <重新录音>
     * 停止播放，测评结果置无，重新开始录音
     */
    public void reRecord() {
        // updateUI inside stopPlayRecord still sees the old grade, and the status stays unchanged
        // until the recorder reports STARTED.
        stopPlayRecord();
        mEvaluateResult = 0;
        startRecord();
    }

    public void reset() {
        stopPlayRecord();
        mEvaluateResult = 0;
        mCircleProgressButton.setProgress(0);
        // Set directly, so a later onMediaStop leaves it at RECORD, since that callback only moves
        // PREPARE_ING or MEDIA_PLAY.
        mRecordWrapperStatus = RecordWrapperStatus.RECORD;
        updateUI();
    }

    @Override
    public void onClick(View v) {
        // The re-record label always restarts recording; the round button starts recording in
        // RECORD, stops it in RECORD_ING, plays in MEDIA_STOP and stops playback in PREPARE_ING or
        // MEDIA_PLAY.
        if (v == mTvReRecord) {
            reRecord();
        } else {
            switch (mRecordWrapperStatus) {
                case RECORD:
                    startRecord();
                    break;
                case RECORD_ING:
                    completeRecord();
                    break;
                case PREPARE_ING:
                    stopPlayRecord();
                    break;
                case MEDIA_STOP:
                    playRecord();
                    break;
                case MEDIA_PLAY:
                    stopPlayRecord();
                    break;
            }
        }
    }

    @Override
    public void onError(int error) {
        // Only code 1 gets feedback, a toast asking the user to wait; other codes are ignored.
        switch (error) {
            case 1:
                Toast.makeText(getContext(), "录音还在准备中,请稍等", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 释放录音
     */
    public void release() {
        // Stops only the recorder; the player and the registered listeners are left as they are.
        mMediaRecordUtil.stop();
    }


    /**
     * onNote ：录音播放系列操作，需结合Activity的生命周期绑定与移除监听
     */

    /**
     * 绑定监听
     */
    public void bindListener() {
        mXLAudioController.setListener(this);
        mAIEngineRecordHelper.setOnResultCallbackListener(this);
        mMediaRecordUtil.setRecorderStatusListener(this);
    }

    /**
     * 移除监听
     */
    public void removeListener() {
        mMediaRecordUtil.setRecorderStatusListener(null);
        mXLAudioController.setListener(null);
        mAIEngineRecordHelper.setOnResultCallbackListener(null);
    }

    public String getRecordPath() {
        // Asks the recorder for its path rather than returning mRecordFilePath.
        return mMediaRecordUtil.getFilePath();
    }


    /* ********************************************************************************************* */
    /* ********************************  音频播放接口实现  BEGIN ********************************  */
    /* ********************************************************************************************* */

    /**
     * <播放状态流程回调>
     */
    @Override
    public void onMediaPreparing() {
        // Once in PREPARE_ING, another tap on the button stops playback instead of starting it
        // again.
        mRecordWrapperStatus = RecordWrapperStatus.PREPARE_ING;
        updateUI();
    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaStart() {
        if (mRecordListener != null)
            mRecordListener.onStarted(this);

        mRecordWrapperStatus = RecordWrapperStatus.MEDIA_PLAY;
        updateUI();
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaStop() {
        // Only a stop during preparation or playback notifies the listener and moves to
        // MEDIA_STOP; in any other status the view is just redrawn.
        if (mRecordWrapperStatus == RecordWrapperStatus.PREPARE_ING || mRecordWrapperStatus == RecordWrapperStatus.MEDIA_PLAY) {
            if (mRecordListener != null)
                mRecordListener.onStopped(this);

            mRecordWrapperStatus = RecordWrapperStatus.MEDIA_STOP;    // 播放状态中调用stop
        }
        updateUI();
    }

    @Override
    public void onMediaTimeUpdate(int currentTime, int allTime) {
        if (mRecordWrapperStatus == RecordWrapperStatus.MEDIA_PLAY) {
            // The ring is scaled by integer division by 1000: with allTime 5000 and currentTime
            // 2300 it gets max 5 and progress 2.
            if (mCircleProgressButton.getMax() == 0 || allTime != mCircleProgressButton.getMax()) {
                mCircleProgressButton.setMax(allTime / 1000);
            }
            mCircleProgressButton.setProgress(currentTime / 1000);
            // A fixed 1000 yields 20 in onVolume, so the waveform moves during playback without a
            // live level.
            onVolume(1000);    //动画: 配合音频播放 添加波动效果
        }
    }

    /* ********************************************************************************************* */
    /* ********************************  音频播放接口实现  END ********************************  */
    /* ********************************************************************************************* */


    /* ********************************************************************************************* */
    /* ********************************  音频录制接口实现  BEGIN ********************************  */
    /* ********************************************************************************************* */


    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus recordStatus) {
        switch (recordStatus) {

            case STARTED: // 开启
                if (mRecordListener != null)
                    mRecordListener.onRecordStart(this);

                mRecordWrapperStatus = RecordWrapperStatus.RECORD_ING;
                updateUI();
                break;
            case STOPPING:
                if (mRecordListener != null)
                    mRecordListener.onRecordEnd(this); // STOPPING状态回调录音完成

                // A take under 1000 ms is discarded and the view returns to RECORD; otherwise it
                // stops in MEDIA_STOP, where the hint reads uploading until a result, grade or
                // play path marks the request finished.
                if (mMediaRecordUtil.getTotalDuration() < 1000) { //时长少于1sec为无效操作
                    Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
                    mMediaRecordUtil.clearFilePath();
                    mRecordWrapperStatus = RecordWrapperStatus.RECORD;
                } else {
                    mRecordWrapperStatus = RecordWrapperStatus.MEDIA_STOP;
                }
                updateUI();
                break;
            default:
                break;
        }

    }

    public int getRecordResult() {
        return recordResult;
    }

    public String getRecordResultString() {
        // 1 to 4 map to A to D and 0 also reads as D; e.g. 3 gives 'A' + 2, which is C.
        return recordResult == 0 ? "D" : String.valueOf((char) ('A' + (recordResult - 1)));
    }


    //录音过程中周期性回调已录时长，剩余10秒时提示
    @Override
    public void recordKeepTime(long mSec) {
        // Integer division makes this true for every callback with 10000 to 10999 ms left; e.g.
        // mSec 29500 leaves 10500, which divides to 10.
        if ((MAX_RECORD_TIME - mSec) / 1000 == 10) {
            final Toast toast = Toast.makeText(getContext(), "还可以再说10秒", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, getMeasuredHeight());
            toast.show();
        }
    }

    /* ********************************************************************************************* */
    /* ********************************  音频录制接口实现  END ********************************  */
    /* ********************************************************************************************* */


    /* ****************************************************************************************** */
    /* ********************************* 与录制的 Listener 相关逻辑 *********************************** */
    /* ****************************************************************************************** */

    @Override
    public void onResult(int result) {
        // Scores above 85 map to 1, 70 to 85 to 2, 55 to 69 to 3 and anything lower to 4; exactly
        // 85 gives 2. Only recordResult changes, not mEvaluateResult, so the grade label and
        // colors stay as they were.
        mIsRequestFinished = true;
        //通过评测系统进行结果反馈
        if (result > 85) {
            recordResult = 1;
        } else if (result >= 70) {
            recordResult = 2;
        } else if (result >= 55) {
            recordResult = 3;
        } else {
            recordResult = 4;
        }

        updateUI();
    }

    public boolean onResult() {
        // True only when a score has arrived and the take meets the same 1000 ms minimum applied
        // in onStatusChange.
        return recordResult != 0 && mMediaRecordUtil.getTotalDuration() >= 1000;
    }


    @Override
    public void onVolume(final int volume) {
        // Posted to the main-looper handler so the waveform is updated on the main thread
        // whichever thread reports the level.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The level is divided by 100 and turned into decibels only above 1: 1000 gives 20
                // * log10(10) = 20, while 100 or less gives 0.
                double percent = (double) volume / 100;
                double db = 0;// 分贝
                if (percent > 1) {
                    db = 20 * Math.log10(percent);
                }

                mVoiceLineView.setVolume((int) db);
            }
        });
    }


    /* *******************************************************************************************
     *************************************** 测评操作 ***************************************
     ****************************************************************************************  */


    public void setEvaluateResult(int evaluateResult) {
        mEvaluateResult = evaluateResult;
        // Max 1 together with MEDIA_STOP makes updateUI fill the whole ring, progress 1 of 1.
        mCircleProgressButton.setMax(1);
        mRecordWrapperStatus = RecordWrapperStatus.MEDIA_STOP;
        mIsRequestFinished = true;
        mTvEvaluateResult.setTextColor(getResources().getColor(mEvaluateResult > 2 ? R.color.color_record_view_red : R.color.color_record_view_green));
        // Grades 1 to 4 print as A to D, e.g. 3 gives C, in red above 2 and in green otherwise.
        mTvEvaluateResult.setText("测评等级: " + (char) ('A' + (mEvaluateResult - 1)));
        updateUI();
    }

    public int getEvaluateResult() {
        return mEvaluateResult;
    }

    public void setRecordFilePath(String recordFilePath) {
        mRecordFilePath = recordFilePath;
    }

    public void setPlayPath(String playPath) {
        mPlayPath = playPath;
        // Marks the request finished so the stopped state invites playback rather than showing the
        // upload hint.
        mIsRequestFinished = true;
    }
}
