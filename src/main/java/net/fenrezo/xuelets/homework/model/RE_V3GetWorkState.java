package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Both overviews reuse WorkScoreSummaryDTO: workOverview holds the class figures and
 * stuWorkOverview the student figures.
 */
public class RE_V3GetWorkState extends RE_Result {


    /**
     * wrapper : {"submitStatus":2,"submitItemNum":3,"workOverview":{"avgScore":30,"avgUseTime":100,"intactRate":45,"accuracyRate":99},"myCommentNum":1,"myPraiseNum":1,"commentMeNum":1,"praiseMeNum":1,"stuWorkOverview":{"avgScore":10,"avgUseTime":30,"intactRate":10,"accuracyRate":60},"useTime":10,"itemNum":3}
     */

    public WrapperBean wrapper;


    public static class WrapperBean {
        /**
         * submitStatus : 2
         * submitItemNum : 3
         * workOverview : {"avgScore":30,"avgUseTime":100,"intactRate":45,"accuracyRate":99}
         * myCommentNum : 1
         * myPraiseNum : 1
         * commentMeNum : 1
         * praiseMeNum : 1
         * stuWorkOverview : {"avgScore":10,"avgUseTime":30,"intactRate":10,"accuracyRate":60}
         * useTime : 10
         * itemNum : 3
         */

        /**
         * 作答状态
         * 1完成；2未完成；
         */
        public int submitStatus;

        /**
         * submitItemNum sits beside itemNum; the sample has 3 of 3 together with submitStatus 2.
         */
        public int submitItemNum;
        /**
         * 作业总览
         * avgScore	班级平均分
         * avgUseTime	班级平均用时
         * intactRate	班级完整率
         * accuracyRate	班级正确率
         */
        public WorkScoreSummaryDTO workOverview;
        public int myCommentNum;
        public int myPraiseNum;
        public int commentMeNum;
        public int praiseMeNum;
        /**
         * 学生作业总览
         * avgScore	班级平均分
         * avgUseTime	班级平均用时
         * intactRate	学生完整率
         * accuracyRate	学生正确率
         */
        public WorkScoreSummaryDTO stuWorkOverview;
        /**
         * useTime and the overview averages are plain ints. The sample gives useTime 10 against a
         * class avgUseTime of 100.
         */
        public int useTime;
        public int itemNum;
    }
}
