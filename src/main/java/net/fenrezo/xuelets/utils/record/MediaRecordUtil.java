/*
 * Drives one shared MP3Recorder through a small state machine and reports to a weakly held
 * listener. A caller sets the file with setRecordSource (INITIALIZED), calls prepare (PREPARED),
 * then start, which asks for the record-audio permission before recording (STARTED), and finally
 * stop (STOPPING). prepare is accepted again from STOPPING, and release returns to IDLE. While
 * recording, one timer reports the volume and another reports the elapsed time each second and can
 * stop at the maximum length. A call made in the wrong state reports ERROR_STATUS or
 * ERROR_PREPARE_FAILED to the listener.
 */
package net.fenrezo.xuelets.utils.record;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.permission.XLPermissionHelper;

public class MediaRecordUtil {
    public static final int ERROR_PREPARE_FAILED = 1;
    public static final int ERROR_STATUS = 2;

    private static MediaRecordUtil instance = new MediaRecordUtil();

    private WeakReference<RecorderStatusListener> mListenerWeakReference;
    /**
     * Non-null only between startTimer and stopTimer, which is what stops the volume task from
     * being scheduled twice.
     */
    public Timer mVolumeTimer;
    private Timer mMaxTimer;
    private MP3Recorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private long mEndTime;

    private RecordStatus mRecordStatus = RecordStatus.IDLE;
    private Handler mHandler;

    /**
     * Maximum recording length in milliseconds; 0 or less disables the automatic stop.
     */
    private long mRecordMaxTime;
    /**
     * Elapsed time reported to the listener, counted up by 1000 per tick rather than read from the
     * clock.
     */
    private long mRecordKeepTime;
    /**
     * Time of the last accepted prepare, used to reject a second prepare within one second.
     */
    private long mLastStartTime;

    private MediaRecordUtil() {
        mRecorder = new MP3Recorder();
        mFilePath = "";
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void changeStatus(RecordStatus status) {
        mRecordStatus = status;
        // The status changes even when no listener is attached; only the notification is skipped.
        if (isListenerNotNull()) {
            mListenerWeakReference.get().onStatusChange(status);
        }
    }

    public static MediaRecordUtil getInstance() {
        return instance;
    }

    private boolean isListenerNotNull() {
        return mListenerWeakReference != null && mListenerWeakReference.get() != null;
    }

    private void startMaxTimer() {
        if (mMaxTimer == null) {
            mMaxTimer = new Timer();
            // With mRecordMaxTime = 60000, the stop is posted to the main thread after 60 s and
            // ends the recording as a manual stop would.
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
            mRecordKeepTime = 0;
            // Ticks start after 1 s and repeat each second on the main thread, so after three
            // ticks the listener has received 1000, 2000 and 3000.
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

    private void startTimer() {
        if (mVolumeTimer == null) {
            mVolumeTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread, not the main thread; copying the reference
                    // locally means a concurrent reset to null between the check and the call
                    // cannot throw.
                    WeakReference<RecorderStatusListener> ref = mListenerWeakReference;
                    RecorderStatusListener listener = ref != null ? ref.get() : null;
                    if (listener != null) {
                        listener.onVolume(getVolume());
                    }
                }
            };
            mVolumeTimer.schedule(timerTask, 0, 100);
        }
    }

    private void stopMaxTimer() {
        if (mMaxTimer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped and the next recording
            // creates a new one.
            mMaxTimer.cancel();
            mMaxTimer = null;
        }
    }

    private void stopTimer() {
        if (mVolumeTimer != null) {
            mVolumeTimer.cancel();
            mVolumeTimer = null;
        }
    }

    public void clearFilePath() {
        mFilePath = "";
    }

    public String getFilePath() {
        return mFilePath;
    }

    public MP3Recorder getMp3Recorder() {
        return mRecorder;
    }

    public long getRecordMaxTime() {
        return mRecordMaxTime;
    }

    public long getTotalDuration() {
        // mEndTime equals mStartTime from start until stop, so this returns 0 while recording; a
        // start at 10000 and a stop at 13500 give 3500 ms.
        return mEndTime - mStartTime;
    }

    public int getVolume() {
        return mRecorder.getVolume();
    }

    public void pause() {
        throw new RuntimeException("pause method is unrealized");
    }

    public void prepare() {
        // Rejected when the last accepted prepare was under 1000 ms ago (prepared at t=0, then
        // again at t=500) or when the status is neither INITIALIZED nor STOPPING; && binds tighter
        // than ||, so the two status checks form a single operand.
        if (((mLastStartTime != 0) && (System.currentTimeMillis() - mLastStartTime < 1000)) ||
                (mRecordStatus != RecordStatus.INITIALIZED) && (mRecordStatus != RecordStatus.STOPPING)) {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
            }
            Log.d("MediaRecordUtil", "prepare error , now status" + mRecordStatus);
        } else {
            mLastStartTime = System.currentTimeMillis();
            changeStatus(RecordStatus.PREPARED);
        }
    }

