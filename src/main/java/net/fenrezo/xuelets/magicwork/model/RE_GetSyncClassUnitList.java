/*
 * Holds a class's unit list for one book, with class summary figures and the students who have not
 * practised. dealData numbers each CtUnitInfosBean from 0. Each unit copies its id, name and that
 * number onto its lessons, marking the first, last or only one. Unlike M_StatisticsEntity, no
 * review flag is copied. Call dealData after the fields are filled and before reading the lesson
 * grouping fields.
 */
package net.fenrezo.xuelets.magicwork.model;


import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSyncClassUnitList extends RE_Result {

    public String prcStuentNum;
    public String notDoneStudentNum;
    public String topRank;
    public String averageSpendTime;
    public String score;
    public String editionName;
    public String classRank;
    public String prcNum;
    public String pressName;
    public String subjectName;
    public String grade;
    public String semester;
    public String errorMessage;
    public String rate; //分数率

    public String spentTime;

    public List<CtUnitInfosBean> ctUnitInfos;
    public List<NotDoneStudentDTOsBean> notDoneStudentDTOs;
    //老师端的分数段
    public List<M_SyncClassScoreDtosBean> syncClassScoreDtos;

    /**
     * Numbers units in list order, so the second unit passes 1. A list that CommonUtil.isEmpty
     * reports as empty leaves everything untouched.
     */
    public void dealData() {
        if (CommonUtil.isEmpty(ctUnitInfos)) {
            return;
        }
        int iGroupId = 0;
        for (CtUnitInfosBean unitListBean : ctUnitInfos) {
            unitListBean.setIdAndName(iGroupId++);
        }
    }

    /**
     * Concatenates pressName then editionName, replacing each with an empty string when it is null
     * or empty, so two missing names give an empty string.
     */
    public String getSubName() {
        return (TextUtils.isEmpty(pressName) ? "" : pressName) + (!TextUtils.isEmpty(editionName) ? editionName : "");
    }

    public static class CtUnitInfosBean {
        /**
         * unitId : 3700
         * unitName : #-To-Do List
         * unitNumList : [{"number":"1","isFree":false,"score":"0%","reviewScore":"-"},{"number":"2","isFree":false,"score":"0%","reviewScore":"-"},{"number":"3","isFree":false,"score":"0%","reviewScore":"-"},{"number":"4","isFree":false,"score":"0%","reviewScore":"-"}]
         */

        public String unitId;
        public String unitName;
        public List<M_AppCenterUnitLessonInfo> unitList;

        /**
         * With four lessons, index 0 gets isFirst and index 3 gets isLast. Indexes 1 and 2 get
         * only the copied unit id, name and group id.
         */
        public void setIdAndName(long iGroupId) {
            if (CommonUtil.isEmpty(unitList)) {
                return;
            }

            // A single lesson gets only isOnlyOne and the method returns, so it is never also
            // flagged first or last.
            if (unitList.size() == 1) {
                unitList.get(0).isOnlyOne = true;
                unitList.get(0).unitId = unitId;
                unitList.get(0).unitName = unitName;
                unitList.get(0).iGroupId = iGroupId;
                return;
            }

            for (int i = 0; i < unitList.size(); i++) {
                if (i == 0) {
                    unitList.get(0).isFirst = true;
                }
                if (i == unitList.size() - 1) {
                    unitList.get(i).isLast = true;
                }
                unitList.get(i).unitId = unitId;
                unitList.get(i).unitName = unitName;
                unitList.get(i).iGroupId = iGroupId;
            }
        }

    }

    /**
     * One student who has not practised, with name, class and userHead kept as strings.
     */
    public static class NotDoneStudentDTOsBean {

        public String className;
        public String studentName;
        public String userHead;
        public String classId;

    }
}
