/*
 * Entry points for the consent flow. show checks the stored flag and either reports consent at
 * once or opens PrivacyDialog; showC2, showLeXue and showFenreZoYun pass fixed app names and
 * agreement URLs into it. Consent is reported by calling doAction with ACTION_PRIVACY_AGREE on the
 * activity. popUnAgreeDialog lets the user withdraw consent, which logs out, clears the flag and
 * closes all activities.
 */
package net.fenrezo.android.extension.privacy;

import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;

public class PrivacyDialogUtil {

    public static final String ACTION_PRIVACY_AGREE = "ACTION_PRIVACY_AGREE";

    public static final String PRIVACY_NOTIFY = "请先同意服务协议和隐私协议";

    /**
     * Raw stored consent value: it is "1" once PrivacyDialog has recorded agreement, and
     * resetPrivacyShowed removes it.
     */
    private static String isPrivacyShowed() {
        return XLDataManager.getAsString(XLDataType.Private, PrivacyDialog.PRIVACY_DIALOG_SHOWED_KEY);
    }

    public static void popUnAgreeDialog(View view) {
        new XLAlertPopup.Builder(UIUtils.getActivityOrContext(view), view)
                .setTitle("尊敬的用户")
                .setContent("您需同意《隐私协议》方可使用本软件中的产品和服务，如果撤销，将直接退出APP。")
                .setPositiveText("不撤销")
                .setNegativeText("撤销并退出APP")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isOk) {
                        // Only the negative button acts: it logs out, clears the flag and closes
                        // every activity, so the next start shows the consent dialog again.
                        if (!isOk) {
                            LoginManager.getInstance().logout();
                            resetPrivacyShowed();
                            ActivityCollector.finishAll();
                        }
                    }
                })
                .build()
                .show();
    }

    public static void resetPrivacyShowed() {
        XLDataManager.remove(XLDataType.Private, PrivacyDialog.PRIVACY_DIALOG_SHOWED_KEY);
    }

    /**
     * Each call reports ACTION_PRIVACY_AGREE at most once, either immediately when the flag is
     * already "1" or from the dismiss listener after the user agrees.
     */
    public static void show(final XLBaseActivity activity,
                            String appName, String privacyUrl, String serviceUrl, String childPrivacyUrl) {
        //隐私协议同意过后，不再显示
        if (CommonUtil.isOne(isPrivacyShowed())) {
            activity.doAction(ACTION_PRIVACY_AGREE, null);
            return;
        }

        PrivacyDialog dialog = new PrivacyDialog(activity);
        // Outside touches and cancel are disabled, so the dialog ends only through its own
        // actions; the listener reports consent only if the flag was written before dismissal.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dialog1 -> {
            if (CommonUtil.isOne(isPrivacyShowed())) {
                activity.doAction(ACTION_PRIVACY_AGREE, null);
            }
        });
        dialog.show(appName, privacyUrl, serviceUrl, childPrivacyUrl);
    }

    public static void showC2(final XLBaseActivity activity) {
        PrivacyDialogUtil.show(activity, "示例应用", "https://www.company.example/help/user-agreement.html",
                "https://www.company.example/help/service-agreement.html", null);
    }

    public static void showLeXue(final XLBaseActivity activity) {
        PrivacyDialogUtil.show(activity, "", "http://help.cloud.example/protocol/privacy_base_protocol.html",
                "http://help.cloud.example/protocol/service_base_protocol.html", null);
    }

    public static void showFenreZoYun(final XLBaseActivity activity) {
        PrivacyDialogUtil.show(activity, "示例云", HtmlUrlProvider.getInstance().getPrivacyProtocol(),
                HtmlUrlProvider.getInstance().getServiceProtocol(),
                HtmlUrlProvider.getInstance().getChildPrivacyProtocol());
    }

}
