/*
 * Carries one circle activity as parsed by fastjson: its text, times, author, media and join
 * state. The parse feature writes private fields directly, which is the only way the getter-only
 * fields such as addPost, pictureId, stale, dataEmpty and isAdmin get their values. Most values
 * are Strings, flags and counts included, while createTime is a long and illegalStatus an int.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * One activity in the RE_ActivityList payload. It is Serializable, so any field added must be
 * serializable too.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class M_ActivityBean implements Serializable {

    /**
     * addPicture, addVideo and picture are plain Strings and stay null until set.
     */
    private String addPicture;
    private String addVideo;
    private String address;
    private String appActivityUrl;
    private String content;
    /**
     * createTime, startTime and endTime are longs here, but RE_ActivityDetail.WrapperBean holds
     * the same times as Strings. Each reads 0 until set.
     */
    private long createTime;
    /**
     * endTime and startTime are Strings while createTime is a long, so convert them to one form
     * before comparing or sorting.
     */
    private String endTime;
    private String identityDescription;
    /**
     * isCheck and status are Strings, not booleans or ints, so compare them as text.
     */
    private String isCheck;
    private String picture;
    private String postId;
    private String schoolId;
    private String startTime;
    private String status;
    private String topic;
    /**
     * userCount is an int here but a String in RE_ActivityDetail.WrapperBean. Convert it when
     * moving values between the two.
     */
    private String userCount;
    private String userDescription;
    private String userIcon;
    private String userId;
    private String userName;

    public String getAddPicture() {
        return addPicture;
    }

    public String getAddVideo() {
        return addVideo;
    }

    public String getAddress() {
        return address;
    }

    public String getAppActivityUrl() {
        return appActivityUrl;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIdentityDescription() {
        return identityDescription;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public String getPicture() {
        return picture;
    }

    public String getPostId() {
        return postId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getUserDescription() {
        return userDescription;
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

    public void setAddPicture(String addPicture) {
        this.addPicture = addPicture;
    }

    public void setAddVideo(String addVideo) {
        this.addVideo = addVideo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppActivityUrl(String appActivityUrl) {
        this.appActivityUrl = appActivityUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIdentityDescription(String identityDescription) {
        this.identityDescription = identityDescription;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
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
    /**
     * addPost, pictureId and stale have getters only, so the parser's private-field access is what
     * fills them.
     */
    private String addPost;

    public String getAddPost() {
        return addPost;
    }
    /**
     * isJoin and joinStatus have setters, so code can change the join state of this object in
     * place without a reload.
     */
    private String isJoin;

    public String getIsJoin() {
        return isJoin;
    }
    private String joinStatus;

    public String getJoinStatus() {
        return joinStatus;
    }
    private String pictureId;

    public String getPictureId() {
        return pictureId;
    }
    private String stale;

    public String getStale() {
        return stale;
    }
    /**
     * illegalStatus is a public int, unlike the other fields, and reads 0 when the payload leaves
     * it out.
     */
    public int illegalStatus;
    /**
     * dataEmpty and isAdmin are booleans and default to false when the payload leaves them out.
     */
    private boolean dataEmpty;

    public boolean isDataEmpty() {
        return dataEmpty;
    }
    private boolean isAdmin;

    /**
     * The doubled prefix follows from the field being named isAdmin, so callers must use
     * isIsAdmin.
     */
    public boolean isIsAdmin() {
        return isAdmin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }
    /**
     * spaceTypeEnum is public with no accessor, is read and written directly, and stays null until
     * set.
     */
    public String spaceTypeEnum;
}
