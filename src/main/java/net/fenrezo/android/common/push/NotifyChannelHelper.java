/*
 * Defines the one notification channel used here: a builder bound to its id, and a method that
 * registers the channel with the system.
 */
package net.fenrezo.android.common.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import net.fenrezo.android.core.common.XLApp;

public class NotifyChannelHelper {

    public static final String NOTIFY_CHANNEL_ID = "notifyAndChat";
    public static final String NOTIFY_CHANNEL_DESC = "通知和聊天";

    /**
     * On platform versions without channels, NotificationCompat ignores the channel id, so this
     * builder works on every version.
     */
    public static NotificationCompat.Builder createNotifyBuilder() {
        return new NotificationCompat.Builder(XLApp.get(), NOTIFY_CHANNEL_ID);
    }

    public static void registerNotifyChannel() {
        // Notification channels exist only from API 26 (O), so older systems have nothing to
        // register.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = XLApp.get().getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
                NOTIFY_CHANNEL_ID,
                NOTIFY_CHANNEL_DESC,
                NotificationManager.IMPORTANCE_HIGH);

        channel.setDescription(NOTIFY_CHANNEL_DESC);

        // Registering an id that already exists adds no second channel, so calling this more than
        // once does no harm.
        notificationManager.createNotificationChannel(channel);

    }

}
