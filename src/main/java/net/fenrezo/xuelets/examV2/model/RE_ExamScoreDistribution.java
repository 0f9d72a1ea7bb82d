/*
 * Response with a list of score-distribution entries, each holding an int type, text, title,
 * subtitle and a float percent.
 */
package net.fenrezo.xuelets.examV2.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 分数分布
 */

public class RE_ExamScoreDistribution extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public int type;
        public String text;
        public String title;
        public String subtitle;
        public float percent;
    }
}
