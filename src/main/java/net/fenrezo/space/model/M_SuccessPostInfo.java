/*
 * A result extending RE_Result that adds the detail of one post as an M_PostInfoList.
 */
package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 动态详情
 */

public class M_SuccessPostInfo extends RE_Result {
    private M_PostInfoList postDetail;

    public M_PostInfoList getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(M_PostInfoList postDetail) {
        this.postDetail = postDetail;
    }
}
