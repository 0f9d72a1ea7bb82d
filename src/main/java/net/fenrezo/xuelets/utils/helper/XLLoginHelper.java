/*
 * Keeps one process-wide login session on top of LoginManager: the cached login response and, for
 * parent accounts, the list of children and which child is current. getLoginInfo lazily rebuilds
 * the login response from the JSON that setLoginInfo saved through SettingUtil. getChildByParentId
 * loads the children, filters them and lets getCurChild pick one. Every change of the current
 * child goes through setChildrenStudentId, so the stored id and the contact update stay in step
 * with the in-memory child. logout, the token-expiry dialog and doLogOutAction all clear these
 * caches and the stored login settings.
 */
package net.fenrezo.xuelets.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.common.JsonUtil;
import org.xutils.x;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.util.push.XLRongYunHelper;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.activity.login.LoginActivity;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.LoginApi;
import net.fenrezo.android.common.login.model.RE_GetChildByParentId;
import net.fenrezo.xuelets.ui.model.re.RE_Login;

public class XLLoginHelper extends LoginManager {

    private static volatile XLLoginHelper mInstance = null;

    /**
     * Double-checked locking on the class with a volatile field, so concurrent first callers still
     * create only one instance.
     */
    public static XLLoginHelper getInstance() {
        if (mInstance == null) {
            synchronized (XLLoginHelper.class) {
                if (mInstance == null) {
                    mInstance = new XLLoginHelper();
                }
            }
        }
        return mInstance;
    }

    private M_Child curChild;
    private List<M_Child> childList;
    /**
     * Set while the token-expired dialog is on screen, so repeated expiry reports show it only
     * once; only the dialog's button resets it.
     */
    private boolean mIsTokenExpiredShowing;
    /**
     * Cached login response; null means the next getLoginInfo reloads it from SettingUtil.
     */
    private RE_Login re_login;

    /**
     * Resets both the in-memory child state and the stored child id and name. Used by logout and by
     * the role switch.
     */
    public void clearCurChild() {
        childList = null;
        curChild = null;
        setChildrenStudentId("");
        setChildrenStudentName("");
    }

    public void getChildByParentId(Context context) {
        if (isParent()) {
            getChildByParentId(context, null);
        }
    }

