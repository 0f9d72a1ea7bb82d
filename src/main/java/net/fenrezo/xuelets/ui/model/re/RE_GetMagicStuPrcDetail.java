/*
 * Result holder with a two-level nested shape: the outer class carries an error message and one
 * StuDetailBean, which holds summary values and a list of UserRecordListBean rows. Every leaf
 * value is a String, so a numeric value such as a rate or rank must be parsed by the reader, and a
 * value never set stays null. Nothing here links the summary values to the rows; each field is
 * stored and returned exactly as set.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMagicStuPrcDetail extends RE_Result {

    /**
     * errorMessage : String
     * stuDetail : {"totalCTime":"String","avgCTime":"String","totalCTimes":"String","rate":"String","rank":"String","userRecordList":[{"score":"String","cTime":"String","challengeTime":"String","challengeId":"String","rate":"String"}]}
     */

    private String errorMessage;
    private StuDetailBean stuDetail;

    public String getErrorMessage() {
        return errorMessage;
    }

    public StuDetailBean getStuDetail() {
        return stuDetail;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStuDetail(StuDetailBean stuDetail) {
        this.stuDetail = stuDetail;
    }

    /**
     * Static nested, so it can be built without an outer instance; it holds the summary strings
     * plus the per-record list.
     */
    public static class StuDetailBean {
        /**
         * totalCTime : String
         * avgCTime : String
         * totalCTimes : String
         * rate : String
         * rank : String
         * userRecordList : [{"score":"String","cTime":"String","challengeTime":"String","challengeId":"String","rate":"String"}]
         */

        private String totalCTime;
        private String avgCTime;
        /**
         * totalCTimes differs from totalCTime only by the trailing s; they are separate fields
         * with separate accessors, so setting one leaves the other unchanged.
         */
        private String totalCTimes;
        private String rate;
        private String rank;
        /**
         * Null until setUserRecordList is called; the getter hands back the stored list itself, so
         * changes made through it are seen by every later reader of this bean.
         */
        private List<UserRecordListBean> userRecordList;

        public String getTotalCTime() {
            return totalCTime;
        }

        public String getAvgCTime() {
            return avgCTime;
        }

        public String getTotalCTimes() {
            return totalCTimes;
        }

        public String getRate() {
            return rate;
        }

        public String getRank() {
            return rank;
        }

        public List<UserRecordListBean> getUserRecordList() {
            return userRecordList;
        }

        public void setTotalCTime(String totalCTime) {
            this.totalCTime = totalCTime;
        }

        public void setAvgCTime(String avgCTime) {
            this.avgCTime = avgCTime;
        }

        public void setTotalCTimes(String totalCTimes) {
            this.totalCTimes = totalCTimes;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setUserRecordList(List<UserRecordListBean> userRecordList) {
            this.userRecordList = userRecordList;
        }

        /**
         * One row of the record list; its rate field is separate from the rate held by the
         * enclosing StuDetailBean, even though both share the name.
         */
        public static class UserRecordListBean {
            /**
             * score : String
             * cTime : String
             * challengeTime : String
             * challengeId : String
             * rate : String
             */

            private String score;
            private String cTime;
            private String challengeTime;
            private String challengeId;
            private String rate;

            public String getScore() {
                return score;
            }

            /**
             * The getter and setter for cTime both use a capital C after get or set, so renaming
             * only one of them breaks the pairing of the two accessors.
             */
            public String getCTime() {
                return cTime;
            }

            public String getChallengeTime() {
                return challengeTime;
            }

            public String getChallengeId() {
                return challengeId;
            }

            public String getRate() {
                return rate;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setCTime(String cTime) {
                this.cTime = cTime;
            }

            public void setChallengeTime(String challengeTime) {
                this.challengeTime = challengeTime;
            }

            public void setChallengeId(String challengeId) {
                this.challengeId = challengeId;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }
        }
    }
}
