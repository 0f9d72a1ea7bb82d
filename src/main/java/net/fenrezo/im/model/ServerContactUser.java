/*
 * Entity for a user record with a parents list that loads on demand. Once a DaoSession is attached
 * through __setDaoSession, delete, refresh and update go through the ServerContactUserDao.
 * getParents queries ServerContactParentDao by this entity's id on first access. Without a session
 * these methods throw DaoException. getmParents and setParents only read and write the cached list
 * and never query.
 */
package net.fenrezo.im.model;

import auto.DaoSession;
import auto.ServerContactParentDao;
import auto.ServerContactUserDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 用户,通讯录,群成员列表...
 */
public class ServerContactUser {

    /**
     * Key passed to queryParents; it stays null with the three-argument and empty constructors
     * until setId is called.
     */
    private Long id;

    private String userId;
    private int type;
    private String userName;
    private String userIcon;
    private String roleName;
    private String className;
    private String firstLetter;

    /**
     * Null means not yet loaded; getParents fills it, and resetParents clears it again.
     */
    private List<ServerContactParent> parents; //这个用户下的家长列表

    /**
     * Leaves id null and no session attached, so getParents throws unless a list was set first.
     */
    public ServerContactUser(String userName, String userId, int type) {
        this.userName = userName;
        this.userId = userId;
        this.type = type;
    }

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ServerContactUserDao myDao;

    public ServerContactUser(Long id, String userId, int type, String userName,
                             String userIcon, String roleName, String className, String firstLetter) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.userName = userName;
        this.userIcon = userIcon;
        this.roleName = roleName;
        this.className = className;
        this.firstLetter = firstLetter;
    }

    public ServerContactUser() {
    }

    /**
     * Passing null detaches the entity: myDao becomes null and the DAO methods throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getServerContactUserDao() : null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // A detached entity fails here instead of with a NullPointerException on the DAO call.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public String getClassName() {
        return className;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public Long getId() {
        return id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<ServerContactParent> getParents() {
        // A list already present, even one given through setParents, is returned without a session
        // being needed.
        if (parents == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ServerContactParentDao targetDao = daoSession.getServerContactParentDao();
            // The query runs outside the lock, so two threads may both query; the recheck inside
            // the lock keeps whichever list was stored first.
            List<ServerContactParent> parentsNew = targetDao.queryParents(id);
            synchronized (this) {
                if (parents == null) {
                    parents = parentsNew;
                }
            }
        }
        return parents;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getType() {
        return type;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the cached field as is, which may be null, and never queries.
     */
    public List<ServerContactParent> getmParents() {
        return parents;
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

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetParents() {
        // Uses the same lock as the store in getParents; the next getParents call queries again.
        parents = null;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Replaces only the cached list; nothing is written to the database.
     */
    public void setParents(List<ServerContactParent> parents) {
        this.parents = parents;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
