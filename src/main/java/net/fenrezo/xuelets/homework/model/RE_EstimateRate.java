/*
 * Result model whose wrapper list holds estimate entries; each entry pairs down and up values for
 * mastery, proficiency and memory with a score, its context text and a time description.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EstimateRate extends RE_Result {


    public List<EstimateRateBean> wrapper;

    public static class EstimateRateBean {

        public float masteryDwon;
        public float proficiencyDwon;

        public float masteryUp;
        public float proficiencyUp;

        public float memoryUp;
        public float memoryDwon;

        public String score;
        public String scoreContext;

        public String estimateTimeDesc;
    }
}
