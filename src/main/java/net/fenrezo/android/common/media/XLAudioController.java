/*
 * Shares one SingleMediaPlayer through one eagerly created instance, so every caller drives the
 * same playback and a new play replaces the current one. Most methods forward directly; the two
 * toggles compare the caller's listener with the one the player holds.
 */
package net.fenrezo.android.common.media;

public class XLAudioController {

    private static XLAudioController ourInstance = new XLAudioController();

    private SingleMediaPlayer mSingleMediaPlayer = new SingleMediaPlayer();

    public static XLAudioController getInstance() {
        if (ourInstance == null) {
            ourInstance = new XLAudioController();
        }
        return ourInstance;
    }

    public long getAudioDuration() {
        return mSingleMediaPlayer.getDuration();
    }

    public boolean isPlayOrPreparing() {
        return mSingleMediaPlayer.isPlayOrPreparing();
    }

    public boolean isPlaying() {
        return mSingleMediaPlayer.isPlaying();
    }

    public boolean isPreparing() {
        return mSingleMediaPlayer.isPreparing();
    }

    public void pause() {
        mSingleMediaPlayer.pause();
    }

    public void play(String url, IAudioControllerListener listener) {
        mSingleMediaPlayer.play(url, listener);
    }

    public void playOrPause(String url, IAudioControllerListener listener) {
        // Pauses only when the same listener object is playing or buffering; a different listener
        // or an idle player starts playing url instead.
        if (mSingleMediaPlayer.isListenerSame(listener) && isPlayOrPreparing()) {
            pause();
            return;
        }
        play(url, listener);
    }

    public void playOrStop(String url, IAudioControllerListener listener) {
        playOrStop(url, SingleMediaPlayer.SPEED_NORMAL, listener);
    }

    public void playOrStop(String url, float rate, IAudioControllerListener listener) {
        // Stopping here releases the MediaPlayer entirely, so the next play creates a new one and
        // prepares from scratch.
        if (mSingleMediaPlayer.isListenerSame(listener) && isPlayOrPreparing()) {
            stopAndRelease();
            return;
        }
        play(url, rate, listener);
    }

    public void prepare(String url, IAudioControllerListener listener) {
        mSingleMediaPlayer.prepare(url, listener);
    }

    public void seekTo(int time) {
        mSingleMediaPlayer.seekTo(time);
    }

    /**
     * release stops playback and frees the MediaPlayer; a later play or prepare builds a new one.
     */
    public void stopAndRelease() {
        mSingleMediaPlayer.release();
    }

    public void play(String url, float rate, IAudioControllerListener listener) {
        mSingleMediaPlayer.play(url, rate, listener);
    }
}
