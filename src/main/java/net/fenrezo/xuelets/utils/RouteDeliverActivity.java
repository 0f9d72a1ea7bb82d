/*
 * Fills in the login and main-page branches of the routed delivery page.
 */
package net.fenrezo.xuelets.utils;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.im.activity.XLBaseRouteDeliverActivity;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.activity.login.SplashActivity;

@Route("main/deliverPage")
public class RouteDeliverActivity extends XLBaseRouteDeliverActivity {
    @Override
    protected void handleJumpLogin() {
        // If third-party login info is stored, the splash screen is shown with the value 1;
        // otherwise the user is logged out.
        if (ThirdLoginHelper.getThirdLoginInfo(this) != null) {
            SplashActivity.show(this, 1);
        } else {
            BusinessHelper.logOut(this, false);
        }
    }

    @Override
    protected void handleJumpMain() {
        M_User main_Usr = LoginManager.getInstance().getUser();
        XLLogin main_Lgn = LoginManager.getInstance().getLogin();
        // Reruns the post-login routing from the stored user and login: the user's status
        // converted to an int, the duty id and the password type.
        BusinessHelper.processLoginResult(this,
                ConvertUtil.toInt(main_Usr.getStatus()),
                main_Usr.getDutyId(),
                main_Lgn.getPasswordType(),
                true);
    }
}
