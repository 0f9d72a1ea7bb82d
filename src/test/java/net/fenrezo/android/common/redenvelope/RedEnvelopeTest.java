/*
 * Checks that a homework-publish action leads to a red envelope fetched from the server and opened
 * through the user/openRedMoney route. The test calls putRedEnvelope and then getRedEnvelope for
 * the same action. It then waits for the host activity to start a screen, and reads the envelope
 * back from that screen's route parameters.
 */
package net.fenrezo.android.common.redenvelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.xuelets.TestApp;

/** A teacher's action earns a red envelope: the server's envelope opens the open-envelope route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedEnvelopeTest {

    @Test
    public void earnedEnvelopeIsFetchedOnceAndOpened() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        // Registers the tests route table, which maps user/openRedMoney to RouteTest.Target, so
        // the opened screen can be recognised by class name.
        XLRouteManager.getInstance().initLocalRouteModule("tests");
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();

        RedEnvelopeUtils.putRedEnvelope(host, RedEnvelopeConstant.ACTION_TYPE_HOME_WORK_PUB);
        RedEnvelopeUtils.getRedEnvelope(host, RedEnvelopeConstant.ACTION_TYPE_HOME_WORK_PUB);
        assertNull(XLGlobalManager.getInstance().getTempVariable("13"));
        Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null intent is
        // kept in the array and not polled again.
        TestApp.waitFor(() -> opened[0] != null || (opened[0] = shadowOf(host).getNextStartedActivity()) != null);

        assertEquals(RouteTest.Target.class.getName(), opened[0].getComponent().getClassName());
        // The envelope travels as a JSON string in the route parameters under PARAM_MONEY_DTO, and
        // is parsed back into M_RedEnvelope here.
        M_RedEnvelope envelope = JSON.parseObject(XLRouteHelper.getParam(opened[0]).get(RedEnvelopeUtils.PARAM_MONEY_DTO), M_RedEnvelope.class);
        assertEquals("re-5001", envelope.redEnvelopeId);
        assertEquals("0.88", envelope.money);
        // The getOne request carried operating 2 for this action.
        assertEquals("2", TestApp.lastRequest("/redenvelope/getOne").getJSONObject("fields").getString("operating"));
    }
}
