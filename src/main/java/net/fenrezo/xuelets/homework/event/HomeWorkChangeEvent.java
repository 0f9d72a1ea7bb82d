/*
 * Pairs a homework id string with one of four change kinds; both fields stay mutable through
 * setters after construction.
 */
package net.fenrezo.xuelets.homework.event;

import java.io.Serializable;

public class HomeWorkChangeEvent implements Serializable {

    private String mHomeWorkId;

    private ChangeType mChangeType;

    /**
     * Takes the change kind first and the id second; neither is checked, so null passes through.
     */
    public HomeWorkChangeEvent(ChangeType changeType, String id) {
        mChangeType = changeType;
        mHomeWorkId = id;
    }

    public ChangeType getChangeType() {
        return mChangeType;
    }

    public String getHomeWorkId() {
        return mHomeWorkId;
    }

    public void setChangeType(ChangeType changeType) {
        mChangeType = changeType;
    }

    public void setHomeWorkId(String id) {
        mHomeWorkId = id;
    }

    public enum ChangeType {
        DELETE, TAKE, CORRECT, COMMIT
    }
}
