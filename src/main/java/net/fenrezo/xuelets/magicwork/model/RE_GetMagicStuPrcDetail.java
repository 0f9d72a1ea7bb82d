/*
 * Holds one student's practice detail: a result that carries a StuDetailBean and an error message.
 * StuDetailBean carries summary values, namely average time, rank, rate, total time and total
 * count, plus a list of per-challenge records. Each record holds a challenge id, time spent,
 * score, rate and the time of the attempt. Every value is a string exactly as received, including
 * placeholders such as - for a missing score, so any parsing into a number needs a check first.
 * The classes only store and return these fields.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMagicStuPrcDetail extends RE_Result {
    /**
     * stuDetail : {"avgCTime":"11:00","userRecordList":[{"challengeId":"8845","cTime":"53分19秒","score":"-","rate":"0.00%","challengeTime":"2018-11-01 \"中秋节\""},{"challengeId":"8796","cTime":"36分1秒","score":"33.33%","rate":"50.00%","challengeTime":"2018-10-31"},{"challengeId":"7084","cTime":"36分1秒","score":"33.33%","rate":"50.00%","challengeTime":"2018-08-10"}],"rank":"3","rate":"33.33%","totalCTime":"00:57","totalCTimes":"12"}
     * errorMessage :
     */

    private StuDetailBean stuDetail;
    /**
     * Message text kept apart from the detail data. The sample shows it empty.
     */
    private String errorMessage;

    public StuDetailBean getStuDetail() {
        return stuDetail;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setStuDetail(StuDetailBean stuDetail) {
        this.stuDetail = stuDetail;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Summary of a student's attempts. Time values come in more than one format in the sample,
     * such as 11:00 here and 53分19秒 in the records, so they are display text and not numbers.
     */
    public static class StuDetailBean {
        /**
         * avgCTime : 11:00
         * userRecordList : [{"challengeId":"8845","cTime":"53分19秒","score":"-","rate":"0.00%","challengeTime":"2018-11-01 \"中秋节\""},{"challengeId":"8796","cTime":"36分1秒","score":"33.33%","rate":"50.00%","challengeTime":"2018-10-31"},{"challengeId":"7084","cTime":"36分1秒","score":"33.33%","rate":"50.00%","challengeTime":"2018-08-10"}]
         * rank : 3
         * rate : 33.33%
         * totalCTime : 00:57
         * totalCTimes : 12
         */

        private String avgCTime;
        /**
         * Kept as a string, such as 3, not as a number.
         */
        private String rank;
        private String rate;
        private String totalCTime;
        private String totalCTimes;
        /**
         * The records stay in the order the list was given, because nothing here sorts them.
         */
        private List<UserRecordListBean> userRecordList;

        public String getAvgCTime() {
            return avgCTime;
        }

        public String getRank() {
            return rank;
        }

        public String getRate() {
            return rate;
        }

        public String getTotalCTime() {
            return totalCTime;
        }

        public String getTotalCTimes() {
            return totalCTimes;
        }

        public List<UserRecordListBean> getUserRecordList() {
            return userRecordList;
        }

        public void setAvgCTime(String avgCTime) {
            this.avgCTime = avgCTime;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setTotalCTime(String totalCTime) {
            this.totalCTime = totalCTime;
        }

        public void setTotalCTimes(String totalCTimes) {
            this.totalCTimes = totalCTimes;
        }

        public void setUserRecordList(List<UserRecordListBean> userRecordList) {
            this.userRecordList = userRecordList;
        }

        /**
         * One attempt. In the sample its score can be - while its rate still holds a percentage
         * such as 0.00%.
         */
        public static class UserRecordListBean {
            /**
             * challengeId : 8845
             * cTime : 53分19秒
             * score : -
             * rate : 0.00%
             * challengeTime : 2018-11-01 "中秋节"
             */

            private String challengeId;
            private String cTime;
            private String score;
            private String rate;
            /**
             * Free text. The sample holds a date followed by a quoted label, so the value may not
             * parse as a plain date.
             */
            private String challengeTime;

            public String getChallengeId() {
                return challengeId;
            }

            public String getCTime() {
                return cTime;
            }

            public String getScore() {
                return score;
            }

            public String getRate() {
                return rate;
            }

            public String getChallengeTime() {
                return challengeTime;
            }

            public void setChallengeId(String challengeId) {
                this.challengeId = challengeId;
            }

            public void setCTime(String cTime) {
                this.cTime = cTime;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public void setChallengeTime(String challengeTime) {
                this.challengeTime = challengeTime;
            }
        }
    }
}
