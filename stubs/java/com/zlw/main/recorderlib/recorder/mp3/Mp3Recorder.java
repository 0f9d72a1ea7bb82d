// Stand-in for the MP3 recorder of a recorder library that no registry serves (com.zlw.main.recorderlib): the MP3
// encoder is native code, so this records the microphone with Android's MediaRecorder into the given file instead,
// and reports the input level from its amplitude.
package com.zlw.main.recorderlib.recorder.mp3;

import android.media.MediaRecorder;

import java.io.IOException;

public class Mp3Recorder {

    private String mPath;
    private MediaRecorder mRecorder;

    public void setRecordFile(String path) {
        mPath = path;
    }

    /** @return false when the microphone could not be opened */
    public boolean start() throws IOException {
        if (mRecorder != null) {
            return true;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mPath);
            recorder.prepare();
            recorder.start();
        } catch (RuntimeException e) {
            recorder.release();
            return false;
        }
        mRecorder = recorder;
        return true;
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any audio arrived: the file stays empty
        }
        mRecorder.release();
        mRecorder = null;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /** The input level in decibels, 0 when not recording. */
    public double getRealVolume() {
        if (mRecorder == null) {
            return 0;
        }
        int amplitude = mRecorder.getMaxAmplitude();
        return amplitude <= 1 ? 0 : 20 * Math.log10(amplitude);
    }
}
