/*
 * Knowledge and study statistics for one student, with class averages and class ranks beside the
 * student's own counts.
 */
package net.fenrezo.app.learnrecord.model;

public class KnowledgeQuestionDTO {

    /**
     * questionCount : 0
     * masteredCountAvgClass : -1.0
     * subjectsLearnTime : 0
     * durationAvgClass : -1.0
     * masteredCount : 0
     * studyDurationClassRank : 0
     * studyDuration : 0
     * notMasteredCount : 0
     * notMasteredCountAvgClass : -1.0
     * studyDurationAvgClass : -1.0
     * masteredCountClassRank : 0
     * practicedCount : 0
     * reviewedCount : 0
     * newPracticedCount : 0
     * wrongQuestionCount : 0
     */

    public int questionCount;
    public int masteredCountAvgClass;
    public int subjectsLearnTime;
    public int durationAvgClass;
    public int masteredCount;
    public int studyDurationClassRank;
    public int studyDuration;
    public int notMasteredCount;
    public int notMasteredCountAvgClass;
    /**
     * The only float field here; the other averages are ints, so fractional values fit only in
     * this one.
     */
    public float studyDurationAvgClass;
    public int masteredCountClassRank;
    public int practicedCount;
    public int reviewedCount;
    public int newPracticedCount;
    public int wrongQuestionCount;

}
