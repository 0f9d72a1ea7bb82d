/*
 * Robolectric tests for the pages reached through the user route table: the feature transfer page,
 * the system settings and the achievement list. The host activity is rebuilt before every test.
 * route() asks XLRouteHelper to go from it and returns the started activity through
 * StudentStart.next, so each page is opened the way the app navigates to it. The settings tests
 * read and write the same keys through SettingUtil as the settings screen.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.app.user.transfer.TransferPageActivity;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import net.fenrezo.xuelets.ui.activity.information.PersonInformationSettingActivity;

/** The user route table's feature entry page and system settings (teacher 1001 signed in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingScreensTest {

    /**
     * Receives every route in a test; it is rebuilt in setUp, so no intents left over from one
     * test reach the next.
     */
    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        // Built only after sign-in, so routes that need a user resolve.
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    private Activity route(String route) throws Exception {
        // go() returning false means the route string matched nothing, and the test fails at this
        // point instead of on a null page.
        assertTrue(XLRouteHelper.want(route).go(host));
        return StudentStart.next(host);
    }

    /** An orderable feature shows the server's order count; ordering sends the feature's order type. */
    @Test
    public void transferPageOrders() throws Exception {
        Activity page = route("user/transferPage?typeCode=27");
        assertTrue(page instanceof TransferPageActivity);
        TextView count = page.findViewById(R.id.tv_transfer_order_count);
        // The count comes from the server, so the test waits for the text to show 12 schools.
        TestApp.waitFor(() -> "已有12所学校预约".equals(count.getText().toString()));
        page.findViewById(R.id.tv_transfer_order).performClick();
        TestApp.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // Feature typeCode 27 is ordered with type "2", so the page maps its type code to a
        // separate order type.
        assertEquals("2", TestApp.lastRequest("/bespeak/add").getJSONObject("fields").getString("type"));
    }

    /** A feature with rows lists them under its title; an unknown type shows an empty page. */
    @Test
    public void transferPageRows() throws Exception {
        Activity health = route("user/transferPage?typeCode=0");
        assertEquals("健康记录", ((TextView) health.findViewById(R.id.tv_transfer_title)).getText().toString());
        // typeCode 0 gives the 健康记录 title with 4 menu rows.
        assertEquals(4, ((ViewGroup) health.findViewById(R.id.ll_transfer_menu)).getChildCount());
        Activity unknown = route("user/transferPage?typeCode=nothing");
        // A type code that is not a number gives an empty menu instead of a crash.
        assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.ll_transfer_menu)).getChildCount());
    }

    /** Turning new-message notifications off turns sound and vibration off with it. */
    @Test
    public void systemSettingNotificationSwitch() throws Exception {
        Activity settings = route("user/systemSetting");
        assertTrue(settings instanceof PersonInformationSettingActivity);
        // The click goes to the checkbox_box view inside the composite row, which is the view that
        // listens for clicks.
        settings.findViewById(R.id.setting_checkbox_newMessage).findViewById(R.id.checkbox_box).performClick();
        // The default true means a false result can only come from a stored false, so all three
        // keys must have been written.
        assertFalse(SettingUtil.getSpAsBoolean("setting_alert", true));
        assertFalse(SettingUtil.getSpAsBoolean("setting_alert_voice", true));
        assertFalse(SettingUtil.getSpAsBoolean("setting_alert_shock", true));
    }

    /** Reopened with notifications off, sound and vibration stay locked like after the toggle. */
    @Test
    public void systemSettingReopensWithNotificationsOff() throws Exception {
        // Stored before the page opens, so the page must read it on creation.
        SettingUtil.setSpAsBoolean("setting_alert", false);
        Activity settings = route("user/systemSetting");
        // Sound and shake rows are disabled rather than unchecked, which matches the locked state
        // after the toggle.
        assertFalse(settings.findViewById(R.id.setting_checkbox_notifySound).isEnabled());
        assertFalse(settings.findViewById(R.id.setting_checkbox_notifyShake).isEnabled());
    }

    /** One's own achievements list earned and unearned ones; another user's only the earned ones. */
    @Test
    public void achievements() throws Exception {
        Activity own = route("user/achieveList");
        XLRecyclerView ownList = own.findViewById(R.id.recycler_view_achieve);
        // The user's own list holds 3 achievements, earned and unearned together.
        TestApp.waitFor(() -> ownList.getAdapter() != null && ((BaseQuickAdapter) ownList.getAdapter()).getData().size() == 3);
        Activity other = route("user/achieveList?PARAM_USER_ID=1002");
        XLRecyclerView otherList = other.findViewById(R.id.recycler_view_achieve);
        // Another user's list holds 1, only the earned one.
        TestApp.waitFor(() -> otherList.getAdapter() != null && ((BaseQuickAdapter) otherList.getAdapter()).getData().size() == 1);
        // PARAM_USER_ID from the route query is sent as the request's id.
        assertEquals("1002", TestApp.lastRequest("/achievement/getAchieved").getJSONObject("fields").getString("id"));
    }
}
