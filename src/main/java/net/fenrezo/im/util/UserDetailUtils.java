/*
 * Sends the signed-in user's profile changes and, for sex and birthday, updates the screen after
 * success. Each field update goes through save, which builds one saveUserDetailChange call for the
 * current user with only the changed field filled. queryUpdateSex and queryUpdateBirthday show the
 * loading dialog, send the call, and dismiss the dialog on either outcome. On success they write
 * the value into the data object before refreshing the item view from it.
 */
package net.fenrezo.im.util;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.im.constant.Constant;
import net.fenrezo.im.model.userDetail.RE_GetUserDetail;
import net.fenrezo.im.view.UserDetailEditItemView;

/**
 * Saves the signed-in user's own profile changes (personalData/save, member/updateUserInfo).
 */
public class UserDetailUtils {

    public static void updateIcon(XLBaseActivity activity, String fileKey, ReqCallBackV2<RE_UpdateUserInfo> callBack) {
        // The file key is passed straight to saveUserDetailIcon, and the results go to the
        // caller's callback.
        Api.ready.saveUserDetailIcon(fileKey).requestV2(activity, callBack);
    }

    /**
     * Only the real name is edited through the text editor; other codes change nothing.
     */
    public static void updateInfoByRequestCode(XLBaseActivity activity, String content, ReqCallBackV2<RE_Result> callBack, int requestCode) {
        if (requestCode == Constant.USER_DETAIL_REQUEST_NAME_EDIT) {
            // For any other request code no request is sent, so callBack receives neither outcome.
            save(content, null, null).requestV2(activity, callBack);
        }
    }

    public static void queryUpdateSex(final XLBaseActivity activity, final int sex, final RE_GetUserDetail.WrapperDTO data, final UserDetailEditItemView itemView) {
        activity.displayLoadingDlg();
        save(null, sex, null).requestV2(activity, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                activity.dismissLoadingDlg();
                // The data object is updated first because getSexStr reads the new text from it;
                // on failure both stay as they were.
                data.sex = sex;
                itemView.setContentStr(data.getSexStr());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                activity.dismissLoadingDlg();
                ToastUtil.xToast(errorMessage);
            }
        });
    }

    public static void queryUpdateBirthday(final XLBaseActivity activity, final long birthday, final RE_GetUserDetail.WrapperDTO data, final UserDetailEditItemView itemView) {
        activity.displayLoadingDlg();
        save(null, null, birthday).requestV2(activity, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                activity.dismissLoadingDlg();
                // Same order as for sex: birthday is stored before getBirthdayStr formats it.
                data.birthday = birthday;
                itemView.setContentStr(data.getBirthdayStr());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                activity.dismissLoadingDlg();
                ToastUtil.xToast(errorMessage);
            }
        });
    }

    /**
     * ExperienceEditActivity's types (1 education, 2 work, 3 training) as the server's code.
     */
    public static String getExperienceTypeStrCodeByInt(int type) {
        // Decimal text of the int; for example, 2 becomes "2".
        return String.valueOf(type);
    }

    /**
     * Boxed Integer and Long let each caller pass null for the fields it leaves out; for example,
     * queryUpdateSex calls save(null, sex, null). The user id always comes from LoginManager, and
     * every other argument is null.
     */
    private static net.fenrezo.android.core.http.XLCall<RE_Result> save(String realName, Integer sex, Long birthday) {
        return Api.ready.saveUserDetailChange(LoginManager.getInstance().getUserId(), null, realName, sex, birthday,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }
}
