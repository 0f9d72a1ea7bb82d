/*
 * Response returning a list of M_WorkInfos records plus a noCheckCount kept as a String. Both sit
 * in private fields with plain getters and setters.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetWorkInfos extends RE_Result {

    /**
     * 未驳回数量	noCheckCount
     */

    private String noCheckCount;

    private List<M_WorkInfos> workInfos;

    public String getNoCheckCount() {
        return noCheckCount;
    }

    public List<M_WorkInfos> getWorkInfos() {
        return workInfos;
    }

    public void setNoCheckCount(String noCheckCount) {
        this.noCheckCount = noCheckCount;
    }

    public void setWorkInfos(List<M_WorkInfos> workInfos) {
        this.workInfos = workInfos;
    }

}
