/*
 * Gathers statistics into one totals object and a list of per-challenge records, each defined as a
 * static nested class of plain string fields. Because they are static, either nested class can be
 * created without an enclosing M_MyStatistics. It is then attached through setMagicTotal or
 * setMyChallenges.
 */
package net.fenrezo.xuelets.model;

import java.util.List;

public class M_MyStatistics {
    private MagicTotalEntity magicTotal;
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

    /**
     * Holds the summary figures: total number, total time, average time and rate, all kept as
     * text. avgTime is stored as given, not computed from totalTime and totalNum.
     */
    public static class MagicTotalEntity {
        private String totalNum;
        private String totalTime;
        private String avgTime;
        private String rate;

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

    /**
     * One challenge record with a times value, three separate time fields, a rate and a score. Its
     * rate is kept apart from the summary rate.
     */
    public static class MyChallengesEntity {
        private String times;
        private String pTime;
        private String cTime;
        private String bTime;
        private String rate;
        private String score;

        /**
         * Accessor names capitalize the letter after the leading lowercase one, so bTime is
         * reached through getBTime and setBTime, and likewise for cTime and pTime.
         */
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
