/*
 * Announces that a homework, named by its id, changed in one of four ways: delete, take, correct
 * or commit.
 */
package net.fenrezo.xuelets.ui.widget.event;

import java.io.Serializable;

public class HomeWorkChangeEvent implements Serializable {

    public enum ChangeType {
        DELETE, TAKE, CORRECT, COMMIT
    }

    private ChangeType mChangeType;//改变类型

    private String mHomeWorkId;//作业id


    /**
     * Neither argument is checked, so a null type or id is stored as given.
     */
    public HomeWorkChangeEvent(ChangeType changeType, String homeWorkId) {
        mChangeType = changeType;
        mHomeWorkId = homeWorkId;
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


    public void setHomeWorkId(String homeWorkId) {
        mHomeWorkId = homeWorkId;
    }
}
