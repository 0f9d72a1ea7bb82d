/*
 * Single shared recorder that wraps Mp3Recorder in a small state machine and reports progress to
 * one weakly held listener. A caller sets a file with setRecordSource (INITIALIZED), calls prepare
 * (PREPARED, at most once per second), then start, which asks for the audio permission and records
 * (STARTED); stop or the optional maximum-time timer ends it (STOPPING), and release resets
 * everything to IDLE. While recording, one timer reports volume every 100 ms on its own thread,
 * and a second timer posts the elapsed time each second and the auto-stop to the main thread.
 * Calls made in the wrong state produce an onError code instead of an exception.
 */
package net.fenrezo.android.media.audio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.zlw.main.recorderlib.recorder.mp3.Mp3Recorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.permission.XLPermissionHelper;

/**
 * 录音控制器
 */
public class MediaRecordUtil {

    /**
     * Created eagerly; with the private constructor, getInstance returns this one object in every
     * call.
     */
    private static final MediaRecordUtil instance = new MediaRecordUtil();
    private Mp3Recorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private long mEndTime;
    /**
     * startRecord accepts only PREPARED and stop accepts only STARTED; every transition goes
     * through changeStatus.
     */
    private RecordStatus mRecordStatus = RecordStatus.IDLE;
    //最大录音时间
    private long mRecordMaxTime;
    /**
     * Non-null only between startTimer and stopTimer, which makes repeated startTimer calls
     * no-ops.
     */
    public Timer mVolumeTimer;
    //录音最大时间控制定时器
    private Timer mMaxTimer;
    //录音参考计时
    private long mRecordKeepTime;
    //监听器使用弱引用
    private WeakReference<RecorderStatusListener> mListenerWeakReference;
    //使用Handler
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    //记录最后一次开始时间
    private long mLastStartTime;

    //prepare 失败或录音器启动失败
    public static final int ERROR_PREPARE_FAILED = 0x01;

    //非STARTED时状态下不可调用stop,非PREPARED时状态下不可调用start
    public static final int ERROR_STATUS = 0x02;

    private MediaRecordUtil() {
        mRecorder = new Mp3Recorder();
        // Starts as an empty string; release later sets it to null and clearFilePath sets it back
        // to "", so callers of getFilePath have to handle both.
        mFilePath = "";
    }

    public static MediaRecordUtil getInstance() {
        return instance;
    }

    public void setRecordSource(String filePath) {
        setRecordSource(new File(filePath));
    }

    public void setRecordSource(File file) {
        if (mRecorder == null) {
            mRecorder = new Mp3Recorder();
        }
        mRecorder.setRecordFile(file.getPath());
        mFilePath = file.getPath();
        // Moves to INITIALIZED, so prepare has to run again before the next start.
        changeStatus(RecordStatus.INITIALIZED);
    }

    public Mp3Recorder getMp3Recorder() {
        return mRecorder;
    }

