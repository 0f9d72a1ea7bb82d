/*
 * Data holder for one subject's classroom performance: praise, roll-call, feedback and practice
 * counts, plus the lesson date and the teacher.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ClassRoomPerformanceBean extends LearnRecordBaseModel {
    public String subjectName;
    public String subjectId;
    public int praiseCount;
    public int rollcallCount;
    public int lessonDate;

    public String teacherName;
    public String teacherId;
    public int feedbackCount;

    public int lessonPracticeCount;
}
