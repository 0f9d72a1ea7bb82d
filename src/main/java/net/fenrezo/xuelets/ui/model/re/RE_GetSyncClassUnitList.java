/*
 * Result holder for a unit list plus class-level summary values. It holds book description strings
 * (press, edition, subject, grade, semester) and score, time, rank and count strings. It also
 * holds a list of CtUnitInfosBean units, each with its own M_AppCenterUnitLessonInfo entries, a
 * list of M_SyncClassScoreDtosBean scores and a list of NotDoneStudentDTOsBean rows. Scalars are
 * Strings, lists are null until set, and nothing here computes one value from another.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;

public class RE_GetSyncClassUnitList extends RE_Result {

    private String score;
    private String errorMessage;
    private String pressName;
    private String editionName;
    private String subjectName;
    private String grade;
    private String semester;
    /**
     * spentTime and averageSpendTime use different word forms, and each accessor follows its own
     * field's spelling.
     */
    private String spentTime;
    private String classRank;
    /**
     * classRank and topRank are Strings; parse them before comparing, since text order puts "10"
     * before "9".
     */
    private String topRank;
    private String averageSpendTime;
    private String rate;
    /**
     * getPrcStuentNum and setPrcStuentNum keep this spelling, so code that calls them must use it
     * as well.
     */
    private String prcStuentNum;
    private String prcNum;
    /**
     * A String count held apart from notDoneStudentDTOs; count and list size are never checked
     * against each other, so "3" may sit beside a list of any length.
     */
    private String notDoneStudentNum;

    public List<CtUnitInfosBean> getCtUnitInfos() {
        return ctUnitInfos;
    }

    public void setCtUnitInfos(List<CtUnitInfosBean> ctUnitInfos) {
        this.ctUnitInfos = ctUnitInfos;
    }

    /**
     * Declared after its accessors, which Java permits; null until setCtUnitInfos runs.
     */
    private List<CtUnitInfosBean> ctUnitInfos;

    public String getScore() {
        return score;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPressName() {
        return pressName;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getGrade() {
        return grade;
    }

    public String getSemester() {
        return semester;
    }

    public String getSpentTime() {
        return spentTime;
    }

    public String getClassRank() {
        return classRank;
    }

    public String getTopRank() {
        return topRank;
    }

    public String getAverageSpendTime() {
        return averageSpendTime;
    }

    public String getRate() {
        return rate;
    }

    public String getPrcStuentNum() {
        return prcStuentNum;
    }

    public String getPrcNum() {
        return prcNum;
    }

    public String getNotDoneStudentNum() {
        return notDoneStudentNum;
    }

    public List<M_SyncClassScoreDtosBean> getSyncClassScoreDtos() {
        return syncClassScoreDtos;
    }

    public List<NotDoneStudentDTOsBean> getNotDoneStudentDTOs() {
        return notDoneStudentDTOs;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPressName(String pressName) {
        this.pressName = pressName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public void setSpentTime(String spentTime) {
        this.spentTime = spentTime;
    }

    public void setClassRank(String classRank) {
        this.classRank = classRank;
    }

    public void setTopRank(String topRank) {
        this.topRank = topRank;
    }

    public void setAverageSpendTime(String averageSpendTime) {
        this.averageSpendTime = averageSpendTime;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setPrcStuentNum(String prcStuentNum) {
        this.prcStuentNum = prcStuentNum;
    }

    public void setPrcNum(String prcNum) {
        this.prcNum = prcNum;
    }

    public void setNotDoneStudentNum(String notDoneStudentNum) {
        this.notDoneStudentNum = notDoneStudentNum;
    }

    public void setSyncClassScoreDtos(List<M_SyncClassScoreDtosBean> syncClassScoreDtos) {
        this.syncClassScoreDtos = syncClassScoreDtos;
    }

    public void setNotDoneStudentDTOs(List<NotDoneStudentDTOsBean> notDoneStudentDTOs) {
        this.notDoneStudentDTOs = notDoneStudentDTOs;
    }

    /**
     * Both list fields are declared at the end of the class, after the accessors that use them;
     * their position has no effect in Java.
     */
    private List<M_SyncClassScoreDtosBean> syncClassScoreDtos;
    private List<NotDoneStudentDTOsBean> notDoneStudentDTOs;


    /**
     * Static nested row for the not-done list, so it can be built without an outer instance; each
     * of its four values is a plain String and may be null.
     */
    public static class NotDoneStudentDTOsBean {
        /**
         * classId : String
         * className : String
         * studentName : String
         * userHead : String
         */

        private String classId;
        private String className;
        private String studentName;
        private String userHead;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }
    }

    /**
     * A unit with its id, its name and a nested list of M_AppCenterUnitLessonInfo entries, which
     * gives the outer ctUnitInfos list a two-level shape.
     */
    public static class CtUnitInfosBean {
        /**
         * unitId : String
         * unitName : String
         */

        private String unitId;
        private String unitName;
        /**
         * Null until setUnitList runs; nothing here turns null into an empty list, so readers
         * check for null before iterating.
         */
        private List<M_AppCenterUnitLessonInfo> unitList;

        public String getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public List<M_AppCenterUnitLessonInfo> getUnitList() {
            return unitList;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public void setUnitList(List<M_AppCenterUnitLessonInfo> unitList) {
            this.unitList = unitList;
        }

    }
}
