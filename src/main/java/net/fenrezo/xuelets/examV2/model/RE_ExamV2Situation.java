/*
 * Response summarising one exam's results as strings: average, full, highest, lowest, median and
 * std. It also gives taker, missing, class, school and student counts and a miss rate.
 */
package net.fenrezo.xuelets.examV2.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 获取考试情况
 */

public class RE_ExamV2Situation extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String average;
        public String full;
        public String highest;
        public String lowest;
        public String median;
        public String std;
        public String takeNum;
        public String missNum;
        public String classNum;
        public String schoolNum;
        public String studentNum;
        public String missRate;
    }
}
