/*
 * A plain data holder for one notification. Implementing Serializable lets the whole object go
 * into an Intent or Bundle as a Serializable extra. Every field is a String or a list that stays
 * null until set, and the counts and send type are held as text rather than numbers.
 */
package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

/**
 * Reply of message2/getMessageDetail: one notification with its sender, read counts and attachments.
 */
public class Notification extends RE_Result implements Serializable {
    private String title;
    private String name;
    private String icon;
    private String position;
    private String messageTime;
    private String messageContent;
    private String sendType;
    /**
     * Kept as text; NotificationReadListActivity.show takes readCount and unReadCount as Strings
     * and puts one of them into its title unchanged.
     */
    private String readCount;
    private String unReadCount;
    /**
     * Attachments and voice files use the same M_Resource type but are held in two separate lists.
     */
    private List<M_Resource> resources;
    private List<M_Resource> voices;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    public String getMessageTime() { return messageTime; }
    public void setMessageTime(String messageTime) { this.messageTime = messageTime; }
    public String getMessageContent() { return messageContent; }
    public void setMessageContent(String messageContent) { this.messageContent = messageContent; }
    public String getSendType() { return sendType; }
    public void setSendType(String sendType) { this.sendType = sendType; }
    public String getReadCount() { return readCount; }
    public void setReadCount(String readCount) { this.readCount = readCount; }
    public String getUnReadCount() { return unReadCount; }
    public void setUnReadCount(String unReadCount) { this.unReadCount = unReadCount; }
    public List<M_Resource> getResources() { return resources; }
    public void setResources(List<M_Resource> resources) { this.resources = resources; }
    public List<M_Resource> getVoices() { return voices; }
    public void setVoices(List<M_Resource> voices) { this.voices = voices; }
}
