/*
 * Detects blowing into the microphone. run() records 16-bit mono PCM at 44100 Hz, turns each
 * buffer into a level in decibels, and compares it with thresholds derived from a running average
 * of levels taken before blowing begins. A caller passes a ChangeStateListener and calls start(),
 * which runs the loop on XLExecutor.DEFAULT, and every listener call is posted through
 * XLExecutor.runOnUiThread. start fires after repeated loud readings and change reports a damped
 * running total while blowing lasts. stop fires after repeated quiet readings and ends the loop,
 * failed fires when the recorder cannot initialise, and clear() ends listening from another
 * thread.
 */
package net.fenrezo.app.growup.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;

/**
 * 监听吹气
 */

public class BlowManager extends Thread {

    private static final int SAMPLE_RATE_IN_HZ = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Computed once when the class loads. The same value sizes the recorder, the short buffer and
     * each read request.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT);
    /**
     * A debounce counter shared by start and stop detection. run() resets it to 0, and so does the
     * start transition.
     */
    private int tryTime = 0;
    private static final int STOP_TIMES = 5;
    //起始数据
    private double mStartVolume = 0;
    //测量出的基准数据
    private double mAroundVolume = 35;
    //停止数据
    private double mStopVolume = 0f;
    //声音记录处理
    private AudioRecord mAudioRecord;
    //标志：是否开始吹气
    private boolean isStartBlowing = false;
    //标志：是否已经开始执行线程
    private boolean isStartRunning = false;
    //是否停止监听
    private volatile boolean isClear = false;
    private ChangeStateListener mCallback;

    /**
     * count and allStartVolume are the running sum behind the baseline average. Nothing resets
     * them, so the baseline carries over to later runs of the same instance.
     */
    private int count = 0;
    private double allStartVolume = 0;

    private static final int VOLUME_STANDARD = 35;//基准值

    public BlowManager(ChangeStateListener callback) {
        mCallback = callback;
    }

    private void initAudio() {
        //音频获取源
        //音频输入-麦克风
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    //采样频率
                    SAMPLE_RATE_IN_HZ,
                    //录制通道
                    CHANNEL_CONFIG,
                    //录制编码格式
                    AudioFormat.ENCODING_PCM_16BIT,
                    //录制缓冲区大小
                    BUFFER_SIZE);
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    /**
     * The baseline averages only readings taken while not blowing, which includes the loud
     * readings counted toward the start debounce. Example: a first reading of 40 gives baseline
     * 40, start threshold min(60, 70) = 60 and stop threshold max(50, 35) = 50. A baseline of 55
     * gives start 70 (capped) and stop 65.
     */
    private void initVolume(double volume) {
        if (!isStartBlowing) {
            allStartVolume = allStartVolume + volume;
            count++;
            mAroundVolume = allStartVolume / count;
            Log.d("BlowManager", "initVolume mStartVolume " + mAroundVolume);
        }
        Log.d("BlowManager", "initVolume mVolume " + volume);
        mStartVolume = Math.min(mAroundVolume + 20, 70);
        mStopVolume = Math.max(mAroundVolume + 10, VOLUME_STANDARD);
    }

    /**
     * The running total passed to change(). run() resets it at the start of each run, and
     * max(double) grows it only while blowing.
     */
    private double max = 0;

    /**
     * Adds each reading with less weight as the total grows, so the value rises quickly at first
     * and then slows. Example: at a total of 1000 a reading of 60 adds 60, at 5500 it adds 30, and
     * at 10000 it adds 10.
     */
    private synchronized void max(double volume) {
        if (max < 2000) {
            max += volume;
        } else if (max < 5000) {
            max += volume / 1.5;
        } else if (max < 6000) {
            max += volume / 2.0;
        } else if (max < 8000) {
            max += volume / 3.0;
        } else if (max < 9999) {
            max += volume / 4.0;
        } else {
            max += volume / 6.0;
        }

    }

    /**
     * isClear is volatile so the recording thread sees the change. It is never reset, so later
     * runs of this instance leave the loop at once.
     */
    public void clear() {
        isClear = true;
    }

    @Override
    public void run() {
        // Stops a second run from opening another recorder while one is active. The flag is
        // cleared on the failure path and after cleanup.
        if (isStartRunning) {
            return;
        }

        isStartRunning = true;
        initAudio();
        // A constructor exception leaves mAudioRecord null, and a recorder that exists but is
        // uninitialised is treated the same way. Both report failed() on the UI thread and return
        // without recording.
        if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            isStartRunning = false;
            if (mCallback != null) {
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.failed();
                    }
                });
            }
            return;
        }
        mAudioRecord.startRecording();
        short[] recordBuffer = new short[BUFFER_SIZE];
        // Resets the running total and the debounce count for this run, but not the baseline
        // average.
        max = 0;
        tryTime = 0;
        while (!isClear) {

            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The loop waits 10 ms before each blocking read. r is the count that read() returns
            // and divides the sum of squares below.
            int r = mAudioRecord.read(recordBuffer, 0, BUFFER_SIZE);

            long v = 0;
            for (int i = 0; i < recordBuffer.length; i++) {
                v += recordBuffer[i] * recordBuffer[i];
            }

            // The mean power of the buffer in decibels. An all-zero buffer gives log10(0), which
            // is negative infinity, and the next check skips it.
            final double volume = 10 * Math.log10(v / (double) r);
            if (volume < 0) { // 小于0 即数值无效
                continue;
            }
            initVolume(volume);
            // The total is updated before the threshold checks, so readings taken during the stop
            // debounce still add to it.
            if (isStartBlowing) {
                max(volume);
            }
            // The first two loud readings only raise tryTime, and the third triggers start.
            // Quieter readings in between do not reset the count before blowing begins.
            if (volume > mStartVolume && !isStartBlowing) {
                if (tryTime < 2) {
                    tryTime++;
                    continue;
                }
                isStartBlowing = true;
                tryTime = 0;
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.start();
                    }
                });
            } else if (isStartBlowing && volume < mStopVolume) {
                // When the stop debounce begins right after start, three quiet readings are needed
                // because tryTime is 0. After any non-quiet reading has set tryTime to 1, two
                // quiet readings in a row are enough. The break then leads straight to recorder
                // cleanup.
                if (tryTime < 2) {
                    tryTime++;
                    continue;
                }
                isStartBlowing = false;
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.stop();
                    }
                });
                break;
            } else {
                if (isStartBlowing) {
                    // Setting tryTime to 1 means a later quiet stretch must last two readings
                    // before stop fires.
                    tryTime = 1;
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.change(max);
                        }
                    });
                }
            }

        }
        // Runs after either a stop break or clear(). It releases the native recorder and allows
        // run() to be entered again.
        mAudioRecord.stop();
        mAudioRecord.release();//释放资源
        mAudioRecord = null;
        isStartRunning = false;
    }

    /**
     * Overrides Thread.start without calling super, so no new thread is started. run() executes as
     * a task on XLExecutor.DEFAULT instead.
     */
    @Override
    public void start() {
        XLExecutor.DEFAULT.execute(this);
    }

    /**
     * change receives the accumulated total built by max(double), not the latest single reading.
     */
    public interface ChangeStateListener {
        void start();

        void change(double frequence);

        void stop();

        void failed();
    }
}
