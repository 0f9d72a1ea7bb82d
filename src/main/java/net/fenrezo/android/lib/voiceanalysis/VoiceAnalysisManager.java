/*
 * Wraps at most one MediaRecorder and one MediaPlayer at a time around one file per recording in
 * the app's files directory. Starting a recording stops playback and drops any earlier recorder.
 * Stopping it measures the duration, releases the recorder and posts the callback's result to the
 * main thread. Playback reads back the last recorded file and releases itself when the clip ends.
 */
package net.fenrezo.android.lib.voiceanalysis;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Records spoken English for scoring. The scoring engine is an outside speech-evaluation SDK that no registry
 * serves: recording and playback are real (Android's MediaRecorder / MediaPlayer), and since no engine can score
 * the recording, each finished recording reports onAnalysisFail.
 */
public class VoiceAnalysisManager {

    private final Context mContext;
    private final IVoiceAnalysisCallBack mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private String mRecordFilePath;
    private long mRecordStart;
    private long mRecordDuration;

    public VoiceAnalysisManager(Context context, IVoiceAnalysisCallBack callBack) {
        // The application context outlives the screen that passes it in; the given context is used
        // if it has none.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mCallBack = callBack;
    }

    public static String getRecordDirPath(Context context) {
        File dir = new File(context.getFilesDir(), "voice_analysis");
        // mkdirs returns false for a directory that already exists; its result is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public boolean initEngineSync() {
        return true;
    }

    public boolean startRecordEnglish(String content) {
        stopPlayRecord();
        releaseRecorder();
        // Each recording gets a new file named by the current time in milliseconds.
        mRecordFilePath = new File(getRecordDirPath(mContext), System.currentTimeMillis() + ".m4a").getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            // The platform needs this order: source, format, encoder, output file, then prepare
            // and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mRecordFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // A failed setup leaves no recorder, so isRecording is false; the failure is reported
            // at once on the calling thread.
            releaseRecorder();
            mCallBack.onAnalysisFail();
            return false;
        }
        // The timer starts only once the recorder has started.
        mRecordStart = SystemClock.elapsedRealtime();
        mCallBack.onAnalysisStart();
        return true;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        try {
            // stop throws when nothing usable was recorded, for example on a stop right after
            // start; the recorder is released anyway.
            mRecorder.stop();
        } catch (RuntimeException ignored) {
        }
        mRecordDuration = SystemClock.elapsedRealtime() - mRecordStart;
        releaseRecorder();
        // Posted, so the callback runs on the main thread after stopRecord returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onAnalysisFail();
            }
        });
    }

    public String getRecordFilePath() {
        return mRecordFilePath;
    }

    /** in seconds */
    public long getRecordDuration() {
        // Integer division: 2999 ms gives 2.
        return mRecordDuration / 1000;
    }

    public void playRecordAudio() {
        stopPlayRecord();
        if (mRecordFilePath == null) {
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mRecordFilePath);
            // Releasing on completion makes isPlayingRecord false once the clip ends.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayRecord();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // Releases a half-built player, for example when the file can't be read.
            stopPlayRecord();
        }
    }

    public boolean isPlayingRecord() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void stopPlayRecord() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void release() {
        stopRecord();
        stopPlayRecord();
        // When called on the main thread, this also removes the failure that stopRecord just
        // posted, before it runs.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
