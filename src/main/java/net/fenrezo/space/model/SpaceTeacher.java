/*
 * Teacher form of SpaceUser, adding a charge flag and a constructor that copies a joined-class
 * teacher record into the shared user fields.
 */
package net.fenrezo.space.model;

import android.text.TextUtils;

public class SpaceTeacher extends SpaceUser {

    private String isCharge;

    public SpaceTeacher() {
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String mIsCharge) {
        isCharge = mIsCharge;
    }

    /**
     * 服务器返回的已加入班级的老师
     */
    public SpaceTeacher(ServerClassTeacher mTeacher) {
        setId(mTeacher.getUserId());
        String subjectName = mTeacher.getSubjectName();
        // A subject such as 数学 yields the role 数学老师; an empty or null subject leaves the role
        // empty.
        setRole(TextUtils.isEmpty(subjectName) ? "" : subjectName + "老师");
        setName(mTeacher.getUserName());
        setPhoto(mTeacher.getIcon());
        setIsCharge(mTeacher.getIsCharge());
    }
}
