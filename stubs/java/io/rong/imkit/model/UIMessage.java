// Stand-in for RongCloud's io.rong.imkit.model.UIMessage: a message as the chat list shows it (with upload progress).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIMessage {
    private final Message message;
    private int progress;

    private UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() { return message; }
    public MessageContent getContent() { return message.getContent(); }
    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }
    public String getTargetId() { return message.getTargetId(); }
    public int getMessageId() { return message.getMessageId(); }
    public String getSenderUserId() { return message.getSenderUserId(); }
    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }
    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }
    public void setSentStatus(Message.SentStatus s) { message.setSentStatus(s); }
    public long getSentTime() { return message.getSentTime(); }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }

    public UserInfo getUserInfo() {
        return message.getContent() == null ? null : message.getContent().getUserInfo();
    }
}
