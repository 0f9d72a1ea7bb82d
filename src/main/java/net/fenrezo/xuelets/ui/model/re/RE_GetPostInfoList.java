/*
 * Result holder for a list of M_PostInfoList items, each of the same type that RE_GetPostDetail
 * carries singly; the list stays null until set.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_PostInfoList;

public class RE_GetPostInfoList extends RE_Result {

    private List<M_PostInfoList> postInfoList;

    public List<M_PostInfoList> getPostInfoList() {
        return postInfoList;
    }

    public void setPostInfoList(List<M_PostInfoList> postInfoList) {
        this.postInfoList = postInfoList;
    }
}
