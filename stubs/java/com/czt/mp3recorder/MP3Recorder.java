// Stand-in for AndroidMP3Recorder (com.czt.mp3recorder.MP3Recorder), which no registry serves: its MP3 encoder (LAME)
// is native code, so this records the microphone with Android's AudioRecord (16 kHz mono 16-bit PCM) into the given
// file as WAV, hands every buffer to the data listener and reports the volume from the buffers' RMS.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {
    private static final int SAMPLE_RATE = 16000;

    public interface DataListener {
        void onData(byte[] buffer, int size);

        void startRecord();

        void stopRecord();
    }

    private String mPath;
    private DataListener mListener;
    private volatile boolean mRecording;
    private volatile int mVolume;
    private AudioRecord mAudioRecord;
    private Thread mThread;

    public void setRecordFile(String path) {
        mPath = path;
    }

    public void setDataListener(DataListener listener) {
        mListener = listener;
    }

    /** @return false when the microphone could not be opened */
    public boolean start() throws IOException {
        if (mRecording) {
            return true;
        }
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final int size = Math.max(min, 3200);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            record.startRecording();
        } catch (RuntimeException e) {
            return false;
        }
        final RandomAccessFile out = new RandomAccessFile(mPath, "rw");
        out.setLength(0);
        out.write(new byte[44]);
        mAudioRecord = record;
        mRecording = true;
        if (mListener != null) {
            mListener.startRecord();
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                try {
                    while (mRecording) {
                        int read = mAudioRecord.read(buffer, 0, buffer.length);
                        if (read <= 0) {
                            continue;
                        }
                        out.write(buffer, 0, read);
                        mVolume = volumeOf(buffer, read);
                        DataListener listener = mListener;
                        if (listener != null) {
                            listener.onData(buffer, read);
                        }
                    }
                    writeWavHeader(out, (int) out.length() - 44);
                    out.close();
                } catch (IOException ignored) {
                    // the file could not be written: the take stays incomplete
                }
            }
        });
        mThread.start();
        return true;
    }

    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        try {
            mThread.join(1000);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
        mVolume = 0;
        if (mListener != null) {
            mListener.stopRecord();
        }
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** 0 to 100, from the last buffer's RMS in decibels. */
    public int getVolume() {
        return mVolume;
    }

    static int volumeOf(byte[] pcm, int size) {
        long sum = 0;
        int n = size / 2;
        for (int i = 0; i < n; i++) {
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += s * s;
        }
        if (n == 0 || sum == 0) {
            return 0;
        }
        double db = 10 * Math.log10((double) sum / n);
        return (int) Math.min(100, Math.max(0, db));
    }

    private static void writeWavHeader(RandomAccessFile out, int dataSize) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataSize));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataSize));
    }
}
