/*
 * Checks whether the account has a verified mobile number, and routes users who are neither
 * education nor school managers to the real-name page when it is missing.
 */
package net.fenrezo.android.extension.utils;

import android.content.Context;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.router.XLRouteHelper;

public class RealNameUtils {

    public static boolean isBindPhone() {
        Boolean verifiedMobile = XLInfoSyncManager.getInstance().getVerifiedMobile();
        // A null verification flag counts as unbound, so the unboxing here never throws.
        return verifiedMobile != null && verifiedMobile;
    }

    /**
     * 非教育管理者和学校管理者，若未绑定手机，跳转去实名认证界面
     *
     * @return true - 跳转；false - 不跳转
     */
    public static boolean goBindPhone(Context context) {

        if (LoginManager.getInstance().isEducationManager()
                || LoginManager.getInstance().isSchoolManager()) {
            return false;
        }
        if (isBindPhone()) {
            return false;
        }
        // Navigation happens only after both early exits pass, so true always means the page was
        // opened.
        XLRouteHelper
                .want("user/realName")
                .by(context)
                .go();
        return true;
    }


}
