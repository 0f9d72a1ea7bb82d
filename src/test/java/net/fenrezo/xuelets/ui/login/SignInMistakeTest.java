package net.fenrezo.xuelets.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.login.LoginActivity;

/** Sign-in mistakes get the screen's own message and go nowhere (the sign-in screen needs XLApplication). */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class SignInMistakeTest {

    /** The next test class starts signed out and without the agreement, as a fresh install does. */
    @After
    public void signOut() {
        SettingUtil.setBoolean("SET_IS_READ_PRIVACY", false);
        LoginManager.getInstance().logout();
    }

    /** Without a password 登录 stays off; a wrong one gets the screen's own message and goes nowhere. */
    @Test
    public void emptyPasswordLeavesSignInOffAndAWrongOneIsToldAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_id)).setText("1001");
        ((TextView) login.findViewById(R.id.login_password)).setText("");
        assertFalse(login.findViewById(R.id.login_submit).isEnabled());

        StudentStart.signIn(login, "1001", "wrong");
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
