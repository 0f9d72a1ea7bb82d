/*
 * Robolectric tests that open the guard's out-slip list and the wall-monitor warning log from the
 * transfer page, wait for each list's adapter to fill, and then check the rows shown and the
 * request fields the screens send. setUp prepares a signed-in app before each test, and the tests
 * share no other state. Confirming a slip, grouping warnings by month and filtering warnings by
 * date are each checked through the request the screen sent.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.activity.GuardOutTicketActivity;
import net.fenrezo.app.oa.activity.WallWarningActivity;
import net.fenrezo.app.oa.activity.WallWarningFilterActivity;
import net.fenrezo.app.oa.adapter.GuardOutTicketAdapter;
import net.fenrezo.app.oa.adapter.WallWarningAdapter;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** The guard's out-slip list with its confirmation, and the wall-monitor warnings, from their feature pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuardAndWallTest {

    @Before
    public void setUp() throws Exception {
        // The app is prepared before signing in, so each test opens its screens as the signed-in
        // user.
        TestApp.init();
        SignInTest.signIn();
    }

    @Test
    public void guardLetsAStudentOut() throws Exception {
        // The matcher joins the text with the menu-title id, so only the menu row is picked and
        // not some other view that shows the same words.
        Activity screen = StudentStart.fromTransferPage("23", StudentStart.text("出校批条").and(StudentStart.id(R.id.tv_transfer_menu_title)));
        assertEquals(GuardOutTicketActivity.class, screen.getClass());
        XLRecyclerView list = screen.findViewById(R.id.rv_guard_out_ticket);
        // The wait also needs two laid-out child views, because the allow button below is looked
        // up among row views that must already exist.
        TestApp.waitFor(() -> list.getAdapter() instanceof GuardOutTicketAdapter && ((GuardOutTicketAdapter) list.getAdapter()).getData().size() == 2
                && list.getRecyclerView().getChildCount() >= 2);
        GuardOutTicketAdapter adapter = (GuardOutTicketAdapter) list.getAdapter();
        assertEquals("李小明", adapter.getItem(0).studentName);
        // The search runs over the laid-out rows and stops at the first match, which is taken here
        // to be row 0's allow button.
        View allow = list.getRecyclerView().findViewById(R.id.tv_guard_out_ticket_allow);
        assertEquals(View.VISIBLE, allow.getVisibility());
        int mark = StudentStart.mark();
        // Row 0's object is kept because the reload keeps two rows, so only a new object at index
        // 0 shows that the list was fetched again.
        Object shown = adapter.getItem(0);
        allow.performClick();
        // The mark was taken just before the click, so the leaveSchool request checked here is the
        // one this click sent; the key is spelled bachId as the screen sends it.
        assertEquals("501", StudentStart.sent(mark, "/attendance/leaveSchool").getString("bachId"));
        // the confirmed list is fetched again (and shown before the next test starts)
        TestApp.waitFor(() -> adapter.getData().size() == 2 && adapter.getItem(0) != shown);
    }

    @Test
    public void wallWarningsAreListedByMonth() throws Exception {
        Activity screen = StudentStart.fromTransferPage("26", StudentStart.text("异常预警日志").and(StudentStart.id(R.id.tv_transfer_menu_title)));
        assertEquals(WallWarningActivity.class, screen.getClass());
        XLRecyclerView list = screen.findViewById(R.id.recycler_wallWarning);
        // Three warnings are needed so that the month grouping below has both a same-month row and
        // a new-month row to check.
        TestApp.waitFor(() -> list.getAdapter() instanceof WallWarningAdapter && ((WallWarningAdapter) list.getAdapter()).getData().size() == 3);
        WallWarningAdapter adapter = (WallWarningAdapter) list.getAdapter();
        assertEquals("东墙1号摄像头", adapter.getItem(0).deviceName);
        // the first warning of each month opens that month's title row
        assertEquals(1, adapter.getItem(0).itemType);
        // Row 1 falls in the same month as row 0, so it is a plain row; row 2 starts another month
        // and opens its own title row again.
        assertEquals(2, adapter.getItem(1).itemType);
        assertEquals(1, adapter.getItem(2).itemType);
        // The list request is paged, so its fields carry a page key.
        assertTrue(TestApp.lastRequest("/attendance/monitorWarningList").getJSONObject("fields").containsKey("page"));
    }

    /** 筛选 opens the date filter; its 确定 hands the window back and the list is asked again from its first page. */
    @Test
    public void wallWarningsAreFilteredByDate() throws Exception {
        Activity screen = StudentStart.fromTransferPage("26", StudentStart.text("异常预警日志").and(StudentStart.id(R.id.tv_transfer_menu_title)));
        StudentStart.tap(screen, "筛选");
        // next returns the activity the tap started, and the filter screen is the one expected
        // here.
        Activity filter = StudentStart.next(screen);
        assertEquals(WallWarningFilterActivity.class, filter.getClass());
        // The mark is taken after the screen's own first load, so the request checked below is the
        // one that follows 确定.
        int mark = StudentStart.mark();
        StudentStart.tap(filter, "确定");
        // returnTo hands the filter's result back to the list screen, and the list screen asks for
        // the warnings again from that result.
        StudentStart.returnTo(screen, filter);
        JSONObject fields = StudentStart.sent(mark, "/attendance/monitorWarningList");
        // The start time expected is read from the filter's own intent, defaulting to 0 when that
        // extra is absent, so the test holds for whatever window the filter opened with.
        assertEquals(String.valueOf(filter.getIntent().getLongExtra(WallWarningFilterActivity.PARAM_START_TIME, 0)), fields.getString("startTime"));
        // A filtered request starts again at page 1 rather than going on from the page already
        // loaded.
        assertEquals("1", fields.getString("page"));
    }
}
