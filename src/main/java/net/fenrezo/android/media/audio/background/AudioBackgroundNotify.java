/*
 * Builds and updates the single status-bar notification for background audio playback, owned by a
 * Service. The switch2 methods redraw one custom layout for the playing, paused or loading state
 * and post it under NOTIFY_ID. Because the same id is used for posting, for startForeground and
 * for cancelling, each call replaces the one visible notification. The play/pause button and the
 * close or swipe action send broadcasts with the actions from AudioBackgroundUtils, which the
 * owning service listens for.
 */
package net.fenrezo.android.media.audio.background;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.push.NotifyChannelHelper;

public class AudioBackgroundNotify {

    private static final int AUDIO_REQUEST_CODE = 3300;

    private Service mService;
    /**
     * Title shown in the notification until setAudioName replaces it.
     */
    private String mAudioName = "试听音频";

    public AudioBackgroundNotify(Service service) {
        this.mService = service;
    }

    public void setAudioName(String audioName) {
        mAudioName = audioName;
    }

    //destroy
    private PendingIntent createCancelIntent() {
        // Both PendingIntents use request code 3300 but different actions, so the system keeps
        // them as separate intents.
        Intent cancelIntent = new Intent(AudioBackgroundUtils.AUDIO_ACTION_DELETE);
        return PendingIntent.getBroadcast(mService, AUDIO_REQUEST_CODE, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    //播放控制
    private PendingIntent createPlayPauseIntent() {
        Intent playPauseIntent = new Intent(AudioBackgroundUtils.AUDIO_ACTION_PLAY_PAUSE);
        // FLAG_UPDATE_CURRENT lets each redraw reuse the same play/pause intent instead of
        // creating a new one.
        return PendingIntent.getBroadcast(mService, AUDIO_REQUEST_CODE, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void switch2Pause() {
        showNotify(false, false);
    }

    public void switch2Play() {
        showNotify(true, false);
    }

    /**
     * Loading passes play=true, so the pause icon is already in place when the button reappears
     * after loading.
     */
    public void switch2Loading() {
        showNotify(true, true);
    }

    private void showNotify(boolean play, boolean loading) {
        Notification notification = generateNotify(play, loading);
        NotificationManagerCompat.from(mService).notify(NOTIFY_ID, notification);
    }

    /**
     * Also passed to startForeground by the service, so notify() with this id updates the
     * foreground notification in place.
     */
    static final int NOTIFY_ID = 33015620;

    //关闭通知
    public void closeNotify() {
        NotificationManagerCompat.from(mService).cancel(NOTIFY_ID);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(Context context) {
        // 创建通知渠道对象
        NotificationChannel channel = new NotificationChannel("notifyAndChat", "通知和聊天",
                NotificationManager.IMPORTANCE_DEFAULT);
        // 设置渠道的描述
        channel.setDescription("通知和聊天");

        // 获取系统通知管理器
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // If the system manager is unavailable, no channel is created, and the method returns
        // without error.
        if (null == notificationManager) {
            return;
        }
        // 创建通知渠道
        notificationManager.createNotificationChannel(channel);
    }

    public Notification generateNotify(boolean play, boolean loading) {
        NotificationCompat.Builder mBuilder = NotifyChannelHelper.createNotifyBuilder();
        mBuilder.setSmallIcon(R.mipmap.xm_audio_notify_icon)
                .setDeleteIntent(createCancelIntent())
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // 绘制自定义布局RemoteViews
        RemoteViews remoteViews = new RemoteViews(mService.getPackageName(), R.layout.xl_audio_notification_remote_view);
        remoteViews.setTextViewText(R.id.tv_backgroundMusic_notifyTitle, mAudioName);
        // play=true shows the pause icon, because the button shows the action it will perform.
        remoteViews.setImageViewResource(R.id.iv_backgroundMusic_notifyPlay,
                play ? R.mipmap.xm_play_pause : R.mipmap.xm_play_play);
        remoteViews.setOnClickPendingIntent(R.id.iv_backgroundMusic_notifyPlay, createPlayPauseIntent());
        remoteViews.setOnClickPendingIntent(R.id.iv_backgroundMusic_notifyClose, createCancelIntent());

        // While loading, the progress bar replaces the play/pause button, so the user cannot
        // toggle playback before the player is prepared.
        remoteViews.setViewVisibility(R.id.iv_backgroundMusic_notifyPlay, loading ? View.GONE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.pb_backgroundMusic_notifyProgress, loading ? View.VISIBLE : View.GONE);
        mBuilder.setCustomContentView(remoteViews);
        // The same view is used for the collapsed and expanded layouts, so both look the same.
        mBuilder.setCustomBigContentView(remoteViews);
        return mBuilder.build();
    }

}
