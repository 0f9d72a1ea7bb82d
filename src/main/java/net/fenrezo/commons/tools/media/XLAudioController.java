/*
 * A process-wide audio player that wraps one MediaPlayer at a time and reports to a single
 * listener held weakly. init must run before getInstance returns a non-null value. prepare
 * releases any current player, builds a new one and starts asynchronous preparation; onPrepared
 * then marks it prepared and starts playback if that was requested. While the status is playing, a
 * timer ticking every 500 ms posts the position and duration to the listener through a Handler.
 * mPlayerStatus decides what play, seekTo and release do.
 */
package net.fenrezo.commons.tools.media;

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

import net.fenrezo.android.common.tools.CommonUtil;

public class XLAudioController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public enum PlayerStatus {
        idle, preparing, prepared, playing, pause, done
    }

    public interface IXLAudioListener {
        void onMediaTimeUpdate(int currentPosition, int duration); //当前时间播放时间数

        void onMediaStart();

        void onMediaPause();

        void onMediaStop();

        void onMediaPreparing();

        void onMediaPrepared();
    }

    /**
     * The controller does not keep the listener alive, so every callback checks the reference
     * first.
     */
    private WeakReference<IXLAudioListener> mIListener;
    private MediaPlayer mMediaPlayer;
    private Handler mUpdateHandler;
    private Timer mUpdateTimer;
    private TimerTask mUpdateTimerTask;

    private AudioManager mAudioManager;
    /**
     * stop() sets idle without releasing the player, so a later play() prepares mUrl again.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.idle;
    /**
     * This is set by prepare and read in onPrepared to decide whether playback starts at once.
     */
    private boolean mIsPlayAfterPrepared;

    private Context mContext;

    /**
     * This is recorded only after setDataSource and prepareAsync succeed, and play() uses it to
     * replay.
     */
    private String mUrl;

    private static XLAudioController ourInstance;

    private XLAudioController(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static XLAudioController getInstance() {
        return ourInstance;
    }

    /**
     * Only the first call creates the instance, and the context passed to later calls is ignored.
     */
    public static void init(Context context) {
        if (ourInstance == null) {
            ourInstance = new XLAudioController(context);
        }
    }

    /*
     * 初始化播放器
     */
    private void readyForPlay() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        startUpdateProgress();
    }

    private void startUpdateProgress() {
        // Whenever the player exists, the timer, task and handler exist too; release nulls all of
        // them so the next player gets a fresh timer.
        if (mUpdateTimer == null) {
            // The Handler binds to the Looper of the thread calling prepare, so time updates reach
            // the listener on that thread.
            mUpdateHandler = new Handler();
            mUpdateTimer = new Timer();
            mUpdateTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the timer thread and posts an update only while playing;
                    // paused, prepared or done states send nothing.
                    if (mPlayerStatus == PlayerStatus.playing) {
                        mUpdateHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (CommonUtil.isRefNotNull(mIListener)) {
                                    mIListener.get().onMediaTimeUpdate(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
                                }
                            }
                        });
                    }
                }
            };
            // The first run has no delay and later runs come every 500 ms, so 3 seconds of
            // playback gives about 6 updates.
            mUpdateTimer.schedule(mUpdateTimerTask, 0, 500);
        }
    }

    /**
     * 检查静音模式，并提示
     */
    public void checkAudioMute() {
        // The check runs on each start and shows a toast when the music stream volume is zero.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
            Toast.makeText(mContext, "当前音量太低，请调高音量", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @return 是否正在播放
     */
    public boolean isPlaying() {
        return mPlayerStatus == PlayerStatus.playing;
    }

    /*
     * 完成播放
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (CommonUtil.isRefNotNull(mIListener)) {
            mIListener.get().onMediaStop();
        }
        // After completion the status is done rather than idle, so play() calls start on the same
        // player, and MediaPlayer then restarts from the beginning.
        mPlayerStatus = PlayerStatus.done;
    }

    /*
     * 播放器准备完成
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (CommonUtil.isRefNotNull(mIListener)) {
            mIListener.get().onMediaPrepared();
        }
        mPlayerStatus = PlayerStatus.prepared;
        if (mIsPlayAfterPrepared) {
            play();
        }
    }

    /*
     * 播放暂停住刷新
     */
    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mPlayerStatus = PlayerStatus.pause;
            if (CommonUtil.isRefNotNull(mIListener)) {
                mIListener.get().onMediaPause();
            }
        }
    }

    /*
     * 播放
     */
    public void play() {
        // With no player, or a stopped one, replays the last prepared url, preparing it again
        // and starting once ready.
        if (mMediaPlayer == null || mPlayerStatus == PlayerStatus.idle) {
            // With no url recorded, play() does nothing.
            if (!TextUtils.isEmpty(mUrl)) {
                play(mUrl);
            }
            return;
        }
        checkAudioMute();
        mMediaPlayer.start();
        mPlayerStatus = PlayerStatus.playing;

        if (CommonUtil.isRefNotNull(mIListener)) {
            mIListener.get().onMediaStart();
        }
    }

    public void play(String url) {
        // This holds for prepared, playing, pause and done.
        boolean playing = mPlayerStatus != PlayerStatus.idle
                && mPlayerStatus != PlayerStatus.preparing;
        // The same url resumes the existing player. A different url, or a call made while still
        // preparing, prepares again; for example, calling play("a") twice quickly restarts the
        // preparation.
        if (playing && !TextUtils.isEmpty(mUrl) && mUrl.equals(url)) {
            play();
        } else {
            prepare(url, true);
        }
    }

    public void prepare(String url) {
        prepare(url, false);
    }


    public void prepare(String url, boolean isPlayAfterPrepared) {
        // An empty url shows a toast and leaves the current player untouched.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "无效播放地址", Toast.LENGTH_SHORT).show();
            return;
        }
        mIsPlayAfterPrepared = isPlayAfterPrepared;
        // The old player is released first, and the listener gets onMediaStop for it.
        release();
        readyForPlay();
        try {
            mPlayerStatus = PlayerStatus.preparing;
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            mUrl = url;
            if (CommonUtil.isRefNotNull(mIListener)) {
                mIListener.get().onMediaPreparing();
            }

        } catch (IOException e) {
            e.printStackTrace();
            mPlayerStatus = PlayerStatus.idle;
            release();
            Toast.makeText(mContext, "无效播放地址", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 清空当前播放
     */
    public void release() {
        if (mMediaPlayer != null) {
            if (CommonUtil.isRefNotNull(mIListener)) {
                mIListener.get().onMediaStop();
            }
            // A player that is idle has been stopped already or was never prepared, so it is not
            // stopped again.
            if (mPlayerStatus != PlayerStatus.idle) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Cancelling the timer and clearing queued handler posts keeps time updates from
            // reaching the listener after the player is gone.
            mUpdateTimer.cancel();
            mUpdateTimerTask.cancel();
            mUpdateHandler.removeCallbacksAndMessages(null);
            mUpdateTimer = null;
            mUpdateTimerTask = null;
            mUpdateHandler = null;
            mPlayerStatus = PlayerStatus.idle;
        }
    }

    /**
     * 只有当触发listener和缓存中的相当时，才会触发 release
     *
     * @param delegate 与缓存中的 listener 不一致时不触发 release
     */
    public void releaseByTrigger(IXLAudioListener delegate) {
        // Only the current listener can release the player; any other delegate is ignored.
        if (mIListener != null
                && mIListener.get() != null
                && mIListener.get().equals(delegate)) {
            release();
        }
    }

    public void seekTo(int msec) {
        // Seeks are dropped while no player exists or while preparation is still running.
        if (mMediaPlayer == null || mPlayerStatus == PlayerStatus.preparing) {
            return;
        }
        mMediaPlayer.seekTo(msec);
    }

    public void setListener(IXLAudioListener IXLAudioListener) {
        boolean hasContent = CommonUtil.isRefNotNull(mIListener);
        if (IXLAudioListener == null) {
            if (hasContent) {
                mIListener.get().onMediaStop();
            }
            mIListener = null;
            return;
        }

        // Setting the same listener again changes nothing. A different listener causes the old one
        // to get onMediaStop before it is replaced, and playback itself continues.
        if (hasContent) {
            if (mIListener.get().equals(IXLAudioListener)) {
                return;
            }
            mIListener.get().onMediaStop();
        }

        mIListener = new WeakReference<>(IXLAudioListener);
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // The player object is kept, and the idle status sends the next play() through
            // play(mUrl).
            mPlayerStatus = PlayerStatus.idle;
            if (CommonUtil.isRefNotNull(mIListener)) {
                mIListener.get().onMediaStop();
            }
        }
    }
}
