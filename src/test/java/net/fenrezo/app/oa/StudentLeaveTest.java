/*
 * Robolectric tests of students' leave as the signed-in teacher: agreeing to and refusing a
 * parent's application from the leave list, and writing a new leave for a student from the list's
 * 发起请假 button. Each test signs in during setUp and closes every open screen in tearDown. Screens
 * are reached by tapping their visible text, and requests are checked by taking a mark before the
 * action that sends them and reading the fields sent after it.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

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
import net.fenrezo.app.oa.activity.StuCheckOnLeaveApplyCreateActivity;
import net.fenrezo.app.oa.activity.StuCheckOnLeaveApplyDetailActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** The teacher (1001) and students' leave: approving a parent's application from 学生考勤's 请假申请, writing a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudentLeaveTest {

    @Before
    public void setUp() throws Exception {
        // The app is prepared before signing in, because the screens below are read as the
        // signed-in teacher.
        TestApp.init();
        SignInTest.signIn();
    }

    @After
    public void tearDown() {
        // Every screen a test opened is closed, so the next test starts without screens left over
        // from this one.
        StudentStart.closeAll();
    }

    /** The leave list as 学生考勤's 请假申请 row opens it. */
    private static Activity leaveList() throws Exception {
        // The match joins the row text with the menu-title id, so only the transfer page's menu
        // row is picked, not other text that reads the same.
        return StudentStart.fromTransferPage("6", StudentStart.text("请假申请").and(StudentStart.id(R.id.tv_transfer_menu_title)));
    }

    @Test
    public void teacherAgreesToAParentsApplication() throws Exception {
        Activity list = leaveList();
        // The row is found by the text it shows, which names the student whose application it is.
        StudentStart.tap(list, "李小明的请假申请");
        Activity detail = StudentStart.next(list);
        assertEquals(StuCheckOnLeaveApplyDetailActivity.class, detail.getClass());
        // The wait for the reason text shows that the detail has loaded before 同意 is tapped.
        StudentStart.waitShows(detail, "感冒发烧");
        // The mark is taken just before the tap, so the approve request read below is the one this
        // tap sent.
        int mark = StudentStart.mark();
        StudentStart.tap(detail, "同意");
        JSONObject fields = StudentStart.sent(mark, "/leave/approve");
        // Agreement is sent as the string "true"; the refusal test expects "false" in the same
        // field.
        assertEquals("true", fields.getString("isAgree"));
        assertEquals("lv1", fields.getString("leaveId"));
        // The success toast comes after the reply, so it is waited for rather than read at once.
        TestApp.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 拒绝 asks for a reason in its own popup (titled 拒绝申请) and sends it with the refusal. */
    @Test
    public void teacherRefusesWithAReason() throws Exception {
        Activity list = leaveList();
        StudentStart.tap(list, "李小明的请假申请");
        Activity detail = StudentStart.next(list);
        StudentStart.tap(detail, "拒绝");
        // The reason is typed in a popup found by its title, not on the detail screen itself.
        View popup = StudentStart.popup("拒绝申请");
        ((EditText) popup.findViewById(R.id.et_oa_checkReason)).setText("请家长电话说明");
        int mark = StudentStart.mark();
        StudentStart.tap(popup, "提交");
        JSONObject fields = StudentStart.sent(mark, "/leave/approve");
        // A refusal sends the typed reason in the same request as isAgree "false".
        assertEquals("false", fields.getString("isAgree"));
        assertEquals("请家长电话说明", fields.getString("rejectReason"));
    }

    /** From the leave list (route oa/stuCheckOnLeaveList, under its title) and its 发起请假 button, 提交 on a new leave asks for the student first, then sends the student, times and reason. */
    @Test
    public void teacherWritesALeaveForAStudent() throws Exception {
        // This test alone starts from the route, so it builds its own host activity instead of
        // using the transfer page.
        Activity host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        assertTrue(XLRouteHelper.want("xueleapp://oa/stuCheckOnLeaveList").go(host));
        Activity list = StudentStart.next(host);
        // The title is matched by text and id together, because 请假申请 could also appear as other
        // text on the list.
        StudentStart.waitShows(list, StudentStart.text("请假申请").and(StudentStart.id(R.id.title_text)));
        StudentStart.tap(list, "发起请假");
        Activity create = StudentStart.next(list);
        assertEquals(StuCheckOnLeaveApplyCreateActivity.class, create.getClass());
        // Submitting before a student is picked gives the toast checked below, before any other
        // field is filled.
        StudentStart.tap(create, "提交");
        assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());

        // The student field is looked up by id in the whole window and then tapped, which opens
        // the picker.
        StudentStart.tap(StudentStart.find(create.getWindow().getDecorView(), StudentStart.id(R.id.tv_stuCheckOnLeaveApplyCreate_student)));
        Activity pick = StudentStart.next(create);
        StudentStart.tap(pick, "李小明");
        // returnTo hands the chosen student back to the create form.
        StudentStart.returnTo(create, pick);
        // The form shows the student's name and class separated by two spaces.
        StudentStart.waitShows(create, "李小明  三年级(1)班");
        StudentStart.tap(StudentStart.find(create.getWindow().getDecorView(), StudentStart.id(R.id.tv_stuCheckOnLeaveApplyCreate_startTime)));
        // 确定 accepts whatever time the picker shows, without changing it; the end time below is
        // taken the same way.
        StudentStart.tap(create, "确定");
        StudentStart.tap(StudentStart.find(create.getWindow().getDecorView(), StudentStart.id(R.id.tv_stuCheckOnLeaveApplyCreate_endTime)));
        StudentStart.tap(create, "确定");
        ((EditText) create.findViewById(R.id.et_stuCheckOnLeaveApplyCreate_content)).setText("去医院复查");
        // The mark is taken after the earlier empty submit, so the create request read below is
        // the complete one.
        int mark = StudentStart.mark();
        StudentStart.tap(create, "提交");
        JSONObject fields = StudentStart.sent(mark, "/leave/create");
        assertEquals("1002", fields.getString("studentId"));
        assertEquals("去医院复查", fields.getString("leaveReason"));
        // The times come from the pickers as they were shown, so only their order is checked, and
        // the end may equal the start.
        assertTrue(fields.getLongValue("startTime") > 0 && fields.getLongValue("endTime") >= fields.getLongValue("startTime"));
        // The form closes once the leave is created, and only after that is the success toast
        // checked.
        TestApp.waitFor(create::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
