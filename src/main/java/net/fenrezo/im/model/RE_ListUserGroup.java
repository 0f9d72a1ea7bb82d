/*
 * Holds a user's group chats sorted into three GroupChatDTO lists: workmate groups, parent groups
 * and other groups.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ListUserGroup extends RE_Result {

    public ListUserGroupWrapper wrapper;

    public static class ListUserGroupWrapper {
        public List<GroupChatDTO> workMateGroup;
        public List<GroupChatDTO> parentGroup;
        public List<GroupChatDTO> otherGroup;
    }
}
