/*
 * Robolectric tests for office work: the approval list opened by its route, a general application
 * sent from its edit form, the form's message when a field is empty, and the sent-log list reached
 * from the transfer page. setUp signs in and then builds a plain host activity, which the tests
 * use to start routes and to build intents. Each test checks the screen's rows or toast together
 * with the fields of the last request sent to a given path.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import net.fenrezo.app.oa.activity.ApplyEditActivity;
import net.fenrezo.app.oa.adapter.ApproveListAdapter;
import net.fenrezo.app.oa.model.ApproveCommonEntity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** Office work: the list of my applications, sending a general application, the form's own message when a field is empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OaTest {

    /**
     * This is a plain activity used only as the starting point for routes and as the context for
     * intents built in the tests.
     */
    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        // The host is built after signing in, so screens started from it see the signed-in user.
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    /**
     * Opens the edit form with PARAM_TYPE 1, the kind that the send test expects back as applyType
     * "1". It then waits for the title bar's right button to become visible, so that typing and
     * clicks do not come before the form can submit.
     */
    private Activity openGeneralApply() throws Exception {
        Activity screen = Robolectric.buildActivity(ApplyEditActivity.class, new Intent(host, ApplyEditActivity.class).putExtra(ApplyEditActivity.PARAM_TYPE, 1)).setup().get();
        TestApp.waitFor(() -> screen.findViewById(R.id.title_right_text).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The approval list opens by its route and shows the applications with their kind and current approver. */
    @Test
    public void approveListShowsMyApplications() throws Exception {
        // go returns true only when the route was handled, and then next(host) picks up the screen
        // it started.
        assertTrue(XLRouteHelper.want("xueleapp://oa/approveList").go(host));
        Activity screen = StudentStart.next(host);
        XLRecyclerView list = screen.findViewById(R.id.xlRv_oaApprove_list);
        // The adapter may be set before its rows arrive, so the wait also needs at least two
        // items.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // Row 0 is the leave application (applyType 2), so it carries a leave record whose name
        // can be read.
        ApproveCommonEntity leave = ((ApproveListAdapter) list.getAdapter()).getItem(0);
        assertEquals(2, leave.getApplyType());
        assertEquals("王校长", leave.getCurApproveName());
        assertEquals("事假", leave.getLeave().getLeaveName());
        // The list is asked for with type "1", the same value the general form sends as its
        // applyType.
        assertEquals("1", TestApp.lastRequest("/oa/approval/apply/list").getJSONObject("fields").getString("type"));
    }

    /** A general application sends its title, content, type and the default approver, then closes. */
    @Test
    public void generalApplicationSendsItsFields() throws Exception {
        Activity screen = openGeneralApply();
        ((EditText) screen.findViewById(R.id.tv_oaApproveApplyEdit_title)).setText("申请教室");
        ((EditText) screen.findViewById(R.id.et_oaApproveApplyEdit_content)).setText("周五借用多媒体教室");
        // The title bar's right button submits the form.
        screen.findViewById(R.id.title_right_text).performClick();
        // The form closes after a successful send, so waiting for it to finish also means the
        // request has gone out.
        TestApp.waitFor(screen::isFinishing);
        JSONObject fields = TestApp.lastRequest("/oa/approval/apply/add").getJSONObject("fields");
        assertEquals("1", fields.getString("applyType"));
        // The general part travels as a JSON string inside the fields, so it is parsed again
        // before reading the title and content.
        JSONObject general = JSONObject.parseObject(fields.getString("general"));
        assertEquals("申请教室", general.getString("title"));
        assertEquals("周五借用多媒体教室", general.getString("content"));
        // The process field is only checked to contain the default approver's id, not for its
        // exact shape.
        assertTrue(fields.getString("process").contains("2001"));
        assertEquals("提交申请成功", ShadowToast.getTextOfLatestToast());
    }

    /** With the content left empty nothing is sent and the form asks for it. */
    @Test
    public void emptyContentIsNotSent() throws Exception {
        Activity screen = openGeneralApply();
        ((EditText) screen.findViewById(R.id.tv_oaApproveApplyEdit_title)).setText("申请教室");
        screen.findViewById(R.id.title_right_text).performClick();
        // The empty-field check runs on the click itself, so the toast is read at once without
        // waiting.
        assertEquals("请填写完整再提交", ShadowToast.getTextOfLatestToast());
        // The form stays open, which together with the toast shows that nothing was sent.
        assertTrue(!screen.isFinishing());
    }

    /** 工作日志's 我发出的 opens under its title with the teacher's logs. */
    @Test
    public void mySentLogsShowUnderTheirTitle() throws Exception {
        Activity screen = StudentStart.fromTransferPage("12", StudentStart.text("我发出的").and(StudentStart.id(R.id.tv_transfer_menu_title)));
        // The title is matched by text and title id together, because the same words also appear
        // on the transfer-page row that opened this screen.
        StudentStart.waitShows(screen, StudentStart.text("我发出的").and(StudentStart.id(R.id.title_text)));
        // Waiting for a log entry shows that the list has loaded under that title.
        StudentStart.waitShows(screen, "王建国 的日报");
    }
}
