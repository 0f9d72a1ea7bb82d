/*
 * Response holder for a single M_PostInfoList object, exposed through one getter and setter with
 * no defaulting or checks.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_PostInfoList;

public class RE_GetPostDetail extends RE_Result {
    private M_PostInfoList postDetail;

    public M_PostInfoList getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(M_PostInfoList postDetail) {
        this.postDetail = postDetail;
    }
}
