/*
 * Models one row of a conversation or notification list, built either from an IM-library
 * Conversation or through setters and bindData. The Conversation constructor copies read state,
 * time, target id, notification status and type. It then renders the latest message into a single
 * styled MessageContent preview. bindData later builds the styled title and, for private chats,
 * appends the contact remark. Rendering, click and delete are handed back to
 * NotificationListConverts helpers, which receive this object. Most other fields are plain data
 * behind getters and setters, and a few setters return this for chaining.
 */
package net.fenrezo.im.model.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.core.util.Pair;

import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.NotificationListConverts;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.util.IMConstant;

/**
 * Serializable so a whole row can be passed as one object, which means any element stored in its
 * summary and content lists must be serializable as well.
 */
public class MessageList extends M_EmptyHolderFeature implements Serializable, NotificationListConverts.NotificationListTarget {
    private String messageId;

    private int mTargetType;
    private String messageTitle;
    private String messageTime;
    private String icon;
    private String sendTime;


    /**
     * Call after messageId and conversationType are set (the Conversation constructor sets both),
     * because the remark lookup reads them; on a row made by the no-arg constructor
     * conversationType is null and no remark is added. Example: title Team in a private chat whose
     * contact has remark PM gives two entries, Team at size 15 in #212121 and "  PM" at size 12 in
     * #757575.
     */
    public void bindData(String messageTitle, String icon, int targetType) {
        setMessageTitle(messageTitle);
        setIcon(icon);
        setTargetType(targetType);
        ArrayList<MessageContent> messageContents = new ArrayList<>();

        MessageContent content = new MessageContent();
        // A null or empty title becomes an empty string here through MessageContent.setContext.
        content.setContext(messageTitle);
        content.setColor("#212121");
        content.setFontSize("15");
        messageContents.add(content);

        String remark = null;
        // Remarks apply only to one-to-one chats, where messageId is the conversation target id
        // used as the contact key.
        if (getConversationType() == Conversation.ConversationType.PRIVATE) {
            remark = ContactManagerV2.getInstance().getRemark(getMessageId());
        }
        if (!TextUtils.isEmpty(remark)) {
            content = new MessageContent();
            // The gap before the remark comes from the two spaces stored in its text, not from any
            // style field.
            content.setContext("  " + remark);
            content.setColor("#757575");
            content.setFontSize("12");
            messageContents.add(content);
        }
        // Replaces any earlier title list instead of appending, so repeated calls do not duplicate
        // entries.
        setTitle(messageContents);
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTargetType(int targetType) {
        this.mTargetType = targetType;
    }

    public int getTargetType() {
        return mTargetType;
    }

    /**
     * Removes this row through the helper only when its messageId matches targetId; other rows
     * ignore the call, so a caller can send one delete to every row.
     */
    @Override
    public void delete(@NonNull NotificationListConverts.ItemListenerHelper itemListener, String targetId) {
        if (CommonUtil.equals(messageId, targetId)) {
            itemListener.delete(this);
        }
    }

    /**
     * Hands this row back to the helper, which holds the click handling.
     */
    @Override
    public void onItemClick(@NonNull NotificationListConverts.ItemListenerHelper itemListener) {
        itemListener.onItemClickImpl(this);
    }

    /**
     * Lets the converter draw this row into the given view holder, passing this as the typed item.
     */
    @Override
    public void target(@NonNull NotificationListConverts.MessageListConvert convert, XLBaseViewHolder baseViewHolder) {
        convert.convert(baseViewHolder, this);
    }

    private String sortIndex;
    private String messageType;
    private String orientName;
    private String functionType;
    private String functionMessage;
    private String functionId;
    /**
     * Kept as text: the Conversation constructor stores 0 for a chat with unread messages and 1
     * otherwise.
     */
    private String isRead;
    private String isHaveAttachment;
    private String patternType;
    private String recRead;
    private String recAmount;
    private String inboxId;
    private String value1;
    private String value2;
    private String value3;
    private ArrayList<MessageSummary> summary;
    private Map<String, String> parameters;
    private ArrayList<MessageContent> title;
    private ArrayList<MessageContent> content;

    /**
     * Set only by the Conversation constructor and with no setter, so rows built any other way
     * keep null here.
     */
    private Conversation.ConversationType conversationType;
    private Conversation.ConversationNotificationStatus notificationStatus;


    public MessageList() {
        super();
    }

    // 创建一个通知列表项的 模型
    public MessageList(Conversation conversation) {
        // An unread count above zero marks the row 0 (unread); a count of zero gives 1.
        setIsRead(conversation.getUnreadMessageCount() > 0 ? "0" : "1");
        // The numeric sent time is stored as its decimal string, so callers must parse it before
        // sorting or formatting.
        setMessageTime(String.valueOf(conversation.getSentTime()));
        setMessageId(conversation.getTargetId());
        setNotificationStatus(conversation.getNotificationStatus());
        conversationType = conversation.getConversationType();

        MessageContent messageContent;
        messageContent = new MessageContent();
        // Preview defaults are size 12 and #757575; only the voice branch changes the colour.
        messageContent.setFontSize("12");
        messageContent.setColor("#757575");
        ArrayList<MessageContent> messageContents = new ArrayList<>();

        String context;
        io.rong.imlib.model.MessageContent latestMessage = conversation.getLatestMessage();
        // Empty for private chats, otherwise the sender name plus a colon and space, so a group
        // text hello from user01 becomes user01: hello.
        String getUserName = getUserName(conversation);

        // The instanceof chain picks the preview by message class; a null latest message matches
        // none of them and falls through to the empty string.
        if (latestMessage instanceof TextMessage) {
            context = getUserName + ((TextMessage) latestMessage).getContent();
            messageContent.setContext(context);
        } else if (latestMessage instanceof VoiceMessage) {
            messageContent.setContext(getUserName + "[\u8bed\u97f3]");
            // Voice previews are the only ones shown in red.
            messageContent.setColor("#d31010");
        } else if ((latestMessage instanceof FileMessage) || latestMessage instanceof CloudMessage) {
            messageContent.setContext(getUserName + "[\u6587\u4ef6]");
        } else if (latestMessage instanceof VideoMessage) {
            messageContent.setContext(getUserName + "[\u89c6\u9891]");
        } else if (latestMessage instanceof ImageMessage) {
            messageContent.setContext(getUserName + "[\u56fe\u7247]");
        } else if (latestMessage instanceof InformationNotificationMessage) {
            messageContent.setContext(IMConstant.handleMessageUI(((InformationNotificationMessage) latestMessage).getMessage()));
        } else if (latestMessage instanceof GroupNotificationMessage) {
            messageContent.setContext(IMConstant.handleMessageUI(((GroupNotificationMessage) latestMessage).getMessage()));
        } else {
            messageContent.setContext("");
        }
        // The preview list always holds exactly one entry.
        messageContents.add(messageContent);
        setContent(messageContents);
    }


    // 用户名
    private String getUserName(Conversation conversation) {
        // Private chats get an empty prefix, and so do conversations with no latest message.
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            return "";
        } else {
            io.rong.imlib.model.MessageContent latestMessage = conversation.getLatestMessage();
            if (latestMessage == null) {
                return "";
            }
            String userName;
            // The contact cache entry for the sender id wins over the name carried in the message;
            // its second value is cast to UserContactDTO, so the cache must store that type there.
            Pair contact = ContactManagerV2.getInstance().getUser(conversation.getSenderUserId());
            if (contact != null) {
                userName = ((UserContactDTO) contact.second).getRealNameAndRemark();
            } else {
                // Falls back to the user info attached to the message, or null when the message
                // carries none.
                userName = latestMessage.getUserInfo() != null ? latestMessage.getUserInfo().getName() : null;
            }
            // A null or empty name yields no prefix at all, never a lone colon.
            return TextUtils.isEmpty(userName) ? "" : userName + ": ";
        }
    }


    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getOrientName() {
        return orientName;
    }

