/*
 * Holds a list of quality-evaluation entries, each WrapperDTO describing one evaluation: ids,
 * school and area, school year, name and type, timestamps for start, end and creation, grade and
 * method lists, state, and display fields. Most fields are private with getters and setters that
 * store and return values as given; semester, number, prefix, suffix and selected are public with
 * no accessors. Nothing is validated or derived, so unset ints and longs read as 0 and unset
 * references as null.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetQualityEvalListInfos extends RE_Result {


    /**
     * getWrapper returns the held list itself, so adding or removing entries through it changes
     * this result.
     */
    private List<WrapperDTO> wrapper;

    public List<WrapperDTO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<WrapperDTO> wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperDTO {
        /**
         * Public and without accessors, like number, prefix, suffix and selected below; code reads
         * and writes these fields directly.
         */
        public String semester;
        private String tempId;
        private String evaId;
        private String schoolId;
        private String area;
        private String areaName;
        private String schoolName;
        private String schoolYear;
        /**
         * classCom and classNum are independent ints with no check tying one to the other, and
         * both read 0 when unset.
         */
        private int classCom;
        private String evaluationType;
        private String evaName;
        private int types;
        private int classNum;
        /**
         * Lists of boxed Integer, so a null element throws NullPointerException if unboxed to int;
         * getMethods and getGrades return the stored references, and the setters keep the caller's
         * list rather than a copy.
         */
        private List<Integer> methods;
        private List<Integer> grades;
        /**
         * Timestamps are stored as long with no unit conversion here; an unset one reads as 0, so
         * check for that before formatting one as a date.
         */
        private long startTimeStamp;
        private long endTimeStamp;
        private String createUser;
        private long createTimeStamp;
        /**
         * Held as an int with no named constants or range check in this class.
         */
        private int state;

        private String icon;

        private String remark;

        private String createName;

        /**
         * number, prefix and suffix are separate strings with no accessors, and nothing here joins
         * them.
         */
        public String number;
        public String prefix;
        public String suffix;
        /**
         * An int rather than a boolean, with no accessor; any value is accepted.
         */
        public int selected;

        public String getArea() {
            return area;
        }

        public String getAreaName() {
            return areaName;
        }

        public int getClassCom() {
            return classCom;
        }

        public int getClassNum() {
            return classNum;
        }

        public String getCreateName() {
            return createName;
        }

        public long getCreateTimeStamp() {
            return createTimeStamp;
        }

        public String getCreateUser() {
            return createUser;
        }

        public long getEndTimeStamp() {
            return endTimeStamp;
        }

        public String getEvaId() {
            return evaId;
        }

        public String getEvaName() {
            return evaName;
        }

        public String getEvaluationType() {
            return evaluationType;
        }

        public List<Integer> getGrades() {
            return grades;
        }

        public String getIcon() {
            return icon;
        }

        public List<Integer> getMethods() {
            return methods;
        }

        public String getRemark() {
            return remark;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSchoolYear() {
            return schoolYear;
        }

        public long getStartTimeStamp() {
            return startTimeStamp;
        }

        public int getState() {
            return state;
        }

        public String getTempId() {
            return tempId;
        }

        public int getTypes() {
            return types;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setClassCom(int classCom) {
            this.classCom = classCom;
        }

        public void setClassNum(int classNum) {
            this.classNum = classNum;
        }

        public void setCreateName(String createName) {
            this.createName = createName;
        }

        public void setCreateTimeStamp(long createTimeStamp) {
            this.createTimeStamp = createTimeStamp;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setEndTimeStamp(long endTimeStamp) {
            this.endTimeStamp = endTimeStamp;
        }

        public void setEvaId(String evaId) {
            this.evaId = evaId;
        }

        public void setEvaName(String evaName) {
            this.evaName = evaName;
        }

        public void setEvaluationType(String evaluationType) {
            this.evaluationType = evaluationType;
        }

        public void setGrades(List<Integer> grades) {
            this.grades = grades;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMethods(List<Integer> methods) {
            this.methods = methods;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setSchoolYear(String schoolYear) {
            this.schoolYear = schoolYear;
        }

        public void setStartTimeStamp(long startTimeStamp) {
            this.startTimeStamp = startTimeStamp;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTempId(String tempId) {
            this.tempId = tempId;
        }

        public void setTypes(int types) {
            this.types = types;
        }
    }
}
