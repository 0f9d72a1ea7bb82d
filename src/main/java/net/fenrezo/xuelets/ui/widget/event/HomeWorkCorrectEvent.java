/*
 * Serializable event that describes a homework correction. It records which work, question, answer
 * and student it concerns, the scope of the operation as a CorrectType, and the new and previous
 * ScoreType. The two constructors differ only in the previous score, which the shorter one sets to
 * ScoreType.SCORE_UNCORRECTED. The class stores whatever ids are passed, including null, without
 * checking them against the scope.
 */
package net.fenrezo.xuelets.ui.widget.event;

import java.io.Serializable;

import net.fenrezo.xuelets.ui.model.ScoreType;

public class HomeWorkCorrectEvent implements Serializable {
    /**
     * Scope of the operation, from one student and one question up to the whole work for all
     * students.
     */
    private CorrectType correctType;

    private String workId;
    private String questionId;
    private String answerId;
    private String studentId;

    /**
     * scoreType holds the result of this correction, and lastScoreType the value it replaces.
     */
    private ScoreType scoreType;
    private ScoreType lastScoreType;

    public HomeWorkCorrectEvent(CorrectType correctType, String workId, String questionId, String answerId, String studentId, ScoreType scoreType, ScoreType lastScoreType) {
        this.correctType = correctType;
        this.workId = workId;
        this.questionId = questionId;
        this.answerId = answerId;
        this.studentId = studentId;
        this.scoreType = scoreType;
        this.lastScoreType = lastScoreType;
    }

    /**
     * Sets lastScoreType to SCORE_UNCORRECTED, for callers that have no previous score to report.
     */
    public HomeWorkCorrectEvent(CorrectType correctType, String workId, String questionId, String answerId, String studentId, ScoreType scoreType) {
        this.correctType = correctType;
        this.workId = workId;
        this.questionId = questionId;
        this.answerId = answerId;
        this.studentId = studentId;
        this.scoreType = scoreType;
        this.lastScoreType = ScoreType.SCORE_UNCORRECTED;
    }

    public CorrectType getCorrectType() {
        return correctType;
    }

    public void setCorrectType(CorrectType correctType) {
        this.correctType = correctType;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public ScoreType getScoreType() {
        return scoreType;
    }

    public void setScoreType(ScoreType scoreType) {
        this.scoreType = scoreType;
    }

    public ScoreType getLastScoreType() {
        return lastScoreType;
    }

    public void setLastScoreType(ScoreType lastScoreType) {
        this.lastScoreType = lastScoreType;
    }

    /**
     * Scope of a correction: one student or all students, combined with one question, all
     * questions or a whole work.
     */
    public enum CorrectType {
        /**
         * 操作某一个人，某一份作业
         */
        OneStudentOneWork,
        /**
         * 操作某一个人，某一道题
         */
        OneStudentOneQuestion,
        /**
         * 操作某一个人，所有题
         */
        OneStudentAllQuestion,
        /**
         * 操作所有人，某一道题
         */
        OneQuestionAllStudent,
        /**
         * 操作所有人，所有题
         */
        OneWorkAllStudent;

    }
}
