/*
 * Keeps the signed-in account and its user profile in memory, loading each lazily from XLAccountDB
 * on first read and writing changes back through the save methods. Role checks compare the cached
 * user's duty ID with fixed strings, and many getters branch on isParent() to answer from the
 * parent's current child (via ChildManger) instead of the user's own profile. Login sets the
 * cached user, rebuilds the login record and stores limit modules; logout fires the server call,
 * drops the child list for parents and clears both caches. Child switches and profile refreshes go
 * through LoginApi requests whose callbacks update local state.
 */
package net.fenrezo.android.common.login;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_GetUserInfo;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * 管理本地存储和子账户的登录和子账户切换。
 */

public class LoginManager {

    /**
     * Duty IDs for the student and parent roles; the other role strings appear inline in the
     * static checks below.
     */
    public static final String DUTY_ID_STUDENT = "STUDENT";
    public static final String DUTY_ID_PARENT = "PARENT";


    /**
     * Created when the class loads, so every caller shares this one object and its caches.
     */
    private static volatile LoginManager instance = new LoginManager();

    private ChildManger mChildManger = new ChildManger();
    private XLLogin mLogin;
    private M_User mUser;

    private LoginManager() {
    }

    /**
     * Keeps the stored record but marks it with status 0 instead of deleting it, as deleteLogin
     * does; nulling mLogin makes the next getLogin() query the database again.
     */
    private void clearLogin() {
        XLLogin login = getLogin();
        if (login != null) {
            login.setStatus(0);
            XLAccountDB.getInstance().insertOrReplace(login);
            mLogin = null;
        }
    }

    private void clearUser() {
        mUser = null;
    }

    /**
     * Returns the single shared instance; the synchronized block only runs if the field is null.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static role checks compare exact strings, so a null or empty duty ID gives false for every
     * role.
     */
    public static boolean isEducation(String dutyId) {
        return isEducationManager(dutyId) || isEducationStaff(dutyId);
    }

    public static boolean isEducationManager(String dutyId) {
        return "EDUCATION_MANAGER".equals(dutyId);
    }

    public static boolean isEducationStaff(String dutyId) {
        return "EDUCATION_STAFF".equals(dutyId);
    }

    public static boolean isParent(String dutyId) {
        return DUTY_ID_PARENT.equals(dutyId);
    }

    public static boolean isSchoolManager(String dutyId) {
        return "SCHOOL_MANAGER".equals(dutyId);
    }

    public static boolean isStudent(String dutyId) {
        return DUTY_ID_STUDENT.equals(dutyId);
    }

    public static boolean isTeacher(String dutyId) {
        return "TEACHER".equals(dutyId);
    }

    private XLCall logoutApi(String loginUserId) {
        return LoginApi.ready.loginOut(loginUserId);
    }

