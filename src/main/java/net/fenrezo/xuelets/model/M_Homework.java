/*
 * Holds one homework assignment: who published it and when, its content, student and submission
 * counts, status strings, attached files, target classes, work items and a numeric type. Almost
 * every value is a string kept exactly as given, and only a few accessors do any work.
 * getRequireCommitTime puts "0" in place of a missing value. isNoRequireCommitType turns a string
 * flag into a boolean, getWorkTypeText maps the numeric type to a label, and setWorkType(String)
 * parses text into the int field.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.android.common.model.M_Class;

import net.fenrezo.commons.resourceselect.model.M_Resource;

import android.text.TextUtils;

import java.util.List;

/**
 * 作业
 */
public class M_Homework {

    private String userId;
    private String userName;
    private String userIcon;
    private String publishTime;
    private String content;
    /**
     * The counts and the order number are text, so callers must parse them before doing
     * arithmetic.
     */
    private String workStudentNum;
    private String workSubStudentNum;
    private String orderNum;
    private String bankId;
    /**
     * The status fields keep whatever codes the data uses; no accessor here interprets them.
     */
    private String finishStatus;
    private String correctStatus;
    private String expireStatus;
    private String subjectName;
    private String unitName;
    /**
     * The lists are stored by reference: a getter returns the same list the setter received, or
     * null if none was set.
     */
    private List<M_Resource> files;
    private List<M_Class> classes;
    private List<M_WorkItem> workItems;
    //作业ID
    private String workId;
    //是否过期
    private String isExpire;
    private String requireCommitTime;
    //图文作业：1:标识不用上传作业 ，0：标识要上传作业
    private String isNoRequireCommitType;
    private String requireCommitType;
    //总投稿数
    private String workItemNum;
    private String userPosition;
    //口语作业地址
    private String tapeFileUrl;
    //作业类型
    private int workType;

    //总单词
    private String englishWords;

    public String getBankId() {
        return bankId;
    }

    public List<M_Class> getClasses() {
        return classes;
    }

    public String getContent() {
        return content;
    }

    public String getCorrectStatus() {
        return correctStatus;
    }

    public String getEnglishWords() {
        return englishWords;
    }

    public String getExpireStatus() {
        return expireStatus;
    }

    public List<M_Resource> getFiles() {
        return files;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public String getIsExpire() {
        return isExpire;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getRequireCommitTime() {
        // TextUtils.isEmpty is true for both null and "", so either one yields "0"; a value such
        // as "30" passes through unchanged.
        return TextUtils.isEmpty(requireCommitTime) ? "0" : requireCommitTime;
    }

    public String getRequireCommitType() {
        return requireCommitType;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }


    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPosition() {
        return userPosition;
    }

    public String getWorkId() {
        return workId;
    }

    public String getWorkItemNum() {
        return workItemNum;
    }

    public List<M_WorkItem> getWorkItems() {
        return workItems;
    }


    public String getWorkStudentNum() {
        return workStudentNum;
    }

    public String getWorkSubStudentNum() {
        return workSubStudentNum;
    }

    /**
     * Declared after the getters but an ordinary field; getUnitId and setUnitId read and write it.
     */
    private String unitId;


    public int getWorkType() {
        return workType;
    }

    public String getWorkTypeText() {
        String text;
        // Codes 1 through 8 each map to a fixed Chinese label. Any other value falls to the
        // default case, including the default 0 when the type was never set.
        switch (workType) {
            case 1:
                text = "预习";
                break;
            case 2:
                text = "提分宝";
                break;
            case 3:
                text = "同步课堂作业";
                break;
            case 4:
                text = "作业";
                break;
            case 5:
                text = "课件";
                break;
            case 6:
                text = "板书";
                break;
            case 7:
                text = "口语作业";
                break;
            case 8:
                text = "课外作业";
                break;
            default:
                // Concatenating with "" gives the decimal text of the int, so 9 yields "9" and -1
                // yields "-1".
                text = workType + "";
        }
        return text;
    }

    public boolean isNoRequireCommitType() {
        // Only the exact string "1" yields true; "0", null, " 1" and any other text yield false.
        // Calling equals on the literal avoids a null dereference.
        return "1".equals(isNoRequireCommitType);
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Writes the same content field as setContent, so whichever of the two runs last wins.
     */
    public void setContext(String context) {
        this.content = context;
    }

    public void setCorrectStatus(String correctStatus) {
        this.correctStatus = correctStatus;
    }

    public void setEnglishWords(String englishWords) {
        this.englishWords = englishWords;
    }

    public void setExpireStatus(String expireStatus) {
        this.expireStatus = expireStatus;
    }

    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setIsExpire(String isExpire) {
        this.isExpire = isExpire;
    }

    public void setIsNoRequireCommitType(String isNoRequireCommitType) {
        this.isNoRequireCommitType = isNoRequireCommitType;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Also writes publishTime, so it and setPublishTime overwrite each other.
     */
    public void setPublisTime(String publisTime) {
        this.publishTime = publisTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setRequireCommitTime(String requireCommitTime) {
        this.requireCommitTime = requireCommitTime;
    }

    public void setRequireCommitType(String requireCommitType) {
        this.requireCommitType = requireCommitType;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setWorkItemNum(String workItemNum) {
        this.workItemNum = workItemNum;
    }

    public void setWorkItems(List<M_WorkItem> workItems) {
        this.workItems = workItems;
    }

    public void setWorkStudentNum(String workStudentNum) {
        this.workStudentNum = workStudentNum;
    }

    public void setWorkSubStudentNum(String workSubStudentNum) {
        this.workSubStudentNum = workSubStudentNum;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public void setWorkType(String workType) {
        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text such as
        // "3a", and it does not trim spaces. "7" sets workType to 7, which getWorkTypeText then
        // labels.
        this.workType = Integer.parseInt(workType);
    }
}
