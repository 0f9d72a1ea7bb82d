package net.fenrezo.app.learnrecord.model;

public class KnowledgeSubjectListBean {
    /**
     * masteredCount : 0
     * subjectName : 数学
     * subjectId : 1
     * notMasteredCount : 0
     * dateTime : 1522127591240
     * practicedCount : 0
     */

    public int masteredCount;
    public String subjectName;
    public String subjectId;
    //不会
    public int notMasteredCount;
    // 未掌握
    public int knowledgeCount;
    /**
     * dateTime is a 13-digit epoch value in the sample, which fits in a long.
     */
    public long dateTime;
    public int practicedCount;


}
