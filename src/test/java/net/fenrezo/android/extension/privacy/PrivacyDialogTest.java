/*
 * Checks the consent flow of PrivacyDialogUtil against a first screen that records every action
 * passed to its doAction. setUp clears any stored consent before building the screen, so each test
 * starts as on a first launch. show() opens the dialog with a sample app name and local agreement
 * addresses, then returns the dialog Robolectric saw last. On agree, "1" must be stored under
 * PRIVACY_DIALOG_SHOWED_KEY in private data and ACTION_PRIVACY_AGREE must reach the screen; on
 * refuse, the screen must finish and nothing may be stored.
 */
package net.fenrezo.android.extension.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.extension.R;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class PrivacyDialogTest {

    /** A first screen as the sign-in screen is: it records the actions the privacy check hands it. */
    public static class FirstScreen extends XLBaseActivity {
        /**
         * Action strings in call order. doAction returns true for each one.
         */
        final List<String> actions = new ArrayList<>();

        @Override
        protected void initParams() {
        }

        @Override
        protected void initViews() {
        }

        @Override
        public boolean doAction(String action, Object param) {
            actions.add(action);
            return true;
        }
    }

    private FirstScreen screen;

    @Before
    public void setUp() {
        TestApp.init();
        // Cleared before the screen is built, so consent stored by an earlier test cannot hide the
        // dialog in this one.
        PrivacyDialogUtil.resetPrivacyShowed();
        screen = Robolectric.buildActivity(FirstScreen.class).setup().get();
    }

    private Dialog show() {
        // The app name "示例" passed here shows up in the agreement link text that the first test
        // checks.
        PrivacyDialogUtil.show(screen, "示例", "http://127.0.0.1:18080/privacy.html", "http://127.0.0.1:18080/service.html", null);
        // On a second call this can be the same dialog object if no new dialog was shown.
        return ShadowDialog.getLatestDialog();
    }

    /** Agreeing stores the consent, closes the dialog, lets the app go on, and the dialog is not shown again. */
    @Test
    public void agreeIsRememberedAndNotAskedAgain() {
        Dialog dialog = show();
        assertTrue(dialog.isShowing());
        // The link text is the app name followed by the agreement title, inside book-title
        // brackets.
        assertEquals("《示例隐私协议》", ((TextView) dialog.findViewById(R.id.tv_privacy_agreement)).getText().toString());
        // The children's agreement line is expected to be hidden for this call to show().
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.tv_child_privacy_agreement).getVisibility());

        dialog.findViewById(R.id.tv_agree).performClick();
        // Runs the work the click queued on the main thread, so dismissal and the stored flag are
        // in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("1", XLDataManager.getAsString(XLDataType.Private, PrivacyDialog.PRIVACY_DIALOG_SHOWED_KEY));
        // The agree action is the first action the screen receives.
        assertEquals(PrivacyDialogUtil.ACTION_PRIVACY_AGREE, screen.actions.get(0));

        Dialog again = show();
        // Either no new dialog appeared, so the latest is still the closed one, or a new one is
        // not showing; in both cases the user is not asked again.
        assertTrue(again == dialog || !again.isShowing());
        // The second show() still hands an action to the screen without asking, which makes two
        // actions in all.
        assertEquals(2, screen.actions.size());
    }

    /** Refusing stores nothing and closes the app, so the question comes back on the next start. */
    @Test
    public void disagreeClosesAppWithoutConsent() {
        Dialog dialog = show();
        dialog.findViewById(R.id.tv_disagree_close).performClick();
        assertTrue(screen.isFinishing());
        // A null value means no consent was written, so the next start asks again.
        assertNull(XLDataManager.getAsString(XLDataType.Private, PrivacyDialog.PRIVACY_DIALOG_SHOWED_KEY));
        // A refusal sends no action to the screen.
        assertTrue(screen.actions.isEmpty());
    }
}
