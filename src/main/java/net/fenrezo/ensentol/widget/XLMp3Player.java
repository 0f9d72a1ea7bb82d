/*
 * Plays audio decoded by a native decoder through one shared AudioTrack. getInstance lazily builds
 * a single player, and its constructor starts a background feeder thread. While the track is
 * playing, that thread pulls PCM samples from Nativeapi into a shared buffer and writes them to
 * the track. When the decoder yields nothing, the thread flushes the track and tears it down
 * through stop(). Callers open a file with iniMp3, then call start(). Track replacement, writes
 * and teardown all lock the player's own monitor.
 */
package net.fenrezo.ensentol.widget;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import net.fenrezo.Nativeapi;

public class XLMp3Player {
    static private XLMp3Player mp3Player;

    /**
     * The first call creates the player, and with it the feeder thread; later calls return that
     * same instance.
     */
    static public XLMp3Player getInstance(){
        if(mp3Player==null)
        {
            mp3Player = new XLMp3Player();
        }
        return mp3Player;
    }

    short[] audioBuffer;
    int mAudioMinBufSize;
    AudioTrack mAudioTrack;
    Nativeapi nativeapi;

    boolean mThreadFlag= true;

    private XLMp3Player()
    {
        // Only the first mAudioMinBufSize entries are filled and written on each pass.
        audioBuffer = new short[1048576];
        nativeapi= new Nativeapi();
        // Feeds decoded audio to the track while playing, otherwise polls once per second
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (mThreadFlag) {

                    try {

                        // Takes a snapshot of the track so that the identity test under the lock
                        // sees the same object. If iniMp3 or stop() replaced the track in the
                        // meantime, the flush or write is skipped.
                        AudioTrack track = mAudioTrack;
                        if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                            // A returned count of zero or less means the decoder has run out of
                            // data.
                            if(nativeapi.getAudioBuf(audioBuffer, mAudioMinBufSize)<=0)
                            {
                                synchronized (XLMp3Player.this) {
                                    if (mAudioTrack != null && mAudioTrack == track) {
                                        mAudioTrack.flush();
                                        // Same lock, so this is the teardown stop() does.
                                        stop();
                                    }
                                }
                            }
                            else
                            {
                                synchronized (XLMp3Player.this) {
                                    if (mAudioTrack != null && mAudioTrack == track)
                                        mAudioTrack.write(audioBuffer, 0, mAudioMinBufSize);
                                }
                            }

                        } else {
                            // An idle track is noticed by start() only at the next wake-up, so
                            // playback can begin up to a second late.
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception is logged and the loop carries on, so one failed write
                        // does not end the feeder thread.
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    @Override
    protected void finalize() throws Throwable {
        // The feeder loop exits after finishing its current pass.
        mThreadFlag = false;
        super.finalize();
    }

    XLMp3PlayerListener listener;

     /**
      * Stops and releases any current track, closes the previous native file, then opens path. It
      * returns true only if the native init succeeds and the AudioTrack is built. If init returns
      * -1, no track is created and the result is false.
      */
     public synchronized boolean iniMp3(String path,float pitch)
    {
        stop();
        nativeapi.closeAduioFile();
        boolean ret0=true;

        int res = nativeapi.initAudioPlayer(path,0);

        if(res!=-1)
        {
            // Derives the output rate from the file's rate and pitch. For a 44100 Hz file, pitch 2
            // gives 44100 and pitch 1 gives 22050.
            int samplerate =(int)((float)nativeapi.getAudioSamplerate()*pitch/2);
            try {
                mAudioMinBufSize = android.media.AudioTrack.getMinBufferSize(samplerate,
                        AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                mAudioTrack = new android.media.AudioTrack(AudioManager.STREAM_MUSIC, samplerate,
                        AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                        mAudioMinBufSize, AudioTrack.MODE_STREAM);

            } catch (IllegalArgumentException iae) {

                iae.printStackTrace();
                ret0=false;
                // A rate the track rejects is retried once at pitch 1, and that call's result is
                // returned. The retry cannot recurse again because 1 is not below 1.
                if(pitch<1)
                return iniMp3(path,1);
            }
        }


        return (res!=-1 && ret0);
    }

    public void setListener(XLMp3PlayerListener listener) {
        this.listener = listener;
    }

    public void start()
    {
        // Plays only if a track exists and is not already playing, so repeated calls do not notify
        // the listener twice.
        if(mAudioTrack!=null && mAudioTrack.getPlayState() != mAudioTrack.PLAYSTATE_PLAYING) {
            try {
                mAudioTrack.play();        //调用play()让AudioTrack开始播放
                if (listener != null) {
                    listener.onXLMp3PlayerStarted();
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                // Dropping the reference makes the feeder thread treat the track as absent.
                mAudioTrack =null;
            }
        }
    }

    /**
     * Stops the track unless it is already stopped, then releases it. The listener is told even
     * when there was no track. Because iniMp3 also calls this, each new init reports a stop too.
     */
    public synchronized void stop()
    {
        if (mAudioTrack != null) {
            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
                mAudioTrack.stop();//停止播放
            mAudioTrack.release();//释放缓冲区
            mAudioTrack = null;
        }
        if (listener != null) {
            listener.onXLMp3PlayerStopped();
        }
    }

    /**
     * onXLMp3PlayerStarted comes from start(). onXLMp3PlayerStopped can arrive on the feeder
     * thread when the decoded data runs out.
     */
    public interface XLMp3PlayerListener {
        public void onXLMp3PlayerStarted();
        public void onXLMp3PlayerStopped();
    }

}
