/*
 * Holds statistics in two parts: one MagicTotalEntity of aggregate figures and a list of
 * MyChallengesEntity rows. Both nested classes are static, so they can be created without an outer
 * instance, filled on their own, and then attached with the setters. Every figure is stored as a
 * string, and no parsing or arithmetic happens here. Callers therefore convert the values
 * themselves and must handle null or malformed text.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

public class M_MyStatistics {

    private MagicTotalEntity magicTotal;
    /**
     * Null until set. The getter returns the same list reference, so changes a caller makes to it
     * show up here.
     */
    private List<MyChallengesEntity> myChallenges;

    public MagicTotalEntity getMagicTotal() {
        return magicTotal;
    }

    public List<MyChallengesEntity> getMyChallenges() {
        return myChallenges;
    }

    public void setMagicTotal(MagicTotalEntity magicTotal) {
        this.magicTotal = magicTotal;
    }

    public void setMyChallenges(List<MyChallengesEntity> myChallenges) {
        this.myChallenges = myChallenges;
    }

    public static class MagicTotalEntity {

        private String avgTime;
        private String rate;
        private String totalNum;
        private String totalTime;

        public String getAvgTime() {
            return avgTime;
        }

        public String getRate() {
            return rate;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public void setAvgTime(String avgTime) {
            this.avgTime = avgTime;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }
    }

    public static class MyChallengesEntity {

        /**
         * Accessors put an upper-case letter after get and set, so bTime is reached through
         * getBTime and setBTime. Any code that maps accessors to fields by name must allow for
         * this spelling.
         */
        private String bTime;
        private String cTime;
        private String pTime;
        private String rate;
        private String score;
        private String times;

        public String getBTime() {
            return bTime;
        }

        public String getCTime() {
            return cTime;
        }

        public String getPTime() {
            return pTime;
        }

        public String getRate() {
            return rate;
        }

        public String getScore() {
            return score;
        }

        public String getTimes() {
            return times;
        }

        public void setBTime(String bTime) {
            this.bTime = bTime;
        }

        public void setCTime(String cTime) {
            this.cTime = cTime;
        }

        public void setPTime(String pTime) {
            this.pTime = pTime;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTimes(String times) {
            this.times = times;
        }
    }
}