    public synchronized void start(View view) {
        // Asynchronous: recording starts only inside the permission callback. When permission is
        // denied nothing happens and no onError is sent.
        XLPermissionHelper.requestRecordAudioPermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    startRecord();
                }
            }
        });
    }

    private synchronized void startRecord() {
        if (mRecordStatus != RecordStatus.PREPARED) {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_STATUS);
            }
            Log.d("MediaRecordUtil", "start error , now status" + mRecordStatus);
            return;
        }

        // Start and end get the same time, so getTotalDuration reads 0 until stop sets the end
        // time.
        mEndTime = mStartTime = System.currentTimeMillis();
        try {
            boolean canRecord = mRecorder.start();
            // On a false result no timer runs and the status stays PREPARED, so start can be
            // retried without a new prepare.
            if (!canRecord) {
                if (isListenerNotNull()) {
                    mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
                }
                return;
            }
            startMaxTimer();
            changeStatus(RecordStatus.STARTED);
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
            }
        }
    }

    private void startTimer() {
        // The task runs at once and then every 100 ms on the Timer's background thread, so
        // onVolume is not called on the main thread. The listener reference is copied into a local
        // first, so a listener cleared between the check and the get causes no
        // NullPointerException.
        if (mVolumeTimer == null) {
            mVolumeTimer = new Timer();
            mVolumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // update voice sound
                    WeakReference<RecorderStatusListener> ref = mListenerWeakReference;
                    RecorderStatusListener listener = ref != null ? ref.get() : null;
                    if (listener != null) {
                        listener.onVolume(getVolume());
                    }
                }
            }, 0, 100);
        }
    }

    private void stopTimer() {
        if (mVolumeTimer != null) {
            mVolumeTimer.cancel();
            mVolumeTimer = null;
        }
    }

    private void startMaxTimer() {
        // One Timer carries both tasks, so stopMaxTimer cancels the auto-stop and the elapsed-time
        // updates together.
        if (mMaxTimer == null) {
            mMaxTimer = new Timer();
            // Auto-stop is armed only for a positive limit: with 39000 stop runs on the main
            // thread 39 s after start. Zero or negative records until stop is called.
            if (mRecordMaxTime > 0) {
                mMaxTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stop();
                            }
                        });
                    }
                }, mRecordMaxTime);
            }
            // Reset before scheduling; each 1000 ms tick adds 1000 on the main thread, so after
            // three ticks the listener gets 3000.
            mRecordKeepTime = 0;
            mMaxTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecordKeepTime += 1000;
                            if (isListenerNotNull()) {
                                mListenerWeakReference.get().recordKeepTime(mRecordKeepTime);
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    private boolean isListenerNotNull() {
        return mListenerWeakReference != null && mListenerWeakReference.get() != null;
    }

    public void stop() {
        // A second stop, or the auto-stop after a manual stop, arrives here in STOPPING and
        // reports ERROR_STATUS.
        if (mRecordStatus != RecordStatus.STARTED) {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_STATUS);
            }
            Log.d("MediaRecordUtil", "stop error , now status" + mRecordStatus);
            return;
        }

        // The end time is taken before the recorder stops, so getTotalDuration covers recording
        // time only.
        mEndTime = System.currentTimeMillis();
        mRecorder.stop();

        stopMaxTimer();
        stopTimer();
        changeStatus(RecordStatus.STOPPING);
    }

    private void stopMaxTimer() {
        if (mMaxTimer != null) {
            mMaxTimer.cancel();
            mMaxTimer = null;
        }
    }

    public void pause() {
        throw new RuntimeException("pause method is unrealized");
    }

    /**
     * Detaches the listener, stops a running recording and resets the state to IDLE.
     */
    public void release() {
        // The listener is dropped first, so the stop below and the change to IDLE notify nobody.
        mListenerWeakReference = null;
        if (mRecordStatus == RecordStatus.STARTED) {
            stop();
        }
        mFilePath = null;
        mStartTime = 0;
        mEndTime = 0;
        mLastStartTime = 0;
        changeStatus(RecordStatus.IDLE);
    }

    /**
     * Updates the recording status and notifies the listener.
     */
    private void changeStatus(RecordStatus recordStatus) {
        this.mRecordStatus = recordStatus;
        if (isListenerNotNull()) {
            mListenerWeakReference.get().onStatusChange(mRecordStatus);
        }
    }

    /**
     * Get recording-file's location.
     */
    public String getFilePath() {
        return mFilePath;
    }

    public void clearFilePath() {
        // Empty string, not null as release leaves it.
        mFilePath = "";
    }

    /**
     * Get recording-file's total duration.
     */
    public long getTotalDuration() {
        // After stop it is end minus start, e.g. 6500 - 1000 = 5500 ms; while recording it is 0,
        // and after release 0 as well.
        return mEndTime - mStartTime;
    }

    /**
     * 获取最大录音时间
     */
    public long getRecordMaxTime() {
        return mRecordMaxTime;
    }

    public void setRecordMaxTime(long time) {
        // Read only when a recording starts, so a change takes effect from the next start.
        mRecordMaxTime = time;
    }

    public int getVolume() {
        // The cast drops any fractional part of the recorder's volume.
        return (int) mRecorder.getRealVolume();
    }

    public void setRecorderStatusListener(RecorderStatusListener recorderStatusListener) {
        // Passing null detaches the listener; otherwise only a weak reference is kept, so the
        // caller has to hold its own strong reference for callbacks to keep arriving.
        if (recorderStatusListener == null) {
            mListenerWeakReference = null;
        } else {
            mListenerWeakReference = new WeakReference<RecorderStatusListener>(recorderStatusListener);
        }
    }

    public interface RecorderStatusListener {

        /**
         * Called on the thread that changed the status; recordKeepTime arrives on the main thread
         * and onVolume on the volume timer's thread.
         */
        void onStatusChange(RecordStatus recordStatus);

        void onVolume(int value);

        void recordKeepTime(long l);

        void onError(int error);
    }


    /**
     * Recording status. Normal transitions:
     * <p>
     * IDLE -> INITIALIZED -> PREPARED -> STARTED -> STOPPING
     */
    public enum RecordStatus {
        IDLE, INITIALIZED, PREPARED, STARTED, PAUSEED, STOPPING
    }

    /**
     * 两次 prepare 间隔不少于 1 秒，且仅在 INITIALIZED 或 STOPPING 状态下可用
     */
    public void prepare() {
        // Two prepares must be at least 1000 ms apart: last 10000 and now 10600 give 600, which
        // fails. The time is stored only on success, and a first call with 0 always passes the
        // time check.
        if (mLastStartTime == 0 || System.currentTimeMillis() - mLastStartTime >= 1000) {
            // STOPPING is accepted too, so after a stop the same file can be prepared and recorded
            // again without setRecordSource.
            if (mRecordStatus == RecordStatus.INITIALIZED || mRecordStatus == RecordStatus.STOPPING) {
                mLastStartTime = System.currentTimeMillis();
                changeStatus(RecordStatus.PREPARED);
                return;
            }
        }
        // Both a too-early call and a wrong state end here with ERROR_PREPARE_FAILED, and the
        // status stays as it was.
        if (isListenerNotNull()) {
            mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
        }
        Log.d("MediaRecordUtil", "prepare error , now status" + mRecordStatus);
    }

}
