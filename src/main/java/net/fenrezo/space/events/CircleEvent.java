/*
 * Serializable wrapper around one post info bean from the post detail model; the constructor and
 * setter store the reference passed in rather than a copy, so later changes to that bean show
 * through the event.
 */
package net.fenrezo.space.events;

import java.io.Serializable;

import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleEvent implements Serializable {
    private RE_PostDetail.PostDetailBean.PostInfoBean mPostInfoBean;

    public CircleEvent(RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean) {
        mPostInfoBean = postInfoBean;
    }

    public RE_PostDetail.PostDetailBean.PostInfoBean getPostInfoBean() {
        return mPostInfoBean;
    }

    public void setPostInfoBean(RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean) {
        mPostInfoBean = postInfoBean;
    }

}
