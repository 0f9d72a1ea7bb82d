// Stand-in for the speech-evaluation SDK's recorder: records 16 kHz mono 16-bit PCM through
// Android's AudioRecord, hands each buffer to the callback and writes it to a WAV file, which
// playback plays through MediaPlayer.
package com.lanvatia.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AIRecorder {

    public interface Callback {
        void onStarted();

        void onStopped();

        void onData(byte[] data, int size);

        void onTimeOut();

        void onPlaybackStarted();

        void onPlaybackStopped();
    }

    private static final int RATE = 16000;

    private volatile boolean recording;
    private Thread thread;
    private MediaPlayer player;
    private String wavPath;

    public boolean isRecording() {
        return recording;
    }

    public boolean isReplaying() {
        return player != null && player.isPlaying();
    }

    public void setWavPath(String path) {
        wavPath = path;
    }

    /** Records into path (a WAV file); a stopTime above 0 ends the recording after that many ms. */
    public int start(final String path, final Callback callback, final long stopTime) {
        stop();
        if (path != null) {
            wavPath = path;
        }
        final String file = wavPath;
        recording = true;
        thread = new Thread(() -> record(file, callback, stopTime), "AIRecorder");
        thread.start();
        return 0;
    }

    private void record(String file, Callback callback, long stopTime) {
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord audio = null;
        boolean timeOut = false;
        try (RandomAccessFile out = file == null ? null : new RandomAccessFile(new File(file), "rw")) {
            if (out != null) {
                out.setLength(0);
                out.write(new byte[44]);
            }
            audio = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            audio.startRecording();
            callback.onStarted();
            long begin = System.currentTimeMillis();
            byte[] buffer = new byte[size];
            int total = 0;
            while (recording) {
                int n = audio.read(buffer, 0, buffer.length);
                if (n > 0) {
                    callback.onData(buffer, n);
                    if (out != null) {
                        out.write(buffer, 0, n);
                    }
                    total += n;
                } else {
                    Thread.sleep(20);
                }
                if (stopTime > 0 && System.currentTimeMillis() - begin >= stopTime) {
                    timeOut = true;
                    break;
                }
            }
            if (out != null) {
                out.seek(0);
                out.write(wavHeader(total));
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            // no microphone or file: the recording ends here
        } finally {
            if (audio != null) {
                audio.release();
            }
            recording = false;
        }
        if (timeOut) {
            callback.onTimeOut();
        }
        callback.onStopped();
    }

    public int stop() {
        recording = false;
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
        thread = null;
        stopPlayback();
        return 0;
    }

    public int playback(final Callback callback) {
        stopPlayback();
        if (wavPath == null || !new File(wavPath).exists()) {
            return -1;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(wavPath);
            player.setOnCompletionListener(mp -> {
                stopPlayback();
                callback.onPlaybackStopped();
            });
            player.prepare();
            player.start();
            callback.onPlaybackStarted();
            return 0;
        } catch (IOException | RuntimeException e) {
            stopPlayback();
            return -1;
        }
    }

    public int stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        return 0;
    }

    private static byte[] wavHeader(int dataSize) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        le(h, 4, 36 + dataSize, 4);
        put(h, 8, "WAVEfmt ");
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, 1, 2);
        le(h, 24, RATE, 4);
        le(h, 28, RATE * 2, 4);
        le(h, 32, 2, 2);
        le(h, 34, 16, 2);
        put(h, 36, "data");
        le(h, 40, dataSize, 4);
        return h;
    }

    private static void put(byte[] b, int at, String s) {
        System.arraycopy(s.getBytes(), 0, b, at, s.length());
    }

    private static void le(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
