/*
 * Result carrying a list of M_Comment; the list is null until setMoreCommentList runs and is
 * returned as the same reference it was set with.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Comment;

public class RE_MoreComment extends RE_Result {
    private List<M_Comment> moreCommentList;

    public List<M_Comment> getMoreCommentList() {
        return this.moreCommentList;
    }

    public void setMoreCommentList(List<M_Comment> moreCommentList) {
        this.moreCommentList = moreCommentList;
    }
}
