package net.fenrezo.im.event;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Tells the message screens that chat messages or chat settings changed, so they reload. It carries the
 * received message, if there is one.
 */
public class MessageEvent {
    private Message mMessage;

    public MessageEvent() {
    }

    public MessageEvent(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }

    public boolean hasGroupMsg() {
        return mMessage != null && mMessage.getConversationType() == Conversation.ConversationType.GROUP;
    }
}
