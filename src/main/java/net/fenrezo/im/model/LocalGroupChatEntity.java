/*
 * Serializable pairing of a group type with the list of group chats belonging to it.
 */
package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.List;

public class LocalGroupChatEntity implements Serializable {
    public int groupType;
    public List<GroupChatDTO> groupList;

    public LocalGroupChatEntity(int groupType, List<GroupChatDTO> groupList) {
        this.groupType = groupType;
        this.groupList = groupList;
    }
}
