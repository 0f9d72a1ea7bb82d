/*
 * Adds to RE_Result an area name, a remaining-times count and a list of Subject entries. Each
 * Subject has an id, a name, a background colour string, its own times count and a list of
 * GradeInfo. Both classes implement Serializable.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.challenge.model.GradeInfo;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReSubjects extends RE_Result implements Serializable {

    private String areaName;
    /**
     * An int, so it reads 0 when never set.
     */
    private int leftTimes;
    private List<Subject> subjectInfos;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getLeftTimes() {
        return leftTimes;
    }

    public void setLeftTimes(int leftTimes) {
        this.leftTimes = leftTimes;
    }

    public List<Subject> getSubjectInfos() {
        return subjectInfos;
    }

    public void setSubjectInfos(List<Subject> subjectInfos) {
        this.subjectInfos = subjectInfos;
    }

    /**
     * An inner, not static, class. Each Subject keeps a hidden reference to its enclosing
     * ReSubjects and needs one to be created (outer.new Subject()). Serializing a Subject
     * therefore also writes that outer object and its list.
     */
    public class Subject implements Serializable {
        /**
         * The colour is held as an unparsed String.
         */
        private String backGroundColor;
        private String subjectId;
        private String subjectName;
        private int subjectTimes;
        /**
         * Null until set. Its GradeInfo elements must be serializable for a Subject to serialize.
         */
        private List<GradeInfo> gradeInfo;

        public String getBackGroundColor() {
            return backGroundColor;
        }

        public void setBackGroundColor(String backGroundColor) {
            this.backGroundColor = backGroundColor;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getSubjectTimes() {
            return subjectTimes;
        }

        public void setSubjectTimes(int subjectTimes) {
            this.subjectTimes = subjectTimes;
        }

        public List<GradeInfo> getGradeInfo() {
            return gradeInfo;
        }

        public void setGradeInfo(List<GradeInfo> gradeInfo) {
            this.gradeInfo = gradeInfo;
        }

    }
}
