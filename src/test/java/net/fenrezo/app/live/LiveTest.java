/*
 * Robolectric tests of the live-class screens. Before each test, setUp initialises the app and
 * signs in. Each test reaches its screen either by a route started from a bare RouteTest.Host
 * activity or by a row of a transfer page picked by its type code. It then polls with
 * TestApp.waitFor until the screen's RecyclerView adapter holds the expected rows, because loading
 * finishes after the screen opens. Assertions check both what the screen shows and the fields of
 * the requests it sent, read back through StudentStart.sent or TestApp.lastRequest.
 */
package net.fenrezo.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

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
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.live.activity.ClassLiveDetailActivity;
import net.fenrezo.app.live.activity.SchoolLiveListActivity;
import net.fenrezo.app.live.adapter.LiveClassCheckBoxAdapter;
import net.fenrezo.app.live.adapter.MyLiveAdapter;
import net.fenrezo.app.oa.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** Live classes: my live classes, opened by their route, listed from the server; entering a live room; the campus cameras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveTest {

    /**
     * Runs before every test, so each case starts from an initialised app and a signed-in user;
     * TestApp.init is called ahead of the sign-in.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    /**
     * The list loads asynchronously, so the test waits for at least two rows before reading them
     * by position.
     */
    @Test
    public void myLiveClassesAreListed() throws Exception {
        // A bare host activity taken through setup() gives the route an activity to start its
        // screen from.
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        // The route must report that it was handled, or the test fails here rather than later
        // while waiting for a screen.
        assertTrue(XLRouteHelper.want("xueleapp://oa/liveMyClass").go(host));
        Activity screen = StudentStart.next(host);
        // The && chain checks in order that the view exists, that it has an adapter, and that two
        // or more rows are loaded, so getAdapter() is never called on a null view while the layout
        // is still being built.
        TestApp.waitFor(() -> screen.findViewById(R.id.xlrv_my_live_list) != null
                && ((XLRecyclerView) screen.findViewById(R.id.xlrv_my_live_list)).getAdapter() != null
                && ((MyLiveAdapter) ((XLRecyclerView) screen.findViewById(R.id.xlrv_my_live_list)).getAdapter()).getData().size() >= 2);
        MyLiveAdapter adapter = (MyLiveAdapter) ((XLRecyclerView) screen.findViewById(R.id.xlrv_my_live_list)).getAdapter();
        // Rows are compared in adapter order, so the first two titles must arrive in this
        // sequence.
        assertEquals("数学直播课", adapter.getItem(0).title);
        assertEquals("语文直播课", adapter.getItem(1).title);
    }

    /** 校园直播 lists the school's classroom cameras and, on its second tab, the activities. */
    @Test
    public void campusLiveListsClassroomsAndActivities() throws Exception {
        // Type code "24" picks the entry page, and the row is matched by part of its text; the
        // class check below proves which screen that row opened.
        Activity screen = StudentStart.fromTransferPage("24", StudentStart.containing("课堂情况"));
        assertEquals(SchoolLiveListActivity.class, screen.getClass());
        StudentStart.waitShows(screen, StudentStart.containing("三年级(2)班"));
        ViewPager pager = screen.findViewById(R.id.vp_checkOnBase_viewPager);
        // The second tab is selected by setting the pager's index to 1 directly, without tapping
        // its tab label.
        pager.setCurrentItem(1);
        StudentStart.waitShows(screen, StudentStart.containing("冬季运动会"));
    }

    /** The teacher enters a live room from 我的课堂: the detail reports the entry and the teacher starts the live. */
    @Test
    public void teacherEntersALiveRoomAndStartsIt() throws Exception {
        // The mark is taken before any screen opens and is later passed to sent, so the entry
        // request is looked up from this point on.
        int mark = StudentStart.mark();
        Activity myClass = StudentStart.fromTransferPage("42", StudentStart.containing("我的课堂"));
        XLRecyclerView list = myClass.findViewById(R.id.xlrv_my_live_list);
        // Exactly two rows must be loaded before the tap, so the row titled 数学直播课 is on screen to
        // be found.
        TestApp.waitFor(() -> list.getAdapter() instanceof MyLiveAdapter && ((MyLiveAdapter) list.getAdapter()).getData().size() == 2);
        StudentStart.tap(myClass, "数学直播课");
        Activity room = StudentStart.next(myClass);
        assertEquals(ClassLiveDetailActivity.class, room.getClass());
        // The entry request is read as soon as the detail screen is open; its fields are asserted
        // only after the switch view exists.
        JSONObject entered = StudentStart.sent(mark, "/oa/living/inout");
        TestApp.waitFor(() -> room.findViewById(R.id.iv_classLive_liveSwitch) != null);
        assertEquals("11", entered.getString("roomId"));
        assertEquals("1", entered.getString("inout"));

        // The click goes straight to the switch view, which starts the live once the entry has
        // been reported.
        room.findViewById(R.id.iv_classLive_liveSwitch).performClick();
        TestApp.waitFor(() -> "开启成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stream URL shown ends in room11, matching the roomId "11" that the start request
        // carries in the next line.
        assertEquals("rtmp://127.0.0.1/live/room11", ((TextView) room.findViewById(R.id.tv_classLive_url)).getText().toString());
        // lastRequest returns the latest request to the path, and its "fields" object holds the
        // form parameters.
        assertEquals("11", TestApp.lastRequest("/oa/living/room/start").getJSONObject("fields").getString("roomId"));
    }

    /** 编辑直播 from a class live's menu: once the school's classes come back with the live's own checked, it can be posted. */
    @Test
    public void editedClassLiveCanBePosted() throws Exception {
        Activity myClass = StudentStart.fromTransferPage("42", StudentStart.containing("我的课堂"));
        XLRecyclerView list = myClass.findViewById(R.id.xlrv_my_live_list);
        TestApp.waitFor(() -> list.getAdapter() instanceof MyLiveAdapter && ((MyLiveAdapter) list.getAdapter()).getData().size() == 2);
        // waitOnScreen returns the menu icon once it is shown; tapping it opens the popup that
        // offers 编辑直播.
        StudentStart.tap(StudentStart.waitOnScreen(myClass, StudentStart.id(R.id.iv_my_live_menu)));
        StudentStart.tap(StudentStart.popup("编辑直播"), "编辑直播");
        Activity edit = StudentStart.next(myClass);
        XLRecyclerView classes = edit.findViewById(R.id.xlrv_live_range_class);
        // The edit screen loads the school's classes on its own, so the test waits until both are
        // in the checkbox adapter.
        TestApp.waitFor(() -> classes.getAdapter() instanceof LiveClassCheckBoxAdapter
                && ((LiveClassCheckBoxAdapter) classes.getAdapter()).getData().size() == 2);
        // settle lets work still pending after the data arrives finish, so the checked state and
        // the post button reflect the loaded live.
        TestApp.settle();
        // The live's own class is the first row, and it must come back already checked.
        assertTrue(((LiveClassCheckBoxAdapter) classes.getAdapter()).getData().get(0).isChecked);
        // The title's right-hand text is the post button; it is enabled only after the live's
        // class is checked.
        assertTrue(edit.findViewById(R.id.title_right_text).isEnabled());
    }
}
