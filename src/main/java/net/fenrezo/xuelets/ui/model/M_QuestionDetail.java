/*
 * Holds one question and the current answer to it: content, translation, timing, score, comment
 * and praise figures, recording, answers and attached resources. Every value is stored and
 * returned unchanged, with counts and flags kept as text, so callers parse or compare strings
 * themselves. Nothing is defaulted, so any getter may return null.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.model.M_ResourceForQuestion;

import java.util.List;

public class M_QuestionDetail {

    private String queId;
    private String queType;
    private String queContent;
    private String translation;
    private String usageTime;
    private String playCount;
    private String score;
    private String commentContent;
    /**
     * isPraise, the amounts and the status are strings with no boolean or numeric reading offered,
     * so any check must compare text.
     */
    private String isPraise;
    private String praiseAmount;
    private String commentAmount;
    private String tapeFileUrl;
    /**
     * objectiveAnswers, answers and subjectiveContent are separate strings; setting one never
     * touches the others.
     */
    private String objectiveAnswers;
    private String answers;
    private String subjectiveContent;
    /**
     * Typed list of attached resources; the same list object is stored and handed back rather than
     * copied.
     */
    private List<M_ResourceForQuestion> resources;
    /**
     * Raw List, so elements are unchecked: code reading it must cast each entry, and a wrong type
     * only fails at that cast.
     */
    private List commentInfos;
    private String answerStatus;

    /**
     * Kept apart from queId; the two are set and read independently.
     */
    private String answerId;

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public String getQueType() {
        return queType;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    public String getQueContent() {
        return queContent;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseAmount() {
        return praiseAmount;
    }

    public void setPraiseAmount(String praiseAmount) {
        this.praiseAmount = praiseAmount;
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

    public String getObjectiveAnswers() {
        return objectiveAnswers;
    }

    public void setObjectiveAnswers(String objectiveAnswers) {
        this.objectiveAnswers = objectiveAnswers;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getSubjectiveContent() {
        return subjectiveContent;
    }

    public void setSubjectiveContent(String subjectiveContent) {
        this.subjectiveContent = subjectiveContent;
    }

    public List<M_ResourceForQuestion> getResources() {
        return resources;
    }

    public void setResources(List<M_ResourceForQuestion> resources) {
        this.resources = resources;
    }

    /**
     * Returns the raw list as stored; assigning it to a typed List compiles with an unchecked
     * warning.
     */
    public List getCommentInfos() {
        return commentInfos;
    }

    /**
     * Accepts any List; no element type is enforced here.
     */
    public void setCommentInfos(List commentInfos) {
        this.commentInfos = commentInfos;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}
