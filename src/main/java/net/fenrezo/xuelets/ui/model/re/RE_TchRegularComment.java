/*
 * Holds teacher comments as plain strings in one list, which is null until setTchCommentList runs.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TchRegularComment extends RE_Result {
    private List<String> tchCommentList;//老师评论的内容

    public List<String> getTchCommentList() {
        return tchCommentList;
    }

    public void setTchCommentList(List<String> tchCommentList) {
        this.tchCommentList = tchCommentList;
    }
}
