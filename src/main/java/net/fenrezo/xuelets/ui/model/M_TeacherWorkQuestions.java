/*
 * Base record for per-question statistics: seven string fields with plain getters and setters, all
 * null until set. The shown subclasses override getQueType with a fixed value, and one also
 * shadows answerAvgTime, queContent and queId, so read these values through the getters rather
 * than assuming the fields here hold them.
 */
package net.fenrezo.xuelets.ui.model;

public class M_TeacherWorkQuestions {

    /**
     * Stored as text with no format check, so a caller must parse it before comparing or computing
     * with it.
     */
    private String accuracy;
    private String answerAvgTime;
    private String checkTotalAmount;
    /**
     * The accessors keep this exact spelling, getCheckedAmout and setCheckedAmout, so any code
     * that matches on property names must use it too.
     */
    private String checkedAmout;
    private String queContent;
    private String queId;
    private String queType;

    public String getAccuracy() {
        return accuracy;
    }

    public String getAnswerAvgTime() {
        return answerAvgTime;
    }

    public String getCheckTotalAmount() {
        return checkTotalAmount;
    }

    public String getCheckedAmout() {
        return checkedAmout;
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
