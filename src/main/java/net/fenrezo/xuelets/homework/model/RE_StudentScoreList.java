package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Holds a ranking list of students, each with a rank and several separate integer score parts,
 * under one wrapper object.
 */
public class RE_StudentScoreList extends RE_Result {


    /**
     * wrapper : {"studentRankDetail":[{"rank":1,"studentId":"","studentName":"","userIcon":"","evaluateScore":0,"score":37,"rollCallScore":1,"feedbackScore":0}]}
     */

    public WrapperBean wrapper;

    public static class WrapperBean {

        public List<StudentRankDetailBean> studentRankDetail;

        /**
         * Unlike most beans in this package every count here is an int, so a field that is never
         * set reads as 0 rather than null.
         */
        public static class StudentRankDetailBean {
            /**
             * rank : 1
             * studentId :
             * studentName :
             * userIcon :
             * evaluateScore : 0
             * score : 37
             * rollCallScore : 1
             * feedbackScore : 0
             */

            public int rank;
            public String studentId;
            public String studentName;
            public String userIcon;
            public int evaluateScore;
            public int score;
            public int rollCallScore;
            public int feedbackScore;
        }
    }
}
