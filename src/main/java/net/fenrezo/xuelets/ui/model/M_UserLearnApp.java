/*
 * Plain holder for a student's class, school and student identifiers, name, and several isHave
 * flags, each held as text behind a getter and setter.
 */
package net.fenrezo.xuelets.ui.model;

public class M_UserLearnApp {

    /**
     * classId : x5bb82
     * studentId : x9u5hd
     * isHaveMagicWork : 1
     * isHaveEliteSchool : 1
     * isHaveSpokenEnglish : 1
     * schoolId : 学校Id
     * isHaveEnglishPractice : 1
     */

    private String classId;
    private String studentId;
    /**
     * studentName has no entry in the sample above and stays null unless set.
     */
    private String studentName;
    /**
     * Each isHave field is a string flag, 1 in the sample, so checks must compare text; null means
     * the value was never set.
     */
    private String isHaveMagicWork;
    private String isHaveEliteSchool;
    private String isHaveSpokenEnglish;
    private String schoolId;
    private String isHaveEnglishPractice;
    /**
     * isHaveSyncClass is also absent from the sample above; it is a string like the other isHave
     * fields.
     */
    private String isHaveSyncClass;

    /**
     * The English practice accessors sit ahead of the others but behave the same: a plain read and
     * write of the stored string.
     */
    public String getIsHaveEnglishPractice() {
        return isHaveEnglishPractice;
    }

    public void setIsHaveEnglishPractice(String isHaveEnglishPractice) {
        this.isHaveEnglishPractice = isHaveEnglishPractice;
    }
    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getIsHaveMagicWork() {
        return isHaveMagicWork;
    }

    public void setIsHaveMagicWork(String isHaveMagicWork) {
        this.isHaveMagicWork = isHaveMagicWork;
    }

    public String getIsHaveEliteSchool() {
        return isHaveEliteSchool;
    }

    public void setIsHaveEliteSchool(String isHaveEliteSchool) {
        this.isHaveEliteSchool = isHaveEliteSchool;
    }

    public String getIsHaveSpokenEnglish() {
        return isHaveSpokenEnglish;
    }

    public void setIsHaveSpokenEnglish(String isHaveSpokenEnglish) {
        this.isHaveSpokenEnglish = isHaveSpokenEnglish;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getIsHaveSyncClass() {
        return isHaveSyncClass;
    }

    public void setIsHaveSyncClass(String isHaveSyncClass) {
        this.isHaveSyncClass = isHaveSyncClass;
    }
}
