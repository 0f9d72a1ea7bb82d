/*
 * Robolectric tests for the personal-information screens: the signature form, the password change,
 * rebinding an email address and the unregister entry. Each test signs in first, fills EditTexts
 * directly, clicks the form's button and then checks either a toast or the fields of the last
 * request recorded for an endpoint. The password test has to click the same button three times.
 * pastDoubleClickGuard must run between those clicks, or the button drops them.
 */
package net.fenrezo.xuelets.ui.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.extension.privacy.BaseUnRegisterActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.activity.setting.TSUnRegisterActivity;

/** The personal information screens (teacher 1001 signed in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InformationScreensTest {

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    /** The signature form sends only the signature and hands it back to the head manager screen. */
    @Test
    public void signatureIsSent() throws Exception {
        // The old signature goes in under count_manager_education, which is the extra the form
        // opens with.
        Intent intent = new Intent(Robolectric.setupActivity(android.app.Activity.class), CountManagerSignActivity.class)
                .putExtra("count_manager_education", "旧签名");
        CountManagerSignActivity form = Robolectric.buildActivity(CountManagerSignActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.count_manager_sign)).setText("每天进步一点");
        // After the six-character text is typed, the counter must read 44.
        assertEquals("44", ((TextView) form.findViewById(R.id.count_manager_sign_word_number)).getText().toString());
        form.findViewById(R.id.title_right_text).performClick();
        TestApp.waitFor(form::isFinishing);
        assertEquals("每天进步一点", TestApp.lastRequest("/member/updateUserInfo").getJSONObject("fields").getString("signature"));
        // A null userName proves that the update request carries the signature and not the rest of
        // the profile.
        assertTrue(TestApp.lastRequest("/member/updateUserInfo").getJSONObject("fields").getString("userName") == null);
    }

    /** The password form checks its fields in order, then sends the old and the new password. */
    @Test
    public void passwordChange() throws Exception {
        InformationSafeChangePwordActivity form = Robolectric.buildActivity(InformationSafeChangePwordActivity.class).setup().get();
        // All fields are still empty, so the first check to fail is the one on the current
        // password.
        form.findViewById(R.id.save_password).performClick();
        assertEquals("请输入当前密码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.current_password)).setText("old123");
        ((EditText) form.findViewById(R.id.new_password)).setText("new456");
        ((EditText) form.findViewById(R.id.new_repassword)).setText("new457");
        // Without this pause, the second click falls inside the guard window and is ignored, and
        // the old toast would remain.
        pastDoubleClickGuard();
        form.findViewById(R.id.save_password).performClick();
        // The current and new passwords are now filled, so the check that fails is the mismatch
        // between new456 and new457.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.new_repassword)).setText("new456");
        pastDoubleClickGuard();
        form.findViewById(R.id.save_password).performClick();
        // The success toast comes only after the server answers, so this waits rather than
        // asserting at once.
        TestApp.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new456", TestApp.lastRequest("/system/resetPasswordByOldPassword").getJSONObject("fields").getString("newPassword"));
    }

    /** A new address typed with spaces around it is mailed, and handed on, without them. */
    @Test
    public void changedEmailIsSentTrimmed() throws Exception {
        net.fenrezo.xuelets.app.user.personinfo.activity.ChangeBindEmailActivity form = Robolectric.buildActivity(
                net.fenrezo.xuelets.app.user.personinfo.activity.ChangeBindEmailActivity.class).setup().get();
        ((EditText) form.findViewById(net.fenrezo.xuelets.app.user.R.id.bind_email)).setText(" new@mail.com ");
        // The click sends the address and, once the server replies, starts the next screen. The
        // wait below polls for that started intent.
        form.findViewById(net.fenrezo.xuelets.app.user.R.id.email_next).performClick();
        TestApp.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("new@mail.com", TestApp.lastRequest("/system/sendBindEmailByEmail").getJSONObject("fields").getString("email"));
        assertEquals("new@mail.com", shadowOf(form).getNextStartedActivity().getStringExtra("bind_email"));
    }

    /** The unregister page's own start helper opens the unregister screen. */
    @Test
    public void unregisterPageOpens() throws Exception {
        android.app.Activity from = Robolectric.setupActivity(android.app.Activity.class);
        BaseUnRegisterActivity.start(from);
        // The test passes only if StudentStart.next on the activity that called the base start
        // helper returns a TSUnRegisterActivity.
        assertTrue(StudentStart.next(from) instanceof TSUnRegisterActivity);
    }

    /** The button ignores a second tap within 400 ms. */
    private static void pastDoubleClickGuard() throws InterruptedException {
        // The real sleep covers a guard measured on the wall clock, and idleFor advances the main
        // looper's clock for one measured on the Android clock. 450 ms clears the 400 ms window by
        // 50 ms.
        Thread.sleep(450);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    }
}
