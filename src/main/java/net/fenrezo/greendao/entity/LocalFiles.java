/*
 * Holds one download record as plain fields with getters and setters: the file's URL, its local
 * path, and two byte counts, total and downloaded. It also keeps a DaoSession reference, which
 * only __setDaoSession assigns.
 */
package net.fenrezo.greendao.entity;

import net.fenrezo.greendao.dao.DaoSession;

/**
 * A downloaded file: its URL (the key), local path, total size and bytes downloaded so far.
 */
public class LocalFiles {

    private String fileurl;
    private String filepath;
    private long totalsize;
    private long downloadsize;

    /**
     * Marked transient, so Java serialization skips it; it stays null until __setDaoSession is
     * called.
     */
    private transient DaoSession daoSession;

    public LocalFiles(String fileurl, String filepath, long totalsize, long downloadsize) {
        this.fileurl = fileurl;
        this.filepath = filepath;
        this.totalsize = totalsize;
        this.downloadsize = downloadsize;
    }

    public LocalFiles() {
    }

    public String getFileurl() {
        return this.fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getFilepath() {
        return this.filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getTotalsize() {
        return this.totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    public long getDownloadsize() {
        return this.downloadsize;
    }

    public void setDownloadsize(long downloadsize) {
        this.downloadsize = downloadsize;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
