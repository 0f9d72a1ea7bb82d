/*
 * Holds one lesson entry: a lesson time as a long, subject and teacher names, and a list of
 * PerformanceDTO marks, through plain getters and setters.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.PerformanceDTO;

/**
 * One lesson's class-room performance of the student: lesson time, subject, teacher and the marks given.
 */
public class ClassPerformanceDTO {
    /**
     * A raw long with no unit fixed here; 0 until set.
     */
    private long lessonDateTime;
    private String subjectName;
    private String teacherName;
    /**
     * Null until setPerformances is called, so callers should check it before iterating the marks.
     */
    private List<PerformanceDTO> performances;

    public long getLessonDateTime() {
        return lessonDateTime;
    }

    public void setLessonDateTime(long lessonDateTime) {
        this.lessonDateTime = lessonDateTime;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public List<PerformanceDTO> getPerformances() {
        return performances;
    }

    public void setPerformances(List<PerformanceDTO> performances) {
        this.performances = performances;
    }
}
