/*
 * Holds a group's name, holder and visibility flags, and member count, all private with plain
 * getters and setters.
 */
package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReQueryGroupMemberCount extends RE_Result {


    /**
     * groupChatName :
     * isGroupHolder : 1
     * isQuery : 1
     * memberCount : 7
     */
    private String groupChatName;
    private int isGroupHolder;  //群主是否可删除
    private int isQuery;  //成员是否可见
    /**
     * This is a count only, with no member list; it is 7 in the sample.
     */
    private int memberCount;  // 成员总数


    public String getGroupChatName() {
        return groupChatName;
    }

    public int getIsGroupHolder() {
        return isGroupHolder;
    }

    public int getIsQuery() {
        return isQuery;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public void setIsGroupHolder(int isGroupHolder) {
        this.isGroupHolder = isGroupHolder;
    }

    public void setIsQuery(int isQuery) {
        this.isQuery = isQuery;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
