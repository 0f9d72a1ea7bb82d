package net.fenrezo.android.ui.question.answer;

import java.io.Serializable;

/**
 * A user's answer to one option or blank: the option's answer id and what was entered.
 */
public class M_UserAnswerOption implements Serializable {
    private String answerId;
    private String userAnswer;
    private boolean userCorrect;

    public M_UserAnswerOption(String answerId, String userAnswer) {
        this.answerId = answerId;
        this.userAnswer = userAnswer;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public boolean isUserCorrect() {
        return userCorrect;
    }

    public void setUserCorrect(boolean userCorrect) {
        this.userCorrect = userCorrect;
    }
}
