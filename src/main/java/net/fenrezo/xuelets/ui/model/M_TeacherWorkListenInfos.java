/*
 * Question record that adds a tape file URL and a list of amount and scoreType pairs, and fixes
 * getQueType at "8" no matter what setQueType stored; every other field and accessor comes
 * unchanged from M_TeacherWorkQuestions.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

public class M_TeacherWorkListenInfos extends M_TeacherWorkQuestions {
    private String tapeFileUrl;
    private List<ScoreInfosEntity> scoreInfos;

    @Override
    public String getQueType() {
        return "8";
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }

    public List<ScoreInfosEntity> getScoreInfos() {
        return scoreInfos;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public void setScoreInfos(List<ScoreInfosEntity> scoreInfos) {
        this.scoreInfos = scoreInfos;
    }

    /**
     * Same shape as the spoken-question entity but a distinct type, so the two cannot be mixed in
     * one list.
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
