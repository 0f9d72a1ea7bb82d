/*
 * Result object for a group chat: its id, name, holder flag and query flag as strings, plus a
 * member list. Unlike GroupChatDetail2, nothing loads memberList from a DAO. It stays null until
 * setMemberList stores the list reference it is given.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.commons.protocol.RE_Result;

public class ServerGroupChatDetail extends RE_Result {
    private Long id;

    private String groupChatId;
    private String isGroupHolder;
    private String isQuery;
    private String groupChatName;
    private List<ServerContactUser> memberList;

    public String getGroupChatId() {
        return groupChatId;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public Long getId() {
        return id;
    }

    public String getIsGroupHolder() {
        return isGroupHolder;
    }

    public String getIsQuery() {
        return isQuery;
    }

    public List<ServerContactUser> getMemberList() {
        return memberList;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsGroupHolder(String isGroupHolder) {
        this.isGroupHolder = isGroupHolder;
    }

    public void setIsQuery(String isQuery) {
        this.isQuery = isQuery;
    }

    public void setMemberList(List<ServerContactUser> memberList) {
        this.memberList = memberList;
    }
}
