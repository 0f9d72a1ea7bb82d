/*
 * Holds the statistics returned for a textbook's units, with values kept as display strings.
 * dealData walks unitList and hands each unit a running group index. Each unit then copies its id,
 * name, review flag and that index onto every lesson in its list, and marks the first, last or
 * only lesson. dealData must run after the fields are filled and before anything reads those
 * lesson fields.
 */
package net.fenrezo.xuelets.magicwork.model;


import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class M_StatisticsEntity {

    /**
     * unitList : [{"unitId":"3305","unitName":"15 Where Are You From ?","unitNumList":[{"chapterReview":1,"number":"1","score":0},{"chapterReview":1,"number":"2","score":0},{"chapterReview":1,"number":"3","score":0},{"chapterReview":1,"number":"4","score":0}]},{"unitId":"3335","unitName":"16 May I Help You ?","unitNumList":[{"chapterReview":1,"number":"1","score":0},{"chapterReview":1,"number":"2","score":0},{"chapterReview":1,"number":"4","score":0},{"chapterReview":1,"number":"5","score":0}]},{"unitId":"4177","unitName":"17 Will You Please Open The Door","unitNumList":[{"chapterReview":1,"number":"1","score":0},{"chapterReview":1,"number":"2","score":0},{"chapterReview":1,"number":"3","score":0},{"chapterReview":1,"number":"4","score":0},{"chapterReview":1,"number":"5","score":0}]},{"unitId":"4134","unitName":"18 Will It Rain Tomorrow","unitNumList":[{"chapterReview":1,"number":"1","score":0},{"chapterReview":1,"number":"2","score":0},{"chapterReview":1,"number":"3","score":0},{"chapterReview":1,"number":"4","score":0},{"chapterReview":1,"number":"5","score":0}]}]
     * cTime : 0分0秒
     * totalCTime : 8分7秒
     * isPay : 0
     * pressName : 人教版
     * rank : -
     * grade : 四年级下册
     * rate : 0.00%
     * cTimes : 0次
     * totalCTimes : 0次
     * semester : 第二学期
     */

    public String cTime;
    public String totalCTime;
    public String isPay;
    public String pressName;
    public String rank;
    public String grade;
    public String rate;
    public String cTimes;
    public String totalCTimes;
    public String semester;
    public String editionName;
    public List<UnitListBean> unitList;
    public String subjectName;//科目名称
    public String involveNum; //参与人数
    public String unInvolveNum; //未参与人数
    public String avgCTime; //平均闯关时长

    //老师端
    public List<M_SyncClassScoreDtosBean> scoreRateList;
    // 知识点统计数据
    public ReviewPoint reviewPoint;

    /**
     * Numbers units from 0 in list order, so the third unit passes 2 as its group index. A list
     * that CommonUtil.isEmpty reports as empty makes this return without touching anything.
     */
    public void dealData() {
        if (CommonUtil.isEmpty(unitList)) {
            return;
        }
        int iGroupId = 0;
        for (UnitListBean unitListBean : unitList) {
            unitListBean.setIdAndName(iGroupId++);
        }
    }

    /**
     * Joins pressName and editionName, replacing each with an empty string when it is null or
     * empty. A and B give AB, A alone gives A, and both missing give an empty string.
     */
    public String getSubName() {
        return (TextUtils.isEmpty(pressName) ? "" : pressName) + (!TextUtils.isEmpty(editionName) ? editionName : "");
    }

    public static class UnitListBean {
        /**
         * unitId : 3305
         * unitName : 15 Where Are You From ?
         * unitNumList : [{"chapterReview":1,"number":"1","score":0},{"chapterReview":1,"number":"2","score":0},{"chapterReview":1,"number":"3","score":0},{"chapterReview":1,"number":"4","score":0}]
         */

        public String unitId;
        public String unitName;
        /**
         * Starts at 1 and is copied onto each lesson by setIdAndName.
         */
        public Integer chapterReview = 1;
        public List<M_AppCenterUnitLessonInfo> unitNumList;

        /**
         * With two or more lessons, index 0 gets isFirst and the last index gets isLast, so three
         * lessons are flagged first, nothing, last. Every lesson receives the unit id, name,
         * review flag and group index.
         */
        public void setIdAndName(long iGroupId) {
            if (CommonUtil.isEmpty(unitNumList)) {
                return;
            }

            // The one-lesson case sets only isOnlyOne and returns early, so that lesson is never
            // also marked first or last.
            if (unitNumList.size() == 1) {
                unitNumList.get(0).isOnlyOne = true;
                unitNumList.get(0).unitId = unitId;
                unitNumList.get(0).unitName = unitName;
                unitNumList.get(0).chapterReview = chapterReview;
                unitNumList.get(0).iGroupId = iGroupId;
                return;
            }

            for (int i = 0; i < unitNumList.size(); i++) {
                if (i == 0) {
                    unitNumList.get(0).isFirst = true;
                }
                if (i == unitNumList.size() - 1) {
                    unitNumList.get(i).isLast = true;
                }
                unitNumList.get(i).unitId = unitId;
                unitNumList.get(i).unitName = unitName;
                unitNumList.get(i).chapterReview = chapterReview;
                unitNumList.get(i).iGroupId = iGroupId;
            }
        }


    }
}
