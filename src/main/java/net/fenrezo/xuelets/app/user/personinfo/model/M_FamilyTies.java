package net.fenrezo.xuelets.app.user.personinfo.model;

/**
 * A family member linked to the student (user/getFamilyTies); status "-1" marks a place not yet
 * invited. countDownTime is the epoch ms of the last invite, kept on the device only.
 */
public class M_FamilyTies implements java.io.Serializable {
    public String userId;
    public String userName;
    public String userHead;
    public String relativeName;
    public String status;
    public String eventId;
    public String mobile;
    public String password;
    private transient long countDownTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getRelativeName() {
        return relativeName;
    }

    public void setRelativeName(String relativeName) {
        this.relativeName = relativeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEventId() {
        return eventId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }
}
