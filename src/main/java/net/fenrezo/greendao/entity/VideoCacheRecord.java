package net.fenrezo.greendao.entity;

import org.greenrobot.greendao.DaoException;

import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.VideoCacheRecordDao;

/**
 * Entity mapping a remote video URL to a local path, with its creation time. Its database
 * operations need __setDaoSession first.
 */
public class VideoCacheRecord {

    public String videoRemoteUrl;

    public String localPath;

    public long createTime;

    public long getCreateTime() {
        return this.createTime;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getVideoRemoteUrl() {
        return this.videoRemoteUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setVideoRemoteUrl(String videoRemoteUrl) {
        this.videoRemoteUrl = videoRemoteUrl;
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
     * Null until __setDaoSession is given a non-null session. Delete, refresh and update all check
     * it before touching the database.
     */
    private transient VideoCacheRecordDao myDao;

    public VideoCacheRecord(String videoRemoteUrl, String localPath,
                            long createTime) {
        this.videoRemoteUrl = videoRemoteUrl;
        this.localPath = localPath;
        this.createTime = createTime;
    }

    public VideoCacheRecord() {
    }

    /** Attaches this entity to the given session and its DAO. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the record. Later delete, refresh and update calls then throw
        // DaoException instead of reaching the DAO.
        myDao = daoSession != null ? daoSession.getVideoCacheRecordDao() : null;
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
