/*
 * A plain holder whose one list is filled from the reply; the getter hands back the stored list
 * itself, which is null until set.
 */
package net.fenrezo.im.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.im.model.message.MessageList;

/**
 * Reply of message2/getMessageList: one page of messages.
 */
public class GetMessageList extends RE_Result {

    private ArrayList<MessageList> messageList;

    public ArrayList<MessageList> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<MessageList> messageList) {
        this.messageList = messageList;
    }
}
