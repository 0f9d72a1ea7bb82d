/*
 * Opens the teacher-evaluation screens through their app routes after a test sign-in, then checks
 * rows, titles and toasts against the request fields the screens send. Each test re-initialises
 * the test app and signs in before it runs. Flows that depend on the user's rights first run
 * syncAuthorities. The evalMain and rows helpers then wait until a list has its two rows before a
 * test taps anything. Requests are checked either as the last one sent to a path or as those sent
 * after a StudentStart.mark(). One test swaps the backend for a local HttpServer and restores it
 * in a finally block.
 */
package net.fenrezo.app.eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.core.http.interceptor.BackendInterceptor;
import net.fenrezo.app.eval.activity.EvalListEducationActivity;
import net.fenrezo.app.eval.activity.EvalResultRankActivity;
import net.fenrezo.app.eval.activity.TeacherEvalCreateActivity;
import net.fenrezo.app.eval.adapter.EvalResultRankAdapter;
import net.fenrezo.xuelets.app.user.transfer.TransferHelper;
import net.fenrezo.xuelets.app.user.transfer.model.TransferMenuDTO;
import net.fenrezo.xuelets.app.user.transfer.model.TransferPageDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.eval.adapter.EvalListItemAdapter;
import net.fenrezo.app.eval.util.EvalScoreInputFilter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.app.eval.adapter.EvalProcessByTeacherAdapter;
import net.fenrezo.app.eval.activity.EvalIndexDetailSelfActivity;
import net.fenrezo.app.eval.activity.EvalProcessActivity;
import net.fenrezo.app.eval.activity.TeacherEvalMySelfActivity;
import net.fenrezo.app.eval.activity.TeacherEvalOtherActivity;

