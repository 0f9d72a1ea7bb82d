package net.fenrezo.xuelets.model;

/**
 * Records a student's answer to an objective question and whether it was right. isRight is a
 * string, not a boolean, so callers compare its text.
 */
public class M_ObjectiveAnswers {
    private String isRight;
    private String studentAnswer;

    public String getIsRight() {
        return isRight;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }
}
