/*
 * Wraps one nested MagicResultEntity in a result type. The outer object only stores and returns
 * that entity; all the detail (ids, level, score and score text) lives in the nested class.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MagicResult extends RE_Result {
    private MagicResultEntity magicResult;

    public MagicResultEntity getMagicResult() {
        return this.magicResult;
    }

    public void setMagicResult(MagicResultEntity magicResult) {
        this.magicResult = magicResult;
    }

    /**
     * A static nested class, so it can be created without an outer RE_MagicResult; all five fields
     * are Strings that stay null until set.
     */
    public static class MagicResultEntity {
        private String challengeId;
        private String level;
        private String practiceId;
        /**
         * Score and level are kept as text, so any numeric comparison needs parsing by the caller
         * first.
         */
        private String score;
        private String scoreContext;

        public String getChallengeId() {
            return this.challengeId;
        }

        public String getLevel() {
            return this.level;
        }

        public String getPracticeId() {
            return this.practiceId;
        }

        public String getScore() {
            return this.score;
        }

        public String getScoreContext() {
            return this.scoreContext;
        }

        public void setChallengeId(String challengeId) {
            this.challengeId = challengeId;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setPracticeId(String practiceId) {
            this.practiceId = practiceId;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setScoreContext(String scoreContext) {
            this.scoreContext = scoreContext;
        }
    }
}