    /**
     * Returns this so it can be chained with setRecRead and setRecAmount.
     */
    public MessageList setOrientName(String orientName) {
        this.orientName = orientName;
        return this;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public String getFunctionMessage() {
        return functionMessage;
    }

    public void setFunctionMessage(String functionMessage) {
        this.functionMessage = functionMessage;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIsHaveAttachment() {
        return isHaveAttachment;
    }

    public void setIsHaveAttachment(String isHaveAttachment) {
        this.isHaveAttachment = isHaveAttachment;
    }

    public String getPatternType() {
        return patternType;
    }

    public void setPatternType(String patternType) {
        this.patternType = patternType;
    }

    public MessageList setRecRead(String recRead) {
        this.recRead = recRead;
        return this;
    }

    public String getRecRead() {
        return recRead;
    }

    public String getRecAmount() {
        return recAmount;
    }

    public MessageList setRecAmount(String recAmount) {
        this.recAmount = recAmount;
        return this;
    }

    public String getInboxId() {
        return inboxId;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(Conversation.ConversationNotificationStatus status) {
        notificationStatus = status;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public ArrayList<MessageSummary> getSummary() {
        return summary;
    }

    public void setSummary(ArrayList<MessageSummary> summary) {
        this.summary = summary;
    }

    public ArrayList<MessageContent> getContent() {
        return content;
    }

    public void setContent(ArrayList<MessageContent> content) {
        this.content = content;
    }

    public ArrayList<MessageContent> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<MessageContent> title) {
        this.title = title;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getIcon() {
        return icon;
    }
}
