/*
 * Carries class-level statistics that come with a result, plus a list of score rows. Every figure
 * is kept as a string exactly as set, so callers must parse the figures before any arithmetic.
 * Each getter returns null until its setter runs.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class M_ClassStatistics extends RE_Result implements Serializable{

    /**
     * These text values are never parsed here, so empty or malformed input is passed on unchanged.
     */
    private String prcStuentNum;
    private String prcNum;
    private String averagePrcNum;
    private String averageSpendTime;
    private String notDoneStudentNum;
    private String averageRightRate;
    /**
     * Rows of score, num and rate; the getter hands back the same list object that was set, so
     * changes made through it show up here.
     */
    private List<SyncClassScoreDtosBean> syncClassScoreDtos;

    public String getPrcStuentNum() {
        return prcStuentNum;
    }

    public void setPrcStuentNum(String prcStuentNum) {
        this.prcStuentNum = prcStuentNum;
    }

    public String getPrcNum() {
        return prcNum;
    }

    public void setPrcNum(String prcNum) {
        this.prcNum = prcNum;
    }

    public String getAveragePrcNum() {
        return averagePrcNum;
    }

    public void setAveragePrcNum(String averagePrcNum) {
        this.averagePrcNum = averagePrcNum;
    }

    public String getAverageSpendTime() {
        return averageSpendTime;
    }

    public void setAverageSpendTime(String averageSpendTime) {
        this.averageSpendTime = averageSpendTime;
    }

    public String getNotDoneStudentNum() {
        return notDoneStudentNum;
    }

    public void setNotDoneStudentNum(String notDoneStudentNum) {
        this.notDoneStudentNum = notDoneStudentNum;
    }

    public String getAverageRightRate() {
        return averageRightRate;
    }

    public void setAverageRightRate(String averageRightRate) {
        this.averageRightRate = averageRightRate;
    }

    public List<SyncClassScoreDtosBean> getSyncClassScoreDtos() {
        return syncClassScoreDtos;
    }

    public void setSyncClassScoreDtos(List<SyncClassScoreDtosBean> syncClassScoreDtos) {
        this.syncClassScoreDtos = syncClassScoreDtos;
    }

    /**
     * One row of the score list, also held entirely as strings; a missing value stays null rather
     * than zero.
     */
    public static class SyncClassScoreDtosBean {

        private String score;
        private String num;
        private String rate;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }
}
