/*
 * Question record for one question type. It redeclares answerAvgTime, queContent and queId and
 * overrides their getters and setters to use these copies, so the same-named private fields in
 * M_TeacherWorkQuestions stay null. getQueType ignores any stored type and returns "5". scoreInfos
 * adds a list of amount and scoreType pairs.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

public class M_TeacherWorkEnglishSpokenInfos extends M_TeacherWorkQuestions {
    private String answerAvgTime;
    private String queContent;
    private String queId;
    private List<ScoreInfosEntity> scoreInfos;

    @Override
    public String getAnswerAvgTime() {
        return answerAvgTime;
    }

    @Override
    public String getQueContent() {
        return queContent;
    }

    @Override
    public String getQueId() {
        return queId;
    }

    @Override
    public String getQueType() {
        // setQueType inherited from the base class still stores a value, but this override never
        // reads it.
        return "5";
    }

    public List<ScoreInfosEntity> getScoreInfos() {
        return scoreInfos;
    }

    @Override
    public void setAnswerAvgTime(String answerAvgTime) {
        this.answerAvgTime = answerAvgTime;
    }

    @Override
    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    @Override
    public void setQueId(String queId) {
        this.queId = queId;
    }

    public void setScoreInfos(List<ScoreInfosEntity> scoreInfos) {
        this.scoreInfos = scoreInfos;
    }

    /**
     * A separate type from the same-shaped nested class in M_TeacherWorkListenInfos, so lists of
     * one cannot be assigned to the other.
     */
    public static class ScoreInfosEntity {
        private String amount;
        private String scoreType;

        public String getAmount() {
            return amount;
        }

        public String getScoreType() {
            return scoreType;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }
    }
}
