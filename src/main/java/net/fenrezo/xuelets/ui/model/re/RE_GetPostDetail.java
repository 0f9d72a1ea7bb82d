/*
 * Result holder for a single M_PostInfoList value, the same type that RE_GetPostInfoList keeps as
 * a list; it stays null until set.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_PostInfoList;

public class RE_GetPostDetail extends RE_Result {

    private M_PostInfoList postDetail;

    public M_PostInfoList getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(M_PostInfoList postDetail) {
        this.postDetail = postDetail;
    }
}
