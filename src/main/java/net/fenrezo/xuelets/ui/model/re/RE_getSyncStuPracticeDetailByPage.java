/*
 * Extends RE_Result with chart info, an error message and a wrapper bean whose only content is a
 * list of M_AppCenterPrcDetailInfo entries. Reaching the list takes getListInfos and then
 * getPrcDetailInfos, and either step can return null if nothing was set.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.ui.model.M_ChartInfo;

public class RE_getSyncStuPracticeDetailByPage extends RE_Result {

    private M_ChartInfo chartInfos;
    private String errorMessage;
    private ListInfosBean ListInfos;

    public M_ChartInfo getChartInfos() {
        return chartInfos;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ListInfosBean getListInfos() {
        return ListInfos;
    }

    public void setChartInfos(M_ChartInfo chartInfos) {
        this.chartInfos = chartInfos;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setListInfos(ListInfosBean ListInfos) {
        this.ListInfos = ListInfos;
    }


    /**
     * Static nested, so it is built without an outer instance; it only wraps the detail list and
     * returns it without copying.
     */
    public static class ListInfosBean {
        private List<M_AppCenterPrcDetailInfo> prcDetailInfos;

        public List<M_AppCenterPrcDetailInfo> getPrcDetailInfos() {
            return prcDetailInfos;
        }

        public void setPrcDetailInfos(List<M_AppCenterPrcDetailInfo> prcDetailInfos) {
            this.prcDetailInfos = prcDetailInfos;
        }
    }
}
