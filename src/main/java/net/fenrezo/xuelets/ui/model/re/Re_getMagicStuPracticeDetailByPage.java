/*
 * Extends RE_Result with an error message and one nested student record, which in turn holds
 * summary values and a list of per-attempt records. Every value is a private String with a plain
 * getter and setter, so numbers such as rate or rank must be parsed by the reader. Nothing is
 * validated or defaulted, so fields stay null until set.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_getMagicStuPracticeDetailByPage extends RE_Result {

    /**
     * Reading per-attempt records goes through getStuInfo and then getUserRecordList, and either
     * step can return null.
     */
    private StuInfoEntity stuInfo;
    private String errorMessage;

    public StuInfoEntity getStuInfo() {
        return stuInfo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setStuInfo(StuInfoEntity stuInfo) {
        this.stuInfo = stuInfo;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Static nested, so instances are made without an outer object; it groups the student's
     * summary values with the attempt list.
     */
    public static class StuInfoEntity {

        /**
         * totalCTimes and totalCTime are separate fields that differ by one letter, each with its
         * own accessors, so check which one a caller means before changing either.
         */
        private String totalCTimes;
        private String icon;
        private String rate;
        private String avgCTime;
        private String totalCTime;
        private String className;
        private String rank;
        /**
         * The list is stored and returned as given, with no copy, so outside changes to it show
         * through the getter.
         */
        private List<UserRecordListBean> userRecordList;

        public String getTotalCTimes() {
            return totalCTimes;
        }

        public String getIcon() {
            return icon;
        }

        public String getRate() {
            return rate;
        }

        public String getAvgCTime() {
            return avgCTime;
        }

        public String getTotalCTime() {
            return totalCTime;
        }

        public String getClassName() {
            return className;
        }

        public String getRank() {
            return rank;
        }

        public List<UserRecordListBean> getUserRecordList() {
            return userRecordList;
        }

        public void setTotalCTimes(String totalCTimes) {
            this.totalCTimes = totalCTimes;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setAvgCTime(String avgCTime) {
            this.avgCTime = avgCTime;
        }

        public void setTotalCTime(String totalCTime) {
            this.totalCTime = totalCTime;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setUserRecordList(List<UserRecordListBean> userRecordList) {
            this.userRecordList = userRecordList;
        }

        /**
         * One attempt record: score, cTime, rate and challengeTime, each held as text.
         */
        public static class UserRecordListBean {

            private String score;
            private String cTime;
            private String rate;
            private String challengeTime;

            public String getScore() {
                return score;
            }

            public String getCTime() {
                return cTime;
            }

            public String getRate() {
                return rate;
            }

            public String getChallengeTime() {
                return challengeTime;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setCTime(String cTime) {
                this.cTime = cTime;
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
