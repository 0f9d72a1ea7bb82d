/*
 * Holds one student's answer record as a bean with getters and setters, built on
 * M_EmptyHolderFeature. Counts, flags and times are kept as Strings, and the objective answers as
 * a list of M_ObjectiveAnswers. Nothing is parsed or checked here, so callers convert values and
 * handle null themselves.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;

import java.util.List;

public class M_StudentInfos  extends M_EmptyHolderFeature {

    private String answerId;
    private String className;
    private String commentAmount;
    /**
     * A String flag rather than a boolean, so callers compare its text, and nothing here restricts
     * which values it may hold.
     */
    private String isPraise;
    /**
     * Null until setObjectiveAnswers is called, and the setter keeps the caller's list, so later
     * changes to that list show through getObjectiveAnswers.
     */
    private List<M_ObjectiveAnswers> objectiveAnswers;
    private String praiseAmount;
    private String studentId;
    private String studentListenAnswer;
    private String studentName;
    /**
     * tapeFileUrl and studentListenAnswer are separate fields, and nothing in this class links one
     * to the other.
     */
    private String tapeFileUrl;
    private String usageTime;
    private String userHead;

    public String getAnswerId() {
        return this.answerId;
    }

    public String getClassName() {
        return this.className;
    }

    public String getCommentAmount() {
        return this.commentAmount;
    }

    public String getIsPraise() {
        return this.isPraise;
    }

    public List<M_ObjectiveAnswers> getObjectiveAnswers() {
        return objectiveAnswers;
    }

    public String getPraiseAmount() {
        return this.praiseAmount;
    }

    public String getStudentId() {
        return this.studentId;
    }


    public String getStudentListenAnswer() {
        return studentListenAnswer;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }

    public String getUsageTime() {
        return this.usageTime;
    }

    public String getUserHead() {
        return this.userHead;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCommentAmount(String commentAmount) {
        this.commentAmount = commentAmount;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public void setObjectiveAnswers(List<M_ObjectiveAnswers> objectiveAnswers) {
        this.objectiveAnswers = objectiveAnswers;
    }

    public void setPraiseAmount(String praiseAmount) {
        this.praiseAmount = praiseAmount;
    }


    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentListenAnswer(String studentListenAnswer) {
        this.studentListenAnswer = studentListenAnswer;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
}
