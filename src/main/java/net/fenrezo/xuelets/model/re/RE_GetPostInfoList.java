/*
 * Response holder for a list of M_PostInfoList entries; the setter stores the given list
 * reference, so later changes to that list show through the getter.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_PostInfoList;

public class RE_GetPostInfoList extends RE_Result {
    private List<M_PostInfoList> postInfoList;

    public List<M_PostInfoList> getPostInfoList() {
        return postInfoList;
    }

    public void setPostInfoList(List<M_PostInfoList> postInfoList) {
        this.postInfoList = postInfoList;
    }
}
