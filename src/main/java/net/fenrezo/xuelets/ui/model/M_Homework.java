/*
 * Holds one homework as it is shown: who published it, when, for which subject and unit, its
 * content, counts, statuses, classes, files and work items. Most values are strings stored
 * unchanged. workType is an int that can be set from an int or from numeric text, and
 * getWorkTypeText turns it into a display label. A few members add behaviour: an empty commit time
 * reads as "0", and the no-commit-type flag is read as a boolean.
 */
package net.fenrezo.xuelets.ui.model;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;

public class M_Homework {
    /**
     * Publisher details, plain text as received.
     */
    private String userId;
    private String userName;
    private String userIcon;
    private String userPosition;
    private String publishTime;
    private String requireCommitTime;
    private String subjectName;
    private String unitName;
    private String content;
    private String englishWords;
    /**
     * Starts at 0 until set; getWorkTypeText then returns "0".
     */
    private int workType;
    private String workId;
    /**
     * Counts are strings and must be parsed before any arithmetic.
     */
    private String workItemNum;
    private String workStudentNum;
    private String workSubStudentNum;
    /**
     * Status values are kept as raw text; only isNoRequireCommitType interprets a flag, and the
     * rest are passed through.
     */
    private String finishStatus;
    private String correctStatus;
    /**
     * These lists are kept by reference and may be null; each getter returns the stored list
     * itself, so edits through it change this object.
     */
    private List<M_Class> classes;
    private List<M_Resource> files;
    private String tapeFileUrl;
    private List<M_WorkItem> workItems;
    private String requireCommitType;
    private String isExpire;
    private String isNoRequireCommitType;
    private String unitId;
    private String bankId;
    private String orderNum;
    private String expireStatus;

    /**
     * Takes the code directly; the String overload below parses text into the same field.
     */
    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * Writes publishTime, the same field setPublishTime writes, so whichever runs last wins.
     */
    public void setPublisTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Writes content, the same field setContent writes, so the two setters overwrite each other.
     */
    public void setContext(String context) {
        this.content = context;
    }

    /**
     * Keeps the raw text; isNoRequireCommitType() interprets it.
     */
    public void setIsNoRequireCommitType(String isNoRequireCommitType) {
        this.isNoRequireCommitType = isNoRequireCommitType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Returns "0" when the stored value is null or empty, so it never returns null or empty; e.g.
     * null or "" gives "0", and any other value is returned as is.
     */
    public String getRequireCommitTime() {
        return TextUtils.isEmpty(requireCommitTime) ? "0" : requireCommitTime;
    }

    public void setRequireCommitTime(String requireCommitTime) {
        this.requireCommitTime = requireCommitTime;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnglishWords() {
        return englishWords;
    }

    public void setEnglishWords(String englishWords) {
        this.englishWords = englishWords;
    }

    public int getWorkType() {
        return workType;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, which
     * leaves workType unchanged; e.g. "3" sets 3.
     */
    public void setWorkType(String workType) {
        this.workType = Integer.parseInt(workType);
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * Maps codes 1 to 8 to fixed labels and falls back to the code as decimal text, e.g. 9 gives
     * "9" and -1 gives "-1". This switch does not consult HomeWorkType.
     */
    public String getWorkTypeText() {
        String workTypeText;
        switch (workType) {
            case 1:
                workTypeText = "预习";
                break;
            case 2:
                workTypeText = "提分宝";
                break;
            case 3:
                workTypeText = "同步课堂作业";
                break;
            case 4:
                workTypeText = "作业";
                break;
            case 5:
                workTypeText = "课件";
                break;
            case 6:
                workTypeText = "板书";
                break;
            case 7:
                workTypeText = "口语作业";
                break;
            case 8:
                workTypeText = "课外作业";
                break;
            default:
                workTypeText = workType + "";
        }

        return workTypeText;
    }

    public String getWorkItemNum() {
        return workItemNum;
    }

    public void setWorkItemNum(String workItemNum) {
        this.workItemNum = workItemNum;
    }

    public String getWorkStudentNum() {
        return workStudentNum;
    }

    public void setWorkStudentNum(String workStudentNum) {
        this.workStudentNum = workStudentNum;
    }

    public String getWorkSubStudentNum() {
        return workSubStudentNum;
    }

    public void setWorkSubStudentNum(String workSubStudentNum) {
        this.workSubStudentNum = workSubStudentNum;
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getCorrectStatus() {
        return correctStatus;
    }

    public void setCorrectStatus(String correctStatus) {
        this.correctStatus = correctStatus;
    }

    public List<M_Class> getClasses() {
        return classes;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public List<M_Resource> getFiles() {
        return files;
    }

    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

    public List<M_WorkItem> getWorkItems() {
        return workItems;
    }

    public void setWorkItems(List<M_WorkItem> workItems) {
        this.workItems = workItems;
    }

    public String getRequireCommitType() {
        return requireCommitType;
    }

    public void setRequireCommitType(String requireCommitType) {
        this.requireCommitType = requireCommitType;
    }

    public String getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(String isExpire) {
        this.isExpire = isExpire;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(String expireStatus) {
        this.expireStatus = expireStatus;
    }

    /**
     * True only for exactly "1"; null, "0", "true" or " 1" all give false.
     */
    public boolean isNoRequireCommitType(){
        return "1".equals(isNoRequireCommitType);
    }
}
