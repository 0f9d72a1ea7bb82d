/*
 * Checks that a dot cluster written for the VIP product-selection action is reported to the
 * backend as the previous page, and is then cleared. The test writes the cluster and asks the
 * helper to report it. It then polls TestApp's last recorded BJDot request until that request's
 * Time field is no older than the test start. Finally it reads actionId and the JSON-encoded data
 * field.
 */
package net.fenrezo.android.common.dot;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.TestApp;

/** The VIP product screen's dot: the page that led there is reported once, with the product type of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DotReportTest {

    @Test
    public void previousPageReachesTheBackendOnce() throws Exception {
        TestApp.init();
        // Taken before the report, so the poll can tell this test's request from an earlier
        // request, which has a smaller Time.
        long start = System.currentTimeMillis();
        BJDotServiceCluster.getInstance().writeDotCluster(BJDotServiceCluster.ACTION_VIP_SELECT_PRODUCT,
                BJDotServiceConfig.SERVICE_PREVIOUS_VIP_CENTER_MAIN_PAGE);
        BJDotServiceHelper.dotServicePreviousPage(BJDotServiceCluster.ACTION_VIP_SELECT_PRODUCT);
        // Returns false while no BJDot request or no fields object exists yet. Any exception from
        // lastRequest or getJSONObject counts as "not yet".
        TestApp.waitFor(() -> {
            try {
                return TestApp.lastRequest("/coachTask/BJDot").getJSONObject("fields").getLongValue("Time") >= start;
            } catch (Throwable e) {
                return false;
            }
        });
        JSONObject fields = TestApp.lastRequest("/coachTask/BJDot").getJSONObject("fields");
        assertEquals("3100005", fields.getString("actionId"));
        // The data value arrives as a JSON string inside fields, so it is parsed a second time.
        JSONObject data = JSONObject.parseObject(fields.getString("data"));
        assertEquals(4, data.getIntValue("servicePreviousPage"));
        assertEquals(2, data.getIntValue("productType"));
        // A null from consumeCluster shows that the report removed the cluster, so a second report
        // has nothing to send.
        assertEquals(null, BJDotServiceCluster.getInstance().consumeCluster(BJDotServiceCluster.ACTION_VIP_SELECT_PRODUCT));
    }
}
