/*
 * Carries one elite record's display data as plain strings. The data falls into a charge group, a
 * school group and a class group, each with an id, a name, an image and an abstract, plus the
 * record's own id and years. Nothing is derived or validated: every setter stores its argument as
 * given, null included, and every getter returns it unchanged. Implementing Serializable with only
 * String fields lets the whole object go through Java serialization.
 */
package net.fenrezo.xuelets.model;

import java.io.Serializable;

public class M_EliteSchoolInfo implements Serializable {
    /**
     * Identifies the record itself, separate from the charge, school and class ids below.
     */
    private String eliteId;
    /**
     * Kept as text, so any numeric use of years needs parsing by the caller first.
     */
    private String years;
    private String chargeId;
    private String chargeName;
    private String chargeImg;
    /**
     * The school group spans schoolId through schoolAbstract and follows the same id, name, image
     * and abstract pattern as the other groups.
     */
    private String schoolId;
    private String schoolName;
    private String schoolImg;
    private String schoolAbstract;
    /**
     * The class group repeats that pattern for a class, with its own id separate from the school
     * id.
     */
    private String classId;
    private String className;
    private String classImg;
    private String classAbstract;
    /**
     * Belongs with the charge fields above even though it is declared last, and its accessors also
     * sit at the end of the class.
     */
    private String chargeAbstract;

    /**
     * The public no-argument constructor leaves every field null until a setter runs.
     */
    public M_EliteSchoolInfo() {
    }

    public String getEliteId() {
        return eliteId;
    }

    public void setEliteId(String eliteId) {
        this.eliteId = eliteId;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public String getChargeImg() {
        return chargeImg;
    }

    public void setChargeImg(String chargeImg) {
        this.chargeImg = chargeImg;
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

    public String getSchoolImg() {
        return schoolImg;
    }

    public void setSchoolImg(String schoolImg) {
        this.schoolImg = schoolImg;
    }

    public String getSchoolAbstract() {
        return schoolAbstract;
    }

    public void setSchoolAbstract(String schoolAbstract) {
        this.schoolAbstract = schoolAbstract;
    }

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

    public String getClassImg() {
        return classImg;
    }

    public void setClassImg(String classImg) {
        this.classImg = classImg;
    }

    public String getClassAbstract() {
        return classAbstract;
    }

    public void setClassAbstract(String classAbstract) {
        this.classAbstract = classAbstract;
    }

    public String getChargeAbstract() {
        return chargeAbstract;
    }

    public void setChargeAbstract(String chargeAbstract) {
        this.chargeAbstract = chargeAbstract;
    }
}
