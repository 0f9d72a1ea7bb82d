/*
 * Drives one reusable MediaPlayer for one audio URL at a time and reports events to the listener
 * kept by AudioControllerKeeper. play and prepare store the listener, the speed and whether to
 * start after buffering. prepareActual then either starts a URL that is already prepared or resets
 * the player and prepares the new URL asynchronously. mBufState goes from IDLE to BUFFING on
 * prepareAsync and to READY in onPrepared, and pause, resume and stop read it. While playing, a
 * Handler tick reports position and duration every second until pause, stop, completion or error
 * removes it.
 */
package net.fenrezo.android.common.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import net.fenrezo.android.common.media.keeper.AudioControllerKeeper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;

public class SingleMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final int BUF_STATE_IDLE = 0;
    private static final int BUF_STATE_BUFFING = 1;
    private static final int BUF_STATE_READY = 2;

    public static final float SPEED_NORMAL = 1.0f;

    private static final int MSG_TICK_DURATION = 3301;

    private static final int TICK_DURATION = 1000;

    private MediaPlayer mMediaPlayer;

    private String mUrl;
    private AudioManager mAudioManager;

    private AudioControllerKeeper mAudioKeeper = new AudioControllerKeeper();

    private int mBufState = BUF_STATE_IDLE;


    private float mPlaySpeed = SPEED_NORMAL;
    /**
     * When true, onPrepared starts playback; play sets it, prepare and pause clear it, and resume
     * sets it while buffering.
     */
    private boolean mPlayAfterBuffered;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this player. Each
     * tick reports progress and reposts itself after TICK_DURATION, so the loop runs until
     * MSG_TICK_DURATION is removed or the player becomes null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mMediaPlayer == null) {
                return;
            }
            int currentPosition = mMediaPlayer.getCurrentPosition();
            mAudioKeeper.onMediaProgress(currentPosition, mMediaPlayer.getDuration());
            sendMessageDelayed(obtainMessage(MSG_TICK_DURATION), TICK_DURATION);
        }
    };

    public SingleMediaPlayer() {
    }

    private void applyPlayRate() {
        // PlaybackParams exist only from API 23, so older devices play at normal speed; any
        // failure while applying the speed is printed and ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        //目标倍率与当前倍率相同，则不执行
        try {
            PlaybackParams pp = mMediaPlayer.getPlaybackParams();
            if (pp.getSpeed() == mPlaySpeed) {
                return;
            }
            pp.setSpeed(mPlaySpeed);
            mMediaPlayer.setPlaybackParams(pp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mAudioManager = (AudioManager) XLApp.get().getSystemService(Context.AUDIO_SERVICE);
        } else {
            // A reused player that is playing or buffering is stopped and marked IDLE, so
            // prepareActual will prepare the URL again instead of treating it as ready.
            if (isPlayOrPreparing()) {
                //正在播放或正在准备中，需要停止
                mMediaPlayer.stop();
                mBufState = BUF_STATE_IDLE;
            }
        }
    }

    private void onPreparedActual() {
        mAudioKeeper.onMediaPrepared();
        if (mPlayAfterBuffered) {
            playActual();
        }
        mBufState = BUF_STATE_READY;
    }

    private void playActual() {
        checkAudioMute();
        applyPlayRate();
        mMediaPlayer.start();
        mAudioKeeper.onMediaStart();
        // Removing any pending tick first keeps a single progress loop when start is called again.
        mHandler.removeMessages(MSG_TICK_DURATION);
        mHandler.sendEmptyMessage(MSG_TICK_DURATION);
    }

    private void prepareActual(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.xToast("无效播放地址");
            return;
        }
        initPlayer();
        // Example: play A, then pause; the state stays READY and nothing is playing, so initPlayer
        // does not stop it and a second play of A resumes from the paused position. Playing A
        // while it already plays makes initPlayer stop it, so it is reset and prepared from the
        // start.
        if (CommonUtil.equalsIgnoreCase(url, mUrl) && mBufState == BUF_STATE_READY) {
            //当前音频已就绪
            playActual();
            return;
        }
        mUrl = url;
        try {
            // reset returns the player to the idle state that setDataSource requires, whatever was
            // loaded before.
            mMediaPlayer.reset();
            mAudioKeeper.onMediaPreparing();
            mMediaPlayer.setDataSource(mUrl);
            mMediaPlayer.prepareAsync();
            mBufState = BUF_STATE_BUFFING;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.xToast("播放失败");
            mAudioKeeper.onMediaStop();
        }

    }

    public SingleMediaPlayer(IAudioControllerListener listener) {
        setListener(listener);
    }

    public void checkAudioMute() {
        //播放音乐前，检查静音状态
        if (mAudioManager == null) {
            return;
        }
        // Only warns by toast when the music stream volume index is 5 or less; playback still goes
        // on.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 5) {
            ToastUtil.xToast("音量太低，请调高音量");
        }
    }

    /**
     * Returns 0 when no player exists or the player throws, so callers get 0 rather than an
     * exception.
     */
    public long getDuration() {
        if (mMediaPlayer == null) {
            return 0;
        }
        try {
            return mMediaPlayer.getDuration();
        } catch (Exception e) {
            //播放中出错，不进行处理
        }
        return 0;
    }

    public boolean isListenerSame(IAudioControllerListener listener) {
        return mAudioKeeper.getListener() == listener;
    }

    public boolean isPlayOrPreparing() {
        return isPlaying() || isPreparing();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    boolean isPreparing() {
        return mMediaPlayer != null && mBufState == BUF_STATE_BUFFING;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // mBufState stays READY here, so playing the same URL again takes the ready path and
        // restarts the finished track.
        mAudioKeeper.onMediaStop();
        mHandler.removeMessages(MSG_TICK_DURATION);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //播放异常，重置状态
        mHandler.removeMessages(MSG_TICK_DURATION);
        mBufState = BUF_STATE_IDLE;
        // Returning false lets MediaPlayer call onCompletion afterwards, which sends onMediaStop
        // to the listener.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        onPreparedActual();
    }

    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        if (isPlayOrPreparing()) {
            // Clearing the flag keeps a prepare still in progress from starting playback in
            // onPrepared; while buffering only the listener hears the pause.
            mPlayAfterBuffered = false;
            if (isPlaying()) {
                mMediaPlayer.pause();
            }
            mAudioKeeper.onMediaPause();
        }
        mHandler.removeMessages(MSG_TICK_DURATION);
    }

    public void play(String url, IAudioControllerListener listener) {
        play(url, SPEED_NORMAL, listener);
    }

    //准备播放
    public void prepare(String url, IAudioControllerListener listener) {
        setListener(listener);
        mPlaySpeed = SPEED_NORMAL;
        mPlayAfterBuffered = false;
        prepareActual(url);
    }

    public void release() {
        if (mMediaPlayer == null) {
            return;
        }
        // stop runs first so ticking ends and the listener hears any pending stop before the
        // player is released; the next play builds a new player through initPlayer.
        stop();
        mMediaPlayer.release();
        mAudioKeeper.clear();
        mMediaPlayer = null;
        mAudioManager = null;
        mUrl = null;
    }

    public void resume() {
        if (mMediaPlayer == null) {
            return;
        }
        // While buffering, resume only sets the flag, leaving onPrepared to start playback.
        if (isPreparing()) {
            mPlayAfterBuffered = true;
            return;
        }
        playActual();
    }

    public void seekTo(int time) {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.seekTo(time);
    }

    public void setListener(IAudioControllerListener listener) {
        mAudioKeeper.keep(listener);
    }

    public void stop() {
        if (mMediaPlayer == null) {
            mBufState = BUF_STATE_IDLE;
            return;
        }
        // MediaPlayer.stop and onMediaStop run only when something was prepared or buffering, so
        // repeated stop calls notify once.
        if (mBufState != BUF_STATE_IDLE) {
            mBufState = BUF_STATE_IDLE;
            mMediaPlayer.stop();
            mAudioKeeper.onMediaStop();
        }
        mBufState = BUF_STATE_IDLE;
        mHandler.removeMessages(MSG_TICK_DURATION);
    }

    public void play(String url, float speed, IAudioControllerListener listener) {
        setListener(listener);
        mPlayAfterBuffered = true;
        mPlaySpeed = speed;
        prepareActual(url);
    }
}
