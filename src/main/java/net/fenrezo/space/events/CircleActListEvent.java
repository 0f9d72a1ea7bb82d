/*
 * Serializable event reporting an activity change for a post in one of two forms, an added sign-up
 * count with description or a whole activity bean; the constructor chosen decides which fields are
 * filled.
 */
package net.fenrezo.space.events;

import java.io.Serializable;

import net.fenrezo.space.model.M_ActivityBean;

public class CircleActListEvent implements Serializable{
    private String mPostId;//帖子id
    private int mAddUserCount;//更新m_activity的报名人数
    private String mAddDescription;//更新m_activity的活动内容

    private M_ActivityBean mActivityBean;//最新的m_ActivityBean

    /**
     * Leaves the activity bean null, so getActivityBean returns null for events built here.
     */
    public CircleActListEvent(String postId, int addUserCount, String addDescription) {
        mPostId = postId;
        mAddUserCount = addUserCount;
        mAddDescription = addDescription;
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

    /**
     * Leaves the added count at 0 and the description null.
     */
    public CircleActListEvent(String postId, M_ActivityBean bean){
        mPostId = postId;
        mActivityBean = bean;
    }

}