    /**
     * 切换学生
     *
     * @param l_             生命周期绑定
     * @param childId        学生id
     * @param OnChangeChildCallBack 切换回调
     */
    public void changeChild(LifecycleOwner l_, String childId, final OnChangeChildCallBack OnChangeChildCallBack) {
        // The switch is bound to the given lifecycle owner; the callback is optional and may be
        // null.
        LoginApi.ready.switchCurrentKid(childId).requestV2(l_, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // The callback fires before the limit refresh starts, so the caller learns of
                // success first.
                if (OnChangeChildCallBack != null) {
                    OnChangeChildCallBack.onChangeChild(true);
                }
                //切换完后, 刷新权限管理数据
                UserLimitManager.getInstance().forceRefreshLimit();

            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                // Shows the server's message, or the fixed fallback text if the server gave none.
                ToastUtil.xToast(errorMessage, "切换孩子出错，请重试");
                if (OnChangeChildCallBack != null) {
                    OnChangeChildCallBack.onChangeChild(false);
                }
            }
        });
    }

    //brief 发送子女图像更新事件
    public void changeChildIconPostEvent(String icon) {
        // An empty URL is ignored so a missing icon never triggers a refresh event.
        if (TextUtils.isEmpty(icon)) return;
        //头像未变化时不处理
        String iconInLocal = isParent() ? getChildrenStudentIcon() : getUserIcon();
        if (CommonUtil.equals(icon, iconInLocal)) return;
        //框架通知
        RxBusManager.getInstance().post(new ChangeIconEvent());
        // Only a parent's stored child icon is updated here; for other roles only the event is
        // posted.
        if (isParent()) {
            changeCurChildIcon(icon);
        }
    }

    public void changeCurChildIcon(String icon) {
        mChildManger.changeCurChildIcon(icon);
    }

    public void clearCurChild() {
        mChildManger.clearCurChild();
    }

    /**
     * Removes the synced info and the account row for this ID; the in-memory mLogin is left as it
     * is.
     */
    public void deleteLogin(String loginUserId) {
        XLInfoSyncManager.getInstance().deleteInfo(loginUserId);
        XLAccountDB.getInstance().deleteLogin(loginUserId);
    }

    public String getAreaCityName() {
        String areaName = getAreaName();
        // Empty or single-word names are returned unchanged.
        if (TextUtils.isEmpty(areaName)) return areaName;
        if (!areaName.contains(" ")) return areaName;
        // Takes the last space-separated word, e.g. "A B C" gives "C"; trim stops a trailing space
        // from yielding an empty last word.
        try {
            areaName = areaName.trim();
            String[] areaArr = areaName.split(" ");
            areaName = areaArr[areaArr.length - 1];
        } catch (Exception e) {
            //do nothing
        }
        return areaName;
    }

    public String getAreaName() {
        // Parents get the current child's area; other roles get the user's own, or "" when no user
        // is stored.
        return isParent() ? mChildManger.getAreaName() : getUser() == null ? "" : getUser().getAreaName();
    }

    public M_Child getChildById(String childId) {
        return mChildManger.getChildById(childId);
    }

   public int getChildCount() {
        return mChildManger.getChildCount();
    }

    public List<M_Child> getChildList() {
        return mChildManger.getChildList();
    }

    //region get child(student) info

    public void getChildListByOpenApi(XLBaseActivity baseActivity, String gender, OnGetChildrenCallBack OnGetChildrenCallBack) {
        // Only parents fetch a child list; for other roles the callback is never called.
        if (isParent()) {
            mChildManger.getChildrenByOpenApi(baseActivity, getUserId(), gender, OnGetChildrenCallBack);
        }
    }

    public void getChildListByOpenApi(XLBaseActivity xlBaseActivity, OnGetChildrenCallBack onGetChildrenCallBack) {
        // Passes "-1" as the gender filter.
        getChildListByOpenApi(xlBaseActivity, "-1", onGetChildrenCallBack);
    }

    public void getChildListByOpenApi(XLBaseActivity xlBaseActivity) {
        if (isParent()) {
            // Passes a null callback, so the fetch only updates ChildManger's state.
            getChildListByOpenApi(xlBaseActivity, null);
        }
    }

    public ChildManger getChildManger() {
        return mChildManger;
    }

    /**
     * Same result as getSchoolId(): the child's school for parents, the user's own otherwise.
     */
    public String getChildOrUserSchoolId() {
        if (isParent()) {
            return getChildrenStudentSchoolId();
        } else {
            return getSchoolId();
        }
    }

    public String getChildrenStudentIcon() {
        return mChildManger.getChildIcon();
    }

    public String getChildrenStudentId() {
        // Non-parents always get "", never their own ID.
        return isParent() && mChildManger != null
                ? mChildManger.getCurChildId() : "";
    }

    public String getChildrenStudentIdOrUserId() {
        if (isParent()) {
            // Falls back to the parent's own user ID when no child is selected.
            return TextUtils.isEmpty(getChildrenStudentId()) ? getUserId() : getChildrenStudentId();
        }
        return getUserId();
    }

    public String getChildrenStudentName() {
        return mChildManger.getChildName();
    }

    public String getChildrenStudentNameOrUserName() {
        // Parents get the child's name, or their own name if that is empty; other roles get their
        // own name.
        return isParent() ? TextUtils.isEmpty(getChildrenStudentName()) ? getUserName() : getChildrenStudentName()
                : getUserName();
    }

    public String getChildrenStudentSchoolId() {
        return mChildManger.getSchoolId();
    }

    public String getChildrenStudentSchoolName() {
        return mChildManger.getSchoolName();
    }

    public String getClassId() {
        // Same parent/child split as getAreaName, applied to class ID and class name.
        return isParent() ? mChildManger.getClassId() : getUser() == null ? "" : getUser().getClassId();
    }

    public String getClassName() {
        return isParent() ? mChildManger.getClassName() : getUser() == null ? "" : getUser().getClassName();
    }

    //endregion

    @Nullable
    public M_Child getCurChild() {
        return mChildManger.getCurChild();
    }

    public String getDutyId() {
        return getUser() == null ? "" : getUser().getDutyId();
    }

    /**
     * isStudent() is true only when a user is stored, because getDutyId() returns "" otherwise, so
     * getUser() is not null in this branch.
     */
    public String getGradeId() {
        if (isStudent()) {
            return getUser().getGradeNum();
        } else {
            // Every non-student role, not only parents, reads the grade from the current child, or
            // gets "" if none is set.
            return getInstance().getCurChild() == null ? "" :
                    getInstance().getCurChild().getGradeNum();
        }
    }

    /**
     * Parents get the child ID, possibly ""; unlike getChildrenStudentIdOrUserId, this does not
     * fall back to the user ID.
     */
    public String getIdByRole() {
        return isParent() ? getChildrenStudentId() : getUserId();
    }

    public XLLogin getLogin() {
        // Lazily loaded once and reused until clearLogin, saveLogin or logout replaces it.
        if (mLogin == null) {
            mLogin = XLAccountDB.getInstance().queryCurrentLogin();
        }
        return mLogin;
    }

    /**
     * Queries the database directly, bypassing the cached current login.
     */
    public XLLogin getLoginByLoginUserId(String loginUserId) {
        return XLAccountDB.getInstance().queryLoginByLoginUserId(loginUserId);
    }


    public List<XLLogin> getLoginList() {
        return XLAccountDB.getInstance().queryLoginList();
    }

    public String getPositionId() {
        return getUser() == null ? "" : getUser().getPositionId();
    }

    public String getRelativeId() {
        return getUser() == null ? "" : getUser().getRelativeid();
    }

    public String getRelativeName() {
        return getUser() == null ? "" : getUser().getRelativename();
    }

    public String getSchoolId() {
        return isParent() ? mChildManger.getSchoolId() : getUser() == null ? "" : getUser().getSchoolId();
    }

    public String getSchoolName() {
        return isParent() ? mChildManger.getSchoolName() : getUser() == null ? "" : getUser().getSchoolName();
    }

    public String getToken() {
        return getLogin() == null ? "" : getLogin().getToken();
    }

    @Nullable
    public M_User getUser() {
        // Cached after the first query; clearUser() forces a reload on the next call.
        if (mUser == null) {
            mUser = XLAccountDB.getInstance().queryCurrentUser();
        }
        return mUser;
    }

    public String getUserIcon() {
        return getUser() == null ? "" : getUser().getUserhead();
    }

    public String getUserIconByRole() {
        return isParent() ? getChildrenStudentIcon() : getUserIcon();
    }

    public String getUserId() {
        return getUser() == null ? "" : getUser().getUserid();
    }

    public String getUserName() {
        return getUser() == null ? "" : getUser().getUsername();
    }

    public String getUserPassword() {
        return getLogin() == null ? "" : getLogin().getPassword();
    }

    public boolean isEducation() {
        return isEducationManager() || isEducationStaff();
    }

    public boolean isEducationManager() {
        return isEducationManager(getDutyId());
    }

    public boolean isEducationOfCityProvince() {
        // Requires an education role and an area code of at most four characters, e.g. "1234"
        // passes and "123456" fails.
        return isEducation() && getUser().getAreaCode().length() <= 4;
    }

    public boolean isEducationSchoolManager() {
        // Includes education managers and school managers, but not education staff.
        return isEducationManager() || isSchoolManager();
    }

    public boolean isEducationStaff() {
        return "EDUCATION_STAFF".equals(getDutyId());
    }

    public boolean isHeadMasterTeacher() {
        // Only the value 1 counts as head master; no stored user gives false.
        return getUser() != null && getUser().getIsHeadMaster() == 1;
    }

    public boolean isLogin() {
        // A stored login with an empty token counts as logged out.
        return getLogin() != null && !TextUtils.isEmpty(getToken());
    }

    public boolean isParent() {
        return isParent(getDutyId());
    }

    public boolean isSchoolManager() {
        return isSchoolManager(getDutyId());
    }

    public boolean isSchoolRole() {
        return (getInstance().isSchoolManager() || getInstance().isTeacher());
    }

    public boolean isStudent() {
        return isStudent(getDutyId());
    }

    public boolean isTeacher() {
        return isTeacher(getDutyId());
    }

    public void logout() {
        // Both overloads build the logout request but send it only through logout(XLCall).
        logout(logoutApi(null));
    }

    public void logout(String loginUserId) {
        logout(logoutApi(loginUserId));
    }

    public void parentLogin(String loginUserId, String inputPassword, String deviceId, ReqCallBackV2<RE_Login> ReqCallBackV2) {
        // Login for parent accounts goes through ChildManger, which takes the caller's callback.
        mChildManger.LoginWithChild(loginUserId, inputPassword, deviceId, ReqCallBackV2);
    }

    public void removeChildForFamily() {
        mChildManger.removeCurChild();
    }

    public boolean resetToFirstChild() {
        // If no valid child is left, the user's valid-child flag is set to "0" and persisted so
        // the stored profile matches.
        boolean hasValidChild = mChildManger.resetToFirst(getUserId());
        if (!hasValidChild) {
            M_User user = getUser();
            if (user != null) {
                user.setIsHaveValidChild("0");
                saveUser(user);
            }
        }
        return hasValidChild;
    }

    public void saveLogin(XLLogin login) {
        XLAccountDB.getInstance().insertOrReplace(login);
        mLogin = login;
    }

    public void saveUser(M_User user) {
        mUser = user;
        saveUser();
    }

    public void setCurChild(M_Child child) {
        // The child is recorded under the current user ID; a parent must pass a non-null child,
        // because its status is read next.
        mChildManger.changeCurChild(child, getUserId());
        if (LoginManager.getInstance().isParent()) {
            int status = ConvertUtil.toInt(child.getStatus());
            // 孩子状态为-1时, 添加到无效用户
            if (status == -1) {
                // Status -1 marks the student invalid in UserLimitManager; any other status clears
                // that mark.
                UserLimitManager.getInstance().addInvalidate(child.getStudentId());
            } else {
                UserLimitManager.getInstance().removeInvalidate(child.getStudentId());
            }
        }
    }

    public void setLoginInfo(RE_Login loginResult, String loginUserId, String inputPassword) {

        // On a login without a typed password, such as by token, the saved password is kept if the
        // login ID matches the current one, ignoring case: "ABC" matches a stored "abc".
        if (TextUtils.isEmpty(inputPassword)) {
            if (LoginManager.getInstance().getLogin() != null) {
                if (CommonUtil.equalsIgnoreCase(loginUserId, LoginManager.getInstance().getLogin().getLoginUserId())) {
                    inputPassword = getInstance().getUserPassword();
                }
            }
        }

        // The old password is read before this point, because this call resets the current login
        // record.
        clearLogin();

        // If the result or its user is null, the old login stays cleared and nothing new is saved.
        if (loginResult != null) {
            M_User user = loginResult.getUser();
            if (user != null) {
                saveUser(user);

                // The new record gets status 1 and the current time in milliseconds, and the user
                // ID comes from the server's user.
                XLLogin login = new XLLogin(loginUserId,
                        user.getUserid(),
                        inputPassword,
                        loginResult.getToken(),
                        1,
                        loginResult.getLoginStatus(),
                        loginResult.getPasswordType(),
                        System.currentTimeMillis());
                saveLogin(login);

                // Permission modules from the login response are stored under this key for later
                // limit checks.
                XLInfoSyncManager.getInstance().setInfo("KEY_LIMIT_MODULES", loginResult.getLimitModules());
            }
        }

    }

    public void setNeedLeftSchoolChild(boolean needLeftSchoolChild) {
        mChildManger.setNeedLeftSchoolChild(needLeftSchoolChild);
    }

    public void setUserHead(String headUrl) {
        M_User user = getUser();
        if (user != null) {
            user.setUserhead(headUrl);
            saveUser(user);
        }
    }

    public void setUserName(String userName) {
        M_User user = getUser();
        if (user != null) {
            user.setUsername(userName);
            saveUser(user);
        }
    }

    public void updatePassword(String newPassword) {
        XLLogin login = getLogin();
        // With no current login the new password is dropped rather than stored.
        if (login != null) {
            login.setPassword(newPassword);
            saveLogin(login);
        }
    }

    /**
     * 从服务端刷新当前用户信息并保存
     */
    public void updateUserInfo() {
        updateUserInfo(null);
    }

    public void updateUserInfo(final OnUserUpdateListener onUserUpdateListener) {
        LifecycleOwner owner = null;
        // A listener that is also a LifecycleOwner binds the request's lifetime; otherwise the
        // request is sent with a null owner.
        if (onUserUpdateListener instanceof LifecycleOwner) {
            owner = (LifecycleOwner) onUserUpdateListener;
        }
        LoginApi.ready.getUserInfo()
                .requestV2(owner, new ReqCallBackV2<RE_GetUserInfo>() {
                    @Override
                    public void onReqSuccess(RE_GetUserInfo result) {
                        M_User curUser = getUser();
                        M_User result_user = result.getUser();
                        // Merges only when the returned user has the same ID as the cached one, so
                        // a reply for a different account changes nothing.
                        if (curUser != null && result_user != null
                                && TextUtils.equals(curUser.getUserid(), result_user.getUserid())) {
                            // Only these fields are copied; everything else on the cached user,
                            // such as the grade number, keeps its current value.
                            curUser.setAreaName(result_user.getAreaName());
                            curUser.setAreaCode(result_user.getAreaCode());
                            curUser.setUsername(result_user.getUsername());
                            curUser.setUserhead(result_user.getUserhead());
                            curUser.setDutyId(result_user.getDutyId());
                            curUser.setDutyname(result_user.getDutyname());
                            curUser.setPositionId(result_user.getPositionId());
                            curUser.setPositionName(result_user.getPositionName());
                            curUser.setRelativename(result_user.getRelativename());
                            curUser.setRelativeid(result_user.getRelativeid());
                            curUser.setStatus(result_user.getStatus());
                            curUser.setSex(result_user.getSex());
                            curUser.setClassName(result_user.getClassName());
                            curUser.setClassId(result_user.getClassId());
                            curUser.setSchoolId(result_user.getSchoolId());
                            curUser.setIsHeadMaster(result_user.getIsHeadMaster());
                            // Persists the merged user before notifying, so the listener reads
                            // saved data.
                            saveUser(curUser);
                            if (onUserUpdateListener != null) {
                                onUserUpdateListener.onUpdate(curUser);
                            }
                        }
                    }

                    // Failures are ignored; the listener is not called and the cached user stays
                    // as it was.
                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {

                    }
                });
    }

    public void logout(@Nullable XLCall call) {
        // The server call is sent only while a token exists, with no owner and no callback, so its
        // result is not awaited.
        if (call != null && !TextUtils.isEmpty(getToken())) {
            call.requestV2(null,null);
        }
        // isParent() runs while the cached user still holds its duty ID, before clearUser() resets
        // it.
        if (getInstance().isParent()) {
            mChildManger.deleteChildList();
        }

        // After both clears, the next getUser()/getLogin() will query the database again.
        clearUser();
        clearLogin();
    }

    public void saveUser() {
        // Writes whatever mUser holds; callers set the field first through saveUser(M_User) or a
        // setter.
        XLAccountDB.getInstance().insertOrReplace(mUser);
    }

    /**
     * Called only after a successful refresh whose user ID matches the cached user.
     */
    public interface OnUserUpdateListener {
        void onUpdate(M_User user);
    }

    /**
     * 获取子女列表回调
     *
     */
    public interface OnGetChildrenCallBack {

        /**
         * 获取结果回调
         *
         * @param isSuccess 是否获取成功
         */
        void onGetChildren(boolean isSuccess, String childId, String childName);
    }

    /**
     * Receives true only after the server accepts the switch, false after a failed request.
     */
    public interface OnChangeChildCallBack {
        void onChangeChild(boolean changeSuccess);
    }


}
