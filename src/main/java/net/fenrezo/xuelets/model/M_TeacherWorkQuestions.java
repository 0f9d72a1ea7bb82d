/*
 * Holds statistics for one question as Strings with getters and setters: accuracy, average answer
 * time, content, id and type, plus a checked count and a total.
 */
package net.fenrezo.xuelets.model;

/**
 * 这是作业统计的客观题
 */
public class M_TeacherWorkQuestions {
    /**
     * Stored as text, so any percentage or ratio arithmetic needs the caller to parse it and cope
     * with null.
     */
    private String accuracy;
    private String answerAvgTime;
    private String queContent;
    private String queId;
    private String queType;

    private String checkTotalAmount;
    /**
     * Paired with checkTotalAmount. Both are Strings, so a ratio such as 3 of 4 checked needs both
     * parsed first, and nothing here checks that the first is not larger than the second.
     */
    private String checkedAmout;


    public String getAccuracy() {
        return this.accuracy;
    }

    public String getAnswerAvgTime() {
        return this.answerAvgTime;
    }

    public String getCheckTotalAmount() {
        return this.checkTotalAmount;
    }

    public String getCheckedAmout() {
        return this.checkedAmout;
    }

    public String getQueContent() {
        return this.queContent;
    }

    public String getQueId() {
        return this.queId;
    }

    public String getQueType() {
        return this.queType;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAnswerAvgTime(String answerAvgTime) {
        this.answerAvgTime = answerAvgTime;
    }

    public void setCheckTotalAmount(String checkTotalAmount) {
        this.checkTotalAmount = checkTotalAmount;
    }

    public void setCheckedAmout(String checkedAmout) {
        this.checkedAmout = checkedAmout;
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
}
