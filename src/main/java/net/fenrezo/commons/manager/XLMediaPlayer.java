/*
 * Wraps one android MediaPlayer and registers itself as its listener for every callback. It
 * forwards prepared, completion, buffering and seek events to a single XLMediaPlayerListener, and
 * the prepared duration to an AudioListener. setPath prepares synchronously and setUrl
 * asynchronously. start begins playback and runs a Timer that reads position and duration every 9
 * ms and posts onTimeUpdate through the Handler. stop releases the player, cancels the timer,
 * notifies the listener and builds a new MediaPlayer. release frees the player and leaves it null,
 * so later calls return false until stop rebuilds it.
 */
package net.fenrezo.commons.manager;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * mediaplayer的封装类，播放音乐，视频都用它
 */
@SuppressLint("NewApi")
public class XLMediaPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnTimedTextListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {
    /**
     * Stays null until start() runs. Cancelled by setListener, stop and finalize.
     */
    private Timer timer = null;

    private MediaPlayer mediaPlayer;

    private String url;
    private String path;

    /**
     * new Handler() binds to the Looper of the thread that builds this object, so listener
     * callbacks from update() run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * start() cancels and replaces this task before scheduling anything, so this first instance is
     * never scheduled.
     */
    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
            update();
        }
    };
    private AudioListener audioListener;

    /**
     * 回调，准备完成时返回音频时长的监听器类
     *
     */
    public interface AudioListener {
        void updateAudioDuration(int duration);
    }


    /**
     * 回调，播放的时候用来显示视频信息的监听器类
     *
     */
    public interface XLMediaPlayerListener {
        void onTimeUpdate(int currentPosition, int duration);

        void onSeekComplete(XLMediaPlayer xlMediaPlayer);

        void onPrepared(XLMediaPlayer xlMediaPlayer);

        void onBufferingUpdate(XLMediaPlayer mediaPlayer,
                               int percent);

        void onCompletion(XLMediaPlayer mediaPlayer);

        void onStoped();

    }

    private XLMediaPlayerListener listener;

    public XLMediaPlayerListener getListener() {
        return listener;
    }

    /**
     * The MediaPlayer is created at construction time, so a new wrapper can take a source right
     * away.
     */
    protected XLMediaPlayer() {
        super();
        this.init();
    }

    private void init() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            // The timed text listener is registered only on Jelly Bean or later, where MediaPlayer
            // offers that method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mediaPlayer.setOnTimedTextListener(this);
            }
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);

        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
    }

    /**
     * Runs on the Timer thread. It reads position and duration there, then posts them to the
     * Handler. The listener field is read when the post runs, so a listener swapped in between
     * gets the values. When not playing, nothing is posted.
     */
    private void update() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    final int currentPosition = mediaPlayer.getCurrentPosition();
                    final int duration = mediaPlayer.getDuration();
                    handler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onTimeUpdate(currentPosition, duration);
                            }
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared(this);
        }
        if (audioListener != null) {
            // The duration is read from the player that reported itself prepared.
            audioListener.updateAudioDuration(mp.getDuration());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * At garbage collection this cancels only the timer and its task. The MediaPlayer is not
     * released here.
     */
    @Override
    protected void finalize() throws Throwable {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

        super.finalize();
    }

    /**
     * Returns false when there is no player or the player is in a state where pausing is illegal;
     * otherwise returns true.
     */
    public boolean pause() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * Cancelling the timer stops progress updates even for the new listener; they resume only on
     * the next start().
     */
    public void setListener(XLMediaPlayerListener listener) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.listener = listener;

    }

    /**
     * reset() returns the player to idle, whatever its state, so a new source can be set.
     * prepare() blocks the caller until the source is ready. Returns true only if that finished
     * without an exception.
     */
    public boolean setPath(String path) {
        this.path = path;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * prepareAsync() returns at once, so true only means preparation has begun; readiness is
     * reported through onPrepared.
     */
    public boolean setUrl(String url) {
        this.url = url;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // A TimerTask can be scheduled only once, so each start needs a new task.
            if (task != null) {
                task.cancel();
                task = null;
            }
            task = new TimerTask() {
                @Override
                public void run() {
                    update();
                }
            };
            // Cancelling the previous timer keeps a single timer thread sending updates.
            if (timer != null) {
                timer.cancel();
            }
            // 每9毫秒刷新一次播放进度
            timer = new Timer();
            // The first tick comes 9 ms after start, so the listener gets roughly 111 updates a
            // second while playing.
            timer.schedule(task, 9, 9);
            return true;
        }
        return false;
    }

    /**
     * stop() can throw if the player was never prepared; that is caught so release() still runs.
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (listener != null) {
            listener.onStoped();
        }
        // A fresh player is built so the same wrapper can be used again. The listener, path and
        // url fields keep their old values.
        this.init();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Returning false leaves info events unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * The timer is not cancelled here; its ticks find the player null and post nothing.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public String getUrl() {
        return url;
    }
}
