/*
 * Follows the launch path from SplashActivity through LoginActivity to MainActivity under
 * XLApplication. No screen starts another by itself here: each next activity is built from the
 * Intent that the previous one started. After the test, the agreement flag and the login are reset
 * so that later classes begin as on a fresh install.
 */
package net.fenrezo.xuelets.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.login.LoginActivity;
import net.fenrezo.xuelets.ui.activity.login.SplashActivity;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;

/** The start as on a phone, under the real XLApplication: launcher, sign-in as 1001, the main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class LaunchToMainTest {

    /** The next test class starts signed out and without the agreement, as a fresh install does. */
    @After
    public void signOut() {
        // Clearing the privacy flag makes the next sign-in screen ask for the agreement again.
        SettingUtil.setBoolean("SET_IS_READ_PRIVACY", false);
        LoginManager.getInstance().logout();
    }

    @Test
    public void launcherSignsInToTheMainScreen() throws Exception {
        // The test signs out first so that the splash screen routes to the sign-in screen, which
        // the next assertion expects.
        LoginManager.getInstance().logout();
        // a fresh process: no screen of an earlier test class is still open
        ActivityCollector.getActivityStack().clear();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // started returns the Intent the splash screen sent, which must name LoginActivity.
        Intent toLogin = StudentStart.started(splash);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        Dialog privacy = ShadowDialog.getLatestDialog();
        // The privacy dialog is agreed to only when it is actually showing, so the test also
        // passes when no dialog appears.
        if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.tv_agree).performClick();
        ((TextView) login.findViewById(R.id.login_id)).setText("1001");
        ((TextView) login.findViewById(R.id.login_password)).setText("secret");
        // The agreement mark toggles on each click, so it is clicked only when not yet selected; a
        // click while selected would clear it and block sign-in.
        if (!login.findViewById(R.id.tv_privacy_agreement).isSelected()) login.findViewById(R.id.tv_privacy_agreement).performClick();
        login.findViewById(R.id.login_submit).performClick();

        Intent toMain = StudentStart.started(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Signing in as 1001 must leave a teacher logged in before the main screen is built.
        assertTrue(LoginManager.getInstance().isLogin());
        assertTrue(LoginManager.getInstance().isTeacher());
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The tab bar is created after setup, so the test polls for it before checking that it is
        // shown.
        TestApp.waitFor(() -> main.findViewById(R.id.fl_main_tab) != null);
        assertTrue(main.findViewById(R.id.fl_main_tab).isShown());
    }

}
