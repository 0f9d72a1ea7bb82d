/*
 * List response whose entries reuse RE_PostDetail.PostDetailBean, so each has the same author and
 * post structure as a single post detail.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Extends RE_Result like the single-post response.
 */
public class RE_PostDetailList extends RE_Result {
    private List<RE_PostDetail.PostDetailBean> postInfoList;

    public List<RE_PostDetail.PostDetailBean> getPostInfoList() {
        return postInfoList;
    }

    public void setPostInfoList(List<RE_PostDetail.PostDetailBean> postInfoList) {
        this.postInfoList = postInfoList;
    }


}
