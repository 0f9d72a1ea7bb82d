/*
 * A plain report bean: a type, a remark and an optional list of UserAnswer items, each holding an
 * answer id, whether it was correct and the text entered. Nothing is checked; the fields stay 0,
 * null or false until they are set.
 */
package net.fenrezo.android.common.model;

import java.util.List;

/**
 * One reported problem about a question: its type code, a remark, and the user's answers when the
 * report is about them.
 */
public class FeedBackDTO {
    private int type;
    private String remark;
    private List<UserAnswer> userAnswers;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<UserAnswer> getUserAnswers() {
        return userAnswers;
    }

    public void setUserAnswers(List<UserAnswer> userAnswers) {
        this.userAnswers = userAnswers;
    }

    /**
     * Static nested, so it can be built without a FeedBackDTO; correct defaults to false.
     */
    public static class UserAnswer {
        private String answerId;
        private boolean correct;
        private String userAnswer;

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public boolean isCorrect() {
            return correct;
        }

        public void setCorrect(boolean correct) {
            this.correct = correct;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }
    }
}
