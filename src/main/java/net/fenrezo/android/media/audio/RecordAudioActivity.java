/*
 * Runs a record, review and return screen for a short audio clip. Button taps go through
 * changeWork, but the screen state only moves when the recorder or player reports back through
 * onStatusChange, onMediaStart or onMediaStop, and each of those calls updateUI afterwards. The
 * recorder is a shared instance that holds this activity as its listener from onCreate until
 * onDestroy. A finished clip goes back to the caller with result code 1, carrying the file path
 * and its length in milliseconds; reset deletes the current file and starts over.
 */
package net.fenrezo.android.media.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class RecordAudioActivity extends XLBaseActivity implements MediaRecordUtil.RecorderStatusListener, IAudioControllerListener {

    /**
     * Screen states in cycle order. Each button tap acts on the current state, and the next state
     * is set by the matching callback.
     */
    enum WorkStatus {
        RECORD,
        RECORD_ING,
        RECORD_COMPLETE,
        RECORD_PLAY,
    }

    public static final int OPEN_SELECT_AUDIO = 22;
    public static final String ARG_PATH = "ARG_PATH";
    public static final String ARG_TIME = "ARG_TIME";
    public static final String PARAM_MAX_TIME = "PARAM_MAX_TIME";
    private MediaRecordUtil mMediaRecordUtil;
    private ImageButton mBtnController;
    private TextView mTvTip;
    /**
     * Read from the "canselect" extra; it only decides whether the select-audio entry is shown.
     */
    private boolean canselect = false;
    private TextView select_audio;
    private View action_view;
    private ImageView image;
    private TextView time;
    private WorkStatus mCurrentWorkStatus = WorkStatus.RECORD;

    private File mp3File = null;
    /**
     * Length of the kept recording in milliseconds. It stays 0 when the clip was too short.
     */
    private long mTotalTime = 0;
    /**
     * Maximum length in seconds from PARAM_MAX_TIME. It is 0 when the caller gave none, and then
     * the ten-second warning is skipped.
     */
    private long mMaxTimeSeconds;

    public static void show(Activity from, int requestCode, boolean is) {
        Intent intent = new Intent();
        intent.putExtra("canselect", is);
        XLBaseActivity.show(from, requestCode, intent, RecordAudioActivity.class);
    }

    public static void show(Activity from, int requestCode, boolean is, long maxTimeSeconds) {
        Intent intent = new Intent();
        intent.putExtra("canselect", is);
        intent.putExtra(PARAM_MAX_TIME, maxTimeSeconds);
        XLBaseActivity.show(from, requestCode, intent, RecordAudioActivity.class);
    }

    public static void show(Fragment fragment, int requestCode, boolean is) {
        Intent intent = new Intent();
        intent.putExtra("canselect", is);
        intent.setClass(fragment.getActivity(), RecordAudioActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        canselect = getIntent().getBooleanExtra("canselect", false);
        mMaxTimeSeconds = getIntent().getLongExtra(PARAM_MAX_TIME, 0);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.rl_record_all);

        select_audio = (TextView) bindViewWithClick(R.id.select_audio);
        mBtnController = (ImageButton) bindViewWithClick(R.id.btn);
        image = (ImageView) bindView(R.id.image);
        mTvTip = (TextView) bindView(R.id.text);
        time = (TextView) bindViewWithClick(R.id.time);
        bindViewWithClick(R.id.close);
        bindViewWithClick(R.id.reset);
        bindViewWithClick(R.id.upload);
        bindView(R.id.info_pan);
        action_view = bindView(R.id.action_view);
        select_audio.setVisibility(canselect ? View.VISIBLE : View.GONE);
        XLPermissionHelper.requestRecordAudioPermission(
                select_audio, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a result from the audio picker unchanged, so the caller gets the same result
        // code 1 as after recording.
        if (requestCode == OPEN_SELECT_AUDIO && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset) {
            reset();
        } else if (id == R.id.btn) {
            // The state is not changed here, so this updateUI call redraws the old state; the real
            // change comes later through a callback.
            changeWork();
            updateUI();
        } else if (id == R.id.close) {
            finish();
        } else if (id == R.id.upload) {

            // Upload only works once a recording exists on disk. After reset deletes the file, the
            // check fails and a "record first" toast is shown.
            if (mp3File != null && FileUtil.isExists(mp3File
                    .getPath())) {
                Intent intent = new Intent();
                intent.putExtra(ARG_PATH, mp3File
                        .getPath());
                intent.putExtra(ARG_TIME,
                        mTotalTime);
                setResult(1, intent);
                finish();
            } else {
                showToast("请先录音");
            }

        } else if (id == R.id.rl_record_all) {
            finish();
        }
    }

    /**
     * Starts, stops, plays or stops playback depending on the state. In RECORD_COMPLETE, mp3File
     * must be non-null, which holds because that state is only reached after startRecord has set
     * it.
     */
    private void changeWork() {
        switch (mCurrentWorkStatus) {
            case RECORD:
                startRecord();
                break;
            case RECORD_ING:
                completeRecord();
                break;
            case RECORD_COMPLETE:
                XLAudioController.getInstance().play(mp3File.getPath(), this);
                break;
            case RECORD_PLAY:
                XLAudioController.getInstance().stopAndRelease();
                break;
        }
    }

    private void completeRecord() {
        mMediaRecordUtil.stop();
    }

    private void startRecord() {
        //设置录音保存路径
        mp3File = new File(XLFileManager.getFile(XLDataType.Cache, "records", DateTimeUtil
                .generateSequenceNo() + ".mp3"));
        // The source and limit must be set before prepare and start. The limit is converted from
        // seconds to milliseconds, for example 60 gives 60000, or 0 when no maximum was given.
        mMediaRecordUtil.setRecordSource(this.mp3File);
        mMediaRecordUtil.setRecordMaxTime(mMaxTimeSeconds * 1000);
        mMediaRecordUtil.prepare();
        mMediaRecordUtil.start(image);
    }

    @Override
    public void onError(int errorStatus) {
        // Status 1 is the only error handled, and it shows a "recorder not ready yet" toast; other
        // codes are ignored.
        if (errorStatus == 1) {
            toast("录音还未准备完毕，请稍后");
        }
    }

    /**
     * 录音状态发生改变
     */
    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus recordStatus) {
        switch (recordStatus) {
            case STARTED:
                mCurrentWorkStatus = WorkStatus.RECORD_ING;
                updateUI();
                break;
            case STOPPING:
                // Clips shorter than one second are discarded by going back to RECORD with
                // mTotalTime 0, so upload is hidden. The file itself is not deleted here.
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
            default:
                break;
        }
    }

    /**
     * 当前录音时间戳
     */
    @Override
    public void recordKeepTime(long time) {
        convertToTime(time);
        // Warns when the remaining time, in whole seconds, is 10. With a 60 s maximum, time 49500
        // gives (60000-49500)/1000 = 10, and so does 50999. So every tick in that 1000 ms window
        // toasts.
        if (mMaxTimeSeconds != 0 && (mMaxTimeSeconds * 1000 - time) / 1000 == 10) {
            ToastUtil.shortShow(this, "还可以再说10秒");
        }
    }


    private void toast(String msg) {
        ToastUtil.xToast(msg);
    }


    /**
     * 更新ui
     */
    private void updateUI() {
        switch (mCurrentWorkStatus) {
            case RECORD:
                mBtnController.setImageResource(R.mipmap.ic_audio_record);
                image.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                action_view.setVisibility(View.GONE);
                mTvTip.setText("点击录音");
                mTvTip.setVisibility(View.VISIBLE);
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

    /**
     * Formats milliseconds as HH:MM:SS with whole seconds. For example, 3725500 ms gives 3725 s,
     * so h=1, m=(3725-3600)/60=2, s=3725%60=5, and the text is "01:02:05".
     */
    private void convertToTime(long time) {
        time = time / 1000;
        int h = (int) (time / 3600);
        int m = (int) ((time - h * 3600) / 60);
        int s = (int) (time % 60);
        this.time.setText(String.format("%02d:%02d:%02d", h, m, s));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.ac_record_audio);
        // The recorder listener must be set before any recording starts. reset then draws the
        // initial RECORD state, so the views it touches must already be bound at this point.
        initRecorder();
        reset();
    }

    /**
     * 重置
     */
    private void reset() {
        // Stops any playback first so the player does not keep reading the file that is deleted
        // next.
        XLAudioController.getInstance().stopAndRelease();
        if (mp3File != null && mp3File.exists()) {
            mp3File.delete();
        }
        mCurrentWorkStatus = WorkStatus.RECORD;
        updateUI();
    }

    private void initRecorder() {
        mMediaRecordUtil = MediaRecordUtil.getInstance();
        mMediaRecordUtil.setRecorderStatusListener(this);
    }

    private void release() {
        mMediaRecordUtil.release();
    }

    @Override
    protected void onDestroy() {
        release();
        // The recorder comes from getInstance, so clearing the listener stops it from calling back
        // into this destroyed activity.
        mMediaRecordUtil.setRecorderStatusListener(null);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A recreated instance closes at once instead of restoring, because the recorder and
        // player progress cannot be rebuilt from the bundle.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }

    @Override
    public void onVolume(int volume) {

    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaStart() {
        // Playback state is entered only when the player reports that it started, not when the
        // button is tapped.
        mCurrentWorkStatus = WorkStatus.RECORD_PLAY;
        updateUI();
    }

    @Override
    public void onMediaStop() {
        mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
        // Resets the time text from the last playback position back to the full clip length.
        convertToTime(mTotalTime);
        updateUI();
    }

    @Override
    public void onMediaTimeUpdate(int position, int duration) {
        // During playback the time view shows the player position, using the same millisecond
        // format as recording.
        convertToTime(position);
    }

    @Override
    public void onMediaPause() {

    }
}
