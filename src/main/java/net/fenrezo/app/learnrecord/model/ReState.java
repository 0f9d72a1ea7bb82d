/*
 * Holds a per-subject state result directly on the response, not inside a wrapper. It has a
 * subject name and three counts for unfinished, finished and in-progress items, each a private
 * field with a plain getter and setter.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReState extends RE_Result {

    private String subjectName;
    /**
     * The three counts are stored separately, and nothing here checks that they match a total or
     * stay non-negative.
     */
    private int nonFinishCount;
    private int finishedCount;
    private int learningCount;


    public int getFinishedCount() {
        return finishedCount;
    }

    public int getLearningCount() {
        return learningCount;
    }

    public int getNonFinishCount() {
        return nonFinishCount;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setLearningCount(int learningCount) {
        this.learningCount = learningCount;
    }

    public void setNonFinishCount(int nonFinishCount) {
        this.nonFinishCount = nonFinishCount;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
