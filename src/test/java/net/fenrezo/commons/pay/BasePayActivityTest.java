/*
 * Checks the result path of BasePayActivity.alipay using a test subclass that records which result
 * hook fires. Starting a payment with an order string ends in onUserCancel. Separately, PayResult
 * is checked to extract the status from its braced resultStatus field.
 */
package net.fenrezo.commons.pay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.commons.pay.alipay.PayResult;
import net.fenrezo.xuelets.TestApp;

/** An Alipay payment: the stand-in can't pay, so the payment ends as cancelled by the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePayActivityTest {

    /**
     * Overrides the abstract setup hooks with nothing so the activity can be built without real
     * views, and stores a word naming the outcome.
     */
    public static class PayScreen extends BasePayActivity {
        String outcome;

        protected void initParams() {
        }

        protected void initViews() {
        }

        protected void alipaySuccess(PayResult result) {
            outcome = "success";
        }

        protected void alipayFail(PayResult result) {
            // The status is appended so that an unexpected failure shows its code in the assertion
            // message.
            outcome = "fail " + result.getResultStatus();
        }

        protected void onUserCancel() {
            outcome = "cancel";
        }
    }

    @Test
    public void unpaidAlipayReportsUserCancel() throws Exception {
        TestApp.init();
        PayScreen screen = Robolectric.buildActivity(PayScreen.class).setup().get();

        screen.alipay("app_id=2021&biz_content={}");
        // The payment result arrives asynchronously, so the test waits until one of the hooks has
        // set outcome.
        TestApp.waitFor(() -> screen.outcome != null);

        assertEquals("cancel", screen.outcome);
        // Separate from the payment flow: "9000" is read from between the braces of the
        // resultStatus part.
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={ok}").getResultStatus());
    }
}
