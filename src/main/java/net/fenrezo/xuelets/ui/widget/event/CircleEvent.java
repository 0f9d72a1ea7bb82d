/*
 * Serializable wrapper around one post's PostInfoBean; the bean reference is stored and returned
 * as is, and a setter can replace it.
 */
package net.fenrezo.xuelets.ui.widget.event;

import java.io.Serializable;

import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;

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
