/*
 * Adds a postDetail field holding an M_PostInfoList to the RE_Result it extends, read and written
 * through plain accessors.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.space.model.M_PostInfoList;

import net.fenrezo.android.core.http.RE_Result;

public class M_SuccessPostInfo extends RE_Result {
    /**
     * postDetail : {}
     */

    private M_PostInfoList postDetail;

    public M_PostInfoList getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(M_PostInfoList postDetail) {
        this.postDetail = postDetail;
    }
}
