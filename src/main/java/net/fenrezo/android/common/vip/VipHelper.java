/*
 * Gates solution content on VIP status and shows the purchase prompt. getSolutionVipStatus skips
 * the check for users who are neither student nor parent, and otherwise asks the server and
 * reports through SolutionValidateVipCallback. showSolutionVipPopup builds a ViewIntroBuyLayout
 * from the failure code and limit number and shows it in a dialog. jumpToVipCenter routes to the
 * member center.
 */
package net.fenrezo.android.common.vip;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.RE_SolutionVipStatus;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class VipHelper {

    public static void getSolutionVipStatus(final View triggerView,
                                            @NonNull final SolutionValidateVipCallback callback) {

        // Users who are neither student nor parent pass at once, without any request.
        if (!LoginManager.getInstance().isStudent() && !LoginManager.getInstance().isParent()) {
            callback.onValidateSuccess();
            return;
        }
        if (triggerView != null) {
            // Disabling the trigger blocks repeat taps while the request runs; both reply paths
            // enable it again.
            triggerView.setEnabled(false);
        }
        String studentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        CommonApi.ready.getSolutionVipStatus(studentId)
                .requestV2(new ReqCallBackV2<RE_SolutionVipStatus>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        if (triggerView != null) {
                            triggerView.setEnabled(true);
                        }
                        // On failure only a toast is shown and the callback is never called, so
                        // the caller gets no result.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "请求失败";
                        }
                        ToastUtil.toastBottom(XLApp.get(), errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_SolutionVipStatus result) {
                        if (triggerView != null) {
                            triggerView.setEnabled(true);
                        }

                        // wrapper为null时按请求失败处理
                        RE_SolutionVipStatus.WrapperBean wrapper = result.wrapper;
                        if (wrapper == null) {
                            // A missing wrapper reuses the failure path, which enables the view
                            // again and toasts the generic text.
                            onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        int errorCode = wrapper.isOut;// 1是可以使用，2是vip过期了
                        if (errorCode == 1) {
                            callback.onValidateSuccess();
                        } else {
                            // Any isOut value other than 1 goes to onValidateFail along with
                            // limitNum, e.g. isOut 2 with limitNum 3 can be passed to
                            // showSolutionVipPopup to show the expired notice.
                            callback.onValidateFail(errorCode, wrapper.limitNum);
                        }
                    }
                });
    }

    public static void jumpToVipCenter(Activity activity) {
        Map<String, String> params = new HashMap<>(1);
        // The route always carries notifyId, with an empty value.
        params.put("notifyId", "");
        XLRouteHelper.want("user/vipCenter", params).by(activity).go();

    }


    /**
     * The caller's onLoad sees the view before the dialog shows; onConfirm is never called here.
     */
    public static XLDialog showSolutionVipPopup(Activity context, int errorCode, int num, final IVipWindowCallBack loadViewCallBack) {
        ViewIntroBuyLayout vipEntryView = new ViewIntroBuyLayout(context);
        vipEntryView.bindData(errorCode, num);

        if (loadViewCallBack != null) {
            loadViewCallBack.onLoad(vipEntryView);
        }
        BJDotServiceHelper.dotOrderSource("3100003");

        final XLDialog dialog = new XLDialog(context);
        dialog.setContentView(vipEntryView);
        dialog.show();
        // The close icon dismisses the dialog through DialogUtils.safeClose; the dialog is also
        // returned so the caller can close it.
        vipEntryView.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.safeClose(dialog);
            }
        });
        return dialog;
    }


    /**
     * Lets the popup's caller reach the created view.
     */
    public interface IVipWindowCallBack {
        void onLoad(View loadView);

        void onConfirm();
    }


    public interface SolutionValidateVipCallback {
        /**
         * vip 校验通过
         */
        void onValidateSuccess();

        /**
         * vip 校验未通过
         *
         * @param status 0: 未开通vip  2:已过期  其他：不允许访问
         */
        void onValidateFail(int status, int num);
    }

}
