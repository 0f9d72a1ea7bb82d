/*
 * Holds one entry on a post as parsed from JSON: text values for the author, the post and comment
 * ids, the content and praise data, plus a file list and an int status. Under the class annotation
 * fastjson can set private fields directly, which is how files, isCert and smallIcon get values
 * though they have only getters. The other fields also have setters for code that builds or edits
 * an entry.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import net.fenrezo.android.common.model.M_Resource;

import java.util.List;

import java.io.Serializable;

/**
 * One evaluation entry tied to a post. Every field is a String, including flags such as canDelete,
 * isEvaPraise and isNeedStyle and the count praiseCount. Callers therefore compare flags as text
 * and parse praiseCount before counting.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class M_Evaluation implements Serializable {

    private String canDelete;
    private String commentId;
    private String createTime;
    private String evadName;
    private String hostId;
    private String identityId;
    /**
     * isEvaPraise and canDelete are text, so a check must match the exact string value rather than
     * a boolean.
     */
    private String isEvaPraise;
    private String isNeedStyle;
    private String postId;
    /**
     * Kept exactly as received, so an absent count stays null rather than becoming 0.
     */
    private String praiseCount;
    private String schoolId;
    private String userDesc;
    private String userHead;
    private String userId;
    private String userName;
    private String userPosition;

    /**
     * content is declared apart from the other fields but is read and written the same way. It is
     * null until set.
     */
    private String content;

    public String getCanDelete() {
        return canDelete;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    /**
     * createTime is text here, while ServerJoinClassRecord keeps its createTime as a long; nothing
     * converts between the two forms.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getEvadName() {
        return evadName;
    }

    public String getHostId() {
        return hostId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getIsEvaPraise() {
        return isEvaPraise;
    }

    public String getIsNeedStyle() {
        return isNeedStyle;
    }

    public String getPostId() {
        return postId;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public String getUserHead() {
        return userHead;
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

    public void setCanDelete(String canDelete) {
        this.canDelete = canDelete;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEvadName(String evadName) {
        this.evadName = evadName;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setIsEvaPraise(String isEvaPraise) {
        this.isEvaPraise = isEvaPraise;
    }

    public void setIsNeedStyle(String isNeedStyle) {
        this.isNeedStyle = isNeedStyle;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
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
    /**
     * files is null when the payload has no such key, so check it before iterating. The getter
     * hands out the stored list itself, so changes made through it change this object.
     */
    private List<M_Resource> files;

    public List<M_Resource> getFiles() {
        return files;
    }
    /**
     * isCert and smallIcon, like files, get values only from parsing, because this class has no
     * setters for them.
     */
    private String isCert;

    public String getIsCert() {
        return isCert;
    }
    private String smallIcon;

    public String getSmallIcon() {
        return smallIcon;
    }
    /**
     * illegalStatus is a public int, unlike the text fields, so it reads 0 when the JSON leaves it
     * out rather than null.
     */
    public int illegalStatus;
}
