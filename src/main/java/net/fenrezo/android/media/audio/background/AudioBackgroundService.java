/*
 * Plays one audio URL in a started service with a notification that has play/pause and close
 * controls. start() launches it, onStartCommand names the track, goes to the foreground on Android
 * O and later, and calls play. play shows the loading state and prepares the player
 * asynchronously; onPrepared then starts playback and shows the playing state. A receiver
 * registered in onCreate handles the notification broadcasts. Completion, close, task removal, bad
 * input and a failed setDataSource all end in stopSelf, and the player, receiver and notification
 * are released in releaseResource.
 */
package net.fenrezo.android.media.audio.background;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;

import net.fenrezo.android.common.tools.ToastUtil;

public class AudioBackgroundService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String PARAM_AUDIO_NAME = "PARAM_AUDIO_NAME";
    private static final String PARAM_AUDIO_URL = "PARAM_AUDIO_URL";

    private MediaPlayer mMediaPlayer;
    private AudioBackgroundNotify mAudioBackgroundNotify;

    private final IntentFilter mBroadCastFilter = new IntentFilter();
    /**
     * Responds only to the two notification actions; any other or empty action is ignored.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (TextUtils.equals(action, AudioBackgroundUtils.AUDIO_ACTION_DELETE)) {
                stopSelf();
            } else if (TextUtils.equals(action, AudioBackgroundUtils.AUDIO_ACTION_PLAY_PAUSE)) {
                // Play/pause does nothing once the player has been released.
                if (mMediaPlayer == null) {
                    return;
                }

                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mAudioBackgroundNotify.switch2Pause();
                } else {
                    mMediaPlayer.start();
                    mAudioBackgroundNotify.switch2Play();
                }
            }
        }
    };

    private void ensureMedia() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setVolume(1f, 1f);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    /**
     * Can run twice, from onTaskRemoved and then from onDestroy. The catch absorbs failures such
     * as unregistering the receiver a second time, and the null check stops a double release of
     * the player.
     */
    private void releaseResource() {
        try {
            mAudioBackgroundNotify.closeNotify();
            unregisterReceiver(mBroadcastReceiver);
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void start(Context context, String audioName, String audioUrl) {
        Intent audioIntent = new Intent(context.getApplicationContext(), AudioBackgroundService.class);
        audioIntent.putExtra(PARAM_AUDIO_NAME, audioName);
        audioIntent.putExtra(PARAM_AUDIO_URL, audioUrl);
        // On Android O and later, a service started with startForegroundService must call
        // startForeground soon after. onStartCommand does this with the loading notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(audioIntent);
        } else {
            context.startService(audioIntent);
        }
    }

    private void toastError() {
        ToastUtil.xToast("音乐试听，播放失败");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ensureMedia();

        mAudioBackgroundNotify = new AudioBackgroundNotify(this);

        mBroadCastFilter.addAction(AudioBackgroundUtils.AUDIO_ACTION_DELETE);
        mBroadCastFilter.addAction(AudioBackgroundUtils.AUDIO_ACTION_PLAY_PAUSE);
        registerReceiver(mBroadcastReceiver, mBroadCastFilter);
    }

    @Override
    public void onDestroy() {
        releaseResource();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        toastError();
        // Returning false makes MediaPlayer call onCompletion afterwards, so an error both shows a
        // toast and stops the service.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        mAudioBackgroundNotify.switch2Play();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no track to play, so the service stops instead of idling.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        String audioName = intent.getStringExtra(PARAM_AUDIO_NAME);
        String audioUrl = intent.getStringExtra(PARAM_AUDIO_URL);
        mAudioBackgroundNotify.setAudioName(audioName);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mAudioBackgroundNotify.createNotificationChannel(this);
            Notification notification = mAudioBackgroundNotify.generateNotify(true, true);
            startForeground(AudioBackgroundNotify.NOTIFY_ID, notification);
        }

        play(audioUrl);

        // NOT_STICKY keeps the system from restarting the service with a null intent after it is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        releaseResource();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * A new call replaces the current track: an existing player is reset so it can take a new data
     * source. An empty path shows an "invalid address" toast and stops the service.
     */
    public void play(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.xToast("无效音频地址");
            stopSelf();
            return;
        }

        if (mMediaPlayer == null) {
            ensureMedia();
        } else {
            //把上次播放的音乐进行重置
            mMediaPlayer.reset();
        }
        try {
            //转圈菊花
            mAudioBackgroundNotify.switch2Loading();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            toastError();
            stopSelf();
        }
    }

}
