package net.fenrezo.im.model;

import auto.DaoSession;
import auto.GroupChatDetail2Dao;
import auto.ServerContactUserDao;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.commons.protocol.RE_Result;

import org.greenrobot.greendao.DaoException;

/**
 * 群聊信息
 */
public class GroupChatDetail2 extends RE_Result implements Serializable {

    private Long id;

    private String groupChatId;
    private String isGroupHolder;
    private String groupChatName;
    private List<ServerContactUser> memberList;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GroupChatDetail2Dao myDao;

    public GroupChatDetail2(Long id, String groupChatId, String isGroupHolder,
                            String groupChatName) {
        this.id = id;
        this.groupChatId = groupChatId;
        this.isGroupHolder = isGroupHolder;
        this.groupChatName = groupChatName;
    }

    public GroupChatDetail2() {
    }

    /**
     * Passing null detaches the entity, and delete, refresh and update then throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGroupChatDetail2Dao() : null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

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

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<ServerContactUser> getMemberList() {
        // Loaded by id on first access. The query runs outside the lock, so two threads may both
        // query, but only the first list stored is kept.
        if (memberList == null) {
            final DaoSession daoSession = this.daoSession;
            // A detached entity throws only when no list is cached yet. A list already loaded is
            // still returned.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ServerContactUserDao targetDao = daoSession.getServerContactUserDao();
            List<ServerContactUser> memberListNew = targetDao.queryMembers(id);
            synchronized (this) {
                if (memberList == null) {
                    memberList = memberListNew;
                }
            }
        }
        return memberList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMemberList() {
        // Only the cache is cleared. Nothing in the database changes.
        memberList = null;
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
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

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
}
