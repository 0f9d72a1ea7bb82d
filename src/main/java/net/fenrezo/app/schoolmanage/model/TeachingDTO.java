/*
 * Serializable record of one teaching entry whose private fields are reached through getters and
 * setters. It extends Thing, supplying the red count from schoolCommentNum and the blue count from
 * eduCommentNum. It also implements MapSet.MapSetModel and answers that interface's getId with
 * cclId. Every accessor stores or returns its value unchanged, and the numeric fields stay zero
 * until set.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.MapSet;

public class TeachingDTO extends Thing implements Serializable, MapSet.MapSetModel {
    /**
     * These per-source comment counts are read back as the red and blue counts by getRedCount and
     * getBlueCount.
     */
    private int schoolCommentNum;
    private int eduCommentNum;
    private String title;
    /**
     * This is an int flag rather than a boolean; no value is given a meaning here, so it is stored
     * and returned exactly as set.
     */
    private int isCommented;

    /**
     * cclId is also what getId returns, so setting it changes the identity this entry reports.
     */
    private String cclId;
    private String cclUserId;
    private String cclClassId;
    private String cclClassAliasName;
    private String cclCoursewaresId;
    private String cclUserIcon;
    private int cclType;
    /**
     * grade is an int, unlike the string ids beside it, and it is zero if never set.
     */
    private int grade;
    private String bookId;
    private String bookName;
    private String schoolId;//学校id
    private String schoolName;//学校名称

    private String subjectId;//学科id
    private String subjectName;//学科名称

    private String unitId;
    private String cclUserName;
    /**
     * The begin and end times are longs with no unit fixed in this class; both read as zero until
     * their setters run.
     */
    private long cclBegtime;
    private long cclEndtime;

    /**
     * Goes through getSchoolCommentNum rather than the field, so a subclass that overrides that
     * getter also changes the red count.
     */
    @Override
    public int getRedCount() {
        return getSchoolCommentNum();
    }

    /**
     * Likewise reads through getEduCommentNum, so the blue count follows any override of that
     * getter.
     */
    @Override
    public int getBlueCount() {
        return getEduCommentNum();
    }

    /**
     * Accessors like this one pass values through without any check, so negative counts are kept
     * as given.
     */
    public int getSchoolCommentNum() {
        return schoolCommentNum;
    }

    public void setSchoolCommentNum(int schoolCommentNum) {
        this.schoolCommentNum = schoolCommentNum;
    }

    public int getEduCommentNum() {
        return eduCommentNum;
    }

    public void setEduCommentNum(int eduCommentNum) {
        this.eduCommentNum = eduCommentNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public String getCclId() {
        return cclId;
    }

    public void setCclId(String cclId) {
        this.cclId = cclId;
    }

    public String getCclUserId() {
        return cclUserId;
    }

    public void setCclUserId(String cclUserId) {
        this.cclUserId = cclUserId;
    }

    public String getCclClassId() {
        return cclClassId;
    }

    public void setCclClassId(String cclClassId) {
        this.cclClassId = cclClassId;
    }

    public String getCclClassAliasName() {
        return cclClassAliasName;
    }

    public void setCclClassAliasName(String cclClassAliasName) {
        this.cclClassAliasName = cclClassAliasName;
    }

    public String getCclCoursewaresId() {
        return cclCoursewaresId;
    }

    public void setCclCoursewaresId(String cclCoursewaresId) {
        this.cclCoursewaresId = cclCoursewaresId;
    }

    public int getCclType() {
        return cclType;
    }

    public void setCclType(int cclType) {
        this.cclType = cclType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getCclUserIcon() {
        return cclUserIcon;
    }

    public void setCclUserIcon(String cclUserIcon) {
        this.cclUserIcon = cclUserIcon;
    }

    public long getCclBegtime() {
        return cclBegtime;
    }

    public void setCclBegtime(long cclBegtime) {
        this.cclBegtime = cclBegtime;
    }

    public long getCclEndtime() {
        return cclEndtime;
    }

    public void setCclEndtime(long cclEndtime) {
        this.cclEndtime = cclEndtime;
    }

    /**
     * Returns the same value as getCclId, so getId and getCclId always agree and both change with
     * setCclId.
     */
    @Override
    public String getId() {
        return cclId;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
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

    public String getCclUserName() {
        return cclUserName;
    }

    public void setCclUserName(String cclUserName) {
        this.cclUserName = cclUserName;
    }
}
