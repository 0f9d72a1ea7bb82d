package net.fenrezo.greendao.entity;

import net.fenrezo.greendao.dao.DaoSession;

/**
 * A cached tag-words answer: the request text (the key), its result text and a status.
 */
public class LocateTagWords {

    private String request;
    private String result;
    private long status;

    private transient DaoSession daoSession;

    public LocateTagWords(String request, String result, long status) {
        this.request = request;
        this.result = result;
        this.status = status;
    }

    public LocateTagWords() {
    }

    public String getRequest() {
        return this.request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getResult() {
        return this.result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getStatus() {
        return this.status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
