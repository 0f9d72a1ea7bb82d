/*
 * Records one audio clip to a new mp3 file, lets the user play it back, and returns its path and
 * length to the caller. A four-state WorkStatus drives a single controller button: changeWork acts
 * on the current state, and updateUI redraws the screen for it. Recording moves forward through
 * the shared MediaRecordUtil callbacks (onStatusChange, onStoped, recordKeepTime), not through
 * changeWork itself. Playback goes through the XLMediaPlayerHelper singleton: playRecord only sets
 * the path, onPrepared starts playback and onCompletion ends it. The result carries result code 1,
 * either from the upload button or forwarded from SelectAudioActivity.
 */
package net.fenrezo.xuelets.ui.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;

import com.async.task.BackgroundTask;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.common.XLPermissionHelper;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.manager.XLMediaPlayer;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.common.SelectAudioActivity;
import net.fenrezo.xuelets.utils.record.MediaRecordUtil;

/**
 * 描述：录制音频
 */

public class RecordAudioActivity extends XLBaseActivity implements XLMediaPlayer.XLMediaPlayerListener, MediaRecordUtil.RecorderStatusListener {
    /**
     * Each state tells changeWork what the next button press does: RECORD starts recording,
     * RECORD_ING stops it, RECORD_COMPLETE plays the clip and RECORD_PLAY stops playback.
     */
    enum WorkStatus {RECORD, RECORD_ING, RECORD_COMPLETE, RECORD_PLAY}

    /**
     * Result extras: ARG_PATH holds the mp3 path and ARG_TIME holds mTotalTime in milliseconds.
     */
    public static final String ARG_PATH = "ARG_PATH";
    public static final String ARG_TIME = "ARG_TIME";
    private Handler handler = new Handler();
    private Long startTimeMillis = System.currentTimeMillis();
    private long elapsedMillis = 0;
    private TextView time;
    /**
     * Read from the "canselect" extra; when false, the select_audio entry is hidden.
     */
    private boolean canselect = false;

    private WorkStatus mCurrentWorkStatus = WorkStatus.RECORD;

    private MediaRecordUtil mMediaRecordUtil;

    private ImageButton mBtnController;
    private TextView mTvTip;

    private boolean isRecording = false;

    /**
     * mp3File is replaced with a new file on every startRecord and deleted by reset, so only the
     * latest take is kept.
     */
    private File tempFile = null, mp3File = null;
    private BackgroundTask<Object, String, String> task_mp3;
    private DataOutputStream output = null;
    private boolean isSaved = false;
    private short[] mBuffer;

    private void initRecorder() {
        // The recorder is a shared instance, so onDestroy clears the listener again to stop its
        // callbacks from reaching this activity.
        mMediaRecordUtil = MediaRecordUtil.getInstance();
        mMediaRecordUtil.setRecorderStatusListener(this);
    }

    private ImageView image;
    private TextView select_audio;
    private View action_view;

    @Override
    protected void initViews() {
        select_audio = bindViewWithClick(R.id.select_audio);
        mBtnController = bindViewWithClick(R.id.btn);
        image = bindView(R.id.image);
        mTvTip = bindView(R.id.text);
        time = bindViewWithClick(R.id.time);
        bindViewWithClick(R.id.close);
        bindViewWithClick(R.id.reset);
        bindViewWithClick(R.id.upload);
        bindView(R.id.info_pan);
        action_view = bindView(R.id.action_view);
        select_audio.setVisibility(canselect?View.VISIBLE:View.GONE);
        XLPermissionHelper.requestRecordAudioPermission(select_audio, null);
    }

