/*
 * Checks the solution VIP gate in VipHelper as a signed-in user, and records each callback outcome
 * as a string in results so a test can compare the whole sequence at once. setUp signs in and
 * builds the RouteTest.Host activity that the popup is shown on. The student test changes the
 * saved user's duty, runs the asynchronous check with a trigger button and then opens the offer
 * popup with the status and number the check returned. The teacher test runs the check with no
 * button and expects an answer at once.
 */
package net.fenrezo.android.common.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.xuelets.TestApp;

/** The VIP check before a solution: students are asked about, and the stand-in says the membership has run out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipCheckTest {
    /**
     * Each outcome is appended, so an unexpected second callback shows up in the toString
     * comparisons.
     */
    private final List<String> results = new ArrayList<>();
    private final VipHelper.SolutionValidateVipCallback callback = new VipHelper.SolutionValidateVipCallback() {
        @Override
        public void onValidateSuccess() {
            results.add("pass");
        }

        @Override
        public void onValidateFail(int status, int num) {
            // Failures record both numbers; for example status 2 with num 0 gives "fail 2 0".
            results.add("fail " + status + " " + num);
        }
    };

    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    @Test
    public void unpaidStudentIsRefusedAndShownTheMembershipOffer() throws Exception {
        M_User user = LoginManager.getInstance().getUser();
        user.setDutyId(LoginManager.DUTY_ID_STUDENT);
        // The user is saved back through LoginManager so that the check reads the student duty.
        LoginManager.getInstance().saveUser(user);
        Button trigger = new Button(host);

        // The button is disabled while the check is running and enabled again once it answers, as
        // the asserts on either side of the wait show.
        VipHelper.getSolutionVipStatus(trigger, callback);
        assertFalse(trigger.isEnabled());
        TestApp.waitFor(() -> !results.isEmpty());
        assertEquals("[fail 2 0]", results.toString());
        assertTrue(trigger.isEnabled());
        assertEquals("1001", TestApp.lastRequest("/stuCoach/tagMooc").getJSONObject("fields").getString("studentId"));

        // The popup gets the same status 2 and num 0 the check returned, so the expired label is
        // visible and the count text includes the 0.
        XLDialog offer = VipHelper.showSolutionVipPopup(host, 2, 0, null);
        assertTrue(offer.isShowing());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_expired_solution_vip).getVisibility());
        assertEquals("试看0次，会员无限制", ((TextView) offer.findViewById(R.id.tv_count_solution_vip)).getText().toString());
        // Clicking the close icon must dismiss the dialog.
        offer.findViewById(R.id.iv_close_solution_vip).performClick();
        assertFalse(offer.isShowing());
    }

    @Test
    public void teachersPassWithoutAsking() {
        // Without the student duty set, the check answers synchronously: results is read with no
        // wait, and a null button is accepted on this path.
        VipHelper.getSolutionVipStatus(null, callback);
        assertEquals("[pass]", results.toString());
    }
}
