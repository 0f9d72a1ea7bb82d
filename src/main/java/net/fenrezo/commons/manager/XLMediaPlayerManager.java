/*
 * Keeps one MediaPlayer in a singleton for two jobs: finding the duration of an audio source and
 * playing a sound. The duration methods reuse or create the player, reset it and prepare it
 * synchronously. They report the duration to AudioListener from the prepared callback. playSound
 * first stops and releases any current player and then builds a new one, so starting a sound
 * discards a player left by a duration probe. stop is the shared teardown path and leaves the
 * field null.
 */
package net.fenrezo.commons.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import net.fenrezo.commons.tools.common.LogManager;

/**
 * MediaPlayer管理器
 */
public class XLMediaPlayerManager {

    private static XLMediaPlayerManager mInstance;
    /**
     * Shared by the duration probes and by playback; null after stop.
     */
    private MediaPlayer player;

    public static XLMediaPlayerManager getInstance() {
        synchronized (XLMediaPlayerManager.class) {
            if (mInstance == null) {
                mInstance = new XLMediaPlayerManager();
            }
        }
        return mInstance;
    }

    /**
     * 获取音频的播放时长
     *
     * @param file 音频文件
     * @return 是否准备成功
     */
    public boolean getAudioDuration(File file, final AudioListener listener) {

        // The prepared listener is replaced on every call, so only the latest caller's listener is
        // notified.
        if (player == null) {
            player = new MediaPlayer();
        }

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                if (listener != null) {
                    listener.updateAudioDuration(player.getDuration());
                }
            }
        });
        // reset brings a reused player back to the idle state, which setDataSource requires.
        player.reset();
        try {
            player.setDataSource(file.getPath());
            // prepare is synchronous; an IOException is printed and reported as false.
            player.prepare();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取音频的播放时长
     *
     * @param path 音频路径
     * @return 是否准备成功
     */
    public boolean getAudioDuration(String path, final AudioListener listener) {
        // Same steps as the File overload, taking the path string directly.
        if (player == null) {
            player = new MediaPlayer();
        }

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (listener != null) {
                    listener.updateAudioDuration(player.getDuration());
                }
            }
        });
        player.reset();
        try {
            player.setDataSource(path);
            player.prepare();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * The default listeners stop and release the player when playback completes or reports an
     * error.
     */
    public boolean playSound(String path, Context context) {

        return playSound(path, context,
                new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        stop();
                    }
                }, new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer player, int what,
                                           int extra) {
                        stop();
                        return false;
                    }
                });
    }

    /**
     * 播放语音文件
     *
     * @param path 语音文件路径
     * @return 是否开始播放
     */
    public boolean playSound(String path, Context context, MediaPlayer.OnCompletionListener completionListener, MediaPlayer.OnErrorListener onErrorListener) {
        LogManager.e("", "setDataSource----->" + path);

        // Stopping first leaves the field null, so the null check below creates a new player on
        // every call with a non-empty path.
        stop();

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            if (player == null) {
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Switches audio to normal mode with the speakerphone on before playback starts.
                audio.setMode(AudioManager.MODE_NORMAL);
                audio.setSpeakerphoneOn(true);
                player = new MediaPlayer();
                player.setDataSource(path);

                player.setVolume(0.7f, 0.7f);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
                player.start();
                player.setOnCompletionListener(completionListener);
                player.setOnErrorListener(onErrorListener);
                return true;
            }

        } catch (Exception e) {
            // Any failure while setting up, preparing or starting releases the partly built player
            // and returns false.
            stop();
        }

        return false;
    }

    /**
     * Exceptions are printed, and the finally block clears the field either way, so the next use
     * creates a new player.
     */
    public void stop() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                player = null;
            }
        }
    }

    /**
     * Receives MediaPlayer.getDuration, in milliseconds, from the duration probes.
     */
    public interface AudioListener {
        /**
         * 获取当前音频文件的播放时长
         *
         * @param playDuration 播放时长
         */
        public void updateAudioDuration(int playDuration);
    }
}
