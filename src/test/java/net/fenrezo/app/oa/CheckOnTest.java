/*
 * Robolectric tests of the attendance screens. Before each test, setUp initialises the app, hands
 * it to RxPermissions, signs in and grants the location permissions. After each test,
 * RxPermissions' static singleton is cleared by reflection. Most screens are opened through
 * transfer-page rows under type codes "40", "10" and "6", and one through its route from a bare
 * host activity. The two statistics cases first run syncInfo, which blocks until the teacher's
 * info has been refreshed. Each case checks what its screen shows and the fields of the request it
 * sent.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.permission.RxPermissions;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.activity.CheckOnAbnormalActivity;
import net.fenrezo.app.oa.view.CheckOnButtonView;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** Teachers' attendance: checking in, today's statistics, the missed check-in application; the head teacher's class attendance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckOnTest {

    @Before
    public void setUp() throws Exception {
        // init returns the Application, which is both given to RxPermissions and used to grant
        // permissions on its shadow.
        Application app = TestApp.init();
        RxPermissions.init(app); // as XLApplication does
        SignInTest.signIn();
        // The location permissions are granted on the application's shadow before any attendance
        // screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    /** RxPermissions keeps the first Application it is given; later test classes start their own. */
    @After
    public void forgetPermissionsApp() throws Exception {
        // The field is static, so Field.set below takes null as its target; setAccessible lets the
        // write go through whatever the field's access level is.
        Field singleton = RxPermissions.class.getDeclaredField("sSingleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** The screen that a row of a feature's entry page (user/transferPage?typeCode=N) opens. */
    private static Activity openFromTransferPage(String typeCode, String row) throws Exception {
        // The row is matched by its exact text through StudentStart.text.
        return StudentStart.fromTransferPage(typeCode, StudentStart.text(row));
    }

    @Test
    public void teacherChecksIn() throws Exception {
        // Type code "40" is the teacher attendance entry page.
        Activity screen = openFromTransferPage("40", "考勤打卡");
        CheckOnButtonView button = screen.findViewById(R.id.view_check_on_btn);
        // the shifts cover the day: before a shift's end the teacher checks in (3), after it out (4)
        TestApp.waitFor(() -> button.getCurCheckStatus() == 3 || button.getCurCheckStatus() == 4);
        // The state is saved before the tap, so the request can be compared with the state the
        // button was in when tapped.
        int status = button.getCurCheckStatus();
        button.performClick();
        TestApp.waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject fields = TestApp.lastRequest("/oa/checkWork/check/checkInOut").getJSONObject("fields");
        // Status 3 (checking in) must send checkInOut "1", and status 4 (checking out) must send
        // "2".
        assertEquals(status == 3 ? "1" : "2", fields.getString("checkInOut"));
        // Only the prefix of shiftId is checked, because the shift used depends on the time of
        // day.
        assertTrue(fields.getString("shiftId").startsWith("s"));
    }

    /** Syncs the teacher's rights as signing in on the sign-in screen does (the statistics rows need them). */
    private static void syncInfo() throws Exception {
        // A one-element array lets the anonymous callback set a flag the method reads, since a
        // captured local must itself be effectively final.
        boolean[] synced = new boolean[1];
        XLInfoSyncManager.getInstance().refreshInfo(null, new XLInfoSyncManager.SyncDataCallback() {
            @Override
            public void onSuccess(RE_SyncInfo response) {
                synced[0] = true;
            }

            // A failed sync does nothing, so the flag stays false and the wait below is never
            // satisfied.
            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
        TestApp.waitFor(() -> synced[0]);
    }

    @Test
    public void todaysStatisticsListTheLateAndEarlyTeachers() throws Exception {
        // The sync must finish before the screen opens, so the rows requested on opening already
        // see the teacher's rights.
        syncInfo();
        Activity screen = openFromTransferPage("40", "今日统计");
        assertEquals(CheckOnAbnormalActivity.class, screen.getClass());
        XLRecyclerView list = screen.findViewById(R.id.xlrv_oaCheckOnAbnormal_statistic);
        // The wait ends once a row naming 陈静 is found inside the list.
        TestApp.waitFor(() -> StudentStart.find(list, "陈静") != null);
        assertEquals("教师考勤组", ((TextView) screen.findViewById(R.id.tv_checkOnAbnormal_group_filter)).getText().toString());
        // The late row shows the check-in time beside its label, as 迟到08:13.
        assertTrue(StudentStart.find(list, "迟到08:13") != null);
        // The members request carries the group g1, which the filter shows as 教师考勤组.
        assertEquals("g1", TestApp.lastRequest("/oa/checkWork/statistics/selectMembers").getJSONObject("fields").getString("groupId"));
    }

    @Test
    public void missedCheckInApplicationOffersTheMissedShifts() throws Exception {
        // Type code "10" is the entry page that holds 补卡申请.
        Activity screen = openFromTransferPage("10", "补卡申请");
        TextView duty = screen.findViewById(R.id.tv_oaApproveApplyEdit_checkOn_duty);
        // The missed shift is filled in on its own; the test waits until the duty text ends in its
        // start time, 08:00.
        TestApp.waitFor(() -> duty.getText().toString().endsWith("08:00"));
        TestApp.waitFor(() -> screen.findViewById(R.id.title_right_text).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.title_right_text).performClick();
        // With the reason still empty, the first tap only shows this toast and sends nothing.
        assertEquals("请填写完整再提交", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_oaApproveApplyEdit_checkOn_content)).setText("早上忘记打卡");
        // 450 ms is just past that 400 ms window, so the second tap is not swallowed.
        Thread.sleep(450); // the button takes one tap in 400 ms
        screen.findViewById(R.id.title_right_text).performClick();
        // The screen finishing is the sign that the application was sent.
        TestApp.waitFor(screen::isFinishing);
        JSONObject fields = TestApp.lastRequest("/oa/approval/apply/add").getJSONObject("fields");
        // The missed check-in goes out as applyType "7".
        assertEquals("7", fields.getString("applyType"));
        // timeCard arrives as a JSON string inside fields, so it is parsed again before its keys
        // are read.
        JSONObject timeCard = JSONObject.parseObject(fields.getString("timeCard"));
        assertEquals("s1", timeCard.getString("shiftId"));
        assertEquals("早上忘记打卡", timeCard.getString("content"));
    }

    @Test
    public void headTeacherSeesTheClassAttendance() throws Exception {
        // Type code "6" is the head teacher's entry page.
        Activity screen = openFromTransferPage("6", "考勤统计");
        // The wait ends once the date label is filled and ends with 星期二.
        TestApp.waitFor(() -> screen.findViewById(R.id.tv_oaCheckOn_date) != null
                && ((TextView) screen.findViewById(R.id.tv_oaCheckOn_date)).getText().toString().endsWith("星期二"));
        // Searching the decor view covers the whole window, not just one list.
        assertTrue(StudentStart.find(screen.getWindow().getDecorView(), "三年级(1)班") != null);
        // The class's attendance is requested for classId 3001.
        assertEquals("3001", TestApp.lastRequest("/attendance/checkClassAttToday").getJSONObject("fields").getString("classId"));
    }

    /** 考勤记录 opens under its title on today, whose shifts the day's log lists. */
    @Test
    public void recordListsTheDaysShifts() throws Exception {
        Activity screen = openFromTransferPage("40", "考勤记录");
        // Joining text and id with and() matches only the title view with these words, not other
        // views that show the same text.
        StudentStart.waitShows(screen, StudentStart.text("考勤记录").and(StudentStart.id(R.id.title_text)));
        StudentStart.waitShows(screen, "班次 08:00~12:00");
        // The day sent is today in yyyyMMdd form, eight digits for year, month and day, built here
        // the same way for comparison.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
                TestApp.lastRequest("/oa/checkWork/check/log").getJSONObject("fields").getString("day"));
    }

    /** 历史统计 opens under its title with the group's counts. */
    @Test
    public void historyStatisticsShowTheCounts() throws Exception {
        // The history counts also need the synced rights, so the sync runs first.
        syncInfo();
        Activity screen = openFromTransferPage("40", "历史统计");
        StudentStart.waitShows(screen, StudentStart.text("历史统计").and(StudentStart.id(R.id.title_text)));
        StudentStart.waitShows(screen, "迟到");
        StudentStart.waitShows(screen, "教师考勤组");
    }

    /** 学生考勤 by its route shows all its tabs under its title. */
    @Test
    public void studentCheckOnWithAllTabsShowsItsTitleAndATipThatClosesOnTap() throws Exception {
        // A bare host activity taken through setup() gives the route an activity to start from.
        Activity host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        assertTrue(XLRouteHelper.want("xueleapp://oa/checkOnManageNew").go(host));
        Activity screen = StudentStart.next(host);
        // 出校批条 appears only when every tab is shown, so waiting for it confirms that all tabs are
        // present.
        StudentStart.waitShows(screen, "出校批条");
        StudentStart.waitShows(screen, StudentStart.text("学生考勤").and(StudentStart.id(R.id.title_text)));
        // The tip view is kept, so its visibility can be checked after its button is tapped.
        View tip = StudentStart.waitShows(screen, StudentStart.id(R.id.ll_check_on_tip));
        StudentStart.tap(screen, "知道了");
        // Tapping 知道了 hides the tip with GONE, so it takes up no space, not merely INVISIBLE.
        assertEquals(View.GONE, tip.getVisibility());
    }
}
