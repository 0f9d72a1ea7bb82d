package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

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
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.activity.CheckOnNewGroupActivity;
import net.fenrezo.app.oa.activity.OutTicketEditActivity;
import net.fenrezo.app.oa.activity.StuCheckOnLeaveApplySelectStuActivity;
import net.fenrezo.app.oa.view.OutTicketTitleContentView;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** Check-on leftovers (teacher 1001): out-of-school slips, the face check-on notice, the check-on screens by route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutTicketTest {

    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    /** The app's requests are answered here, not while the next test's application is being set up. */
    @After
    public void tearDown() throws InterruptedException {
        TestApp.settle();
    }

    private Activity openRoute(String route) throws Exception {
        assertTrue(XLRouteHelper.want(route).param("PARAM_COMMON_ID", "501").go(host));
        return StudentStart.next(host);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A slip named in a message opens by its route with the stand-in's data; withdrawing it sends its id and tells the list to reload. */
    @Test
    public void slipOpensByRouteAndWithdraws() throws Exception {
        Activity screen = openRoute("xueleapp://oa/outTicketDetail");
        TestApp.waitFor(() -> text(screen, R.id.tv_out_ticket_detail_name).length() > 0);
        assertEquals("李小明的批条", text(screen, R.id.tv_out_ticket_detail_name));
        assertEquals("未出校", text(screen, R.id.tv_out_ticket_detail_status));
        OutTicketTitleContentView cause = screen.findViewById(R.id.ottcv_out_ticket_detail_cause);
        assertEquals("看牙医", ((TextView) cause.findViewById(R.id.tv_right_content)).getText().toString());
        assertEquals("501", TestApp.lastRequest("/attendance/batchDetails").getJSONObject("fields").getString("bachId"));

        screen.findViewById(R.id.tv_out_ticket_detail_rollback).performClick();
        TestApp.waitFor(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        JSONObject fields = TestApp.lastRequest("/attendance/editBatch").getJSONObject("fields");
        assertEquals("501", fields.getString("bachId"));
        assertEquals("1", fields.getString("rollBackStatus"));
    }

    /** A new slip needs a student first; then it sends the student, day, part of the day and reason. */
    @Test
    public void newSlipSendsItsFields() throws Exception {
        Activity screen = Robolectric.buildActivity(OutTicketEditActivity.class).setup().get();
        screen.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_out_ticket_edit_student).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(StuCheckOnLeaveApplySelectStuActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(StuCheckOnLeaveApplySelectStuActivity.PARAM_STUDENT_ID, "1006")
                .putExtra(StuCheckOnLeaveApplySelectStuActivity.PARAM_STUDENT_NAME, "周小红"));
        assertEquals("周小红", text(screen, R.id.tv_out_ticket_edit_student));
        ((OutTicketEditActivity) screen).onTimeSelect(new Date(1765843200000L));
        ((EditText) screen.findViewById(R.id.et_out_ticket_edit_cause)).setText("Family visit");
        Thread.sleep(450); // the title's right button takes one tap in 400 ms
        screen.findViewById(R.id.title_right_text).performClick();
        TestApp.waitFor(screen::isFinishing);
        JSONObject fields = TestApp.lastRequest("/attendance/newBuiltBatch").getJSONObject("fields");
        assertEquals("1006", fields.getString("studentId"));
        assertEquals("1765843200000", fields.getString("allowLeaveTime"));
        assertEquals("0", fields.getString("bRange"));
        assertEquals("Family visit", fields.getString("cause"));
    }

    /** A face check-on notice opens by its route and shows the remark; the leave mark stays hidden for state 0. */
    @Test
    public void faceNoticeOpensByRoute() throws Exception {
        Activity screen = openRoute("xueleapp://oa/checkOnFaceDetail");
        TestApp.waitFor(() -> text(screen, R.id.tv_check_on_face_detail_content).length() > 0);
        assertEquals("从东门进校", text(screen, R.id.tv_check_on_face_detail_content));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_check_on_face_detail_state).getVisibility());
        assertEquals("501", TestApp.lastRequest("/attendance/faceAttNotifyDetailsPage").getJSONObject("fields").getString("id"));
    }

    /** The teacher's check-on screen opens by its route with the out-slip tab listing the stand-in's slips. */
    @Test
    public void teacherCheckOnListsSlips() throws Exception {
        assertTrue(XLRouteHelper.want("xueleapp://oa/checkOnManageNew").go(host));
        Activity screen = StudentStart.next(host);
        ViewPager pager = screen.findViewById(R.id.vp_stuCheckOn);
        TestApp.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        int tab = -1;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("出校批条".contentEquals(pager.getAdapter().getPageTitle(i))) tab = i;
        }
        assertTrue(tab >= 0);
        pager.setCurrentItem(tab);
        TestApp.waitFor(() -> screen.findViewById(R.id.rv_out_ticket_list) != null);
        XLRecyclerView list = screen.findViewById(R.id.rv_out_ticket_list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals("-1", TestApp.lastRequest("/attendance/attendList").getJSONObject("fields").getString("bStatus"));
    }

    /** The check-on settings list the stand-in's groups; a group's row opens that group with its members and shifts. */
    @Test
    public void checkSettingOpensAGroup() throws Exception {
        Activity screen = openRoute("xueleapp://oa/checkSettingV2");
        TestApp.waitFor(() -> StudentStart.find(screen.getWindow().getDecorView(), "教师考勤组") != null);
        assertEquals("有效范围:300米", text(screen, R.id.tv_oaSetting_locationDistance));
        StudentStart.tap(StudentStart.find(screen.getWindow().getDecorView(), "教师考勤组"));
        Activity group = StudentStart.next(screen);
        assertEquals(CheckOnNewGroupActivity.class, group.getClass());
        TestApp.waitFor(() -> text(group, R.id.tv_newCheck_person).length() > 0);
        assertEquals("陈静等3人", text(group, R.id.tv_newCheck_person));
        assertEquals("g1", TestApp.lastRequest("/oa/checkWork/install/groupDetail").getJSONObject("fields").getString("groupId"));
    }

    /** A day changed on a group's 特殊日期 and left with the phone's back key comes back to the group and is saved with it. */
    @Test
    public void specialDayLeftWithTheBackKeyIsSaved() throws Exception {
        Activity screen = openRoute("xueleapp://oa/checkSettingV2");
        StudentStart.tap(screen, "教师考勤组");
        Activity group = StudentStart.next(screen);
        TestApp.waitFor(() -> text(group, R.id.tv_newCheck_person).length() > 0);
        StudentStart.tap(group.findViewById(R.id.tv_newCheck_specialDate));
        Activity days = StudentStart.next(group);
        View calendar = days.findViewById(R.id.fl_oaSpecialDate_calendarView);
        TestApp.waitFor(() -> calendar.getWidth() > 0);
        StudentStart.tap(calendar); // the middle of December 2026: the 16th, after the stand-in's day
        days.onBackPressed();
        StudentStart.returnTo(group, days);
        int mark = StudentStart.mark();
        StudentStart.tap(group.findViewById(R.id.title_right_text));
        StudentStart.tap(StudentStart.popup("立即生效，今日考勤结果将按新规则重算"), "确定");
        String sent = StudentStart.sent(mark, "/oa/checkWork/install/editGroup").getString("specialDays");
        assertTrue(sent, sent.contains("20261216"));
    }
}
