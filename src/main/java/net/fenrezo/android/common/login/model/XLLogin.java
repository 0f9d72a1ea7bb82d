/*
 * Stores one login record as a greenDAO entity and loads its linked M_User on demand. Plain
 * getters and setters carry the account fields, while status holds CURRENT or NOT_CURRENT through
 * isLogin and setIsLogin. Once __setDaoSession attaches a session, getUser loads the user by
 * userId and caches it with the key it used. delete, refresh and update forward to the XLLoginDao
 * taken from that session.
 */
package net.fenrezo.android.common.login.model;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.XLLoginDao;

/**
 * 登录成功表
 */
public class XLLogin implements Serializable {

    private static final long serialVersionUID = 2124910642333940226L;
    // 登录账号ID，也就是当前用户登录输入的用户名，可能是手机号也可能是用户ID
    private String loginUserId;
    // 用户ID
    private String userId;
    // 当前用户密码
    private String password;
    // 密码存储类型
    private int passwordType;
    // 登录状态
    private int loginStatus;
    //Cookie Token
    private String token;
    /*
     * 0 :not login
     * 1: logined
     */
    private int status;
    /**
     * Values for status: isLogin tests for CURRENT and setIsLogin writes one of these two, while
     * setStatus and the constructor accept any int.
     */
    public static final int CURRENT = 1;
    public static final int NOT_CURRENT = 0;
    // 最近一次登录时间戳
    private long lastLoginTime;

    /**
     * Cached user from the last load or setUser, reused while user__resolvedKey still refers to
     * userId.
     */
    private M_User user;

    // key the cached user was loaded for
    private transient String user__resolvedKey;

    /**
     * Arguments follow a different order from the fields: token and status come before loginStatus
     * and passwordType, so swapped int arguments still compile but land in the wrong fields.
     */
    public XLLogin(String loginUserId, String userId, String password,
            String token, int status, int loginStatus, int passwordType, long lastLoginTime) {
        this.loginUserId = loginUserId;
        this.userId = userId;
        this.password = password;
        this.token = token;
        this.status = status;
        this.loginStatus = loginStatus;
        this.passwordType = passwordType;
        this.lastLoginTime = lastLoginTime;
    }

    public XLLogin() {
    }

    public long getLastLoginTime() {
        return this.lastLoginTime;
    }
    public int getLoginStatus() {
        return this.loginStatus;
    }
    public String getLoginUserId() {
        return this.loginUserId;
    }
    public String getPassword() {
        return this.password;
    }
    public int getPasswordType() {
        return this.passwordType;
    }
    public int getStatus() {
        return this.status;
    }
    public String getToken() {
        return this.token;
    }
    public String getUserId() {
        return this.userId;
    }

    public boolean isLogin() {
        return status == CURRENT;
    }

    public void setIsLogin(boolean value) {
        this.status = (value ? CURRENT : NOT_CURRENT);
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient XLLoginDao myDao;

    /**
     * To-one relationship, resolved on first access.
     */
    public M_User getUser() {
        String __key = this.userId;
        // Loads again when nothing is resolved yet or when userId is no longer the same String
        // object as the resolved key; the test compares references, so an equal but separate
        // string also triggers a load. A cached result needs no session, so a detached entity
        // throws only when a load is needed.
        if (user__resolvedKey == null || user__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the write of user and its key is synchronized,
            // so the two change together.
            M_User userNew = daoSession.getM_UserDao().load(__key);
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setUser(M_User user) {
        synchronized (this) {
            this.user = user;
            // A null user clears userId, and the key is set to that same reference, so the next
            // getUser returns this user without loading.
            userId = user == null ? null : user.getUserid();
            user__resolvedKey = userId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, refresh and update all need a session set through __setDaoSession first,
        // otherwise they throw DaoException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing both the session and the DAO.
        myDao = daoSession != null ? daoSession.getXLLoginDao() : null;
    }

    /**
     * Returns an empty string when getUser yields null; on a detached entity it can still throw
     * DaoException through getUser.
     */
    public String getUserIcon() {
        M_User user = getUser();
        if (user == null) {
            return "";
        }
        return user.getUserhead();
    }
}
