package net.fenrezo.greendao.entity;

import org.greenrobot.greendao.DaoException;

import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.FileBlockInfoTableDao;

/**
 * Entity pairing a file key with its block info stored as JSON text. Its delete, refresh and
 * update work only after __setDaoSession has attached it.
 */
public class FileBlockInfoTable {

    public String fileKey;

    public String blockInfoJson;

    public String getBlockInfoJson() {
        return this.blockInfoJson;
    }

    public String getFileKey() {
        return this.fileKey;
    }

    public void setBlockInfoJson(String blockInfoJson) {
        this.blockInfoJson = blockInfoJson;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    /**
     * Deletes this entity from the database; throws if not attached to a DAO.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Null until __setDaoSession is given a non-null session. Each database method checks it and
     * throws instead of using it.
     */
    private transient FileBlockInfoTableDao myDao;

    public FileBlockInfoTable(String fileKey, String blockInfoJson) {
        this.fileKey = fileKey;
        this.blockInfoJson = blockInfoJson;
    }

    public FileBlockInfoTable() {
    }

    /** Attaches this entity to the given session and its DAO. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. After that, delete, refresh and update throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getFileBlockInfoTableDao() : null;
    }

    /**
     * Reloads this entity from the database; throws if not attached to a DAO.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Writes this entity to the database; throws if not attached to a DAO.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    private transient DaoSession daoSession;
}
