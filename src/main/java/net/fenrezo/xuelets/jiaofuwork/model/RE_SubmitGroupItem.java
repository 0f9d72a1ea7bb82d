/*
 * Response to submitting a group's answers. It carries right and wrong counts, a server check
 * result, two further integer result fields, and answer id and content pairs.
 */
package net.fenrezo.xuelets.jiaofuwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.answer.M_AnswerServerCheck;

public class RE_SubmitGroupItem extends RE_Result {
    public Wrapper wrapper;

    public static class Wrapper {
        public int customRightQuestionCount;
        public int customWrongQuestionCount;
        public M_AnswerServerCheck resultDTO;
        public int achieve;
        public int rw;
        public List<AnswerDTO> answers;
    }

    public static class AnswerDTO {
        public String answerId;
        public String answerContent;
    }
}
