/*
 * Holds a list of PostDetailBean entries, the same type RE_PostDetail wraps one at a time,
 * together with the same isPublish string. The getter returns the stored list, so a caller's edits
 * change this object.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_PostDetailList extends RE_Result {
    /**
     * apply
     */
    private String isPublish;
    private List<RE_PostDetail.PostDetailBean> postInfoList;

    public String getIsPublish() {
        return isPublish;
    }

    public List<RE_PostDetail.PostDetailBean> getPostInfoList() {
        return postInfoList;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public void setPostInfoList(List<RE_PostDetail.PostDetailBean> postInfoList) {
        this.postInfoList = postInfoList;
    }
}
