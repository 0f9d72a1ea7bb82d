package net.fenrezo.xuelets.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.app.user.feedback.FeedBackActivity;

/** The user side (teacher 1001 signed in): the feedback form's own check, phone number rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserTest {

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    /** Too short a feedback text gets the form's own message. */
    @Test
    public void feedbackNeedsFiveCharacters() {
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_feedback_post_text)).setText("abc");
        form.findViewById(R.id.tv_feedback_submit).performClick();
        assertEquals("字数不得低于5个字！", ShadowToast.getTextOfLatestToast());
    }

    /** Phone numbers: the loose check and the carrier taken from the first digits. */
    @Test
    public void phoneNumbers() {
        assertTrue(PhoneUtil.isMobileNumNonStrict("13800000000"));
        assertFalse(PhoneUtil.isMobileNumNonStrict("2380000000"));
        assertEquals("中国移动", PhoneUtil.getMobileOperatorName("13800000000"));
        assertEquals("a***@b.com", PhoneUtil.getSecEmail("abc@b.com"));
    }
}
