/*
 * Plays an MP3 from a URL at an adjustable speed through one shared AudioTrack. playMp3 maps the
 * URL to a cache file and plays it at once, or after a download. playLocal opens the file in the
 * native decoder and builds a stereo 16-bit streaming track whose sample rate is scaled by the
 * speed. A thread started by the constructor feeds the playing track with decoded samples and
 * stops it at end of data. The track, decoder and listener are shared state, guarded by the
 * instance lock.
 */
package net.fenrezo.ensentol.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import java.io.File;

import net.fenrezo.Nativeapi;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.media.XLAudioController;
import org.xutils.common.Callback;

public class XLSlowVoicePlayer {
    private static final XLMp3PlayerListener DEFAULT_LISTENER = new XLMp3PlayerListener() {
        @Override
        public void onXLMp3PlayerStarted() {

        }

        @Override
        public void onXLMp3PlayerStopped() {

        }
    };

    /**
     * Created lazily by getInstance; the private constructor starts a playback thread, so each
     * instance made here owns one such thread.
     */
    private static XLSlowVoicePlayer mMp3Player;
    private AudioTrack mAudioTrack;
    private XLMp3PlayerListener mListener;
    /**
     * Set from AudioTrack.getMinBufferSize for the current track; the thread uses it both as the
     * count asked of the decoder and as the count written per pass.
     */
    private int mAudioMinBufSize;
    /**
     * Reused buffer of about a million shorts that the decoder fills and the thread writes from,
     * touched only inside the synchronized block.
     */
    private short[] audioBuffer = new short[1024 * 1024];
    private Nativeapi nativeapi = new Nativeapi();

    /**
     * Loop condition of the playback thread, cleared only in finalize.
     */
    private boolean mThreadFlag = true;
    /**
     * Bumped by each playMp3 call; a finished download plays only if no newer call came in, e.g.
     * request 3's download finishing after the counter reached 4 is dropped.
     */
    private volatile int mPlayRequestId;

    public static XLSlowVoicePlayer getInstance() {
        if (mMp3Player == null) {
            synchronized (XLSlowVoicePlayer.class) {
                if (mMp3Player == null) {
                    mMp3Player = new XLSlowVoicePlayer();
                }
                return mMp3Player;
            }
        }
        return mMp3Player;
    }

