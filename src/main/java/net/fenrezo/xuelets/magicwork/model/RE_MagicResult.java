/*
 * Holds a result that pairs a ranking object with a nested entity for one practice outcome:
 * challenge and practice ids, level, point, score, a score context text and the list of corrected
 * questions. Both classes implement Serializable. Java serialization of a whole result also
 * requires the ranking and question types they reference to be serializable. Values are only
 * stored and returned, never derived.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.answer.M_AnswerServerCheck;

public class RE_MagicResult extends RE_Result implements Serializable {
    /**
     * Public with no accessor, and null until assigned.
     */
    public M_RaceRankInfo ranking;

    /**
     * Null until set.
     */
    private MagicResultEntity magicResult;

    public MagicResultEntity getMagicResult() {
        return magicResult;
    }

    public void setMagicResult(MagicResultEntity magicResult) {
        this.magicResult = magicResult;
    }

    /**
     * Static, so it can be built without an enclosing RE_MagicResult. Every value, score and level
     * included, is a string and must be parsed before arithmetic.
     */
    public static class MagicResultEntity implements Serializable {
        /**
         * No setter is declared for this list, so it stays null unless something writes the field
         * directly; callers must check for null before iterating.
         */
        private List<M_AnswerServerCheck> correctingQuestions;

        public List<M_AnswerServerCheck> getCorrectingQuestions() {
            return correctingQuestions;
        }


        private String challengeId;
        private String level;
        private String point;
        private String practiceId;
        private String score;
        private String scoreContext;

        public String getChallengeId() {
            return challengeId;
        }

        public String getLevel() {
            return level;
        }

        public String getPoint() {
            return point;
        }

        public String getPracticeId() {
            return practiceId;
        }

        public String getScore() {
            return score;
        }

        public String getScoreContext() {
            return scoreContext;
        }

        public void setChallengeId(String challengeId) {
            this.challengeId = challengeId;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setPoint(String point) {
            this.point = point;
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
