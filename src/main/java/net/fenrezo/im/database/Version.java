/*
 * Plain data holder for an id, a contact update time and a group chat count, with an empty
 * constructor, a full constructor, getters and setters.
 */
package net.fenrezo.im.database;

public class Version {
    /**
     * Boxed Long, so the id can be null until one is assigned.
     */
    private Long id;

    //联系人专用
    private long updateContactTime;
    //群组聊天数量
    private int groupChatCount;

    public Version() {
    }

    public Version(Long id, long updateContactTime, int groupChatCount) {
        this.id = id;
        this.updateContactTime = updateContactTime;
        this.groupChatCount = groupChatCount;
    }

    public int getGroupChatCount() {
        return groupChatCount;
    }

    public Long getId() {
        return id;
    }

    public long getUpdateContactTime() {
        return updateContactTime;
    }

    public void setGroupChatCount(int groupChatCount) {
        this.groupChatCount = groupChatCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUpdateContactTime(long updateContactTime) {
        this.updateContactTime = updateContactTime;
    }
}
