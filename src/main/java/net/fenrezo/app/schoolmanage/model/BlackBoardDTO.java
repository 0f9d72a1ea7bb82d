/*
 * Holds one teaching record: the teacher's name and icon, subject, unit, two file addresses, a
 * publish time and two comment counts. Apart from plain getters and setters, it meets the Thing
 * and MapSet.MapSetModel contracts. It returns its id field as the record's identity and exposes
 * the school and education comment counts as the red and blue counts.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.MapSet;

public class BlackBoardDTO extends Thing implements Serializable, MapSet.MapSetModel {

    private String id;
    private int schoolCommentNum;
    private int eduCommentNum;
    private String teacherName;
    private String teacherHeadIcon;
    private String subjectName;
    private String unitName;
    private String fileUrl;
    private String fileSmallUrl;
    private long publishTime;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherHeadIcon() {
        return teacherHeadIcon;
    }

    public void setTeacherHeadIcon(String teacherHeadIcon) {
        this.teacherHeadIcon = teacherHeadIcon;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSmallUrl() {
        return fileSmallUrl;
    }

    public void setFileSmallUrl(String fileSmallUrl) {
        this.fileSmallUrl = fileSmallUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Returns the record's own id field, which is the identity this model gives to its base type
     * and interfaces.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    /**
     * The red count is the school comment count; for example, a schoolCommentNum of 4 returns 4,
     * and setSchoolCommentNum changes both values.
     */
    @Override
    public int getRedCount() {
        return schoolCommentNum;
    }

    /**
     * The blue count mirrors eduCommentNum, so an update through setEduCommentNum also changes
     * what this returns.
     */
    @Override
    public int getBlueCount() {
        return eduCommentNum;
    }
}
