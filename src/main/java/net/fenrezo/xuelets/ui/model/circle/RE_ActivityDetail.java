/*
 * Response type extending RE_Result whose payload is one Serializable WrapperBean describing a
 * single activity in detail: content, media, place, time window, status, poster, join state and
 * admin flag. The wrapper's twenty-two fields are reached through plain getters and setters with
 * no checks. All of them are Strings except isAdmin, so times, counts and status codes reach
 * callers as text.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ActivityDetail extends RE_Result {

    /**
     * Null until set, so callers reading getWrapper must handle a response whose wrapper was never
     * filled.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Static nested, so instances exist independently of any outer response and can be kept after
     * the response is dropped.
     */
    public static class WrapperBean implements Serializable {
        private String addPicture;
        private String addVideo;
        private String address;
        private String content;
        /**
         * startTime and endTime are Strings here but longs in M_ActivityBean, so copying between
         * the two needs parsing, and comparing them as text orders by characters, not by time.
         */
        private String endTime;
        private String identityDescription;
        /**
         * The only boolean field; its accessors follow the is/set pattern as isAdmin() and
         * setAdmin(), not getIsAdmin.
         */
        private boolean isAdmin;
        /**
         * Shares its name with M_ActivityBean's String isCheck and M_CircleRegisterDetail's
         * boolean isCheck; only this one and M_ActivityBean's have the same type.
         */
        private String isCheck;
        /**
         * A String, whereas M_CircleRegisterDetail holds joinStatus as an int.
         */
        private String joinStatus;
        /**
         * kid and kidSchoolId are plain Strings with no counterpart in M_ActivityBean.
         */
        private String kid;
        private String kidSchoolId;
        private String picture;
        private String postId;
        private String schoolId;
        private String startTime;
        private String status;
        private String topic;
        /**
         * A count held as text; Integer.parseInt on it throws NumberFormatException for null or
         * non-numeric values.
         */
        private String userCount;
        private String userDescription;
        private String userIcon;
        private String userId;
        private String userName;

        /**
         * Getters and setters sit here in pairs, unlike the grouped layout in M_ActivityBean; each
         * pair only reads or writes its own field.
         */
        public String getAddPicture() {
            return addPicture;
        }

        public void setAddPicture(String addPicture) {
            this.addPicture = addPicture;
        }

        public String getAddVideo() {
            return addVideo;
        }

        public void setAddVideo(String addVideo) {
            this.addVideo = addVideo;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getIdentityDescription() {
            return identityDescription;
        }

        public void setIdentityDescription(String identityDescription) {
            this.identityDescription = identityDescription;
        }

        public boolean isAdmin() {
            return isAdmin;
        }

        /**
         * Assigns to the field without this because the parameter is named admin, not isAdmin.
         */
        public void setAdmin(boolean admin) {
            isAdmin = admin;
        }

        public String getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(String isCheck) {
            this.isCheck = isCheck;
        }

        public String getJoinStatus() {
            return joinStatus;
        }

        public void setJoinStatus(String joinStatus) {
            this.joinStatus = joinStatus;
        }

        public String getKid() {
            return kid;
        }

        public void setKid(String kid) {
            this.kid = kid;
        }

        public String getKidSchoolId() {
            return kidSchoolId;
        }

        public void setKidSchoolId(String kidSchoolId) {
            this.kidSchoolId = kidSchoolId;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getUserCount() {
            return userCount;
        }

        public void setUserCount(String userCount) {
            this.userCount = userCount;
        }

        public String getUserDescription() {
            return userDescription;
        }

        public void setUserDescription(String userDescription) {
            this.userDescription = userDescription;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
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
    }
}
