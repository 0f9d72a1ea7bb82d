package net.fenrezo.android.common.model;

import java.util.List;

/**
 * One answered question sent for marking: the question, its type and the answers given.
 */
public class CorrectingQuestionModel {
    public String questionId;
    public int questionType;
    public List<UserAnswerModel> userAnswers;

    public static class UserAnswerModel {
        public String answerId;
        public String userAnswer;
    }
}
