/*
 * Describes one school, its class and the person in charge, each with an id, name, image and
 * abstract text, all as serializable strings. Every accessor is a direct read or write. Values are
 * neither validated nor defaulted and stay null until set.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

public class M_EliteSchoolInfo implements Serializable {


    /**
     * These are plain fields only, so default Java serialization writes all fourteen of them,
     * including classAbstract, which is declared further down.
     */
    private String schoolName;
    private String chargeId;
    private String classId;
    private String chargeAbstract;
    private String schoolAbstract;
    private String chargeImg;
    /**
     * eliteId is stored independently of schoolId and classId; nothing here ties them together.
     */
    private String eliteId;
    private String chargeName;
    private String className;
    /**
     * years is text rather than a number, so ranges or sorting need parsing by the caller.
     */
    private String years;
    private String schoolId;
    private String schoolImg;
    private String classImg;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getChargeAbstract() {
        return chargeAbstract;
    }

    public void setChargeAbstract(String chargeAbstract) {
        this.chargeAbstract = chargeAbstract;
    }

    public String getChargeImg() {
        return chargeImg;
    }

    public void setChargeImg(String chargeImg) {
        this.chargeImg = chargeImg;
    }

    public String getSchoolAbstract() {
        return schoolAbstract;
    }

    public void setSchoolAbstract(String schoolAbstract) {
        this.schoolAbstract = schoolAbstract;
    }

    public String getClassAbstract() {
        return classAbstract;
    }

    public void setClassAbstract(String classAbstract) {
        this.classAbstract = classAbstract;
    }

    /**
     * This field is declared after its accessors; its position has no effect, and it behaves like
     * the other fields.
     */
    private String classAbstract;

    public String getEliteId() {
        return eliteId;
    }

    public void setEliteId(String eliteId) {
        this.eliteId = eliteId;
    }

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Image fields hold whatever string was set; no format is checked.
     */
    public String getSchoolImg() {
        return schoolImg;
    }

    public void setSchoolImg(String schoolImg) {
        this.schoolImg = schoolImg;
    }

    public String getClassImg() {
        return classImg;
    }

    public void setClassImg(String classImg) {
        this.classImg = classImg;
    }
}
