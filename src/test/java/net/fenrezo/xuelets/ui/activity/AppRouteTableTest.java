/*
 * Checks the route table that AppRouteContentProvider fills, using a fresh RouteTest.Host activity
 * from each setUp as the starting point for every XLRouteHelper call. The go helper returns only
 * the Intent the host was asked to start, so a component name can be compared without launching
 * anything. The open helper instead passes the host to StudentStart.next and gets back a running
 * Activity whose views can be clicked. setUp initialises the test application and signs in before
 * building the host, so every route is followed as a signed-in user.
 */
package net.fenrezo.xuelets.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.AppRouteContentProvider;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.ui.activity.information.PersonInformationSafeActivity;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.ui.activity.setting.SettingActivity;

/** The "app" route table (teacher 1001 signed in): every route opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppRouteTableTest {

    /**
     * Replaced in every setUp, so started intents queued by one test never reach another.
     */
    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        // Sign-in comes after init and before the host exists, so the host and every screen it
        // opens start signed in.
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    /**
     * Asserts the route was accepted, with the route string as the failure message, then pops the
     * host's next started intent. Popping it keeps the queue in step, so each call sees only the
     * intent its own route started.
     */
    private Intent go(String route) {
        assertTrue(route, XLRouteHelper.want(route).go(host));
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Unlike go, this returns a live screen, so tests can look at its views and click them.
     */
    private Activity open(String route) throws Exception {
        assertTrue(route, XLRouteHelper.want(route).go(host));
        return StudentStart.next(host);
    }

    /** Each path of the table starts the class it names; main/indexPage is the main screen. */
    @Test
    public void everyRouteStartsItsScreen() {
        // handleRoute writes each path with the class it should open into this map, so the test
        // checks exactly what the provider registers.
        Map<String, Class<?>> table = new HashMap<>();
        new AppRouteContentProvider().handleRoute(table);
        // HashMap order is unspecified, but each go call pops its own intent, so the order does
        // not matter. The key is the failure message, which names the failing path.
        for (Map.Entry<String, Class<?>> route : table.entrySet()) {
            assertEquals(route.getKey(), route.getValue().getName(), go(route.getKey()).getComponent().getClassName());
        }
        // Checked on its own, after the loop, against MainActivity.
        assertEquals(MainActivity.class.getName(), go("main/indexPage").getComponent().getClassName());
    }

    /** user/setting opens the settings list; its account entry opens the account and security page. */
    @Test
    public void settingOpensAccountSafety() throws Exception {
        Activity page = open("user/setting");
        assertTrue(page instanceof SettingActivity);
        // The click is made on the settings screen itself, so the started activity is read from
        // that page's shadow, not the host's.
        page.findViewById(R.id.my_safe).performClick();
        assertEquals(PersonInformationSafeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The in-class feedback shows the stand-in's class and its two pick tabs. */
    @Test
    public void feedbackInClassShowsClass() throws Exception {
        Activity page = open("cloudTeach/feedBackInClass");
        assertTrue(page instanceof ChooseStudentActivity);
        TextView title = page.findViewById(R.id.title_text);
        // The title is compared only after the wait, since it is filled in after the screen is
        // created. The list size is read afterwards.
        TestApp.waitFor(() -> "三年级(1)班".equals(title.getText().toString()));
        assertEquals(2, ((ChooseStudentActivity) page).getStudentList().size());
        // Finished explicitly so the screen does not stay open after the test.
        page.finish();
    }
}