    @Override
    protected void initParams() {
        canselect = getIntent().getBooleanExtra("canselect", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_record_audio);
        initRecorder();
        // Starts the screen in RECORD, with any old file removed and the clock at 00:00:00.
        reset();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the recorder is released and the listener is detached.
        stopPlayRecord();
        release();
        mMediaRecordUtil.setRecorderStatusListener(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a clip chosen in SelectAudioActivity (request 22) straight back to our caller
        // under the same result code 1.
        if (requestCode == 22 && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // For recording, changeWork only asks the recorder to start or stop; the new state
                // arrives later through onStatusChange. updateUI here redraws whatever the state
                // is at that moment.
                changeWork();
                updateUI();
                break;
            case R.id.select_audio:
                SelectAudioActivity.show(this, 22,false);
                break;
            case R.id.close:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.reset:
                reset();
                break;
            case R.id.upload:
                // The upload goes ahead only if the recorded file exists on disk; otherwise the
                // user is asked to record first.
                if (CacheFileUtils.isExists(mp3File.getPath())) {
                    Intent intent = new Intent();
                    intent.putExtra(ARG_PATH, mp3File.getPath());
                    intent.putExtra(ARG_TIME, mTotalTime);
                    setResult(1, intent);
                    finish();
                } else {
                    showToast("请先录音");
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public static void show(Activity activity, int requestCode, boolean canselect) {
        Intent intent = new Intent();
        intent.putExtra("canselect", canselect);
        show(activity, requestCode, intent, RecordAudioActivity.class);
    }

    /**
     * The fragment variant starts the activity through the fragment, so onActivityResult is
     * delivered to that fragment.
     */
    public static void show(Fragment fragment, int requestCode,boolean canselect) {
        Intent intent = new Intent();
        intent.putExtra("canselect", canselect);
        intent.setClass(fragment.getActivity(), RecordAudioActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    private void stopPlayRecord() {
        XLMediaPlayerHelper.getInstance().stopMedia();
        // Always returns to RECORD_COMPLETE, even when called from onDestroy or after playback
        // ends naturally.
        mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
        updateUI();
    }

    private void changeWork() {
        switch (mCurrentWorkStatus) {
            case RECORD:
                startRecord();
                break;
            case RECORD_ING:
                completeRecord();
                break;
            case RECORD_COMPLETE:
                playRecord();
                break;
            case RECORD_PLAY:
                stopPlayRecord();
                break;
        }
    }

    private void reset() {
        // Stops any playback first so the file is not being played while it is deleted; the next
        // startRecord makes a new file.
        XLMediaPlayerHelper.getInstance().stopMedia();
        if (null != mp3File && mp3File.exists()) {
            mp3File.delete();
        }
        mCurrentWorkStatus = WorkStatus.RECORD;
        updateUI();
    }

    private void playRecord() {
        XLMediaPlayerHelper.getInstance().setMediaListener(this);
        // Setting the path does not start playback; onPrepared calls startMedia once the player is
        // ready.
        XLMediaPlayerHelper.getInstance().setMediaPath(mp3File.getPath());
        mCurrentWorkStatus = WorkStatus.RECORD_PLAY;
        updateUI();
    }

    private void startRecord() {
        // Without external storage the state stays RECORD and only a toast is shown.
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
        } else {
            mp3File = CacheFileUtils.getNewFile("/records", ".mp3");
            mMediaRecordUtil.setRecordSource(mp3File);
            // prepare must come before start; the image view is handed to the recorder during
            // recording.
            mMediaRecordUtil.prepare();
            mMediaRecordUtil.start(image);
        }
    }

    private void completeRecord() {
        mMediaRecordUtil.stop();
    }


    @Override
    public void onVolume(int volume) {

    }

    private Toast mToast;
    private long mTotalTime = 0;

    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus status) {
        switch (status) {
            case STARTED:
                mCurrentWorkStatus = WorkStatus.RECORD_ING;
                updateUI();
                break;
            case STOPPING:
                // Takes shorter than 1000 ms are thrown away: for example, 800 ms returns to
                // RECORD with mTotalTime 0, while 4500 ms moves to RECORD_COMPLETE with mTotalTime
                // 4500.
                if (mMediaRecordUtil.getTotalDuration() < 1000) {
                    toast("录音时间过短");
                    mCurrentWorkStatus = WorkStatus.RECORD;
                    mTotalTime = 0;
                } else {
                    mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
                    mTotalTime = mMediaRecordUtil.getTotalDuration();
                }
                updateUI();
                break;
        }
    }

    @Override
    public void onStoped() {
        // Shows the duration captured at STOPPING, not a new reading from the recorder.
        mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
        convertToTime(mTotalTime);
        updateUI();
    }

    @Override
    public void recordKeepTime(long recordTime) {
        convertToTime(recordTime);
    }

    private void convertToTime(long timeMillis) {
        int h;
        int d;
        int s;
        // Splits milliseconds into hours, minutes and seconds: 3725400 ms gives temp 3725, h 1, d
        // (3725-3600)/60 = 2, s 5, which shows "01:02:05". Hours are not capped, so 100 or more
        // hours print three digits.
        int temp = (int) (timeMillis / 1000);
        h = temp / 3600;
        d = (temp - h * 3600) / 60;
        s = temp % 60;
        time.setText(String.format("%02d:%02d:%02d", h, d, s));
    }

    private void updateUI() {
        switch (mCurrentWorkStatus) {
            case RECORD:
                mBtnController.setImageResource(R.mipmap.ic_audio_record);
                image.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                action_view.setVisibility(View.GONE);
                mTvTip.setText("点击录音");
                mTvTip.setVisibility(View.VISIBLE);
                // Resets the visible clock to 00:00:00 whenever the screen returns to the start
                // state.
                convertToTime(0);
                break;
            case RECORD_ING:
                mBtnController.setImageResource(R.mipmap.ic_audio_stop);
                mTvTip.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
                action_view.setVisibility(View.GONE);
                break;
            case RECORD_COMPLETE:
                time.setVisibility(View.VISIBLE);
                mBtnController.setImageResource(R.mipmap.ic_audio_start);
                action_view.setVisibility(View.VISIBLE);
                convertToTime(mTotalTime);
                break;
            case RECORD_PLAY:
                time.setVisibility(View.VISIBLE);
                mBtnController.setImageResource(R.mipmap.ic_audio_stop);
                action_view.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void toast(String msg) {
        // Cancels the previous toast so repeated messages replace each other instead of queuing.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void release() {
        mMediaRecordUtil.release();
    }

    @Override
    public void onSeekComplete(XLMediaPlayer player) {

    }

    @Override
    public void onCompletion(XLMediaPlayer player) {
        stopPlayRecord();
    }

    @Override
    public void onBufferingUpdate(XLMediaPlayer player, int percent) {

    }

    @Override
    public void onPrepared(XLMediaPlayer player) {
        mTvTip.setText("");
        // Playback starts only here, after the player reports it is prepared for the path set in
        // playRecord.
        XLMediaPlayerHelper.getInstance().startMedia();
    }

    @Override
    public void onTimeUpdate(int position, int duration) {
        // The playback position goes through the same millisecond-to-clock conversion as the
        // recording time.
        convertToTime(position);
    }

    @Override
    public void onError(int position) {
        // Only an error code of 1 shows the "not ready yet" message; any other value is silently
        // ignored.
        if (position == 1) {
            toast("录音还未准备完毕，请稍后");
        }
    }
}
