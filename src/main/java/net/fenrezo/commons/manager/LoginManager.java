/*
 * Singleton that reads and writes the login state kept by SettingUtil: the user id, token, name,
 * icon, duty id and the chosen child's id and name. It holds no state besides its own instance, so
 * each call reads SettingUtil afresh. Role checks compare the stored duty id with fixed uppercase
 * strings.
 */
package net.fenrezo.commons.manager;

import android.text.TextUtils;

import net.fenrezo.android.common.setting.SettingUtil;

/**
 * Desc: 登录辅助类, 每次判断请使用该类获取状态
 */

public class LoginManager {
    /**
     * Created eagerly when the class loads. The constructor is protected, so subclasses can still
     * build their own instances.
     */
    private static LoginManager mInstance = new LoginManager();

    protected LoginManager() {
    }

    public static LoginManager getInstance() {
        return mInstance;
    }

    public boolean isLogin() {
        return SettingUtil.isLogin();
    }

    public String getToken() {
        return SettingUtil.getToken();
    }

    public String getDutyId() {
        return SettingUtil.getUserDutyId();
    }

    //获取用户的Id 如果是家长身份返回则返回学生id
    public String getIdByRole() {
        // For example, with duty id "PARENT" this returns the stored child student id. With any
        // other duty id it returns the user's own id.
        return isParent() ? getChildrenStudentId() : getUserId();
    }

    public String getUserId() {
        return SettingUtil.getUserId();
    }

    public String getUserIcon() {
        return SettingUtil.getUserIcon();
    }

    public String getUserName() {
        return SettingUtil.getUserName();
    }

    public void setChildrenStudentId(String childrenStudentId) {
        SettingUtil.setChildrenStudentId(childrenStudentId);
    }

    public String getChildrenStudentId() {
        return SettingUtil.getChildrenStudentId();
    }

    public void setChildrenStudentName(String name) {
        SettingUtil.setChildrenStudentName(name);
    }

    public String getChildrenStudentName() {
        return SettingUtil.getChildrenStudentName();
    }

    public boolean isParent() {
        // Because the constant is on the left, a null duty id gives false instead of throwing.
        return "PARENT".equals(getDutyId());
    }

    /**
     * This overload, like the other dutyId overloads, checks the given value rather than the
     * stored one.
     */
    public boolean isParent(String dutyId) {
        return "PARENT".equals(dutyId);
    }

    public boolean isTeacher() {
        return "TEACHER".equals(getDutyId());
    }

    public boolean isTeacher(String dutyId) {
        return "TEACHER".equals(dutyId);
    }

    public boolean isStudent() {
        return "STUDENT".equals(getDutyId());
    }

    public boolean isStudent(String dutyId) {
        return "STUDENT".equals(dutyId);
    }

    public boolean isShoolManager() {
        return "SCHOOL_MANAGER".equals(getDutyId());
    }

    public boolean isShoolTeacherManager() {
        return "SCHOOL_TEACHER_MANAGER".equals(getDutyId());
    }

    public boolean isEducationManager() {
        return "EDUCATION_MANAGER".equals(getDutyId());
    }

    public boolean isEducationStaff() {
        return "EDUCATION_STAFF".equals(getDutyId());
    }

    public boolean isSelf(String userId) {
        // A null or empty userId gives false without reading the stored id.
        return !TextUtils.isEmpty(userId) && userId.equals(getUserId());
    }

    public void logout() {
        // Only the login flag is cleared. The user id, token, name and icon stay stored.
        SettingUtil.setIsLogin(false);
    }


    public void saveUser(String userId, String token, String UserName, String userIcon) {
        SettingUtil.setUserId(userId);
        SettingUtil.setToken(token);
        SettingUtil.setUserName(UserName);
        // The flag is set to true before the icon is written, so a reader at that moment may see a
        // logged-in user with the old icon.
        SettingUtil.setIsLogin(true);
        SettingUtil.setUserIcon(userIcon);
    }
}