/** Teacher evaluation: the evaluation list opens by its route with the stand-in's evaluations; the score field's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvalTest {

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        // Every route below needs a signed-in user, so this runs after init and before each test.
        SignInTest.signIn();
    }

    @Test
    public void evalMainListsTheEvaluations() throws Exception {
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        // go reports whether the route was handled. The host then starts the evaluation list on
        // the page that PARAM_TYPE_EVAL selects.
        assertTrue(XLRouteHelper.want("xueleapp://schoolmanage/teacherEvalMain?PARAM_TYPE_EVAL=1").go(host));
        Activity screen = StudentStart.next(host);
        XLRecyclerView list = screen.findViewById(R.id.rv_teacher_eval_list);
        // The adapter is set and filled asynchronously, so the wait checks both its type and its
        // row count before the cast in the next line is used.
        TestApp.waitFor(() -> list.getAdapter() instanceof EvalListItemAdapter && ((EvalListItemAdapter) list.getAdapter()).getData().size() == 2);
        assertEquals("2026学年第一学期教师考评", ((EvalListItemAdapter) list.getAdapter()).getData().get(0).title);
    }

    /** A score field takes at most one dot, no leading zeros, and is set back to the maximum when typed above it. */
    @Test
    public void scoreInputKeepsToTheMaximum() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // A maximum of 10 is passed in. The filter is handed the field itself so that it can
        // rewrite the text, as the last case shows.
        field.setFilters(new InputFilter[]{new EvalScoreInputFilter(field, 10, "")});
        field.setText("9");
        field.append(".");
        field.append(".");
        // The second dot is refused, so the text stays at "9.".
        assertEquals("9.", field.getText().toString());
        field.setText("0");
        field.append("5");
        // Appending to a lone "0" would make a leading zero, so the "5" is refused.
        assertEquals("0", field.getText().toString());
        field.setText("9");
        field.append("5");
        // "9" then "5" would read 95, which is above 10, so the field is rewritten to the maximum
        // written with one decimal.
        assertEquals("10.0", field.getText().toString());
    }

    /** As the app does after sign-in: the teacher's rights (the stand-in gives 1001 evaluation management). */
    private static void syncAuthorities() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read.
        boolean[] synced = new boolean[1];
        // With a null first argument, the refresh fetches the sync info the list screens read the
        // user's rights from.
        XLInfoSyncManager.getInstance().refreshInfo(null, new XLInfoSyncManager.SyncDataCallback() {
            @Override
            public void onSuccess(RE_SyncInfo response) {
                synced[0] = true;
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
        // onFailed leaves the flag false, so this wait only ends when a refresh succeeds.
        TestApp.waitFor(() -> synced[0]);
    }

    /**
     * Returns the list's adapter only after it holds exactly two rows, so callers can index rows 0
     * and 1 directly.
     */
    private static EvalListItemAdapter rows(Activity screen) throws Exception {
        XLRecyclerView list = screen.findViewById(R.id.rv_teacher_eval_list);
        TestApp.waitFor(() -> list.getAdapter() instanceof EvalListItemAdapter && ((EvalListItemAdapter) list.getAdapter()).getData().size() == 2);
        return (EvalListItemAdapter) list.getAdapter();
    }

    /** A teacher who may manage evaluations sees 我发起的 on the 教师评价 page; a running evaluation opens its index from there. */
    @Test
    public void initiatorOpensAnEvaluationFromTheLaunchedList() throws Exception {
        syncAuthorities();
        // Builds the menu for type "41". When the rights have been synced first, its first entry
        // is the launched list.
        TransferPageDTO page = TransferHelper.getMenuDTOsAndSetTextByType("41");
        TransferMenuDTO launched = page.transferMenuDTOs.get(0);
        assertEquals("我发起的", launched.title);

        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        // Opens the menu entry with its own route and params, as tapping the entry would.
        assertTrue(XLRouteHelper.want(launched.routeUrl, launched.params).go(host));
        Activity main = StudentStart.next(host);
        EvalListItemAdapter adapter = rows(main);
        assertEquals(3, adapter.getData().get(0).evaType); // 考评中, as the launched list has it
        // The title text is found on screen and tapped like a finger would, rather than by calling
        // the adapter.
        StudentStart.tap(StudentStart.waitOnScreen(main, StudentStart.text("2026学年第一学期教师考评")));
        Activity screen = StudentStart.next(main);
        assertEquals(TeacherEvalCreateActivity.class, screen.getClass());
        // Waits for the title and for at least six index rows, because both fill in after the
        // details request returns.
        TestApp.waitFor(() -> ((TextView) screen.findViewById(R.id.title_text)).getText().length() > 0
                && screen.findViewById(R.id.recycler_evalIndex_list) != null
                && ((XLRecyclerView) screen.findViewById(R.id.recycler_evalIndex_list)).getAdapter() != null
                && ((XLRecyclerView) screen.findViewById(R.id.recycler_evalIndex_list)).getAdapter().getItemCount() >= 6);
        assertEquals("2026学年第一学期教师考评", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        // The request that filled the screen carried the tapped row's id.
        assertEquals("e1", TestApp.lastRequest("/evaTch/contentDetails").getJSONObject("fields").getString("evalId"));
    }

    /** A finished evaluation that the teacher launched opens the ranking with its medals and ranks. */
    @Test
    public void finishedEvaluationShowsTheRanking() throws Exception {
        syncAuthorities();
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        assertTrue(XLRouteHelper.want("xueleapp://schoolmanage/teacherEvalMain?PARAM_TYPE_EVAL=0").go(host));
        Activity main = StudentStart.next(host);
        EvalListItemAdapter adapter = rows(main);
        // the list scrolled down to its end, as a finger does
        ((XLRecyclerView) main.findViewById(R.id.rv_teacher_eval_list)).getRecyclerView().scrollToPosition(adapter.getItemCount() - 1);
        StudentStart.tap(StudentStart.waitOnScreen(main, StudentStart.text("2025学年第二学期教师考评")));
        Activity rank = StudentStart.next(main);
        assertEquals(EvalResultRankActivity.class, rank.getClass());
        XLRecyclerView list = rank.findViewById(R.id.rv_eval_result_rank);
        TestApp.waitFor(() -> list.getAdapter() instanceof EvalResultRankAdapter && ((EvalResultRankAdapter) list.getAdapter()).getData().size() == 3);
        // Rows keep the server's order, so the third row's rank is "3".
        assertEquals("3", ((EvalResultRankAdapter) list.getAdapter()).getData().get(2).rank);
        // The ranking was loaded for the second evaluation's id, which is the finished one tapped
        // above.
        assertEquals("e2", TestApp.lastRequest("/evaTch/personalAllEvaData").getJSONObject("fields").getString("evalId"));
    }

    /** The evaluations list opened by its route on a page (0 我发起的, 1 我参评的, 2 我考评的), with its rows loaded. */
    private static Activity evalMain(int page) throws Exception {
        syncAuthorities();
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        // page is put into PARAM_TYPE_EVAL: 0, 1 or 2 per the comment above.
        assertTrue(XLRouteHelper.want("xueleapp://schoolmanage/teacherEvalMain?PARAM_TYPE_EVAL=" + page).go(host));
        Activity main = StudentStart.next(host);
        ViewPager pager = main.findViewById(R.id.vp_teacher_eval_main);
        TestApp.waitFor(() -> {
            // The pager makes its fragments lazily, so the current page's view is looked up again
            // on each check and may still be null.
            View list = ((BaseFragmentPagerAdapter<?, ?>) pager.getAdapter()).getExistFragment(pager.getCurrentItem()).getView();
            return list != null && ((EvalListItemAdapter) ((XLRecyclerView) list.findViewById(R.id.rv_teacher_eval_list)).getAdapter()).getData().size() == 2;
        });
        return main;
    }

    /** The initiator's 作废 on the title's menu, confirmed, cancels the evaluation and closes its screen. */
    @Test
    public void initiatorCancelsAnEvaluation() throws Exception {
        // Opens page 0, so the current user is the evaluation's initiator.
        Activity main = evalMain(0);
        StudentStart.tap(StudentStart.waitOnScreen(main, StudentStart.text("2026学年第一学期教师考评")));
        Activity screen = StudentStart.next(main);
        assertEquals(TeacherEvalCreateActivity.class, screen.getClass());
        // The index text appearing means the details have loaded, so the menu below acts on a
        // loaded evaluation.
        StudentStart.waitShows(screen, "1.1爱岗敬业，遵守职业道德");
        // The title's right image opens the menu. 作废 is picked in the popup, then confirmed in the
        // dialog that follows.
        screen.findViewById(R.id.title_right_image).performClick();
        StudentStart.tap(StudentStart.popup("作废"), "作废");
        StudentStart.tap(StudentStart.popup("确定"), "确定");
        // The screen closes only after the cancel request has been answered.
        TestApp.waitFor(screen::isFinishing);
        assertEquals("作废成功", ShadowToast.getTextOfLatestToast());
        // The cancel went out for the id of the evaluation opened above.
        assertEquals("e1", TestApp.lastRequest("/evaTchList/cancelEva").getJSONObject("fields").getString("evalId"));
    }

    /** A teacher's own item not yet rated: a summary without a score gets the code's message; with a score it is sent. */
    @Test
    public void selfEvaluationAsksForTheScoreThenSendsIt() throws Exception {
        Activity main = evalMain(1);
        StudentStart.tap(StudentStart.waitOnScreen(main, StudentStart.text("2026学年第一学期教师考评")));
        Activity self = StudentStart.next(main);
        assertEquals(TeacherEvalMySelfActivity.class, self.getClass());
        XLRecyclerView index = self.findViewById(R.id.recycler_evalIndex_list);
        TestApp.waitFor(() -> index.getAdapter() != null && index.getAdapter().getItemCount() >= 6);
        StudentStart.tap(StudentStart.waitOnScreen(self, StudentStart.containing("1.2关爱学生，因材施教")));
        Activity detail = StudentStart.next(self);
        assertEquals(EvalIndexDetailSelfActivity.class, detail.getClass());
        ViewPager pager = detail.findViewById(R.id.vp_index_detail);
        // Uses page() because it returns null until the fragment exists, so the wait can repeat
        // safely.
        TestApp.waitFor(() -> page(pager) != null && page(pager).findViewById(R.id.et_indexResult_selfScore) != null);
        // the item is not yet rated: its form is empty
        assertEquals("", ((TextView) page(pager).findViewById(R.id.et_indexResult_selfScore)).getText().toString());
        ((TextView) page(pager).findViewById(R.id.et_indexResult_selfSummary)).setText("关心每一位学生");
        // Requests sent before this point are not matched by sent(mark, …) below.
        int mark = StudentStart.mark();
        detail.findViewById(R.id.tv_next_number_progress).performClick();
        // With a summary but no score, tapping next gives this toast.
        TestApp.waitFor(() -> "请输入评分".equals(ShadowToast.getTextOfLatestToast()));

        // Moves back to the pager's page 1, where the score is filled in.
        detail.findViewById(R.id.tv_prev_number_progress).performClick();
        TestApp.waitFor(() -> pager.getCurrentItem() == 1);
        ((TextView) page(pager).findViewById(R.id.et_indexResult_selfScore)).setText("9");
        detail.findViewById(R.id.tv_next_number_progress).performClick();
        // Takes the request sent to this path after the mark. Its tocId, score and summary are the
        // ones typed on page 1.
        JSONObject sent = StudentStart.sent(mark, "/evaTch/selfOrAssessment");
        assertEquals("t12", sent.getString("tocId"));
        assertEquals("9", sent.getString("score"));
        assertEquals("关心每一位学生", sent.getString("summary"));
        // The next-item label showing means the screen has handled the send's reply.
        StudentStart.waitShows(detail, "下一项");
        // Lets remaining async work finish before the test ends.
        TestApp.settle();
    }

    /**
     * Returns the current page's view, or null if its fragment has not been made yet.
     */
    private static View page(ViewPager pager) {
        androidx.fragment.app.Fragment fragment = ((BaseFragmentPagerAdapter<?, ?>) pager.getAdapter()).getExistFragment(pager.getCurrentItem());
        return fragment == null ? null : fragment.getView();
    }

    /** An examiner opens a teacher's evaluation from the progress by teacher, and the title's button shows the teachers taking part. */
    @Test
    public void examinerOpensATeacherAndTheTeacherList() throws Exception {
        // Opens page 2, where the user is an examiner.
        Activity main = evalMain(2);
        StudentStart.tap(main, "去考评");
        Activity process = StudentStart.next(main);
        assertEquals(EvalProcessActivity.class, process.getClass());
        // the evaluation's explanation is shown first, once
        Activity explain = StudentStart.next(process);
        StudentStart.waitShows(explain, "考核组（2人）");
        StudentStart.waitShows(explain, "王校长");
        StudentStart.tap(explain, "阅读完毕，开始考评");
        // Returns from the explanation screen to the process screen.
        StudentStart.returnTo(process, explain);

        XLRecyclerView teachers = process.findViewById(R.id.rv_eval_process_by_teacher);
        // The by-teacher list fills asynchronously; at least two rows are needed before a
        // teacher's name can be tapped.
        TestApp.waitFor(() -> teachers.getAdapter() instanceof EvalProcessByTeacherAdapter
                && ((EvalProcessByTeacherAdapter) teachers.getAdapter()).getData().size() >= 2);
        StudentStart.waitShows(process, "未完成考评2");
        StudentStart.tap(StudentStart.waitOnScreen(process, StudentStart.text("陈静")));
        Activity other = StudentStart.next(process);
        assertEquals(TeacherEvalOtherActivity.class, other.getClass());
        StudentStart.waitShows(other, "陈静");
        TestApp.settle();
        // Waits for settle first, so the tap lands after the screen has loaded its teachers.
        other.findViewById(R.id.title_right_image).performClick();
        // The title carries the number of teachers taking part, and it matches the list's three
        // rows.
        assertEquals("参评教师3", ((TextView) other.findViewById(R.id.tv_teacherList_title)).getText().toString());
        XLRecyclerView list = other.findViewById(R.id.recycler_teacher_list);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * A city's education manager retries the list and the retry's area reply comes back empty (the server here answers
     * every call with an empty list): a district that the filter still offers filters the list.
     */
    @Test
    public void districtFilterOutlivesAnEmptyAreaRetry() throws Exception {
        M_User user = LoginManager.getInstance().getUser();
        user.setDutyId("EDUCATION_MANAGER");
        user.setAreaCode("1100");
        // The duty and area are saved before routing, so the education screen reads a city-level
        // manager.
        LoginManager.getInstance().saveUser(user);
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        assertTrue(XLRouteHelper.want("xueleapp://schoolmanage/teacherEvalEducation").go(host));
        EvalListEducationActivity screen = (EvalListEducationActivity) StudentStart.next(host);
        TextView filter = screen.findViewById(R.id.tv_eval_list_filter);
        // The filter first shows the all-districts label once the area list has loaded.
        TestApp.waitFor(() -> "所有区县".contentEquals(filter.getText()));

        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at "/" matches every path, so each request gets the same reply: state "1"
        // with an empty wrapper.
        empty.createContext("/", exchange -> {
            byte[] reply = "{\"state\":\"1\",\"message\":\"\",\"wrapper\":[]}".getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client reads the whole reply and the
            // connection can close.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        empty.start();
        String server = System.getProperty(BackendInterceptor.PROPERTY);
        // Points the backend interceptor at the local server for the retry only.
        System.setProperty(BackendInterceptor.PROPERTY, "http://127.0.0.1:" + empty.getAddress().getPort());
        // The finally block restores the backend and stops the server even if the retry throws, so
        // the filter request below goes to the usual backend.
        try {
            screen.onErrorReLoadData(); // the list's retry
            TestApp.settle();
        } finally {
            System.setProperty(BackendInterceptor.PROPERTY, server);
            empty.stop(0);
        }
        int mark = StudentStart.mark();
        // The popup still lists the district after the empty retry.
        StudentStart.tap(filter);
        StudentStart.tap(StudentStart.popup("东城区"), "东城区");
        // Picking it sends that district's code as areaCode with the admin list request made after
        // the mark.
        assertEquals("110102", StudentStart.sent(mark, "/evaTchList/admin").getString("areaCode"));
    }
}
