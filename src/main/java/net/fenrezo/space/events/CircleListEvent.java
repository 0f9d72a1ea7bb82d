/*
 * Event telling a circle list how to react: a type code such as TYPE_UPDATE (0), TYPE_REFRESH (2)
 * or ACT_REFRESH (3), plus the post id, detail bean and circle type of the affected post. The
 * codes are plain static ints, not final, and the constructor does not check them.
 */
package net.fenrezo.space.events;

import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleListEvent {
    //刷新廊
    public static int TYPE_REFRESH = 2;
    //刷新整个list
    public static int TYPE_UPDATE = 0;
    //报名参加了活动
    public static int ACT_REFRESH = 3;

    private RE_PostDetail.PostDetailBean mPostDetailBean;

    private int type;
    private int circleType;
    private String postId;


    public CircleListEvent(String postId, RE_PostDetail.PostDetailBean bean,int type, int circleType) {
        this.postId = postId;
        mPostDetailBean = bean;
        this.type = type;
        this.circleType = circleType;
    }

    public int getCircleType() {
        return circleType;
    }

    public RE_PostDetail.PostDetailBean getPostDetailBean() {
        return mPostDetailBean;
    }

    public String getPostId() {
        return postId;
    }

    public int getType() {
        return type;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }

    public void setPostDetailBean(RE_PostDetail.PostDetailBean postDetailBean) {
        mPostDetailBean = postDetailBean;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Only type is set; postId and the detail bean stay null and circleType stays 0, so the event
     * names no post.
     */
    public CircleListEvent(int type) {
        this.type = type;
    }
}
