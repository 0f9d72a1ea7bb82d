/*
 * Reacts to an expired login token by showing a single alert on a live activity, then logging out
 * and restarting at the login screen once the alert is dismissed. The top activity is tried first,
 * then the previous one. Nothing happens if neither is alive or if the login screen itself is in
 * front. Subclasses supply the login activity class and the logout step, and may hook
 * doOnTokenExpired, which runs just before the alert is built.
 */
package net.fenrezo.android.common.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;

public abstract class BaseTokenExpiredHandler implements TokenInterceptor.ILoginHandler {

    /**
     * Holds the toString of the activity showing the alert, so repeated expiry calls for that
     * activity do not stack dialogs; it is cleared on dismiss.
     */
    private String mAlertActivityIdentity;

    @Override
    public void handleTokenExpired(String msg) {
        Activity activity = ActivityCollector.getTopActivity();
        if (!ContextUtil.isAlive(activity)) {
            activity = ActivityCollector.getPreviousActivity();
        }

        if (!ContextUtil.isAlive(activity) || activity.getClass().equals(getLoginActivityClass())) {
            return;
        }

        if (CommonUtil.equalsIgnoreCase(activity.toString(), mAlertActivityIdentity)) {
            return;
        }

        Activity alertActivity = activity;

        doOnTokenExpired();

        mAlertActivityIdentity = alertActivity.toString();

        AlertDialog alertDialog = DialogUtils.createAlert(alertActivity, TextUtils.isEmpty(msg) ? "您的登录信息已过期，请重新登录。\n\n\n" : msg + "\n\n\n");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
        alertDialog.setOnDismissListener(dialog -> {
            mAlertActivityIdentity = null;
            logOut();
            ContextUtil.startClearTaskActivity(XLApp.get(), getLoginActivityClass());
        });
        alertDialog.show();
    }

    @Override
    public void handlePermission(String msg) {

    }

    protected void doOnTokenExpired() {
        // 进入登录页之前需要做的其他操作
    }

    public abstract Class<?> getLoginActivityClass();

    public abstract void logOut();

}
