package net.fenrezo.android.common.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The marking of the questions sent with exercise/correct, one detail per question.
 */
public class RE_CorrectingQuestionModel extends RE_Result {
    public List<CorrectingResultDetail> correctingQuestions;

    /** Serializable: it travels inside RE_SubmitLearnQuestion.WrapperBean in WrongCoachResultActivity's intent. */
    public static class CorrectingResultDetail implements Serializable {
        public String questionId;
        /**
         * 0 when the answer is right.
         */
        public int resultCode;
        public String resultMessage;
        public List<String> rightAnswerIds;
        public List<String> wrongAnswerIds;
        public List<String> wrongCodes;

        public boolean isCorrect() {
            return resultCode == 0;
        }
    }
}
