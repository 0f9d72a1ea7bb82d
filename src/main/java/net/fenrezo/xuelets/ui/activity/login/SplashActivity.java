/*
 * Splash entry point that uses a stored third-party login, when there is one, before falling back
 * to the base class's normal login flow. startLogin installs that record as the current login,
 * clearing contacts first when it belongs to a different user, and then calls freeLogin. freeLogin
 * either opens LoginActivity or hands the stored user to BusinessHelper.processLoginResult. When
 * the main screen already exists, onCreate stops early, and actionWhenMainExist clears
 * notifications and routes any push extra. Otherwise onCreate releases the application timer and
 * empties the voice-recording folder on a background executor.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.im.contact.ContactUtils;
import net.fenrezo.im.util.push.PushRouteJumper;
import net.fenrezo.im.util.push.RongYunNotifyManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.login.SplashBaseActivity;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.utils.ThirdLoginHelper;

@Route("main/splashPage")
public class SplashActivity extends SplashBaseActivity {
    public static void show(Activity activity, int reqCode) {
        XLBaseActivity.show(activity, reqCode, new Intent(), SplashActivity.class);
    }

    @Override
    protected void actionWhenMainExist() {
        RongYunNotifyManager.getInstance().clearNotify();
        PushRouteJumper.handleSplashPush(this, getPushExtra());
    }

    @Override
    protected void startLogin() {
        // With no third-party record the base class's login flow runs unchanged.
        RE_Login thirdLoginInfo = ThirdLoginHelper.getThirdLoginInfo(this);
        if (thirdLoginInfo == null) {
            super.startLogin();
            return;
        }

        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.isLogin()) {
            // The IDs are compared case-insensitively. If the same user is already logged in,
            // nothing needs replacing and the base flow continues.
            if (CommonUtil.equalsIgnoreCase(loginManager.getUserId(), thirdLoginInfo.getUser().getUserid())) {
                super.startLogin();
                return;
            }

            // Another user is logged in, so their contacts and groups are cleared before the
            // third-party account takes over.
            ContactUtils.clearContactAndGroup();
        }
        // The third-party record becomes the current login, keyed by its own user ID.
        loginManager.setLoginInfo(thirdLoginInfo, thirdLoginInfo.getUser().getUserid(), null);

        // Set before freeLogin runs, so the login processing that follows sees the flag.
        UserLimitManager.getInstance().setConsumeFirstUserLimitChange(true);

        freeLogin();
    }

    @Override
    protected void turn2LoginActivity() {
        BusinessHelper.logOut(this, true);
    }

    @Override
    protected int getResId() {
        return R.mipmap.bg_splash_student_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mIsMainExist comes from the base class. In that case actionWhenMainExist handles the
        // launch and the setup below is skipped.
        if (mIsMainExist) {
            return;
        }

        ((XLApplication) XLApp.get()).stopAndReleaseTime();
        // Cleaning the folder runs off the UI thread so file deletion does not delay the splash.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                XLFileManager.cleanDir(VoiceAnalysisManager.getRecordDirPath(SplashActivity.this));
            }
        });
    }

    @Override
    protected void freeLogin() {
        XLLogin login = LoginManager.getInstance().getLogin();
        M_User user = LoginManager.getInstance().getUser();
        // If either the login or the user is missing, the app goes to LoginActivity with request
        // code 1 and the splash closes.
        if (user == null || login == null) {
            LoginActivity.show(this, 1);
            finish();
        } else {
            // The user's status string is converted to an int before it is used for routing.
            BusinessHelper.processLoginResult(this, ConvertUtil.toInt(user.getStatus()), user.getDutyId(),
                    login.getPasswordType(), true);
        }
    }

}
