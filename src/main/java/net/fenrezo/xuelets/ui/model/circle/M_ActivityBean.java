/*
 * Serializable bean describing one activity post: its content, media, place, time window, status
 * and poster. Each of its twenty private fields has a plain getter and setter that store and
 * return values unchanged, with no validation. Times are longs while flags such as isCheck and
 * status are Strings, unlike RE_ActivityDetail.WrapperBean, which holds its times and counts as
 * Strings too.
 */
package net.fenrezo.xuelets.ui.model.circle;

import net.fenrezo.space.model.re.RE_ActivityList;

import java.io.Serializable;

public class M_ActivityBean implements Serializable {

    private String addPicture;
    private String addVideo;
    private String address;
    /**
     * appActivityUrl and createTime are the two fields here with no counterpart in
     * RE_ActivityDetail.WrapperBean.
     */
    private String appActivityUrl;
    private String content;
    /**
     * createTime, startTime and endTime are independent longs; nothing here ties them together, so
     * any ordering rule between them must be kept by whoever sets them.
     */
    private long createTime;
    private long endTime;
    private String identityDescription;
    /**
     * Held as a String, so a caller must compare text rather than test a boolean;
     * M_CircleRegisterDetail keeps a flag of the same name as a boolean.
     */
    private String isCheck;
    private String picture;
    private String postId;
    private String schoolId;
    private long startTime;
    /**
     * A free-form String; the class defines no allowed values for it.
     */
    private String status;
    private String topic;
    /**
     * An int here, whereas RE_ActivityDetail.WrapperBean carries userCount as a String, so moving
     * a count between the two needs a conversion.
     */
    private int userCount;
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

    public long getEndTime() {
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

    public long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTopic() {
        return topic;
    }

    public int getUserCount() {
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

    /**
     * Setters store the value as given, so zero, negative or null inputs pass straight through.
     */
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

    public void setEndTime(long endTime) {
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

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserCount(int userCount) {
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
}
