/*
 * Holds statistics for one question that has a tape file URL: its id, content, average answer time
 * and a list of score entries, built on M_EmptyHolderFeature. It matches
 * M_TeacherWorkEnglishSpokenInfos field for field apart from tapeFileUrl, but the two share no
 * type, and each declares its own ScoreInfosEntity.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;

import java.util.List;

public class M_TeacherWorkListenInfos extends M_EmptyHolderFeature {
    private String answerAvgTime;
    private String queContent;
    private String queId;
    /**
     * Null until setScoreInfos is called, and the caller's list is kept rather than copied.
     */
    private List<ScoreInfosEntity> scoreInfos;
    private String tapeFileUrl;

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

    public String getTapeFileUrl() {
        return this.tapeFileUrl;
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

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    /**
     * A separate nested type from M_Students.ScoreInfosEntity, although both hold the same two
     * String fields.
     */
    public static class ScoreInfosEntity {
        private String amount;
        private String scoreType;

        public String getAmount() {
            return this.amount;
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
