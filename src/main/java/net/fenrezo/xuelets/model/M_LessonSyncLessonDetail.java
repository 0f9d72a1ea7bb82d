/*
 * Describes one item in a synced lesson: its id, name, type, address, question type name,
 * thumbnail, play count and two scores. All of these are strings, with no logic beyond plain
 * accessors.
 */
package net.fenrezo.xuelets.model;

public class M_LessonSyncLessonDetail {
    /**
     * cId : string
     * cName : string
     * cType : string
     * cUrl : string
     * maxScore : string - 学生改资源的最大分数
     * playNum : string - 播放次数
     * qTypeName : string
     * smallImg : string
     * totalScore : string - 该资源的总分数
     */

    private String cId;
    /**
     * Accessor names capitalize the letter after the leading lowercase one, so cId is read through
     * getCId and set through setCId. The same pattern holds for cName, cType, cUrl and qTypeName.
     */
    private String cName;
    private String cType;
    private String cUrl;
    /**
     * The scores and the play count are text, so comparing maxScore with totalScore needs numeric
     * parsing first. As strings, "8" sorts after "10".
     */
    private String maxScore;
    private String playNum;
    private String qTypeName;
    private String smallImg;
    private String totalScore;

    public String getCId() {
        return cId;
    }

    public String getCName() {
        return cName;
    }

    public String getCType() {
        return cType;
    }

    public String getCUrl() {
        return cUrl;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public String getPlayNum() {
        return playNum;
    }

    public String getQTypeName() {
        return qTypeName;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public void setCType(String cType) {
        this.cType = cType;
    }

    public void setCUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public void setQTypeName(String qTypeName) {
        this.qTypeName = qTypeName;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }
}
