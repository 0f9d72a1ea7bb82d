/*
 * Holds statistics for one question: its id and content, an average answer time and a list of
 * score entries, all through getters and setters, built on M_EmptyHolderFeature. The nested
 * ScoreInfosEntity is its own type, distinct from the same-named classes in other model classes,
 * so their lists cannot be assigned to each other.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;

import java.util.List;

/**
 * 口语作业听力答案
 */
public class M_TeacherWorkEnglishSpokenInfos extends M_EmptyHolderFeature {
    private String answerAvgTime;
    private String queContent;
    private String queId;
    private List<ScoreInfosEntity> scoreInfos;

    public String getAnswerAvgTime() {
        return this.answerAvgTime;
    }

    public String getQueContent() {
        return this.queContent;
    }

    public String getQueId() {
        return this.queId;
    }

    public List<ScoreInfosEntity> getScoreInfos() {
        return this.scoreInfos;
    }

    public void setAnswerAvgTime(String answerAvgTime) {
        this.answerAvgTime = answerAvgTime;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public void setScoreInfos(List<ScoreInfosEntity> scoreInfos) {
        this.scoreInfos = scoreInfos;
    }

    /**
     * Amount and score type kept as two Strings, stored without parsing.
     */
    public static class ScoreInfosEntity {
        private String amount;
        private String scoreType;

        public String getAmount() {
            return amount;
        }

        public String getScoreType() {
            return this.scoreType;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }
    }
}
