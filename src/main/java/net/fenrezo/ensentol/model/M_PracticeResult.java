/*
 * Holds a practice session's student, question counts, time used and word lists. The counts can be
 * set from numeric text, which becomes 0 when parsing fails, or from plain ints. Right and wrong
 * percentages are worked out from these counts.
 */
package net.fenrezo.ensentol.model;

import java.util.List;

public class M_PracticeResult {

    private String studentId;
    private String studentName;
    private String practiceId;
    private int doneQuestionCount;
    private int questionCount;
    private int successQuestionCount;
    private int errorQuestionCount;
    private long useTime;
    private String content;

    private List<M_TagWord> tagWords;
    private List<M_SpokenLevel> spokenLevels;

    public String getContent() {
        return content;
    }

    public int getDoneQuestionCount() {
        return doneQuestionCount;
    }

    public int getErrorQuestionCount() {
        return errorQuestionCount;
    }

    public String getPracticeId() {
        return practiceId;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * 正确率
     */
    public int getRightPercent() {
        // Integer percent of done questions answered correctly, truncated: 7 right of 9 done gives
        // 700 / 9 = 77. Zero done gives 0 rather than dividing by zero.
        return getDoneQuestionCount() == 0 ? 0 : getSuccessQuestionCount() * 100 / getDoneQuestionCount();
    }

    public List<M_SpokenLevel> getSpokenLevels() {
        return spokenLevels;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getSuccessQuestionCount() {
        return successQuestionCount;
    }

    public List<M_TagWord> getTagWords() {
        return tagWords;
    }

    public long getUseTime() {
        return useTime;
    }

    /**
     * 错误率
     */
    public int getWrongPercent() {
        // Same sum with the error count: 2 errors of 9 done gives 22. Right and wrong percentages
        // need not add up to 100 after truncation.
        return getDoneQuestionCount() == 0 ? 0 : getErrorQuestionCount() * 100 / getDoneQuestionCount();
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so each
     * of these cases stores 0.
     */
    public void setDoneQuestionCount(String doneQuestionCount) {
        try {
            this.doneQuestionCount = Integer.parseInt(doneQuestionCount);
        } catch (NumberFormatException e) {
            this.doneQuestionCount = 0;
        }

    }

    public void setErrorQuestionCount(String errorQuestionCount) {
        try {
            this.errorQuestionCount = Integer.parseInt(errorQuestionCount);
        } catch (NumberFormatException e) {
            this.errorQuestionCount = 0;
        }
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public void setQuestionCount(String questionCount) {
        try {
            this.questionCount = Integer.parseInt(questionCount);
        } catch (NumberFormatException e) {
            this.questionCount = 0;
        }
    }

    public void setSpokenLevels(List<M_SpokenLevel> spokenLevels) {
        this.spokenLevels = spokenLevels;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setSuccessQuestionCount(String successQuestionCount) {
        try {
            this.successQuestionCount = Integer.parseInt(successQuestionCount);
        } catch (NumberFormatException e) {
            this.successQuestionCount = 0;
        }
    }

    public void setTagWords(List<M_TagWord> tagWords) {
        this.tagWords = tagWords;
    }

    /**
     * The same rule holds for the long value: text that is not a whole number, such as "1.5",
     * becomes 0.
     */
    public void setUseTime(String useTime) {
        try {
            this.useTime = Long.parseLong(useTime);
        } catch (NumberFormatException e) {
            this.useTime = 0;
        }
    }

    /**
     * These int overloads store values as given, with no parsing or range check.
     */
    public void setDoneQuestionCount(int doneQuestionCount) {
        this.doneQuestionCount = doneQuestionCount;
    }

    public void setErrorQuestionCount(int errorQuestionCount) {
        this.errorQuestionCount = errorQuestionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setSuccessQuestionCount(int successQuestionCount) {
        this.successQuestionCount = successQuestionCount;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }
}
