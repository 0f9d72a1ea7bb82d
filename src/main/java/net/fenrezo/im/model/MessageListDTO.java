/*
 * Notification list row that dispatches back to its caller by its own type. target calls the
 * MessageListDTO overload of the converter, and onItemClick calls the matching overload of the
 * helper. delete removes the row only when the given id equals notifyId as text.
 */
package net.fenrezo.im.model;

import androidx.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.model.message.MessageContent;

public class MessageListDTO implements NotificationListConverts.NotificationListTarget {
    public int notifyId;
    public String title;
    public long timeLong;
    public boolean haveFile;
    public String name;
    public String icon;
    public String unit;
    public int recNum;
    public String recName;
    public String recPer;
    public int recRead;
    public List<MessageContent> content;

    @Override
    public void target(@NonNull NotificationListConverts.MessageListConvert convert, XLBaseViewHolder holder) {
        convert.convert(holder, this);
    }

    @Override
    public void delete(@NonNull NotificationListConverts.ItemListenerHelper helper, String id) {
        // notifyId is compared as a string, so notifyId 42 matches only the id "42".
        if (CommonUtil.equals(id, String.valueOf(notifyId))) {
            helper.delete(this);
        }
    }

    @Override
    public void onItemClick(@NonNull NotificationListConverts.ItemListenerHelper helper) {

        helper.onItemClickImpl(this);

    }
}
