/*
 * Holds one lesson detail entry: id, name, type, scores, play count, thumbnail, link and question
 * type name, all as plain strings.
 */
package net.fenrezo.xuelets.ui.model;

public class M_LessonSyncLessonDetail {


    /**
     * Scores and play count are strings, so comparisons need parsing first; values stay null until
     * set.
     */
    private String cId;
    private String cName;
    private String cType;
    private String maxScore;
    private String playNum;
    private String smallImg;
    private String cUrl;
    private String qTypeName;
    private String totalScore;

    /**
     * Accessors capitalise the letter after the one-letter prefix, so under JavaBeans naming
     * getCId maps to property "CId" rather than the field name cId. This matters to any tool that
     * binds by accessor rather than by field.
     */
    public String getCId() {
        return cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public String getCType() {
        return cType;
    }

    public void setCType(String cType) {
        this.cType = cType;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getCUrl() {
        return cUrl;
    }

    public void setCUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public String getQTypeName() {
        return qTypeName;
    }

    public void setQTypeName(String qTypeName) {
        this.qTypeName = qTypeName;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }
}
