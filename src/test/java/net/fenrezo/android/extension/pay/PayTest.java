/*
 * Drives BasePayActivity's Alipay and WeChat entry points through a subclass whose callbacks only
 * append the outcome as a string. Each test gets a new activity from setUp. pay() starts one
 * Alipay request and waits until exactly one new outcome is recorded. The status set through
 * PayTask.setResultStatus is static and outlives a test, so tearDown returns it to unpaid.
 */
package net.fenrezo.android.extension.pay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class PayTest {

    /** A pay screen as the app's buy screens are: it only records which outcome BasePayActivity reports. */
    public static class RecordingPayActivity extends BasePayActivity {
        /**
         * Outcomes in arrival order, such as "success 9000" or "cancel"; pay() reads the entry at
         * the size the list had before its call.
         */
        final List<String> outcomes = new ArrayList<>();

        @Override
        protected void initParams() {
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void alipaySuccess(PayResult payResult) {
            outcomes.add("success " + payResult.getResultStatus());
        }

        @Override
        protected void alipayFail(PayResult payResult) {
            outcomes.add("fail " + payResult.getResultStatus());
        }

        @Override
        protected void onUserCancel() {
            outcomes.add("cancel");
        }
    }

    private RecordingPayActivity activity;

    @Before
    public void setUp() {
        TestApp.init();
        activity = Robolectric.buildActivity(RecordingPayActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this reset, a status left by resultStatusPicksCallback would reach
        // paymentStaysUnpaid if that test ran second, and "cancel" would not come back.
        PayTask.setResultStatus(PayTask.STATUS_UNPAID);
    }

    private String pay() throws InterruptedException {
        // Recording the size first lets pay() run several times in one test: with two outcomes
        // already stored, before is 2 and the new outcome is read at index 2.
        int before = activity.outcomes.size();
        activity.alipay("orderInfo=1");
        // The outcome is not read right after alipay returns; the test polls until the list has
        // grown past before.
        TestApp.waitFor(() -> activity.outcomes.size() > before);
        return activity.outcomes.get(before);
    }

    /** No payment can be made here: Alipay comes back unpaid and WeChat is not installed. */
    @Test
    public void paymentStaysUnpaid() throws Exception {
        // An unpaid result reaches onUserCancel, not alipayFail.
        assertEquals("cancel", pay());
        // Only the latest toast is checked for the WeChat call; the recorded outcomes are not
        // inspected here.
        activity.wxPay("wx1", "p", "prepay", "nonce", "1", "Sign=WXPay", "sign", "");
        assertEquals("您的系统未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** The result status picks the callback: 9000 paid, 8000 still processing counts as paid, others fail. */
    @Test
    public void resultStatusPicksCallback() throws Exception {
        // Each status gets its own pay() call, and its outcome is read at indexes 0, 1 and 2 in
        // turn.
        PayTask.setResultStatus("9000");
        assertEquals("success 9000", pay());
        PayTask.setResultStatus("8000");
        assertEquals("success 8000", pay());
        PayTask.setResultStatus("4000");
        assertEquals("fail 4000", pay());
    }
}
