/*
 * Response whose wrapper carries three score-level values, first to third, as strings.
 */
package net.fenrezo.xuelets.examV2.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 分数等级
 */

public class RE_ExamScoreLevel extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String firstLevel;
        public String secondLevel;
        public String thirdLevel;
    }
}
