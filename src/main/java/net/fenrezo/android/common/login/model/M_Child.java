/*
 * Stores one child's profile, mostly as strings, behind plain getters and setters, with no checks
 * on any value. equals and hashCode read the same twelve fields in the same order, so instances
 * can act as set entries or map keys while those fields stay unchanged. userId, loginStatus,
 * areaName and sex are read and written only through their own accessors and never affect
 * equality.
 */
package net.fenrezo.android.common.login.model;

/**
 * Holds one child's profile as strings. Two instances are equal only when all twelve fields match,
 * and a null field matches only another null.
 */
public class M_Child {

    private String classId;
    private String className;
    private String email;
    private String gradeName;
    private String gradeNum;
    private String mobile;
    private String schoolId;
    private String schoolName;
    private String status;
    private String studentHead;
    private String studentId;
    private String studentName;
    /**
     * userId, loginStatus, areaName and sex are left out of equals and hashCode, so two children
     * that differ only in these compare equal and share a hash code.
     */
    private String userId;
    /**
     * As an int, loginStatus starts at 0 rather than null, and getLoginStatus returns 0 until it
     * is set.
     */
    private int loginStatus;
    private String areaName;
    private String sex;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStudentHead() {
        return studentHead;
    }

    public void setStudentHead(String studentHead) {
        this.studentHead = studentHead;
    }

    /**
     * Writes the same field as setStudentHead, so whichever of the two is called last decides the
     * head.
     */
    public void setUserHead(String userHead) {
        // Writes studentHead, which equals and hashCode both read.
        this.studentHead = userHead;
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

    /**
     * Compares the fields one by one and stops at the first mismatch. A field added to the class
     * must be added here and to hashCode together.
     */
    @Override
    public boolean equals(Object o) {
        // Returning on the same reference skips all twelve field comparisons.
        if (this == o) return true;
        // instanceof rejects null and also accepts subclasses of M_Child.
        if (!(o instanceof M_Child)) return false;

        // The cast cannot fail here because the instanceof check above has already passed.
        M_Child child = (M_Child) o;

        // Each check is a null-safe comparison. A non-null field must equal the other's through
        // String.equals, and a null field needs the other to be null too. For example, "7" against
        // null fails, while null against null moves on to the next field.
        if (getStudentId() != null ? !getStudentId().equals(child.getStudentId()) : child.getStudentId() != null)
            return false;
        if (getStudentName() != null ? !getStudentName().equals(child.getStudentName()) : child.getStudentName() != null)
            return false;
        if (getStudentHead() != null ? !getStudentHead().equals(child.getStudentHead()) : child.getStudentHead() != null)
            return false;
        if (getSchoolId() != null ? !getSchoolId().equals(child.getSchoolId()) : child.getSchoolId() != null)
            return false;
        if (getSchoolName() != null ? !getSchoolName().equals(child.getSchoolName()) : child.getSchoolName() != null)
            return false;
        if (getGradeNum() != null ? !getGradeNum().equals(child.getGradeNum()) : child.getGradeNum() != null)
            return false;
        if (getGradeName() != null ? !getGradeName().equals(child.getGradeName()) : child.getGradeName() != null)
            return false;
        if (getClassId() != null ? !getClassId().equals(child.getClassId()) : child.getClassId() != null)
            return false;
        if (getClassName() != null ? !getClassName().equals(child.getClassName()) : child.getClassName() != null)
            return false;
        if (getMobile() != null ? !getMobile().equals(child.getMobile()) : child.getMobile() != null) return false;
        if (getEmail() != null ? !getEmail().equals(child.getEmail()) : child.getEmail() != null) return false;
        // The last field's result is returned directly, so reaching this line means the eleven
        // fields before it all matched.
        return getStatus() != null ? getStatus().equals(child.getStatus()) : child.getStatus() == null;

    }

    /**
     * Uses the same twelve fields as equals, with each null counting as 0, so equal objects get
     * equal codes. When every field is null the result is 0. The fields are mutable, so changing
     * one while the object is a HashSet entry or HashMap key makes it unfindable.
     */
    @Override
    public int hashCode() {
        // Reading through the getters means a subclass that overrides one changes both this and
        // equals in the same way.
        int result = getStudentId() != null ? getStudentId().hashCode() : 0;
        // Each step multiplies the running value by 31 and adds the next field's hash, in int
        // arithmetic that wraps silently on overflow. Fields earlier in the chain are multiplied
        // more times, so swapping the values of two fields usually changes the result.
        result = 31 * result + (getStudentName() != null ? getStudentName().hashCode() : 0);
        result = 31 * result + (getStudentHead() != null ? getStudentHead().hashCode() : 0);
        result = 31 * result + (getSchoolId() != null ? getSchoolId().hashCode() : 0);
        result = 31 * result + (getSchoolName() != null ? getSchoolName().hashCode() : 0);
        result = 31 * result + (getGradeNum() != null ? getGradeNum().hashCode() : 0);
        result = 31 * result + (getGradeName() != null ? getGradeName().hashCode() : 0);
        result = 31 * result + (getClassId() != null ? getClassId().hashCode() : 0);
        result = 31 * result + (getClassName() != null ? getClassName().hashCode() : 0);
        result = 31 * result + (getMobile() != null ? getMobile().hashCode() : 0);
        result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
        // Worked example: if status is "a" and every other field is null, result stays 0 through
        // the first eleven steps and ends as 31 * 0 + 97 = 97, since "a".hashCode() is 97.
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        return result;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored int unchanged. This class gives none of its values any meaning.
     */
    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