    /**
     * Non-parent accounts send no request, so the callback is never invoked for them at all.
     */
    public void getChildByParentId(Context context,final OnGetChildrenCallBack callBack) {
        if (isParent()) {
            LoginApi.ready.getChildByParentId(getInstance().getUserId()).request(new ReqCallBack<RE_GetChildByParentId>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    if (callBack != null) {
                        callBack.onGetChildren(false, errorMsg);
                    }
                }

                @Override
                public void onReqSuccess(RE_GetChildByParentId result) {
                    childList = result.getChilds();
                    if (childList == null || childList.isEmpty()) {
                        if (callBack != null) {
                            callBack.onGetChildren(false, "该家长无孩子");
                        }
                    } else {
                        // Children with status "0" are collected first and removed afterwards with
                        // removeAll, because removing inside the for-each loop would throw
                        // ConcurrentModificationException.
                        final List<M_Child> temp = new ArrayList<>();
                        for (M_Child child : childList) {
                            if (TextUtils.equals("0", child.getStatus())) {
                                temp.add(child);
                            }
                        }
                        childList.removeAll(temp);
                        // Re-selects the current child against the filtered list, and clears the
                        // stored child if nothing is left.
                        getCurChild();
                        // Success needs at least one child left after filtering; for example,
                        // three children that all have status "0" leave an empty list and report
                        // failure.
                        if (callBack != null && childList.size() > 0) {
                            callBack.onGetChildren(true, null);
                        } else {
                            if (callBack != null) {
                                callBack.onGetChildren(false, "该家长无孩子");
                            }
                        }
                    }
                }
            });
        }

    }

    public List<M_Child> getChildList() {
        return childList;
    }

    public String getChildrenStudentIdOrUserId() {
        // A parent with a stored child id gets that id, and a parent without one falls back to
        // their own user id; every other role gets the user id.
        return isParent() ? TextUtils.isEmpty(getChildrenStudentId()) ? getUserId() : getChildrenStudentId() : getUserId();
    }

    public M_Child getCurChild() {
        if (childList == null || childList.isEmpty()) {
            curChild = null;
            setChildrenStudentId("");
            setChildrenStudentName("");
        } else {
            // Keeps the current child while it is still in the list; otherwise falls back to the
            // first entry and stores its id and name, so a child that was filtered out is replaced
            // by index 0.
            if (curChild == null || !childList.contains(curChild)) {
                curChild = childList.get(0);
                setChildrenStudentId(curChild.getStudentId());
                setChildrenStudentName(curChild.getStudentName());
            }
        }
        return curChild;
    }

    public RE_Login getLoginInfo() {
        // Never returns null: missing or unparsable stored JSON yields an empty RE_Login, which
        // stays cached until logout or setLoginInfo.
        if (re_login == null) {
            String user_info = SettingUtil.getUserInfo();
            if (!TextUtils.isEmpty(user_info)) {
                re_login = JsonUtil.jsonToObject(user_info, RE_Login.class);
                if (re_login == null) {
                    re_login = new RE_Login();
                }
            } else {
                re_login = new RE_Login();
            }
        }
        return re_login;
    }

    public String getSchoolId() {
        // Reads the curChild field directly without reselecting, so a parent with no child chosen
        // yet gets the school id of their own login user.
        if (isParent() && curChild != null) {
            return curChild.getSchoolId();
        }
        return getLoginInfo().getUser().getSchoolId();
    }

    public String getSchoolName() {
        String schoolName = "";
        if (isParent()) {
            // Unlike getSchoolId, this calls getCurChild, which may select and store the first
            // child as a side effect.
            M_Child curChild = getCurChild();
            if (curChild != null) {
                schoolName = curChild.getSchoolName();
            }

        } else {
            schoolName = getLoginInfo().getUser().getRelativename();
        }

        return schoolName;
    }

    /**
     * token过期处理
     */
    public void handleTokenExpired() {
        if (!mIsTokenExpiredShowing) {
            final Activity activity = ActivityCollector.getTopActivity();
            // Skipped when no activity is on top or the login screen is already showing.
            if (activity != null && !(activity instanceof LoginActivity)) {
                mIsTokenExpiredShowing = true;

                // The dialog is not cancelable, so the button is the only way out and the only
                // place the showing flag is reset.
                new AlertDialog.Builder(activity)
                        .setTitle((CharSequence) null)
                        .setMessage("您的登录信息已过期，请重新登录。\n\n\n")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mIsTokenExpiredShowing = false;
                                logout();
                                ActivityCollector.finishAll();
                                // Started from the application context, which requires
                                // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK drops any activities left
                                // after finishAll.
                                Intent intent = new Intent(x.app(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                x.app().startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }

    /**
     * True only for a parent whose current child has grade number 10, 11 or 12.
     */
    public boolean isCurChildHighSchool() {
        boolean result = false;
        if (curChild != null) {
            String gradeNum = curChild.getGradeNum();
            if (isParent() && isHighSchool(gradeNum)) {
                result = true;
            }
        }
        return result;
    }

    public boolean isSelfHighSchool() {
        String gradeId = getLoginInfo().getUser().getGradeNum();
        return isStudent() && isHighSchool(gradeId);

    }

    @Override
    public void logout() {
        // Clears the base session first, then the child state, the IM connection, the cached login
        // and the contacts, and last the persisted login settings, so the next getLoginInfo starts
        // from an empty response.
        super.logout();
        clearCurChild();
        XLRongYunHelper.logout();
        childList = null;
        re_login = null;
        ContactManagerV2.getInstance().clear();

        //维护其他状态
        SettingUtil.setIsLogin(false);
        SettingUtil.setIsFromSystemSetting(false);
        SettingUtil.setUserDutyId("");
        SettingUtil.setToken("");
        SettingUtil.setUserId("");
        SettingUtil.setUserInfo("");
    }

    public void removeChildForFamily() {
        // After the removal, the next getCurChild picks the first remaining child.
        if (childList != null && !childList.isEmpty() && curChild != null) {
            childList.remove(curChild);
            curChild = null;
            setChildrenStudentId("");
            setChildrenStudentName("");
        }
    }

    @Override
    public void setChildrenStudentId(String studentId) {
        // The contact update runs only for a real id; the empty id written when a child is cleared
        // skips it.
        if (!TextUtils.isEmpty(studentId)) {
            BusinessHelper.onUpdateContactOnChildChange(studentId);
        }
        super.setChildrenStudentId(studentId);
    }

    public void setCurChild(M_Child curChild) {
        this.curChild = curChild;
        // Passing null clears only the field; the stored id and name stay until getCurChild or
        // clearCurChild overwrites them.
        if (curChild != null) {
            setChildrenStudentId(curChild.getStudentId());
            setChildrenStudentName(curChild.getStudentName());
        }
    }

    /**
     * 内用SettingUtil存储
     */
    public void setLoginInfo(RE_Login re_login) {
        this.re_login = re_login;
        // A null response is not persisted, so the next getLoginInfo reloads the previously saved
        // JSON from SettingUtil.
        if (re_login != null) {
            M_User user = re_login.getUser();
            if (user != null) {
                saveUser(user.getUserid(), re_login.getToken(), user.getUsername(), user.getUserhead());
                SettingUtil.setUserDutyId(user.getDutyId());
            }
            SettingUtil.setUserInfo(re_login.toJson().toString());
        }
    }

    public static boolean isEducation(String role) {
        return TextUtils.equals(role, "EDUCATION_MANAGER") || TextUtils.equals(role, "EDUCATION_STAFF");
    }

    public static void doLogOutAction(Activity activity) {
        // Clears the push alias and sends the server logout without waiting for its result, then
        // drops the local state and returns to the login screen.
        JPushInterface.setAlias(activity, "", null);
        LoginApi.ready.loginOut(null).requestV2(null, null);
        XLLoginHelper.getInstance().logout();
        ActivityCollector.finishAll();
        LoginActivity.show(activity, 1);
    }

    private boolean isHighSchool(String gradeId) {
        return "10".equals(gradeId)
                || "11".equals(gradeId)
                || "12".equals(gradeId);
    }

    public interface OnGetChildrenCallBack {
        void onGetChildren(boolean success, String errorMsg);
    }
}
