// Stand-in for RongCloud's io.rong.imkit.manager.SendImageManager: sends picked images one by one.
package io.rong.imkit.manager;

import android.net.Uri;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

public class SendImageManager {
    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    public void sendImages(Conversation.ConversationType type, String targetId, List<Uri> imageList, boolean isFull) {
        for (Uri uri : imageList) {
            RongIM.getInstance().sendImageMessage(type, targetId, ImageMessage.obtain(uri, uri, isFull), null, null, null);
        }
    }

    /** Images are sent at once here, so there is never one still waiting to cancel. */
    public void cancelSendingImage(Conversation.ConversationType type, String targetId, int messageId) {
    }
}
