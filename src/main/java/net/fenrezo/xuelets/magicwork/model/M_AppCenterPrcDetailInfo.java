/*
 * Plain record for one practice attempt in a list. Every value is kept as a String, even the time
 * in milliseconds and the scores, so callers must parse before doing arithmetic. The public
 * itemType is read and written directly, while the private fields go through getter and setter
 * pairs. Nothing is computed here.
 */
package net.fenrezo.xuelets.magicwork.model;

public class M_AppCenterPrcDetailInfo {
    /** view type of the list row (1: the first row) */
    public int itemType;

    //唯一id
    private String id;
    /**
     * 课本id
     */
    private String cId;
    /**
     * 当前题目的做题时间:ms
     */
    private String spendTime;
    /**
     * 做题开始时间格式化
     */
    private String createTimeFormat;
    /**
     * 做题开始时间
     */
    private String createTime;
    /**
     * 做题分数
     */
    private String score;
    /**
     * 题目正确率
     */
    private String rightRate;
    /**
     * 真实得分
     */
    private String realScore;
    /**
     * 解出题目所用时间描述
     */
    private String formatSpendTime;

    /**
     * The accessor pair spells the field as CId, so under the JavaBeans naming rule the property
     * is named CId rather than cId.
     */
    public String getCId() {
        return cId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateTimeFormat() {
        return createTimeFormat;
    }

    public String getFormatSpendTime() {
        return formatSpendTime;
    }

    public String getId() {
        return id;
    }

    public String getRealScore() {
        return realScore;
    }

    public String getRightRate() {
        return rightRate;
    }

    public String getScore() {
        return score;
    }

    /**
     * Returns the raw millisecond text; formatSpendTime holds the display form separately, and
     * nothing here keeps the two in step.
     */
    public String getSpendTime() {
        return spendTime;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeFormat(String createTimeFormat) {
        this.createTimeFormat = createTimeFormat;
    }

    public void setFormatSpendTime(String formatSpendTime) {
        this.formatSpendTime = formatSpendTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRealScore(String realScore) {
        this.realScore = realScore;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSpendTime(String spendTime) {
        this.spendTime = spendTime;
    }
}
