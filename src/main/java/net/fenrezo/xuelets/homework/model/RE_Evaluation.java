package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Evaluation extends RE_Result {
    /**
     * score	综合评分
     * scoreContext	综合等级
     * correctRate	正确率
     * workTimeDesc	作业用时描述
     * workTimeRate	作业用时百分比
     * tryTimesDesc	尝试答题数描述
     * tryTimesRate	尝试答题百分比
     * practiceQueNumDesc	巩固练习题数
     * masteRateDesc	一次掌握率描述
     * masteRate	一次掌握百分比
     * scoreRequireDesc	评分要求
     */

    public List<EvaluationBean> wrapper;

    /**
     * workTimeRate, tryTimesRate and masteRate are described as percentages but held as ints, so
     * fractional parts cannot be carried.
     */
    public static class EvaluationBean {
        public int score;
        public String scoreContext;
        public int correctRate;
        public String workTimeDesc;
        public int workTimeRate;
        public String tryTimesDesc;
        public int tryTimesRate;
        public String practiceQueNumDesc;
        public String masteRateDesc;
        public int masteRate;
        public String scoreRequireDesc;
    }
}
