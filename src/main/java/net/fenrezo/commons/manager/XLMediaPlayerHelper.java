/*
 * Lazily created shared holder for one XLMediaPlayer. The methods that set a source or listener
 * create the player on first use. pause, start and stop do nothing until then. The same player
 * serves both duration lookups and playback, so getAudioDuration resets whatever source was
 * loaded.
 */
package net.fenrezo.commons.manager;

import android.media.MediaPlayer;

/**
 * 管理MediaPlayer的单例
 */
public class XLMediaPlayerHelper {
    /**
     * Volatile together with the double check in getInstance, so every thread sees one fully built
     * helper.
     */
    private static volatile XLMediaPlayerHelper mInstance = null;

    public static XLMediaPlayerHelper getInstance() {
        if (mInstance == null) {
            synchronized (XLMediaPlayerHelper.class) {
                if (mInstance == null) {
                    mInstance = new XLMediaPlayerHelper();
                }
            }
        }
        return mInstance;
    }

    protected XLMediaPlayer xlMediaPlayer = null;

    /**
     * The constructor is public, so extra helpers with their own players can exist next to the
     * shared instance.
     */
    public XLMediaPlayerHelper() {
        super();
    }

    /**
     * The audio listener given here replaces any earlier one and gets the duration of this path.
     */
    public void getAudioDuration(String path, XLMediaPlayer.AudioListener audioListener) {
        if (xlMediaPlayer == null) {
            xlMediaPlayer = new XLMediaPlayer();
        }
        xlMediaPlayer.setAudioListener(audioListener);
        xlMediaPlayer.setPath(path);
    }

    public MediaPlayer getPlayer() {
        // Returns null before any setter has created the player, and after the player's release()
        // has cleared it.
        return getXlMediaPlayer() != null ? getXlMediaPlayer().getMediaPlayer() : null;
    }

    /**
     * 暂停播放
     */
    public void pauseMedia() {
        if (xlMediaPlayer != null) {
            xlMediaPlayer.pause();
        }
    }

    /**
     * 设置播放监听，旧监听器会收到停止回调
     */
    public void setMediaListener(XLMediaPlayer.XLMediaPlayerListener listener) {
        if (xlMediaPlayer == null) {
            xlMediaPlayer = new XLMediaPlayer();
        }
        XLMediaPlayer.XLMediaPlayerListener oldLis = xlMediaPlayer.getListener();
        // Setting the same listener again does not send it onStoped.
        if (oldLis != null && oldLis != listener) {
            oldLis.onStoped();
        }
        // setListener also cancels the progress timer, so call startMedia again to resume time
        // updates.
        xlMediaPlayer.setListener(listener);
    }

    /**
     * 设置本地音频路径
     */
    public void setMediaPath(String mediaPath) {
        if (xlMediaPlayer == null) {
            xlMediaPlayer = new XLMediaPlayer();
        }
        // The boolean result is dropped; a failure to prepare only shows up as a printed stack
        // trace.
        xlMediaPlayer.setPath(mediaPath);
    }

    public void setMediaUrl(String url) {
        if (xlMediaPlayer == null) {
            xlMediaPlayer = new XLMediaPlayer();
        }
        // Only starts asynchronous preparation; wait for onPrepared before calling startMedia.
        xlMediaPlayer.setUrl(url);
    }

    /**
     * 播放音频
     */
    public void startMedia() {
        if (xlMediaPlayer != null) {
            xlMediaPlayer.start();
        }
    }

    /**
     * 停止播放
     */
    public void stopMedia() {
        if (xlMediaPlayer != null) {
            xlMediaPlayer.stop();
        }
    }

    public XLMediaPlayer getXlMediaPlayer() {
        return xlMediaPlayer;
    }
}
