/*
 * Holds one work-item response: the M_WorkItem list, counts, timing, unit and subject labels, a
 * tapeFileUrl and user details, beyond what RE_Result holds. Every value except the nested user
 * and the list is a String, so numbers and flags arrive as text and the reader has to parse them.
 * Fields stay null until set, except publishTime, which starts as "0". setContext writes the same
 * field as setContent, and setPublisTime writes the same field as setPublishTime.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.model.M_WorkItem;

public class RE_GetWorkItems extends RE_Result {
    private String bankId;
    private String content;
    private String englishWords;
    /**
     * A text value rather than a boolean; the class does not interpret it, so any comparison is
     * left to the caller.
     */
    private String isNoRequireCommitType;
    private String orderNum;
    /**
     * Starts at "0" rather than null, so calling getPublishTime before any setter runs returns a
     * parseable number instead of null; setPublisTime or setPublishTime replaces it, including
     * with null.
     */
    private String publishTime = "0";
    private String requireCommitTime;
    private String requireCommitType;
    private String subjectName;
    private String tapeFileUrl;
    private String unitId;
    private String unitName;
    /**
     * Held next to the separate userId, userName and userIcon strings; no setter keeps them in
     * step, so the object and the strings can disagree.
     */
    private M_User user;
    private String userIcon;
    private String userId;
    private String userName;
    /**
     * This field, workStudentNum and workSubStudentNum are Strings; converting one with
     * Integer.parseInt throws NumberFormatException on null or non-digit text, so the caller has
     * to guard that.
     */
    private String workItemNum;
    /**
     * The list reference is stored and returned as is, with no copy, so edits made through
     * getWorkItems show up here; it is null until setWorkItems runs.
     */
    private List<M_WorkItem> workItems;
    private String workStudentNum;
    private String workSubStudentNum;

    public String getBankId() {
        return this.bankId;
    }

    public String getContent() {
        return this.content;
    }

    public String getEnglishWords() {
        return this.englishWords;
    }

    public String getIsNoRequireCommitType() {
        return this.isNoRequireCommitType;
    }

    public String getOrderNum() {
        return this.orderNum;
    }

    public String getPublishTime() {
        return this.publishTime;
    }

    public String getRequireCommitTime() {
        return this.requireCommitTime;
    }

    public String getRequireCommitType() {
        return this.requireCommitType;
    }

    public String getSubjectName() {
        return this.subjectName;
    }

    public String getTapeFileUrl() {
        return this.tapeFileUrl;
    }

    public String getUnitId() {
        return this.unitId;
    }

    public String getUnitName() {
        return this.unitName;
    }

    public M_User getUser() {
        return this.user;
    }

    public String getUserIcon() {
        return this.userIcon;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getWorkItemNum() {
        return this.workItemNum;
    }

    public List<M_WorkItem> getWorkItems() {
        return this.workItems;
    }

    public String getWorkStudentNum() {
        return this.workStudentNum;
    }

    public String getWorkSubStudentNum() {
        return this.workSubStudentNum;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Writes content, the same field setContent writes, so whichever of the two runs last decides
     * what getContent returns.
     */
    public void setContext(String content) {
        this.content = content;
    }

    public void setEnglishWords(String englishWords) {
        this.englishWords = englishWords;
    }

    public void setIsNoRequireCommitType(String isNoRequireCommitType) {
        this.isNoRequireCommitType = isNoRequireCommitType;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Writes publishTime exactly as setPublishTime does; both names reach the same field, and
     * either one replaces the "0" default.
     */
    public void setPublisTime(String publishTime) {
        this.publishTime = publishTime;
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

    public void setUser(M_User user) {
        this.user = user;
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
}
