/*
 * Holds a result that wraps a challenge round: a round id, a status kept as a String, and a list
 * of QuestionDto.QuestionDetailBean questions.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReChallengeQuesV1 extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {
        private String roundId;

        /**
         * The getter hands back the stored list itself, so adding or removing items through it
         * changes this wrapper; it is null until set.
         */
        private List<QuestionDto.QuestionDetailBean> challengeQueList;
        /**
         * Kept as a String rather than a number, so comparisons must use equals, not ==.
         */
        private String status;

        public List<QuestionDto.QuestionDetailBean> getChallengeQueList() {
            return challengeQueList;
        }

        public String getRoundId() {
            return roundId;
        }

        public String getStatus() {
            return status;
        }

        public void setChallengeQueList(List<QuestionDto.QuestionDetailBean> challengeQueList) {
            this.challengeQueList = challengeQueList;
        }

        public void setRoundId(String roundId) {
            this.roundId = roundId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
