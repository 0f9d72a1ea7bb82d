/*
 * Loads the class list through Api.ready.getClasses and caches it in mClassList.
 * fetchClassFilterList answers from the cache when it is non-empty and requests otherwise.
 * getClassById, hasClassList and showClassFilterPopup read only the cache, so they return null or
 * false, or do nothing, until a fetch has succeeded. The popup lists classes as id/name
 * KeyValuePairs, and the static convertToMemberList maps student info into GroupChildMemberBean
 * objects.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.RE_GetClasses;
import net.fenrezo.space.model.re.RE_LearnGroupList;

public class LearnGroupHelper {
    /**
     * Null until the first successful fetch; each successful request replaces it whole.
     */
    private List<M_Class> mClassList;

    /**
     * Serves as the context for both the request and the popup.
     */
    private XLBaseActivity mContext;

    public LearnGroupHelper(XLBaseActivity context) {
        this.mContext = context;
    }

    public static interface Callback {
        void onSuccess(List<M_Class> mClassList);

        void onError(String errorCode);
    }

    /**
     * Copies userId, userName and icon; empty input yields a new empty list.
     */
    public static ArrayList<GroupChildMemberBean> convertToMemberList(List<RE_LearnGroupList.WrapperBean.StudentInfo> studentInfoList) {
        ArrayList<GroupChildMemberBean> result = new ArrayList<>();
        if (CommonUtil.isEmpty(studentInfoList)) {
            return result;
        }

        GroupChildMemberBean temp;
        for (RE_LearnGroupList.WrapperBean.StudentInfo studentInfo : studentInfoList) {
            temp = new GroupChildMemberBean();
            temp.userId = studentInfo.userId;
            temp.userName = studentInfo.userName;
            temp.userIcon = studentInfo.icon;

            result.add(temp);
        }

        return result;
    }

    /**
     * Requires mClassList to be non-null; its only caller checks this first. Class order is kept.
     */
    private List<KeyValuePair> getClassPair() {
        List<KeyValuePair> list = new ArrayList<>();

        for (M_Class mClass : mClassList) {
            list.add(new KeyValuePair(mClass.getClassid(), mClass.getClassname()));
        }
        return list;
    }

    /**
     * A cache hit calls back synchronously; an empty cache, even after a successful fetch,
     * triggers another request, and overlapping calls each send one, with the last success
     * winning.
     */
    public void fetchClassFilterList(@Nullable final Callback callback) {
        if (!CommonUtil.isEmpty(mClassList)) {
            if (callback != null) {
                callback.onSuccess(mClassList);
            }
            return;
        }
        Api.ready.getClasses("0").requestV2(mContext, new ReqCallBackV2<RE_GetClasses>() {
            @Override
            public void onReqSuccess(RE_GetClasses re_getClasses) {
                mClassList = re_getClasses.toMClassList(true);

                if (callback != null) {
                    callback.onSuccess(mClassList);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // A failure leaves the cache unchanged and passes only the error code.
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    @Nullable
    public M_Class getClassById(String classId) {
        if (CommonUtil.isEmpty(mClassList)) {
            return null;
        }
        for (M_Class classBean : mClassList) {
            // TextUtils.equals also matches a null id to a class whose id is null; the first match
            // wins.
            if (TextUtils.equals(classBean.getClassid(), classId)) {
                return classBean;
            }
        }
        return null;
    }

    public boolean hasClassList() {
        return !CommonUtil.isEmpty(mClassList);
    }

    public void showClassFilterPopup(View anchor, XLMenuPopup.IMenuOptionListener menuOptionListener) {
        if (CommonUtil.isEmpty(mClassList)) {
            return;
        }
        new XLMenuPopup.Builder(mContext, anchor)
                .setOptionList(getClassPair())
                .setMenuOptionListener(menuOptionListener)
                .build()
                .show();
    }

}
