/*
 * Robolectric tests of the approver's screens reached from the 日常审批 entry page. Before each test,
 * setUp initialises the app and signs in; after each test, every opened screen is closed. Both
 * lists are opened by row text from type code "9", and the rows helper waits until the list's
 * ApproveListAdapter holds at least two entries. The two list screens differ only in their
 * RecyclerView id and in the type field of their list request ("2" or "3"). The approval case
 * continues into a detail screen and a popup, then checks the request that agreeing sends.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.adapter.ApproveListAdapter;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** The teacher as approver: 我的审批 and 抄送我的 from the 日常审批 page, a pending application's detail, agreeing to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApproveAsApproverTest {

    /**
     * Runs before every test, so each case starts signed in.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    /**
     * Closes every screen the test opened, so the next test starts without leftover activities.
     */
    @After
    public void tearDown() {
        StudentStart.closeAll();
    }

    /** The list that a row of the 日常审批 page opens, with its rows loaded. */
    private static Activity openFromTransferPage(String row) throws Exception {
        // Every row of this page shares type code "9"; only the row text picks the screen.
        return StudentStart.fromTransferPage("9", StudentStart.text(row));
    }

    /**
     * Waits on the given RecyclerView id until its adapter is an ApproveListAdapter with two or
     * more rows, then returns it; the id is a parameter because the two lists use different views.
     */
    private static ApproveListAdapter rows(Activity list, int id) throws Exception {
        // instanceof is false for a null adapter, so the cast after it only runs on a loaded
        // ApproveListAdapter, and the first null check keeps findViewById results from being
        // dereferenced too early.
        TestApp.waitFor(() -> list.findViewById(id) != null && ((XLRecyclerView) list.findViewById(id)).getAdapter() instanceof ApproveListAdapter
                && ((ApproveListAdapter) ((XLRecyclerView) list.findViewById(id)).getAdapter()).getData().size() >= 2);
        return (ApproveListAdapter) ((XLRecyclerView) list.findViewById(id)).getAdapter();
    }

    @Test
    public void approverAgreesToAPendingApplication() throws Exception {
        Activity list = openFromTransferPage("我的审批");
        ApproveListAdapter adapter = rows(list, R.id.xlRv_oaApprove_list);
        assertEquals("陈静", adapter.getItem(0).getRealName());
        // The pending list asks the server with type "2".
        assertEquals("2", TestApp.lastRequest("/oa/approval/apply/list").getJSONObject("fields").getString("type"));

        // The row is found by its visible title and tapped as a user would tap it.
        StudentStart.tap(StudentStart.waitOnScreen(list, StudentStart.text("陈静 的请假申请")));
        Activity detail = StudentStart.next(list);
        assertEquals(ApproveDetailActivity.class, detail.getClass());
        // The operate bar becomes visible only once the detail has loaded; clicking agree before
        // that would find nothing to act on.
        TestApp.waitFor(() -> detail.findViewById(R.id.fr_approveDetail_operate).getVisibility() == View.VISIBLE);
        // The detail request names ap3, the application behind the tapped row.
        assertEquals("ap3", TestApp.lastRequest("/oa/approval/apply/detail").getJSONObject("fields").getString("applyId"));

        detail.findViewById(R.id.tv_approveDetail_agree).performClick();
        // Agree opens a PopupWindow instead of sending at once, so the test waits for the
        // application's shadow to record one.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) alert.getContentView().findViewById(R.id.et_oa_checkReason)).setText("同意，注意休息");
        // The positive button sends the approval with the reason typed into the popup.
        alert.getContentView().findViewById(R.id.android_alert_positive_btn).performClick();
        // The toast is the signal that the request has completed, so the fields are read only
        // after it appears.
        TestApp.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject fields = TestApp.lastRequest("/oa/approval/apply/approval").getJSONObject("fields");
        assertEquals("ap3", fields.getString("applyId"));
        // Agreeing sends status "3", and the reason typed into the popup travels as remark.
        assertEquals("3", fields.getString("status"));
        assertEquals("同意，注意休息", fields.getString("remark"));
    }

    @Test
    public void copiedApplicationsAreListed() throws Exception {
        Activity list = openFromTransferPage("抄送我的");
        // The copied list lives in its own RecyclerView, so the helper is given that view's id.
        ApproveListAdapter adapter = rows(list, R.id.xlrv_oaApprove_ctMe);
        assertEquals("李主任", adapter.getItem(0).getRealName());
        // The copied list asks the server with type "3", where the pending list used "2".
        assertEquals("3", TestApp.lastRequest("/oa/approval/apply/list").getJSONObject("fields").getString("type"));
    }
}
