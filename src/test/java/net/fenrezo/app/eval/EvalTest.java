package net.fenrezo.app.eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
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

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.eval.adapter.EvalListItemAdapter;
import net.fenrezo.app.eval.util.EvalScoreInputFilter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** Teacher evaluation: the evaluation list opens by its route with the stand-in's evaluations; the score field's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvalTest {

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    @Test
    public void evalMainListsTheEvaluations() throws Exception {
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        assertTrue(XLRouteHelper.want("xueleapp://schoolmanage/teacherEvalMain?PARAM_TYPE_EVAL=1").go(host));
        Activity screen = StudentStart.next(host);
        XLRecyclerView list = screen.findViewById(R.id.rv_teacher_eval_list);
        TestApp.waitFor(() -> list.getAdapter() instanceof EvalListItemAdapter && ((EvalListItemAdapter) list.getAdapter()).getData().size() == 2);
        assertEquals("2026学年第一学期教师考评", ((EvalListItemAdapter) list.getAdapter()).getData().get(0).title);
    }

    /** A score field takes at most one dot, no leading zeros, and is set back to the maximum when typed above it. */
    @Test
    public void scoreInputKeepsToTheMaximum() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new EvalScoreInputFilter(field, 10, "")});
        field.setText("9");
        field.append(".");
        field.append(".");
        assertEquals("9.", field.getText().toString());
        field.setText("0");
        field.append("5");
        assertEquals("0", field.getText().toString());
        field.setText("9");
        field.append("5");
        assertEquals("10.0", field.getText().toString());
    }

    /** As the app does after sign-in: the teacher's rights (the stand-in gives 1001 evaluation management). */
    private static void syncAuthorities() throws Exception {
        boolean[] synced = new boolean[1];
        XLInfoSyncManager.getInstance().refreshInfo(null, new XLInfoSyncManager.SyncDataCallback() {
            @Override
            public void onSuccess(RE_SyncInfo response) {
                synced[0] = true;
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
        TestApp.waitFor(() -> synced[0]);
    }

    private static EvalListItemAdapter rows(Activity screen) throws Exception {
        XLRecyclerView list = screen.findViewById(R.id.rv_teacher_eval_list);
        TestApp.waitFor(() -> list.getAdapter() instanceof EvalListItemAdapter && ((EvalListItemAdapter) list.getAdapter()).getData().size() == 2);
        return (EvalListItemAdapter) list.getAdapter();
    }

    /** A teacher who may manage evaluations sees 我发起的 on the 教师评价 page; a running evaluation opens its index from there. */
    @Test
    public void initiatorOpensAnEvaluationFromTheLaunchedList() throws Exception {
        syncAuthorities();
        TransferPageDTO page = TransferHelper.getMenuDTOsAndSetTextByType("41");
        TransferMenuDTO launched = page.transferMenuDTOs.get(0);
        assertEquals("我发起的", launched.title);

        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        assertTrue(XLRouteHelper.want(launched.routeUrl, launched.params).go(host));
        Activity main = StudentStart.next(host);
        EvalListItemAdapter adapter = rows(main);
        assertEquals(3, adapter.getData().get(0).evaType); // 考评中, as the launched list has it
        adapter.getOnItemClickListener().onItemClick(adapter, null, 0);
        Activity screen = StudentStart.next(main);
        assertEquals(TeacherEvalCreateActivity.class, screen.getClass());
        TestApp.waitFor(() -> ((TextView) screen.findViewById(R.id.title_text)).getText().length() > 0
                && screen.findViewById(R.id.recycler_evalIndex_list) != null
                && ((XLRecyclerView) screen.findViewById(R.id.recycler_evalIndex_list)).getAdapter() != null
                && ((XLRecyclerView) screen.findViewById(R.id.recycler_evalIndex_list)).getAdapter().getItemCount() >= 6);
        assertEquals("2026学年第一学期教师考评", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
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
        adapter.getOnItemClickListener().onItemClick(adapter, null, 1);
        Activity rank = StudentStart.next(main);
        assertEquals(EvalResultRankActivity.class, rank.getClass());
        XLRecyclerView list = rank.findViewById(R.id.rv_eval_result_rank);
        TestApp.waitFor(() -> list.getAdapter() instanceof EvalResultRankAdapter && ((EvalResultRankAdapter) list.getAdapter()).getData().size() == 3);
        assertEquals("3", ((EvalResultRankAdapter) list.getAdapter()).getData().get(2).rank);
        assertEquals("e2", TestApp.lastRequest("/evaTch/personalAllEvaData").getJSONObject("fields").getString("evalId"));
    }
}
