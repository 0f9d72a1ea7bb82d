package net.fenrezo.android.common.compress.info;

import org.greenrobot.greendao.DaoException;

import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.FileUploadedInfoTableDao;

/**
 * 记录上传完成的文件（视频）的服务器地址
 */
public class FileUploadedInfoTable {
    /**
     * Only fileMd5 and serverFileKey hold data. daoSession and myDao are transient and are set
     * only through __setDaoSession.
     */
    public String fileMd5;
    public String serverFileKey;

    public FileUploadedInfoTable(String fileMd5, String serverFileKey) {
        this.fileMd5 = fileMd5;
        this.serverFileKey = serverFileKey;
    }

    /**
     * Leaves both fields null. The DAO uses this constructor to build instances before filling
     * them.
     */
    public FileUploadedInfoTable() {
    }

    public String getFileMd5() {
        return this.fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getServerFileKey() {
        return this.serverFileKey;
    }

    public void setServerFileKey(String serverFileKey) {
        this.serverFileKey = serverFileKey;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FileUploadedInfoTableDao myDao;

    /**
     * Convenient call for the DAO's delete.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, refresh and update all need myDao. They throw until __setDaoSession has been
        // called with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for the DAO's refresh.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for the DAO's update.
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
        // Passing null detaches the entity, and later delete, refresh or update calls throw.
        myDao = daoSession != null ? daoSession.getFileUploadedInfoTableDao() : null;
    }
}
