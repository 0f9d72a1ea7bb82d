/*
 * Response holder for a work's submission summary: several statistics stored as strings, a list of
 * score buckets and the list of M_Students who submitted. The class and its nested
 * ScoreInfosEntity both implement Serializable, so an instance can go through Java serialization
 * as long as every list element is serializable too.
 */
package net.fenrezo.xuelets.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Students;

public class RE_GetSubmitStudents extends RE_Result implements Serializable {
    /**
     * Rates and times such as accuracy, finishRate and answerAvgTime are raw strings; nothing here
     * parses them or checks their range.
     */
    private String accuracy;
    private String answerAvgTime;
    private String finishRate;
    private String isGetWork;
    private List<ScoreInfosEntity> scoreInfos;
    /**
     * Both amounts are strings, so comparing submitAmount with studentAmount needs parsing by the
     * caller; the class does not keep them in step with the size of submitStudents.
     */
    private String studentAmount;
    private String submitAmount;
    private List<M_Students> submitStudents;

    public String getAccuracy() {
        return accuracy;
    }

    public String getAnswerAvgTime() {
        return answerAvgTime;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public String getIsGetWork() {
        return isGetWork;
    }

    public List<ScoreInfosEntity> getScoreInfos() {
        return scoreInfos;
    }

    public String getStudentAmount() {
        return studentAmount;
    }

    public String getSubmitAmount() {
        return submitAmount;
    }

    public List<M_Students> getSubmitStudents() {
        return submitStudents;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAnswerAvgTime(String answerAvgTime) {
        this.answerAvgTime = answerAvgTime;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public void setIsGetWork(String isGetWork) {
        this.isGetWork = isGetWork;
    }

    public void setScoreInfos(List<ScoreInfosEntity> scoreInfos) {
        this.scoreInfos = scoreInfos;
    }

    public void setStudentAmount(String studentAmount) {
        this.studentAmount = studentAmount;
    }

    public void setSubmitAmount(String submitAmount) {
        this.submitAmount = submitAmount;
    }

    public void setSubmitStudents(List<M_Students> submitStudents) {
        this.submitStudents = submitStudents;
    }

    /**
     * Pairs a score category with a count, both strings; it has to stay Serializable for the
     * scoreInfos list to serialize along with the outer object.
     */
    public static class ScoreInfosEntity implements Serializable {
        private String amount;
        private String scoreType;

        public String getAmount() {
            return amount;
        }

        public String getScoreType() {
            return scoreType;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }
    }
}
