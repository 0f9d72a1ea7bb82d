/*
 * Carries one student's practice details in a paged response: an error message, and a
 * StuInfoEntity with summary values and the list of individual records. Every value, including
 * rank and rate, is held as a String, so callers parse any number themselves; lists and nested
 * objects left unset stay null.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_getMagicStuPracticeDetailByPage extends RE_Result{

    /**
     * Stored and returned unchanged; nothing here checks it against stuInfo, so both can be set at
     * once.
     */
    private String errorMessage;
    private StuInfoEntity stuInfo;

    public String getErrorMessage() {
        return errorMessage;
    }

    public StuInfoEntity getStuInfo() {
        return stuInfo;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStuInfo(StuInfoEntity stuInfo) {
        this.stuInfo = stuInfo;
    }

    /**
     * Summary for one student; avgCTime, totalCTime and totalCTimes are separate values read and
     * written independently, and no code here derives one from another.
     */
    public static class StuInfoEntity {
        private String avgCTime;
        private String className;
        private String icon;
        private String rank;
        private String rate;
        private String totalCTime;
        private String totalCTimes;
        /**
         * getUserRecordList returns this reference directly, so sorting or trimming it in a caller
         * changes the entity.
         */
        private List<UserRecordListBean> userRecordList;

        public String getAvgCTime() {
            return avgCTime;
        }

        public String getClassName() {
            return className;
        }

        public String getIcon() {
            return icon;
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

        public void setClassName(String className) {
            this.className = className;
        }

        public void setIcon(String icon) {
            this.icon = icon;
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
         * One practice record; rate appears both here and on the summary, and the two are not
         * linked, so updating a record leaves the summary rate as it was.
         */
        public static class UserRecordListBean {
            /**
             * cTime and challengeTime are separate fields with separate accessors, getCTime and
             * getChallengeTime, so setting one does not fill the other.
             */
            private String cTime;
            private String challengeTime;
            private String rate;
            private String score;

            public String getCTime() {
                return cTime;
            }

            public String getChallengeTime() {
                return challengeTime;
            }

            public String getRate() {
                return rate;
            }

            public String getScore() {
                return score;
            }

            public void setCTime(String cTime) {
                this.cTime = cTime;
            }

            public void setChallengeTime(String challengeTime) {
                this.challengeTime = challengeTime;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }
    }
}
