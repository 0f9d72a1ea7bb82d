/*
 * Holds the reply for one work's item list. It keeps the publisher's identity, the subject and
 * unit names, the content text, counts of items and students, and the M_WorkItem entries. Every
 * scalar is stored as a String, including counts and ids, so any caller that parses them must
 * allow for null or non-numeric text. The class only stores and returns values; no accessor
 * validates, copies or derives anything.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_WorkItem;

/**
 * Silences unused-member warnings for the accessors declared below.
 */
@SuppressWarnings("unused")
public class RE_GetWorkItems extends RE_Result {//RequireCommitTime作业完成时间

    /**
     * publishTime : 2015-12-16 11:46
     * subjectName : 语文
     * unitName : 自编
     * content : 语文作业
     * workItemNum : 2
     * workStudentNum : 2
     * workSubStudentNum : 0
     * workItems : [{"itemTitle":"语音作业","sortNum":"50","canShare":"1","textContent":"12345"},{"itemTitle":"拍照","sortNum":"75","canShare":"1"}]
     * requireCommitType : 1
     * unitId : 11729
     * bankId : 3
     * orderNum : 8
     * isNoRequireCommitType : 1
     */
    private String requireCommitTime;
    private String subjectName;
    private String unitName;
    private String content;
    /**
     * publishTime starts as "0" rather than null, so getPublishTime returns "0" until a setter
     * replaces it. Every other field starts null.
     */
    private String publishTime = "0";
    private String userId;
    private String userName;
    private String userIcon;
    private String englishWords;
    /**
     * workItemNum, workStudentNum and workSubStudentNum are counts held as text, e.g. 2, 2 and 0
     * in the sample. workItemNum is not checked against workItems.size().
     */
    private String workItemNum;
    private String workStudentNum;
    private String workSubStudentNum;
    private String tapeFileUrl;
    /**
     * user holds a full M_User beside the separate userId, userName and userIcon strings, and
     * nothing here keeps the two in step.
     */
    private M_User user;
    /**
     * workItems keeps the list passed to setWorkItems by reference, with no copy, so later changes
     * to that list show through getWorkItems.
     */
    private List<M_WorkItem> workItems;
    /**
     * requireCommitType and isNoRequireCommitType are kept as separate strings, and this class
     * does not relate one to the other.
     */
    private String requireCommitType;
    private String unitId;
    private String bankId;
    private String orderNum;
    private String isNoRequireCommitType;

    public M_User getUser() {
        return user;
    }

    public void setUser(M_User user) {
        this.user = user;
    }

    /**
     * setPublisTime writes the same publishTime field as setPublishTime, so a value set through
     * either name is what getPublishTime returns.
     */
    public void setPublisTime(String publisTime) {
        this.publishTime = publisTime;
    }

    /**
     * setContext assigns content exactly as setContent does, and both feed getContent.
     */
    public void setContext(String content) {
        this.content = content;
    }

    /**
     * The no-argument constructor sets nothing, leaving publishTime at "0" and every other field
     * null.
     */
    public RE_GetWorkItems() {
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

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getRequireCommitTime() {
        return requireCommitTime;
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

    public String getIsNoRequireCommitType() {
        return isNoRequireCommitType;
    }

    public void setIsNoRequireCommitType(String isNoRequireCommitType) {
        this.isNoRequireCommitType = isNoRequireCommitType;
    }
}
