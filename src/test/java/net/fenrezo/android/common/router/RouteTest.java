/*
 * Exercises XLRouteHelper.want(path).go(activity) against the route tables registered in setUp. go
 * returns true when it starts a screen. It returns false when an interceptor stops the path or no
 * table knows it. http links open CommonWebViewActivity with the full URL. For a route built with
 * permission, an ungranted permission starts RxPermissions' ShadowActivity to ask first, and a
 * granted one lets the route go straight to its target.
 */
package net.fenrezo.android.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.RxPermissions;
import net.fenrezo.android.common.permission.ShadowActivity;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.xuelets.TestApp;

/** XLRouteHelper.want(path).go(): the route table, the interceptors, web links and routes behind a permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteTest {

    /**
     * Route target for the tests table. It is empty because only its class name is checked.
     */
    public static class Target extends Activity {
    }

    /**
     * Minimal XLBaseActivity with an empty content view, used as the activity that routes start
     * from.
     */
    public static class Host extends XLBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void initParams() {
        }

        @Override
        protected void initViews() {
        }
    }

    private Application app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        app = TestApp.init();
        // A fresh process: RxPermissions keeps the Application it was first given.
        Field singleton = RxPermissions.class.getDeclaredField("sSingleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        RxPermissions.init(app);
        // As the program registers its modules; one whose table is not in the build is skipped.
        XLRouteManager.getInstance().initLocalRouteModule("tests", "xllibextension", "app_growup");
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void routeOpensItsScreenWithTheQueryAsParameters() {
        // The query string becomes route parameters: grade=3 and name=a come back from getParam as
        // strings.
        assertTrue(XLRouteHelper.want("xueleapp://tests/page?grade=3&name=a").go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Target.class.getName(), started.getComponent().getClassName());
        assertEquals("3", XLRouteHelper.getParam(started).get("grade"));
        assertEquals("a", XLRouteHelper.getParam(started).get("name"));

        // A path outside the tests table also resolves, here to a class that is named only as a
        // string.
        assertTrue(XLRouteHelper.want("xueleapp://common/documentPreview").go(host));
        assertEquals("net.fenrezo.android.extension.file.DocumentPreviewActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interceptorStopsItsPathWithAMessage() {
        // The tests table maps handWrite/handWrite to Target, yet go returns false and starts
        // nothing. The interceptor therefore acts before the table is used.
        assertFalse(XLRouteHelper.want("xueleapp://handWrite/handWrite").go(host));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("服务升级中，请到电脑上完成该题目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webLinksOpenTheWebScreenAndUnknownPathsAskForAnUpdate() {
        // An https URL bypasses the route tables and opens the web screen, with the URL unchanged
        // in PARAM_URL.
        assertTrue(XLRouteHelper.want("https://news.example/a?id=7").go(host));
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/a?id=7", web.getStringExtra(CommonWebViewActivity.PARAM_URL));

        // An unknown xueleapp path makes go return false, but it still starts
        // AppUpdateAskActivity.
        assertFalse(XLRouteHelper.want("xueleapp://nowhere/page").go(host));
        assertEquals(AppUpdateAskActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routeBehindAPermissionGoesOnlyOnceItIsGranted() {
        XLRouteHelper.want("xueleapp://tests/page").permission(null, R.string.permission_camera, Manifest.permission.CAMERA).go(host);
        // The permission request is started from the application, so it is read from the app's
        // started-activity queue rather than the host's.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ShadowActivity.class.getName(), ask.getComponent().getClassName());
        ShadowActivity shadow = Robolectric.buildActivity(ShadowActivity.class, ask).setup().get();
        // Drains that extra intent so it cannot be mistaken for a later start.
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        // After a denial, no start of Target reaches the host.
        shadow.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(host).getNextStartedActivity());

        // With the permission already granted, the same route goes straight to Target without the
        // asking activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        XLRouteHelper.want("xueleapp://tests/page").permission(null, R.string.permission_camera, Manifest.permission.CAMERA).go(host);
        assertEquals(Target.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
