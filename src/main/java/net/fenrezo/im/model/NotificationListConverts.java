/*
 * Callback contracts for a list that mixes MessageList and MessageListDTO rows. Each row
 * implements NotificationListTarget and calls the overload for its own type on MessageListConvert
 * or ItemListenerHelper. The adapter therefore needs no type checks.
 */
package net.fenrezo.im.model;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.model.message.MessageList;

public interface NotificationListConverts {

    interface MessageListConvert {
        void convert(XLBaseViewHolder holder, @NonNull MessageListDTO item);

        void convert(XLBaseViewHolder holder, @NonNull MessageList item);
    }

    interface ItemListenerHelper {
        void onItemClickImpl(@NonNull MessageList item);

        void onItemClickImpl(@NonNull MessageListDTO item);

        void delete(@NonNull NotificationListTarget item);
    }

    interface NotificationListTarget {
        void target(@NonNull MessageListConvert convert, XLBaseViewHolder holder);

        void delete(@NonNull ItemListenerHelper helper, String id);

        void onItemClick(@NonNull ItemListenerHelper helper);
    }
}
