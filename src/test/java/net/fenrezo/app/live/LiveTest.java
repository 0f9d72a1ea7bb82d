package net.fenrezo.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.live.adapter.MyLiveAdapter;
import net.fenrezo.app.oa.R;
import net.fenrezo.xuelets.TestApp;

/** Live classes: my live classes, opened by their route, listed from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveTest {

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    @Test
    public void myLiveClassesAreListed() throws Exception {
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        assertTrue(XLRouteHelper.want("xueleapp://oa/liveMyClass").go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        TestApp.waitFor(() -> screen.findViewById(R.id.xlrv_my_live_list) != null
                && ((XLRecyclerView) screen.findViewById(R.id.xlrv_my_live_list)).getAdapter() != null
                && ((MyLiveAdapter) ((XLRecyclerView) screen.findViewById(R.id.xlrv_my_live_list)).getAdapter()).getData().size() >= 2);
        MyLiveAdapter adapter = (MyLiveAdapter) ((XLRecyclerView) screen.findViewById(R.id.xlrv_my_live_list)).getAdapter();
        assertEquals("数学直播课", adapter.getItem(0).title);
        assertEquals("语文直播课", adapter.getItem(1).title);
    }
}
