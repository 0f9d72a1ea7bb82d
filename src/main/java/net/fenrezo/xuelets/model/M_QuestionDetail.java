/*
 * Holds the detail of one answered question: the question text, type and id, the answer id and
 * status, the score, usage time, praise and comment counts, a comment list, attached resources, a
 * recording URL and a translation. It is a plain bean with no logic. Unlike the other models
 * beside it, it does not implement Serializable, so it cannot be passed through Java serialization
 * as it stands.
 */
package net.fenrezo.xuelets.model;

import java.util.List;

public class M_QuestionDetail{
    private String answerId;  //作业答案ID
    private String answerStatus;//作业状态
    /**
     * Holds the answers as one String, whereas M_Question_work keeps answers as a list; converting
     * between the two needs parsing that this class does not do.
     */
    private String answers;//客观题
    /**
     * Amounts such as this one, praiseAmount, playCount and score are strings, so parse them
     * before doing arithmetic, and expect null when a value was never set.
     */
    private String commentAmount;//评价数
    private String commentContent;//评价内容
    /**
     * A raw List, so the compiler does not check element types; code that reads it must cast each
     * element, and a wrong cast fails only at runtime with ClassCastException.
     */
    private List commentInfos;//评价列表
    private String isPraise;//是否点赞
    private String objectiveAnswers;
    private String playCount;//播放次数
    private String praiseAmount;//点赞数
    private String queContent;//问题内容
    private String queId;//问题ID
    private String queType;//问题类型
    private List<M_ResourceForQuestion> resources;//资源列表
    private String score;//问题得分
    private String subjectiveContent;//主观题
    private String tapeFileUrl;//文件地址
    private String translation;//译文
    /**
     * Usage time is text, and this class fixes no unit for it.
     */
    private String usageTime;

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public String getAnswers() {
        return answers;
    }

    public String getCommentAmount() {
        return commentAmount;
    }

    public String getCommentContent() {
        return commentContent;
    }

    /**
     * Returns the raw list as stored, and the unchecked element type carries through to callers.
     */
    public List getCommentInfos() {
        return commentInfos;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public String getObjectiveAnswers() {
        return objectiveAnswers;
    }

    public String getPlayCount() {
        return playCount;
    }

    public String getPraiseAmount() {
        return praiseAmount;
    }

    public String getQueContent() {
        return queContent;
    }

    public String getQueId() {
        return queId;
    }

    public String getQueType() {
        return queType;
    }

    public List<M_ResourceForQuestion> getResources() {
        return resources;
    }

    public String getScore() {
        return score;
    }

    public String getSubjectiveContent() {
        return subjectiveContent;
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }

    public String getTranslation() {
        return translation;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public void setCommentAmount(String commentAmount) {
        this.commentAmount = commentAmount;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentInfos(List commentInfos) {
        this.commentInfos = commentInfos;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public void setObjectiveAnswers(String objectiveAnswers) {
        this.objectiveAnswers = objectiveAnswers;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public void setPraiseAmount(String praiseAmount) {
        this.praiseAmount = praiseAmount;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    /**
     * Stores the given list reference as is; null is allowed and nothing copies it.
     */
    public void setResources(List<M_ResourceForQuestion> resources) {
        this.resources = resources;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSubjectiveContent(String subjectiveContent) {
        this.subjectiveContent = subjectiveContent;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }
}
