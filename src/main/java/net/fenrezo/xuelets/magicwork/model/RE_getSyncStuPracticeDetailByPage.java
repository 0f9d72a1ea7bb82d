/*
 * Holds one page of a student's practice detail: chart summary figures, an error message and a
 * list of practice records. In the sample, each day record has a date label, practice count,
 * score, rate and per-question situation strings, and days without practice show - values. The
 * class only stores and returns these parts.
 */
package net.fenrezo.xuelets.magicwork.model;


import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_getSyncStuPracticeDetailByPage extends RE_Result{


    /**
     * chartInfos : {"syncClassScoreDtos":[{"num":"0","rate":"0.00%","score":"30分以下"},{"num":"0","rate":"0.00%","score":"30-50分"},{"num":"0","rate":"0.00%","score":"50-70分"},{"num":"6","rate":"100.00%","score":"70-90分"},{"num":"0","rate":"0.00%","score":"90分以上"}],"averagePrcNum":"3次","notDoneStudentNum":"0人","averageRightRate":"75.00%","prcNum":"18次","averageSpendTime":"00:17","prcStuentNum":"6人"}
     * errorMessage :
     * ListInfos : {"prcDetailInfos":[{"prcDate":"(2018-06-05 周二)","prcNum":"-","score":"-","rate":"-","situationDetails":[{"questionNo":"1","situation":"0,0.00,1.00"},{"questionNo":"2","situation":"1,100.00,0.00"}]},{"prcDate":"(2018-06-06 周三)","prcNum":"-","score":"-","rate":"-","situationDetails":[{"questionNo":"1","situation":"0,0.00,100.00"},{"questionNo":"2","situation":"1,100.00,0.00"}]},{"prcDate":"(2018-06-07 周四)","prcNum":"-","score":"-","rate":"-","situationDetails":[{"questionNo":"1","situation":"0,0.00,100.00"},{"questionNo":"2","situation":"1,100.00,0.00"}]},{"prcDate":"(2018-06-08 周五)","prcNum":"-","score":"-","rate":"-","situationDetails":[{"questionNo":"1","situation":"0,0.00,100.00"},{"questionNo":"2","situation":"1,100.00,0.00"}]},{"prcDate":"(2018-06-09 周六)","prcNum":"-","score":"-","rate":"-","situationDetails":[{"questionNo":"1","situation":"0,0.00,100.00"},{"questionNo":"2","situation":"1,100.00,0.00"}]},{"prcDate":"(2018-06-10 周日)","prcNum":"3","score":"75.00%","rate":"75.00%","situationDetails":[{"questionNo":"1","situation":"0,0.00,66.67"},{"questionNo":"2","situation":"1,100.00,33.33"}]}]}
     */

    private String errorMessage;
    /**
     * Summary figures for the chart. The sample shows score bands, averages, counts and spend
     * time.
     */
    private M_ChartInfo chartInfos;
    /**
     * The field name starts with a capital L, matching the ListInfos key in the sample. A mapper
     * that matches keys to field names needs that exact spelling, while the accessors are named
     * getListInfos and setListInfos.
     */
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

    public static class ListInfosBean {
        /**
         * Entries stay in the order they were given. The sample has one per day, including days
         * with no practice.
         */
        private List<M_AppCenterPrcDetailInfo> prcDetailInfos;

        public List<M_AppCenterPrcDetailInfo> getPrcDetailInfos() {
            return prcDetailInfos;
        }

        public void setPrcDetailInfos(List<M_AppCenterPrcDetailInfo> prcDetailInfos) {
            this.prcDetailInfos = prcDetailInfos;
        }


    }
}
