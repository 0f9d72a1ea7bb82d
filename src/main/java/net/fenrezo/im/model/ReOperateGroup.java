package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Reply of a group chat change (members added): the group chat's id and name.
 */
public class ReOperateGroup extends RE_Result {
    private String groupChatId;
    private String groupChatName;

    public String getGroupChatId() { return groupChatId; }
    public void setGroupChatId(String groupChatId) { this.groupChatId = groupChatId; }
    public String getGroupChatName() { return groupChatName; }
    public void setGroupChatName(String groupChatName) { this.groupChatName = groupChatName; }
}
