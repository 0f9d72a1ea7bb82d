/*
 * Carries the details of one piece of homework: its questions, a recorded comment and a text
 * comment, status and count fields as text, and per-score-type breakdowns for objective and
 * subjective results. The outer class and both nested classes are Serializable, so an instance can
 * be passed whole in serialized form, and every object reachable from its fields must then be
 * serializable too. ObjectiveInfo adds the only computed value, a whole-number percentage of a
 * given total.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.homework.model.M_TapeFile;

/**
 * Serialization also covers tapeFile and each M_Question_work in questions; if either type is not
 * Serializable at runtime, writing the object throws NotSerializableException.
 */
public class M_WorkDetail implements Serializable {

    /**
     * questions : [{"questionType":"0","question":"amazed","answer":"惊奇的","selection":"A,B,C,D,E","explain":"解题思路","keyValue":[{"amazed":"惊奇的"}]},{"questionType":"1","questionImg":"图片地址","question":"amazed","answer":"好奇","explain":"解题思路"},{"questionType":"2","question":"amazed","answer":"惊奇的","selection":"A,B,C,D,E","explain":"解题思路"},{"questionType":"3","question":"amazed","answer":"惊奇的","explain":"解题思路","selection":"正确,错误"},{"questionType":"4","question":"amazed","answer":"惊奇的","explain":"解题思路"},{"questionType":"5","question":"amazed","answer":"惊奇的","explain":"解题思路"}]
     * tapeFile : {"fileUrl":"作业点评语音","time":"10"}
     * commentContent : 作业点评
     */

    private M_TapeFile tapeFile;
    private String commentContent;
    /**
     * Status and count fields such as this one are strings, so callers parse them and must handle
     * null.
     */
    private String submitAmout;
    private String takeWorkStatus;
    private String subStatus;
    /**
     * Null until set; the setter keeps the passed list itself rather than a copy.
     */
    private List<M_Question_work> questions;
    private String workStatus;
    private String correctStatus;
    private String finishStatus;
    private String questionAmount;
    /**
     * totalTime is also text; its unit is not fixed by this class.
     */
    private String totalTime;

    private List<ObjectiveInfo> objectiveInfo;
    private List<SubjectiveInfo> subjectiveInfo;
    /**
     * The two Amonut fields are text counts stored separately from the lists; nothing here checks
     * that they match the list sizes.
     */
    private String objectiveInfoAmonut;
    private String subjectiveInfoAmonut;
    /**
     * scoreInfos reuses the SubjectiveInfo type, so it carries the same scoreType, amount and
     * percentage fields.
     */
    private List<SubjectiveInfo> scoreInfos;


    /**
     * The accessors below only read or replace fields; none validates or converts values.
     */
    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public String getTakeWorkStatus() {
        return takeWorkStatus;
    }

    public void setTakeWorkStatus(String takeWorkStatus) {
        this.takeWorkStatus = takeWorkStatus;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getCorrectStatus() {
        return correctStatus;
    }

    public void setCorrectStatus(String correctStatus) {
        this.correctStatus = correctStatus;
    }

    public String getSubmitAmout() {
        return submitAmout;
    }

    public void setSubmitAmout(String submitAmout) {
        this.submitAmout = submitAmout;
    }

    public String getQuestionAmount() {
        return questionAmount;
    }

    public void setQuestionAmount(String questionAmount) {
        this.questionAmount = questionAmount;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }


    public M_TapeFile getTapeFile() {
        return tapeFile;
    }

    public void setTapeFile(M_TapeFile tapeFile) {
        this.tapeFile = tapeFile;
    }

    /**
     * May return null when no questions were set; callers check before iterating.
     */
    public List<M_Question_work> getQuestions() {
        return questions;
    }

    public void setQuestions(List<M_Question_work> questions) {
        this.questions = questions;
    }

    public List<ObjectiveInfo> getObjectiveInfo() {
        return objectiveInfo;
    }

    public void setObjectiveInfo(List<ObjectiveInfo> objectiveInfo) {
        this.objectiveInfo = objectiveInfo;
    }

    public List<SubjectiveInfo> getSubjectiveInfo() {
        return subjectiveInfo;
    }

    public void setSubjectiveInfo(List<SubjectiveInfo> subjectiveInfo) {
        this.subjectiveInfo = subjectiveInfo;
    }

    public String getObjectiveInfoAmonut() {
        return objectiveInfoAmonut;
    }

    public void setObjectiveInfoAmonut(String objectiveInfoAmonut) {
        this.objectiveInfoAmonut = objectiveInfoAmonut;
    }

    public String getSubjectiveInfoAmonut() {
        return subjectiveInfoAmonut;
    }

    public void setSubjectiveInfoAmonut(String subjectiveInfoAmonut) {
        this.subjectiveInfoAmonut = subjectiveInfoAmonut;
    }

    public List<SubjectiveInfo> getScoreInfos() {
        return scoreInfos;
    }

    public void setScoreInfos(List<SubjectiveInfo> scoreInfos) {
        this.scoreInfos = scoreInfos;
    }

    /**
     * One row of the objective breakdown: a score type label, an amount and a percentage, all as
     * text.
     */
    public static class ObjectiveInfo implements Serializable {

        /**
         * scoreType : B
         * amount : 学生数量
         * percentage : 此类占比
         */

        private String scoreType;
        private String amount;
        private String percentage;

        /**
         * Computes amount as a percentage of mTotal with integer arithmetic, ignoring the stored
         * percentage field; the result truncates toward zero.
         */
        public int getPercent(int mTotal) {
            // The text amount is converted by ConvertUtil.toIntForServer before any arithmetic.
            int amountInt = ConvertUtil.toIntForServer(amount);
            // Multiplying before dividing matters: 3 * 100 / 8 gives 37, while 3 / 8 * 100 would
            // give 0. A zero total returns 0 rather than dividing by zero.
            return mTotal == 0 ? 0 : amountInt * 100 / mTotal;
        }

        public String getScoreType() {
            return scoreType;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }
    }

    /**
     * Same shape as ObjectiveInfo but without getPercent; it is the declared type of both
     * subjectiveInfo and scoreInfos.
     */
    public static class SubjectiveInfo implements Serializable {

        /**
         * scoreType : B
         * amount : 学生数量
         * percentage : 此类占比
         */

        private String scoreType;
        private String amount;
        private String percentage;

        public String getScoreType() {
            return scoreType;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }
    }
}
