/*
 * Carries a subject-list reply: an area name, a remaining-times count, and per-subject entries
 * with a background colour, grade info, id, name and a per-subject count. It has only plain
 * getters and setters. The lists are stored and handed back as the same references, with no
 * copying and no null checks.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReSubjects extends RE_Result implements Serializable {
    private String areaName;
    private int leftTimes;
    /**
     * Null until set; the getter returns this same list, so changes a caller makes to it are seen
     * by every other holder of this object.
     */
    private List<Subject> subjectInfos;

    public String getAreaName() {
        return areaName;
    }

    public int getLeftTimes() {
        return leftTimes;
    }

    public List<Subject> getSubjectInfos() {
        return subjectInfos;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setLeftTimes(int leftTimes) {
        this.leftTimes = leftTimes;
    }

    public void setSubjectInfos(List<Subject> subjectInfos) {
        this.subjectInfos = subjectInfos;
    }

    /**
     * Subject is an inner, non-static class, so each instance keeps a reference to its enclosing
     * ReSubjects. Java serialization of a Subject therefore writes that outer object as well.
     */
    public class Subject implements Serializable {
        private String backGroundColor;
        private List<GradeInfo> gradeInfo;
        private String subjectId;
        private String subjectName;
        /**
         * A count kept per subject, separate from the reply-wide leftTimes.
         */
        private int subjectTimes;

        public String getBackGroundColor() {
            return backGroundColor;
        }

        public List<GradeInfo> getGradeInfo() {
            return gradeInfo;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public int getSubjectTimes() {
            return subjectTimes;
        }

        public void setBackGroundColor(String backGroundColor) {
            this.backGroundColor = backGroundColor;
        }

        public void setGradeInfo(List<GradeInfo> gradeInfo) {
            this.gradeInfo = gradeInfo;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public void setSubjectTimes(int subjectTimes) {
            this.subjectTimes = subjectTimes;
        }
    }

}