    private XLSlowVoicePlayer() {
        new Thread(new Runnable() {//播放线程
            @Override
            public void run() {
                // While no track is playing the loop sleeps a second per check, so writing to a
                // newly started track may begin up to a second late.
                while (mThreadFlag) {    //循环线程
                    try {
                        if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                          synchronized (XLSlowVoicePlayer.this) {
                            // Checked again under the lock because stop or playLocal on another
                            // thread may have released or replaced the track since the unlocked
                            // check.
                            if (mAudioTrack == null || mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                                continue;
                            }
                            // A decoder result of zero or less is taken as end of data.
                            if (nativeapi.getAudioBuf(audioBuffer, mAudioMinBufSize) <= 0) {//音频数据读取结束
                                mAudioTrack.flush();
                                // Same lock, so this is the teardown stop() does.
                                stop();//文件读取完毕，停止播放
                            } else {
                                // A stream-mode write blocks while the track drains, pacing the
                                // loop; the lock stays held, so stop and playLocal on other
                                // threads wait for it.
                                mAudioTrack.write(audioBuffer, 0, mAudioMinBufSize);
                            }
                          }
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception is logged and the loop goes on, so the thread keeps
                        // running.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void finalize() throws Throwable {
        mThreadFlag = false;
        super.finalize();
    }

    public void playMp3(Context iContext, String pNetUrl, float rate) {
        playMp3(iContext, pNetUrl, rate, null);
    }

    public void playMp3(Context iContext, String pNetUrl, float rate, XLMp3PlayerListener pListener) {
        // Releases any current track first, notifying and clearing the previous listener.
        stop();
        final String localPath = transToLocalVoiceName(pNetUrl);
        final Context context = iContext;
        final float speed = rate;
        final XLMp3PlayerListener listener = pListener;
        final int requestId = ++mPlayRequestId;
        // An empty path, from an empty URL or one ending in '/' or having no '/', ends the call
        // with nothing played.
        if (!TextUtils.isEmpty(localPath)) {
            if (CacheFileUtils.isExists(localPath)) {
                playLocal(localPath, speed, listener);
            } else {
                ReqManager.getInstance(context).loadFile(pNetUrl, localPath, true, true, new Callback.CommonCallback<File>() {
                    @Override
                    public void onSuccess(File result) {
                        if (result != null && requestId == mPlayRequestId) {
                            playLocal(localPath, speed, listener);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A failed download only shows a toast; the listener gets no callback.
                        ToastUtil.shortShow(context, "下载失败，请检查网络稍后再试");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        //do nothing
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Uses the text after the last '/' as the cache file name, e.g. "a/b/c.mp3" gives the cache
     * path for "c.mp3"; returns empty when there is no such name.
     */
    private static String transToLocalVoiceName(String pWebUrl) {
        if (TextUtils.isEmpty(pWebUrl)) {
            return "";
        }
        String voiceFileName = getVoiceFileName(pWebUrl);
        if (TextUtils.isEmpty(voiceFileName)) {
            return "";
        }

        return CacheFileUtils.getVoiceCachePath(voiceFileName);
    }

    /**
     * The listener is stored only after iniMp3, so the stop inside it notifies the old listener,
     * not this one; if init fails, the new listener is never stored or told.
     */
    private synchronized void playLocal(String localFile, float rate, XLMp3PlayerListener listener) {
        if (iniMp3(localFile, rate)) {
            XLAudioController.getInstance().checkAudioMute();
            mListener = listener;
            start();
        }
    }

    private static String getVoiceFileName(String pVoiceUrlPath) {
        String voiceFileName = "";
        if (TextUtils.isEmpty(pVoiceUrlPath)) {
            return voiceFileName;
        }
        if (pVoiceUrlPath.lastIndexOf('/') < 0) {
            return voiceFileName;
        }
        int index = pVoiceUrlPath.lastIndexOf('/') + 1;
        voiceFileName = pVoiceUrlPath.substring(index);
        return voiceFileName;
    }

    /**
     * 初始化MP3
     */
    private boolean iniMp3(String pMp3FilePath, float rate) {
        // Releasing the old track and closing the native file before opening the new one leaves
        // one open file and one track.
        stop();
        nativeapi.closeAduioFile();
        boolean needRetry = false;
        int sampleRate;
        int iError = nativeapi.initAudioPlayer(pMp3FilePath, 0);
        if (iError != -1) {
            // Decoder rate times speed, halved and truncated: 44100 Hz at rate 1 gives 22050, at
            // 0.75 gives 16537.
            sampleRate = (int) (nativeapi.getAudioSamplerate() * rate / 2.0f);
            try {
                mAudioMinBufSize = AudioTrack.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT);
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, mAudioMinBufSize,
                        AudioTrack.MODE_STREAM);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // The retry at rate 1 cannot recurse again, since rate 1 falls to the branch
                // below.
                if (rate < 1) {//慢速播放失败时，恢复原采样率重试
                    return iniMp3(pMp3FilePath, 1);
                }
                needRetry = true;//处于原采样率播放时取消重试
            }
        }
        // True only when the decoder opened the file and the track was built.
        return iError != -1 && !needRetry;
    }

    /**
     * 播放
     */
    private void start() {
        // The listener hears the start only when play succeeds; on IllegalStateException the
        // reference is dropped, so the thread and stop see no track.
        if (mAudioTrack != null) {
            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                try {
                    mAudioTrack.play();
                    if (mListener != null) {
                        mListener.onXLMp3PlayerStarted();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mAudioTrack = null;
                }
            }
        }
    }

    /**
     * With the listener cleared, the next stop sends no stopped event.
     */
    public void removeListener() {
        mListener = null;
    }

    /**
     * Repeated calls with no track and no listener do nothing; clearing the listener after the
     * callback means each listener hears at most one stop, possibly on the playback thread while
     * the lock is held.
     */
    public synchronized void stop() {
        if (mAudioTrack != null) {
            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                mAudioTrack.stop();
            }
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (mListener != null) {
            mListener.onXLMp3PlayerStopped();
            mListener = null;
        }
    }

    /**
     * Callbacks run on whichever thread starts or stops the track, including the playback thread
     * at end of data.
     */
    public interface XLMp3PlayerListener {

        void onXLMp3PlayerStarted();

        void onXLMp3PlayerStopped();
    }

}