    public void release() {
        // The listener is dropped first, so the stop and the IDLE change below are not reported;
        // the file path becomes null, not the empty string that clearFilePath sets.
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

    public void setRecordMaxTime(long recordMaxTime) {
        mRecordMaxTime = recordMaxTime;
    }

    public void setRecordSource(File file) {
        if (mRecorder == null) {
            mRecorder = new MP3Recorder();
        }
        mRecorder.setRecordFile(file.getPath());
        mFilePath = file.getPath();
        // Sets INITIALIZED from any state, so prepare must follow before start.
        changeStatus(RecordStatus.INITIALIZED);
    }

    public void setRecordSource(String path) {
        setRecordSource(new File(path));
    }


    /**
     * @param listener could be null
     */
    public void setRecorderStatusListener(RecorderStatusListener listener) {
        if (listener == null) {
            mListenerWeakReference = null;
        } else {
            mListenerWeakReference = new WeakReference<>(listener);
        }
    }

    /**
     * Recording begins only once the permission is granted, possibly later from the permission
     * callback; a denial does nothing and reports no error.
     */
    public synchronized void start(View view) {
        XLPermissionHelper.requestRecordAudioPermission(view,
                new XLPermissionHelper.IPermissionCallBack() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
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
        } else {
            mStartTime = System.currentTimeMillis();
            mEndTime = mStartTime;
            try {
                // A false return leaves the status at PREPARED and reports ERROR_PREPARE_FAILED
                // without starting either timer.
                if (!mRecorder.start()) {
                    if (isListenerNotNull()) {
                        mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
                    }
                    return;
                }
                startMaxTimer();
                changeStatus(RecordStatus.STARTED);
                startTimer();
            } catch (IOException e) {
                e.printStackTrace();
                if (isListenerNotNull()) {
                    mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
                }
            }
        }
    }

    public void stop() {
        if (mRecordStatus != RecordStatus.STARTED) {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_STATUS);
            }
            Log.d("MediaRecordUtil", "stop error , now status" + mRecordStatus);
        } else {
            // The end time is taken before the recorder is stopped, so the duration does not
            // include the time stop itself takes.
            mEndTime = System.currentTimeMillis();
            mRecorder.stop();
            stopMaxTimer();
            stopTimer();
            changeStatus(RecordStatus.STOPPING);
        }
    }


    /**
     * 音频录制状态监听
     */
    public interface RecorderStatusListener {
        /**
         * 音频录制状态更改
         */
        void onStatusChange(RecordStatus newStatus);

        /**
         * 音频录制异常
         *
         * @param code 异常类型代码，可根据例如上定义的ERROR_PREPARE_FAILED等
         */
        void onError(int code);

        /**
         * 音量回调
         */
        void onVolume(int volume);

        /**
         * 录制时间回调
         */
        void recordKeepTime(long keepTime);
    }

    /**
     * 录制状态
     */
    public enum RecordStatus {
        IDLE,//初始化
        INITIALIZED,//已设置录音文件
        PREPARED,//录制准备
        STARTED,//录制中
        PAUSEED,//暂停中
        STOPPING,//录音结束
    }
}
