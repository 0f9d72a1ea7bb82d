/*
 * Streams audio from a URL through one app-wide MediaPlayer and reports its life cycle to a single
 * weakly held listener; getInstance returns null until init has run. prepare tears down the
 * current player, builds a fresh one with a 500 ms progress timer and prepares it asynchronously.
 * onPrepared marks the player prepared and starts it if play was requested. play(url) reuses the
 * prepared player when the URL matches, and completion or stop releases the player, timer and
 * stored URL together.
 */
package net.fenrezo.commons.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class XLAudioController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static XLAudioController ourInstance;
    /**
     * Held weakly so this long-lived singleton does not keep the listener alive; each callback
     * first checks that the referent still exists.
     */
    WeakReference<IXLAudioListener> mIListener;
    /**
     * Set by prepare and read in onPrepared to decide whether playback starts as soon as preparing
     * finishes.
     */
    private boolean mIsPlayAfterPrepared;
    MediaPlayer mMediaPlayer;
    PlayerStatus mPlayerStatus = PlayerStatus.idle;
    private AudioManager mAudioManager;
    private Context mContext;
    Handler mUpdateHandler;
    private Timer mUpdateTimer;
    private TimerTask mUpdateTimerTask;
    /**
     * Set only after prepareAsync has been issued, and cleared by stop.
     */
    private String mUrl;

    private XLAudioController(Context context) {
        this.mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static XLAudioController getInstance() {
        return ourInstance;
    }

    /**
     * Only the first call creates the instance; later calls keep the first context.
     */
    public static void init(Context context) {
        if (ourInstance == null) {
            ourInstance = new XLAudioController(context);
        }
    }

    private void readyForPlay() {
        // A new player is built for every prepare, after stop has released the old one. A timer is
        // created only when none exists, so the player and the timer are created and released as a
        // pair.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        startUpdateProgress();
    }

    private void startUpdateProgress() {
        if (mUpdateTimer == null) {
            // A Handler created this way binds to the looper of the thread calling prepare, so
            // progress callbacks run on that thread even though the Timer ticks on its own thread.
            mUpdateHandler = new Handler();
            mUpdateTimer = new Timer();
            // 播放中每 500ms 在 Handler 所在线程回调一次进度
            mUpdateTimerTask = new TimerTask() {
                @Override
                public void run() {
                    final Handler handler = mUpdateHandler;
                    if (mPlayerStatus == PlayerStatus.playing && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MediaPlayer player = mMediaPlayer;
                                if (player != null && mIListener != null && mIListener.get() != null) {
                                    mIListener.get().onMediaTimeUpdate(player.getCurrentPosition(), player.getDuration());
                                }
                            }
                        });
                    }
                }
            };
            mUpdateTimer.schedule(mUpdateTimerTask, 0, 500);
        }
    }

    public void checkAudioMute() {
        // Only shows a toast when the music stream volume is zero; playback still starts.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
            Toast.makeText(mContext, "当前音量太低，请调高音量", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mIListener != null && mIListener.get() != null) {
            mIListener.get().onMediaStop();
        }
        // The listener is notified before stop clears the player, timer and URL, so a later
        // play(url) prepares again.
        stop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mIListener != null && mIListener.get() != null) {
            mIListener.get().onMediaPrepared();
        }
        mPlayerStatus = PlayerStatus.prepared;
        if (mIsPlayAfterPrepared) {
            play();
        }
    }

    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.pause();
        mPlayerStatus = PlayerStatus.pause;
        if (mIListener != null && mIListener.get() != null) {
            mIListener.get().onMediaPause();
        }
    }

    public void play() {
        if (mMediaPlayer == null) {
            return;
        }
        checkAudioMute();
        mMediaPlayer.start();
        mPlayerStatus = PlayerStatus.playing;
        if (mIListener != null && mIListener.get() != null) {
            mIListener.get().onMediaStart();
        }
    }

    public void play(String url) {
        // Example: after prepare("a") finishes, play("a") starts at once. play("b"), or play("a")
        // while still preparing, starts a fresh prepare that plays when ready.
        if (mPlayerStatus != PlayerStatus.prepared || TextUtils.isEmpty(mUrl) || !mUrl.equals(url)) {
            prepare(url, true);
        } else {
            play();
        }
    }

    public void prepare(String url) {
        prepare(url, false);
    }

    public void prepare(final String url, boolean isPlayAfterPrepared) {
        if (TextUtils.isEmpty(url)) {
            final String strNoData="无效播放地址";
            Toast.makeText(mContext,strNoData , Toast.LENGTH_SHORT).show();
        } else {
            mIsPlayAfterPrepared = isPlayAfterPrepared;
            stop();
            readyForPlay();
            try {
                mPlayerStatus = PlayerStatus.preparing;
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.prepareAsync();
                mUrl = url;
                if (mIListener != null && mIListener.get() != null) {
                    mIListener.get().onMediaPreparing();
                }
            } catch (IOException e) {
                // On failure the half-built player is released, the state returns to idle, and
                // onMediaStop tells the listener nothing will play.
                e.printStackTrace();
                stop();
                mPlayerStatus = PlayerStatus.idle;
                if (mIListener != null && mIListener.get() != null) {
                    mIListener.get().onMediaStop();
                }
            }
        }
    }

    public void seekTo(int position) {
        if (mMediaPlayer != null && mPlayerStatus != PlayerStatus.preparing) {
            mMediaPlayer.seekTo(position);
        }
    }

    public void setListener(IXLAudioListener listener) {
        boolean hasListener = false;
        if ((mIListener != null) && (mIListener.get() != null)) {
            hasListener = true;
        }
        if (hasListener) {
            // Registering the same listener again changes nothing; a different listener replaces
            // the old one, which first gets onMediaStop.
            if (mIListener.get().equals(listener)) {
                return;
            } else {
                mIListener.get().onMediaStop();
            }
        }
        mIListener = new WeakReference<>(listener);
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // The callbacks are detached before release so the discarded player can no longer call
            // back into this controller.
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;

            mUpdateTimer.cancel();
            mUpdateTimerTask.cancel();
            // Drops progress updates that were already posted but have not yet run.
            mUpdateHandler.removeCallbacksAndMessages(null);

            mUpdateTimer = null;
            mUpdateTimerTask = null;
            mUpdateHandler = null;

            mUrl = null;
        }
    }

    public interface IXLAudioListener {
        void onMediaPause();

        void onMediaPrepared();

        void onMediaPreparing();

        void onMediaStart();

        void onMediaStop();

        void onMediaTimeUpdate(int position, int duration);
    }

    public enum PlayerStatus {
        idle,
        preparing,
        prepared,
        playing,
        pause,
        done
    }
}
