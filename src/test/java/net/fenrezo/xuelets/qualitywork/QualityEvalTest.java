package net.fenrezo.xuelets.qualitywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.qualitywork.activity.EvalMyselfActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryCompositeReportActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryEnterActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryEvalDetailActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryWeightActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityWorkQuestionActivity;
import net.fenrezo.xuelets.qualitywork.model.DoubleTextIconModel;
import net.fenrezo.xuelets.qualitywork.view.MultiRepeatImageLayout;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;

/** 素质评价: the student's list on the study tab, reached by the feature page's route, and the self evaluation it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class QualityEvalTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
        StudentStart.closeAll();
    }

    /** main/indexPage?tab=studentEval turns the student's main screen to the study tab's 素质评价 page; a running evaluation opens the self evaluation, whose items are answered. */
    @Test
    public void studentEvaluatesHimselfFromTheRoute() throws Exception {
        ActivityController<MainActivity> main = StudentStart.launch("1002");
        assertEquals(true, XLRouteHelper.want("xueleapp://main/indexPage?tab=studentEval").go(main.get()));
        main.newIntent(StudentStart.started(MainActivity.class));
        // the student leads a group: his own evaluations and his group's, on two tabs
        StudentStart.waitShows(main.get(), "学生互评");
        StudentStart.waitShows(main.get(), "2026学年第一学期综合素质评价");
        assertEquals("1002", TestApp.lastRequest("/evaluation/groupLeader").getJSONObject("fields").getString("stuId"));

        // the list is fetched by the tab and again by the route: the row is tapped once both answers are shown
        TestApp.settle();
        StudentStart.tap(main.get(), "2026学年第一学期综合素质评价");
        Activity self = StudentStart.next(EvalMyselfActivity.class);
        StudentStart.waitShows(self, "按时完成作业");
        assertEquals("2026学年第一学期综合素质评价自评", ((TextView) self.findViewById(R.id.tv_evalueMyself_title)).getText().toString());
        assertEquals("共3题", ((TextView) self.findViewById(R.id.tv_evalueMyself_allNum)).getText().toString());
        JSONObject general = TestApp.lastRequest("/evaluation/evalGeneral").getJSONObject("fields");
        assertEquals("qe1", general.getString("evaId"));
        assertEquals("2", general.getString("methodType"));
        assertEquals("1002", general.getString("stuId"));

        // an item not yet evaluated: choosing an answer and 提交 on the last item sends it and closes the item
        StudentStart.tap(self, "按时完成作业");
        Activity question = StudentStart.next(QualityWorkQuestionActivity.class);
        // the pager also holds the neighbouring item: the answer is chosen on this item's own question
        StudentStart.waitShows(question, "本学期能否按时完成作业？");
        View item = StudentStart.find(question.getWindow().getDecorView(), "本学期能否按时完成作业？");
        while (item.getId() != R.id.ll_qualityQuestion_answerContent) item = (View) item.getParent();
        View good = StudentStart.find(item, "良好");
        StudentStart.tap(good);
        StudentStart.tap(question, "提交");
        TestApp.waitFor(question::isFinishing);
        JSONObject answer = TestApp.lastRequest("/evaluation/evalAnswer").getJSONObject("fields");
        assertEquals("qe1", answer.getString("evaId"));
        assertTrue(answer.getString("answerList").contains("\"itemId\":\"i3\""));
    }

    /** A finished evaluation opens its entry screen; 查看报告 opens the composite report with a page per reported item. */
    @Test
    public void finishedEvaluationShowsItsReport() throws Exception {
        StudentStart.launch("1002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QualitySummaryEnterActivity.start(host, "qe2");
        Activity enter = StudentStart.next(QualitySummaryEnterActivity.class);
        StudentStart.waitShows(enter, "2025学年第二学期综合素质评价");
        assertEquals("qe2", TestApp.lastRequest("/evaluation/dataReportPage").getJSONObject("fields").getString("evaId"));
        StudentStart.tap(enter, "查看报告");
        Activity report = StudentStart.next(QualitySummaryCompositeReportActivity.class);
        // 概览 comes first: the class's statistics, the teacher's comment and a pie per item
        StudentStart.waitShows(report, "全班整体表现良好");
        StudentStart.waitShows(report, "遵守纪律");
        StudentStart.waitShows(report, "品德行为综合统计");
        StudentStart.tap(report, "学业成绩");
        StudentStart.waitShows(report, "语文");
        // 身体发展 has four items in its trend: they are drawn as the radar chart
        StudentStart.tap(report, "身体发展");
        StudentStart.waitShows(report, "身体发展倾向");
        assertEquals("1600", TestApp.lastRequest("/evaluation/academicDevelopment").getJSONObject("fields").getString("itemId"));
        StudentStart.waitShows(report, StudentStart.id(R.id.vw_radarWrapper_radar));
        StudentStart.tap(report, "学业负担");
        TestApp.waitFor(() -> report.findViewById(R.id.tv_qualitySummary_workTime) != null
                && ((TextView) report.findViewById(R.id.tv_qualitySummary_workTime)).getText().toString().contains("每天1小时"));
        assertEquals("60.0分钟", ((TextView) report.findViewById(R.id.tv_qualitySummary_dailyTime)).getText().toString().split("\n")[1]);
    }

    /** The entry screen's 评价详情 lists each section's evaluations by page, and 权重比例 each item's weight under its subject. */
    @Test
    public void finishedEvaluationShowsItsDetailAndWeights() throws Exception {
        StudentStart.launch("1002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QualitySummaryEnterActivity.start(host, "qe2");
        Activity enter = StudentStart.next(QualitySummaryEnterActivity.class);
        StudentStart.waitShows(enter, "评价详情");
        StudentStart.tap(enter, "评价详情");
        Activity detail = StudentStart.next(QualitySummaryEvalDetailActivity.class);
        StudentStart.waitShows(detail, "品德表现总评");
        StudentStart.waitShows(detail, "诚实守信");
        StudentStart.waitShows(detail, "王建国:");
        assertEquals("qe2", TestApp.lastRequest("/detail/stu").getJSONObject("fields").getString("evaId"));

        StudentStart.tap(enter, "权重比例");
        Activity weight = StudentStart.next(QualitySummaryWeightActivity.class);
        StudentStart.waitShows(weight, "行为习惯");
        StudentStart.waitShows(weight, "文明礼貌");
        assertEquals("qe2", TestApp.lastRequest("/weight/checkItems").getJSONObject("fields").getString("evaId"));
    }

    /** 身体发展's 查看详情 has a tab per subject: 心理健康 shows its own evaluation, items and reference data. */
    @Test
    public void reportDetailShowsMentalHealth() throws Exception {
        StudentStart.main(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QualitySummaryEnterActivity.start(host, "qe2");
        Activity enter = StudentStart.next(host);
        StudentStart.tap(enter, "查看报告");
        Activity report = StudentStart.next(enter);
        StudentStart.tap(report, "身体发展");
        StudentStart.waitShows(report, "身体发展倾向");
        // 查看详情 of the page shown (品德行为's page may still be kept beside it)
        androidx.viewpager.widget.ViewPager pages = report.findViewById(R.id.vp_qualitySummaryComposite_content);
        View more = StudentStart.find(((net.fenrezo.android.common.base.BaseFragmentPagerAdapter<?, ?>) pages.getAdapter())
                .getExistFragment(pages.getCurrentItem()).getView(), "查看详情");
        StudentStart.tap(more);
        int mark = StudentStart.mark();
        Activity detail = StudentStart.next(report);
        assertEquals(net.fenrezo.xuelets.qualitywork.activity.QualitySummaryDetailActivity.class, detail.getClass());
        StudentStart.tap(detail, "心理健康");
        StudentStart.waitShows(detail, "情绪稳定，积极乐观，与同学相处融洽");
        // its first reference row
        StudentStart.waitShows(detail, "情绪调节");
        assertTrue(StudentStart.count(mark, "/evaluation/academicDevelopment", fields -> "r32".equals(fields.getString("itemId"))) > 0);
        TestApp.settle();
    }

    /** The self evaluation hides its content while its list loads (shown again once it comes). */
    @Test
    public void selfEvaluationHidesItsContentWhileLoading() throws Exception {
        StudentStart.launch("1002");
        ActivityController<EvalMyselfActivity> self = Robolectric.buildActivity(EvalMyselfActivity.class, new Intent(RuntimeEnvironment.getApplication(), EvalMyselfActivity.class)
                .putExtra(EvalMyselfActivity.PARAM_TITLE, "2026学年第一学期综合素质评价").putExtra(EvalMyselfActivity.PARAM_EVAL_ID, "qe1")).create();
        assertEquals(View.GONE, self.get().findViewById(R.id.sticky_evalueMyself_navlayout).getVisibility());
        StudentStart.waitShows(self.start().resume().visible().get(), "按时完成作业");
    }

    /** Rows bound after the view is laid out (its reply comes later) give it their height on the next frame. */
    @Test
    public void repeatImageRowsBoundAfterLayoutTakeTheirHeight() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultiRepeatImageLayout rows = new MultiRepeatImageLayout(host);
        host.setContentView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TestApp.settle();
        java.util.List<DoubleTextIconModel> data = java.util.Arrays.asList(new DoubleTextIconModel("语文", 4, 3, "3"), new DoubleTextIconModel("数学", 4, 2, "2"));
        rows.bindData(data);
        TestApp.settle();
        MultiRepeatImageLayout fresh = new MultiRepeatImageLayout(host);
        fresh.bindData(data);
        fresh.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(fresh.getMeasuredHeight(), rows.getHeight());
    }
}
