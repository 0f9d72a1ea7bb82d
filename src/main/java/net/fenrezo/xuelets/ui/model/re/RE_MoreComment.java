/*
 * Holds a further page of M_Comment entries as one list.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Comment;

public class RE_MoreComment extends RE_Result {

    private List<M_Comment> moreCommentList;

    public List<M_Comment> getMoreCommentList() {
        return moreCommentList;
    }

    /**
     * Stores the given list by reference, with no copy.
     */
    public void setMoreCommentList(List<M_Comment> comments) {
        this.moreCommentList = comments;
    }
}
