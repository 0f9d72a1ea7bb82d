/*
 * Plain data holder for one student's answer record: identity, display details, usage and feedback
 * counts, an audio file location and a list of objective answers, each exposed through a getter
 * and setter with no checks or conversion.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.model.M_ObjectiveAnswers;

import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;

/**
 * Inherits whatever M_EmptyHolderFeature adds; every field declared here starts null until set.
 */
public class M_StudentInfos extends M_EmptyHolderFeature {

    /**
     * answerId : jdie33m
     * studentId : vs4ue0jk
     * usageTime : 20
     * praiseAmount : 0
     * isPraise : 0
     * commentAmount : 0
     * tapeFileUrl : 语音地址
     * studentListenAnswer : 学生阅读语音的答案
     */

    private String answerId;
    private String studentId;
    private String studentName;
    private String userHead;
    private String className;
    /**
     * Numeric-looking values such as usage time and the counts below are held as text, so callers
     * must parse them and handle null or non-numeric input themselves.
     */
    private String usageTime;
    private String praiseAmount;
    /**
     * A string flag, not a boolean; compare its text, as the sample value 0 shows.
     */
    private String isPraise;
    private String commentAmount;
    private String tapeFileUrl;
    private String studentListenAnswer;
    /**
     * Null until set; the setter stores the caller's list itself, so later changes to that list
     * show through this object.
     */
    private List<M_ObjectiveAnswers> objectiveAnswers;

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

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public String getPraiseAmount() {
        return praiseAmount;
    }

    public void setPraiseAmount(String praiseAmount) {
        this.praiseAmount = praiseAmount;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getCommentAmount() {
        return commentAmount;
    }

    public void setCommentAmount(String commentAmount) {
        this.commentAmount = commentAmount;
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public String getStudentListenAnswer() {
        return studentListenAnswer;
    }

    public void setStudentListenAnswer(String studentListenAnswer) {
        this.studentListenAnswer = studentListenAnswer;
    }

    /**
     * Returns the stored list, which may be null, so callers must check before iterating.
     */
    public List<M_ObjectiveAnswers> getObjectiveAnswers() {
        return objectiveAnswers;
    }

    public void setObjectiveAnswers(List<M_ObjectiveAnswers> objectiveAnswers) {
        this.objectiveAnswers = objectiveAnswers;
    }

}
