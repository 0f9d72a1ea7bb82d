/*
 * Keeps a parent account's children and the selected current child, cached in two fields and
 * persisted through XLAccountDB. Login runs on a background executor: it logs in synchronously
 * and, for a parent, fetches the children, replaces the stored list and makes the first child
 * current, then reports the outcome on the UI thread. The getters load lazily: when a field is
 * null they query the database, so clearing a field makes the next read go to the DB. The current
 * child is saved with login status 1, and a child that stops being current is saved with 0.
 */
package net.fenrezo.android.common.login;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.RE_GetChildByParentId;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * 家长端 孩子 管理
 */
public class ChildManger {

    /**
     * Cached current child; null makes getCurChild query the database on its next call.
     */
    private M_Child mCurChild;
    /**
     * Cached child list; null means not loaded yet, and getChildList then fills it from the
     * database.
     */
    private List<M_Child> mChildList;
    /**
     * False by default; while false, saveChildList drops children whose status is zero.
     */
    private boolean isNeedLeftSchoolChild;

    /* ---- 登录相关 ---- */

    void LoginWithChild(final String userId, final String password, final String sourceDesc, final ReqCallBackV2<RE_Login> callBack) {
        // Each request uses execute(), which blocks, so the whole chain runs on XLExecutor.DEFAULT
        // off the UI thread; every exit path reports through callBackSuccess or callBackFail,
        // which post to the UI thread.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {

                //同步请求登录
                RE_Login re_login = LoginApi.ready.startLogin(userId, password, "2", sourceDesc, DeviceUtil.getDeviceId())
                        .execute()
                        .body();

                // A null body or a zero state is a failure; the message and error code come from
                // the body when there is one, otherwise empty strings.
                if (re_login == null || CommonUtil.isZero(re_login.getState())) {
                    callBackFail(re_login, callBack);
                    return;
                }

                //是否为家长
                if (re_login.getUser() == null || !LoginManager.isParent(re_login.getUser().getDutyId())) {
                    // Users who are not parents, or responses without a user, succeed at once and
                    // leave the stored children untouched.
                    callBackSuccess(re_login, callBack);
                    return;
                }

                // The same id is sent as both userId and parentId for the child lookup.
                String userid = re_login.getUser().getUserid();
                //获取孩子信息
                RE_GetChildByParentId get_childBody = LoginApi.ready
                        .getChildByParentIdLogin(re_login.getToken(), userid, userid)
                        .execute()
                        .body();

                // Login itself succeeded here, but the caller still gets a failure, with a fixed
                // message and an empty error code.
                if (get_childBody == null || CommonUtil.isZero(get_childBody.getState())) {
                    callBackFail("获取孩子信息失败", "", callBack);
                    return;
                }

                // A parent with no children still succeeds, and the previously stored list is not
                // cleared.
                if (CommonUtil.isEmpty(get_childBody.getChilds())) {

                    callBackSuccess(re_login, callBack);

                    return;
                }

                // saveChildList wipes the table and both fields first, so if every child is
                // filtered out the list ends empty and no current child is set.
                saveChildList(get_childBody.getChilds(), userid);

                if (!CommonUtil.isEmpty(mChildList)) {
                    // The first remaining child becomes current with login status 1.
                    saveCurChild(mChildList.get(0), userid);
                }

                callBackSuccess(re_login, callBack);

            }
        });
    }

    /**
     * Replaces all stored children in this order: clear fields and table, stamp the user id,
     * filter, copy into mChildList, insert. The caller's list is changed in place. Example:
     * statuses 1, 0, 1 with isNeedLeftSchoolChild false leave two children.
     */
    private void saveChildList(List<M_Child> childList, String userId) {
        //清空孩子列表
        deleteChildList();

        setChildWithUserId(childList, userId);
        //不需要离校孩子时，移除状态为0的孩子
        if (!isNeedLeftSchoolChild) {
            Iterator<M_Child> iterator = childList.iterator();
            while (iterator.hasNext()) {
                M_Child child = iterator.next();
                if (CommonUtil.isZero(child.getStatus())) {
                    iterator.remove();
                }
            }
        }

        mChildList = new ArrayList<>(childList);
        XLAccountDB.getInstance().insertOrReplaceChildList(mChildList);
    }

    /**
     * Marks the given child as current for userId with login status 1, caches it and writes it to
     * the DB; a previously cached current child is first saved with status 0.
     */
    private void saveCurChild(M_Child curChild, String userId) {
        // Only a current child in the field is cleared. A current child still only in the DB is
        // not loaded here.
        if (mCurChild != null) {
            //清除之前的当前孩子
            clearCurChild();
        }

        curChild.setUserId(userId);
        curChild.setLoginStatus(1);
        this.mCurChild = curChild;

        saveChild2Local(mCurChild);

    }

    /**
     * callBack is invoked without a null check, on the UI thread.
     */
    private void callBackSuccess(final RE_Login body, final ReqCallBackV2<RE_Login> callBack) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onReqSuccess(body);
            }
        });
    }

    /**
     * A null body gives an empty message and an empty error code.
     */
    private void callBackFail(final RE_Login body, final ReqCallBackV2<RE_Login> callBack) {
        callBackFail(body != null ? body.getMessage() : "",
                body != null ? body.getErrorCode() : "",
                callBack);
    }

    private void callBackFail(final String errorMsg, final String errorNo, final ReqCallBackV2<RE_Login> callBack) {

        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(errorMsg, errorNo);
            }
        });

    }

    /**
     * Does nothing when the list or userId is empty, so children keep whatever user id they had.
     */
    private void setChildWithUserId(List<M_Child> list, String userId) {
        if (CommonUtil.isEmpty(list) || TextUtils.isEmpty(userId)) {
            return;
        }

        for (M_Child child : list) {
            child.setUserId(userId);
        }
    }


    /* ---- 增删改查 ---- */

    /**
     * 保存用户信息到本地
     */
    public void saveChild2Local(M_Child child) {
        XLAccountDB.getInstance().insertOrReplace(child);
    }

    /**
     * If nothing is cached or stored, a new list is created and cached. A child added to an empty
     * list becomes current in memory only; its login status is not changed.
     */
    public void addChild(M_Child child) {
        List<M_Child> childList = getChildList();
        if (childList == null) {
            childList = mChildList = new ArrayList<>();
        }
        if (CommonUtil.isEmpty(childList)) {
            mCurChild = child;
        }
        childList.add(child);
        saveChild2Local(child);
    }

    /**
     * Removes by list equality and deletes the row; if it was the current child (matched by
     * studentId), the first remaining child becomes current in memory only, or null.
     */
    public void removeChild(M_Child child) {
        if (getChildList() != null) {
            getChildList().remove(child);
        }
        XLAccountDB.getInstance().delete(child);
        if (mCurChild != null && TextUtils.equals(mCurChild.getStudentId(), child.getStudentId())) {
            mCurChild = CommonUtil.isEmpty(getChildList()) ? null : getChildList().get(0);
        }
    }

    /**
     * The old current child may come from the database through getCurChild, so a child that is
     * only persisted is also saved back with status 0 before the new one is saved.
     */
    void changeCurChild(M_Child newCurChild, String userId) {
        M_Child oldChild = getCurChild();
        if (oldChild != null) {
            oldChild.setLoginStatus(0);
            saveChild2Local(oldChild);
        }
        //save new child as current
        saveCurChild(newCurChild, userId);
    }

    /**
     * 清空孩子列表
     */
    void deleteChildList() {
        // Clearing both fields makes later reads go to the database, which is emptied next.
        mChildList = null;
        mCurChild = null;
        XLAccountDB.getInstance().clearChildTable();
    }

    /**
     * 取消当前孩子的登录状态并清除当前孩子
     */
    void clearCurChild() {
        // A user without a current child (a teacher switching roles) has nothing to clear.
        if (mCurChild == null) return;
        // Status 0 is persisted before the reference is dropped, so the stored row and the cache
        // agree.
        mCurChild.setLoginStatus(0);
        saveChild2Local(mCurChild);
        mCurChild = null;
    }

    /**
     * 变更当前孩子头像
     */
    void changeCurChildIcon(String iconUrl) {
        M_Child currentChild = getCurChild();
        if (currentChild != null) {
            currentChild.setStudentHead(iconUrl);
            // saveCurChild first demotes this same object through clearCurChild and then sets it
            // back to status 1, so it ends as current with the new icon saved.
            saveCurChild(currentChild, currentChild.getUserId());
        }
    }

    /**
     * 移除当前孩子
     */
    void removeCurChild() {
        // After removal the field is null, so the next getCurChild queries the database again.
        M_Child currentChild = getCurChild();
        if (!CommonUtil.isEmpty(getChildList())) {
            getChildList().remove(currentChild);
        }
        XLAccountDB.getInstance().delete(mCurChild);
        mCurChild = null;
    }

    /* ---- 获取 某个孩子信息 ---- */

    public int getChildCount() {
        // Returns 0 when the list is null or empty.
        return CommonUtil.isEmpty(getChildList()) ? 0 : getChildList().size();
    }


    String getAreaName() {
        M_Child child = getCurChild();
        // Like the other string getters, returns "" instead of null when there is no current child
        // or the value is empty.
        return child != null && !TextUtils.isEmpty(child.getAreaName()) ? child.getAreaName() : "";
    }

    /**
     * Linear search by studentId; null when there is no list or no match.
     */
    M_Child getChildById(String childId) {
        if (CommonUtil.isEmpty(getChildList())) {
            return null;
        }

        for (M_Child child : getChildList()) {
            if (child.getStudentId().equals(childId)) {
                return child;
            }
        }

        return null;
    }

    String getChildIcon() {
        M_Child currentChild = getCurChild();
        return currentChild != null && !TextUtils.isEmpty(currentChild.getStudentHead()) ? currentChild.getStudentHead() : "";
    }


    String getChildName() {
        M_Child currentChild = getCurChild();
        return currentChild != null && !TextUtils.isEmpty(currentChild.getStudentName()) ? currentChild.getStudentName() : "";
    }

    String getClassId() {
        M_Child child = getCurChild();
        return child != null && !TextUtils.isEmpty(child.getClassId()) ? child.getClassId() : "";
    }

    String getClassName() {
        M_Child child = getCurChild();
        return child != null && !TextUtils.isEmpty(child.getClassName()) ? child.getClassName() : "";
    }

    /**
     * The database query can also return null, in which case the field stays null and is queried
     * again next time.
     */
    M_Child getCurChild() {
        if (mCurChild == null) {
            mCurChild = XLAccountDB.getInstance().queryCurrentChild();
        }
        return mCurChild;
    }

    String getCurChildId() {
        if (getCurChild() == null) {
            return "";
        } else {
            return getCurChild().getStudentId();
        }
    }

    /**
     * 获取年级
     */
    String getCurGradeNum() {
        if (getCurChild() == null) {
            return "";
        } else {
            // Returns the grade as stored, without the empty-string fallback the other getters
            // use.
            return getCurChild().getGradeNum();
        }
    }

    String getSchoolId() {
        M_Child child = getCurChild();
        return child != null && !TextUtils.isEmpty(child.getSchoolId()) ? child.getSchoolId() : "";
    }

    String getSchoolName() {
        M_Child child = getCurChild();
        return child != null && !TextUtils.isEmpty(child.getSchoolName()) ? child.getSchoolName() : "";
    }

    /**
     * Returns the cached list itself, not a copy, so addChild and removeChild change the cache
     * through it. A null result from the database leaves the field null.
     */
    List<M_Child> getChildList() {
        if (mChildList != null) {
            return mChildList;
        }

        List<M_Child> list;

        //应用类型为 11 时查询所有用户的孩子，否则只查询当前用户的孩子
        if (CommonUtil.equalsIgnoreCase(ConfigManager.getAppType(), "11")) {
            list = XLAccountDB.getInstance().queryAllUserChildList();
        } else {
            list = XLAccountDB.getInstance().queryCurrentUserChildList();
        }

        if (list != null) {
            mChildList = new ArrayList<>(list);
        }

        return mChildList;
    }

    /**
     * Caches the given list itself and replaces the table. The current child is the one whose
     * studentId equals userId, or the first child when userId is empty; if none matches, mCurChild
     * keeps its previous value. Login status is not changed here.
     */
    public void saveUserListQj(List<M_Child> list, String userId) {
        if (CommonUtil.isEmpty(list)) {
            return;
        }

        mChildList = list;
        XLAccountDB.getInstance().clearChildTable();

        if (!TextUtils.isEmpty(userId)) {
            for (M_Child child : list) {
                if (TextUtils.equals(userId, child.getStudentId())) {
                    mCurChild = child;
                    break;
                }
            }
        } else {
            mCurChild = mChildList.get(0);
        }

        XLAccountDB.getInstance().insertOrReplaceChildList(mChildList);
    }

    /**
     * Asynchronous variant tied to the activity: replaces the stored children, then makes the
     * child with childId current, or the first child if it is absent.
     */
    void getChildrenByOpenApi(final XLBaseActivity activity, final String parentId, final String childId, final LoginManager.OnGetChildrenCallBack callBack) {
        LoginApi.ready.getChildByParentId(parentId)
                .requestV2(activity, new ReqCallBackV2<RE_GetChildByParentId>() {
                    @Override
                    public void onReqSuccess(RE_GetChildByParentId result) {
                        // An empty result reports failure and leaves stored children unchanged.
                        if (CommonUtil.isEmpty(result.getChilds())) {
                            if (callBack != null) {
                                callBack.onGetChildren(false, "该家长无孩子", null);
                            }
                            return;
                        }
                        // The user id is taken from LoginManager, not from parentId.
                        String userId = LoginManager.getInstance().getUserId();
                        saveChildList(result.getChilds(), userId);

                        M_Child child = getChildById(childId);
                        if (child != null) {
                            saveCurChild(child, userId);
                        } else {
                            if (!CommonUtil.isEmpty(mChildList)) {
                                saveCurChild(mChildList.get(0), userId);
                            }
                        }
                        // Reports the studentId of the child that was made current.
                        if (callBack != null && mChildList.size() > 0) {
                            callBack.onGetChildren(true, null, mCurChild.getStudentId());
                        } else if (callBack != null) {
                            callBack.onGetChildren(false, "该家长无孩子", null);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        if (callBack != null) {
                            callBack.onGetChildren(false, errorMsg, null);
                        }
                    }
                });
    }

    /**
     * Makes the first child of the list current for userId; false when there are no children.
     */
    boolean resetToFirst(String userId) {
        if (CommonUtil.isEmpty(getChildList())) {
            return false;
        }
        M_Child firstChild = getChildList().get(0);
        firstChild.setUserId(userId);
        saveCurChild(firstChild, userId);
        return true;
    }

    void setNeedLeftSchoolChild(boolean needLeftSchoolChild) {
        // Affects only later calls to saveChildList.
        isNeedLeftSchoolChild = needLeftSchoolChild;
    }
}
