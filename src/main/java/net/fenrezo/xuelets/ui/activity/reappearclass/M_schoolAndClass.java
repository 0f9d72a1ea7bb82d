/*
 * Plain data holder for a school and one of its classes, with a getter and a setter for each field
 * and no validation or derived values.
 */
package net.fenrezo.xuelets.ui.activity.reappearclass;

public class M_schoolAndClass {

    /**
     * Every field, including userCount and years, is a String, so numeric use needs parsing by the
     * caller, and a field that was never set reads back as null.
     */
    private String chargeName;
    private String classId;
    private String className;
    private String schoolId;
    private String schoolImg;
    private String schoolName;
    private String userCount;
    private String years;

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    /**
     * Setters overwrite without checks, so a later call replaces an earlier value and null is
     * accepted.
     */
    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolImg(String schoolImg) {
        this.schoolImg = schoolImg;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getChargeName() {
        return chargeName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolImg() {
        return schoolImg;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getYears() {
        return years;
    }
}
