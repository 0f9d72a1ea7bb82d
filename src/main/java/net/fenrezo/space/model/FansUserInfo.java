/*
 * Follower or followed-user record with profile, certification and graduate fields, plus an
 * isCheck selection flag. Identity rests on id or userId, and toUserInfo maps part of the record
 * onto a UserInfo.
 */
package net.fenrezo.space.model;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;

public class FansUserInfo {
    private String attendTime;
    private String attentionStatus;
    private String dutyName;
    private String fCount;
    private String graduateIcon;
    private String icon;
    private String id;
    private String isCert;// T认证 F非认证(true 1 是认证用户)
    private int isDefault;// 0：不是up主  1：是
    private String isGraduate;// 1毕业生
    private String smallIcon;
    private String spaceType;
    private String unit;
    private String userId;
    private String userName;

    /**
     * Selection state only; it plays no part in equals and is not copied by toUserInfo.
     */
    private boolean isCheck;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) return true;
        if (obj instanceof FansUserInfo) {
            FansUserInfo userInfo = (FansUserInfo) obj;
            // The double negation reduces to "id matches or userId matches". For example, two
            // records with different ids but the same userId count as equal.
            return !(!CommonUtil.equals(id, userInfo.id) && !CommonUtil.equals(userId, userInfo.userId));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equality may rest on id alone or on userId alone, so no hash built from either field
        // would agree with equals; a shared value keeps equal entries in the same bucket.
        return 0;
    }

    public String getAttendTime() {
        return attendTime;
    }

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getFCount() {
        return fCount;
    }

    public String getGraduateIcon() {
        return graduateIcon;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIsCert() {
        return isCert;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getIsGraduate() {
        return isGraduate;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the same fCount field as getFCount, and setfCount writes the same field as
     * setFCount.
     */
    public String getfCount() {
        return fCount;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAttendTime(String attendTime) {
        this.attendTime = attendTime;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setFCount(String fCount) {
        this.fCount = fCount;
    }

    public void setGraduateIcon(String graduateIcon) {
        this.graduateIcon = graduateIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsGraduate(String isGraduate) {
        this.isGraduate = isGraduate;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setfCount(String fCount) {
        this.fCount = fCount;
    }

    /**
     * Copies only userId, userName, icon as the user icon, unit as the team, dutyName as the role
     * and attendTime as the time. The counts, certification, graduate, default and check fields
     * are not carried over.
     */
    public UserInfo toUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setUserName(userName);
        userInfo.setUserIcon(icon);
        userInfo.setUserTeam(unit);
        userInfo.setUserRole(dutyName);
        userInfo.setTime(attendTime);
        return userInfo;
    }
}
