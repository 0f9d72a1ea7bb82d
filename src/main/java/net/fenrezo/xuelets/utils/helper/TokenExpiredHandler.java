/*
 * Supplies the app-specific parts of token-expiry handling: the login screen class, logout, and
 * clearing third-party login data after the base expiry work. It also runs a permission check
 * driven by a string value. The EducationVipHelper is created lazily under the instance lock, by
 * start() or handlePermission(), and checks are posted to the UI thread.
 */
package net.fenrezo.xuelets.utils.helper;

import android.text.TextUtils;

import net.fenrezo.android.common.base.BaseTokenExpiredHandler;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.activity.login.LoginActivity;
import net.fenrezo.xuelets.utils.ThirdLoginHelper;

public class TokenExpiredHandler extends BaseTokenExpiredHandler {

    private EducationVipHelper mPermissionHelper;

    /**
     * Synchronized so that concurrent first calls still create only one helper.
     */
    private synchronized void createHelper() {
        if (mPermissionHelper == null) {
            mPermissionHelper = new EducationVipHelper();
        }
    }

    @Override
    protected void doOnTokenExpired() {
        // The base expiry work runs first; third-party login data is cleared afterwards.
        super.doOnTokenExpired();
        ThirdLoginHelper.clearThirdLoginInfo(XLApp.get());
    }

    @Override
    public Class<?> getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public void handlePermission(final String usable) {
        if (TextUtils.isEmpty(usable)) {
            return;
        }
        createHelper();
        // The value "3" returns without a check, but only after the helper has been created.
        if (TextUtils.equals(String.valueOf(3), usable)) {
            return;
        }

        // The helper is read later on the UI thread; createHelper() above guarantees it is
        // non-null by then.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPermissionHelper.startCheck(usable);
            }
        });
    }

    @Override
    public void logOut() {
        BusinessHelper.logOut();
    }

    public void start() {
        createHelper();
        mPermissionHelper.start();
    }
}
