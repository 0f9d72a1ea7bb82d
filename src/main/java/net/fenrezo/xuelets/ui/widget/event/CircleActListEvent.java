/*
 * Reports a change to an activity post, named by its post id, in one of two shapes: an added user
 * count with a description, or a full M_ActivityBean.
 */
package net.fenrezo.xuelets.ui.widget.event;

import java.io.Serializable;

import net.fenrezo.xuelets.ui.model.circle.M_ActivityBean;

public class CircleActListEvent implements Serializable {
    private String mPostId;
    private int mAddUserCount;
    private String mAddDescription;

    private M_ActivityBean mActivityBean;

    /**
     * Leaves the activity bean null.
     */
    public CircleActListEvent(String postId, int addUserCount, String addDescription) {
        mPostId = postId;
        mAddUserCount = addUserCount;
        mAddDescription = addDescription;
    }

    /**
     * Leaves the description null and the added user count at 0, so a receiver can tell which
     * shape it got by checking the bean for null.
     */
    public CircleActListEvent(String postId, M_ActivityBean activityBean) {
        mPostId = postId;
        mActivityBean = activityBean;
    }


    public M_ActivityBean getActivityBean() {
        return mActivityBean;
    }

    public String getAddDescription() {
        return mAddDescription;
    }

    public int getAddUserCount() {
        return mAddUserCount;
    }

    public String getPostId() {
        return mPostId;
    }

    public void setPostId(String postId) {
        mPostId = postId;
    }
}
