/*
 * Extends RE_Result with practice summary values, all kept as Strings that need parsing for
 * arithmetic, and a list of per-question entries.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Question;

public class RE_PracticeDetail extends RE_Result {
    public String wQNum;
    public String cTime;
    public String score;
    public String scoreContext;
    public String rate;
    public String rQNum;
    public List<QuestInfoDTOsBean> questInfoDTOs;

    /**
     * Each entry holds question text, type, solution, a video link, sort and answers reusing
     * M_Question.AnswersEntity; sort is a String, so it must be parsed for numeric ordering.
     */
    public static class QuestInfoDTOsBean {

        public String solution;
        public String qType;
        public String videoUrl;
        public String solutionId;
        public String sort;
        public String rw;
        public String content;
        public String version;
        public String questionId;
        public List<M_Question.AnswersEntity> answers;
    }
}
