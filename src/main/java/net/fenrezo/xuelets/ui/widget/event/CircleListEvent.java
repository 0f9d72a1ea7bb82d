/*
 * Serializable event that describes a change to one post in a circle list. It carries the post id,
 * the post details, an action code from the TYPE_ and ACT_ constants, and a circle type; the
 * constructor sets all four and setters can change them.
 */
package net.fenrezo.xuelets.ui.widget.event;

import java.io.Serializable;

import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleListEvent implements Serializable {

    /**
     * Codes for the type field, 0 to 3; the event itself does not check that type is one of them.
     */
    public static int TYPE_UPDATE = 0x0;
    public static int TYPE_DELETE = 0x1;
    public static int TYPE_REFRESH = 0x2;
    public static int ACT_REFRESH = 0x3;
    private String postId;
    private RE_PostDetail.PostDetailBean mPostDetailBean;
    private int type;
    private int circleType;

    public CircleListEvent(String postId, RE_PostDetail.PostDetailBean postDetailBean, int type, int circleType) {
        this.postId = postId;
        this.mPostDetailBean = postDetailBean;
        this.type = type;
        this.circleType = circleType;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public RE_PostDetail.PostDetailBean getPostDetailBean() {
        return mPostDetailBean;
    }

    public void setPostDetailBean(RE_PostDetail.PostDetailBean postDetailBean) {
        mPostDetailBean = postDetailBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCircleType() {
        return circleType;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }
}
