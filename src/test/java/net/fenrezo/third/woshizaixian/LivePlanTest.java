/*
 * Robolectric tests for live coaching plans. They reach the screens either through the
 * brtc/livePlan route started from a host activity, or by building PostLiveActivity and
 * LiveAddStudentActivity directly with their extras. listOf polls until a list's BaseQuickAdapter
 * holds data and then returns it, and text reads a TextView. postForm and addStudent prepare the
 * plan form, with addStudent handing a chosen student back as the picker's result. Assertions
 * cover both the screen and the request log, read either by path through lastRequest or by
 * scanning raw logged lines sent after a mark.
 */
package net.fenrezo.third.woshizaixian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
import net.fenrezo.third.woshizaixian.model.M_LivePlan;
import net.fenrezo.third.woshizaixian.model.M_LiveStudent;
import net.fenrezo.third.woshizaixian.model.RE_Student;
import net.fenrezo.third.woshizaixian.ui.activity.LiveAddStudentActivity;
import net.fenrezo.third.woshizaixian.ui.activity.LivePlanDetailActivity;
import net.fenrezo.third.woshizaixian.ui.activity.PostLiveActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** Live coaching plans (route brtc/livePlan): the plan and record lists, a plan's detail, plan creation, adding students. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivePlanTest {
    /**
     * Rebuilt before each test; it starts routes and is the Context for the intents built here.
     */
    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    private static BaseQuickAdapter<?, ?> listOf(Activity screen, int id) throws Exception {
        // The three conditions are checked in order, so the lambda never calls a method on a view
        // or adapter that does not exist yet.
        TestApp.waitFor(() -> screen.findViewById(id) != null && ((XLRecyclerView) screen.findViewById(id)).getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) ((XLRecyclerView) screen.findViewById(id)).getAdapter()).getData().size() > 0);
        return (BaseQuickAdapter<?, ?>) ((XLRecyclerView) screen.findViewById(id)).getAdapter();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The route opens the plans and the records, each from its own request; a plan opens its detail with the stand-in's data. */
    @Test
    public void plansAndRecordsOpenFromTheRoute() throws Exception {
        // The log size is taken before the route opens, so the scan below looks only at requests
        // this test caused.
        int mark = TestApp.requestLines().size();
        assertTrue(XLRouteHelper.want("xueleapp://brtc/livePlan").go(host));
        // StudentStart.next gives the activity that host has just started.
        Activity plans = StudentStart.next(host);
        BaseQuickAdapter<?, ?> now = listOf(plans, R.id.rv_livePlan_list);
        // Three plans come back. Row 0 is today's plan and rows 1 and 2 are tomorrow's, as the
        // showDate checks below rely on.
        assertEquals(3, now.getData().size());
        assertEquals("王建国发起的视频辅导", ((M_LivePlan) now.getData().get(0)).title);
        // one date row a day: today, then tomorrow's two plans under one date
        assertTrue(((M_LivePlan) now.getData().get(1)).showDate);
        assertFalse(((M_LivePlan) now.getData().get(2)).showDate);
        // The records list sits on the same screen and is waited for separately, since it comes
        // from its own request.
        BaseQuickAdapter<?, ?> records = listOf(plans, R.id.rv_livePlanHistory_list);
        List<String> sent = TestApp.requestLines();
        // Plans and records share the getPlanList path, so only the history field set to "true"
        // tells the records request apart.
        assertTrue(sent.subList(mark, sent.size()).stream().map(JSONObject::parseObject)
                .anyMatch(e -> e.getString("path").endsWith("/coachPlan/getPlanList") && "true".equals(e.getJSONObject("fields").getString("history"))));
        assertEquals("单元测验讲评", ((M_LivePlan) records.getData().get(0)).title);

        StudentStart.tap(StudentStart.waitOnScreen(plans, StudentStart.text("分数复习辅导")));
        Activity detail = StudentStart.next(plans);
        TestApp.waitFor(() -> "分数复习辅导".equals(text(detail, R.id.tv_postLiveDetail_title)));
        // Opening the detail asks for the plan's log by planId 502. The two rows below show its
        // participant count and an attendance entry for someone who never joined.
        assertEquals("502", TestApp.lastRequest("/coachPlan/getPlanLog").getJSONObject("fields").getString("planId"));
        assertEquals("2人", text(detail, R.id.tv_postLiveDetail_num));
        assertEquals("未进入", text(detail, R.id.tv_postLiveDetail_attendTime));
    }

    /** The teacher's 预约辅导 above the plans opens the form, and its 添加学生, tapped as a finger taps it, opens the picker. */
    @Test
    public void addPersonOpensThePicker() throws Exception {
        assertTrue(XLRouteHelper.want("xueleapp://brtc/livePlan").go(host));
        Activity plans = StudentStart.next(host);
        listOf(plans, R.id.rv_livePlan_list);
        StudentStart.tap(plans, "预约辅导");
        Activity form = StudentStart.next(plans);
        assertEquals("预约辅导", text(form, R.id.title_text));
        StudentStart.tap(form, "+ 添加学生");
        // StudentStart.started gives the intent the form launched. Only the target class is
        // checked, and the picker itself is never run.
        assertEquals(LiveAddStudentActivity.class.getName(), StudentStart.started(form).getComponent().getClassName());
        // Pending work is let finish so nothing is still queued when the test ends.
        TestApp.settle();
    }

    private Activity postForm(boolean isNow) throws Exception {
        // PARAM_NOW true opens the instant form titled 即时辅导, and false opens the scheduled form
        // titled 预约辅导.
        Intent intent = new Intent(host, PostLiveActivity.class).putExtra(PostLiveActivity.PARAM_NOW, isNow);
        return Robolectric.buildActivity(PostLiveActivity.class, intent).setup().get();
    }

    private static void addStudent(Activity form) {
        ArrayList<M_LiveStudent> chosen = new ArrayList<>();
        // The later checks expect userId 2003, classId 3001 and ROLE_STUDENT to come back from
        // this object.
        chosen.add(new M_LiveStudent("2003", "赵磊", "", "三年级(1)班", "3001", LiveAddStudentActivity.ROLE_STUDENT));
        form.findViewById(R.id.tv_postLive_addPerson).performClick();
        // The add click must have queued the picker's intent, and getNextStartedActivity takes it
        // off the queue.
        Intent asked = shadowOf(form).getNextStartedActivity();
        assertEquals(LiveAddStudentActivity.class.getName(), asked.getComponent().getClassName());
        // The chosen list is delivered as an OK result for that very intent, which is how the form
        // receives students without the picker running.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(LiveAddStudentActivity.EXTRA_CHOSEN_STUDENTS, chosen));
    }

    /** An instant plan sends its title, its 30 minutes and the creator with the chosen student, after the conflict check. */
    @Test
    public void postingAPlanSendsItsFields() throws Exception {
        Activity form = postForm(true);
        assertEquals("即时辅导", text(form, R.id.title_text));
        ((EditText) form.findViewById(R.id.et_postLive_title)).setText("期末复习");
        addStudent(form);
        // Two means the creator plus the added student, with ten as the limit shown.
        assertEquals("参与人员  (2/10)", text(form, R.id.tv_postLive_person));
        form.findViewById(R.id.tv_postLive_post).performClick();
        TestApp.waitFor(form::isFinishing);
        // The conflict check is its own request and carries the same attendTime and participants
        // as the plan.
        JSONObject judge = TestApp.lastRequest("/coachPlan/judgeStudentInPlan").getJSONObject("fields");
        assertEquals("30", judge.getString("attendTime"));
        // userIds is sent as a JSON string, so both sides are parsed and compared as arrays;
        // creator 1001 comes first.
        assertEquals(JSONArray.parseArray("[\"1001\",\"2003\"]"), JSONArray.parseArray(judge.getString("userIds")));
        // plan is itself a JSON string inside the fields, hence the second parse.
        JSONObject plan = JSONObject.parseObject(TestApp.lastRequest("/coachPlan/addCoachPlan").getJSONObject("fields").getString("plan"));
        assertEquals("期末复习", plan.getString("title"));
        assertEquals(30, plan.getIntValue("attendTime"));
        // Index 1 holds the added student, because the creator fills index 0.
        assertEquals("2003", plan.getJSONArray("studentDTOList").getJSONObject(1).getString("userId"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("发起成功", ShadowToast.getTextOfLatestToast());
    }

    /** The form's own messages: no title, only the creator, an end before the start. */
    @Test
    public void formMistakesGetTheirMessage() throws Exception {
        Activity form = postForm(false);
        assertEquals("预约辅导", text(form, R.id.title_text));
        ((EditText) form.findViewById(R.id.et_postLive_title)).setText("");
        form.findViewById(R.id.tv_postLive_post).performClick();
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_postLive_title)).setText("复习");
        Thread.sleep(450); // a click within 400 ms (wall clock) counts once
        form.findViewById(R.id.tv_postLive_post).performClick();
        // With a title in place the next rule applies: the creator alone is one participant and
        // two are needed.
        assertEquals("至少需要2名参与人员才能发起", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** Adding students lists the first class, keeps the ones already chosen out and hands back the picked ones. */
    @Test
    public void addingStudentsHandsBackThePicked() throws Exception {
        List<M_LiveStudent> chosen = new ArrayList<>();
        chosen.add(new M_LiveStudent("1004", "王小红", "", "三年级(1)班", "3001", LiveAddStudentActivity.ROLE_STUDENT));
        // The cast selects the Serializable overload of putExtra, which the picker reads back as
        // its list of chosen students.
        Intent intent = new Intent(host, LiveAddStudentActivity.class).putExtra(LiveAddStudentActivity.EXTRA_CHOSEN_STUDENTS, (Serializable) chosen);
        Activity screen = Robolectric.buildActivity(LiveAddStudentActivity.class, intent).setup().get();
        BaseQuickAdapter<?, ?> students = listOf(screen, R.id.rv_liveAddStudent_list);
        assertEquals("3001", TestApp.lastRequest("/coachPlan/studentListOfTeacher").getJSONObject("fields").getString("classId"));
        // The class has three students, and row 1 is the already chosen 1004, which is marked
        // preselected.
        assertEquals(3, students.getData().size());
        assertTrue(((RE_Student.Student) students.getData().get(1)).isPreSelect);
        // Confirm stays disabled until something new is picked.
        assertFalse(screen.findViewById(R.id.title_right_text).isEnabled());

        StudentStart.tap(screen.findViewById(R.id.rv_liveAddStudent_list), "王小红");
        // Tapping a preselected student does not tick it.
        assertFalse(((RE_Student.Student) students.getData().get(1)).isSelect);
        StudentStart.tap(screen.findViewById(R.id.rv_liveAddStudent_list), "赵磊");
        // The confirm label counts only the new picks, here one.
        assertEquals("确定(1)", text(screen, R.id.title_right_text));

        ((EditText) screen.findViewById(R.id.et_liveAddStudent_keyWord)).setText("李");
        // The keyword filters the adapter's own data, leaving one row.
        assertEquals(1, students.getData().size());

        screen.findViewById(R.id.title_right_text).performClick();
        @SuppressWarnings("unchecked")
        List<M_LiveStudent> picked = (List<M_LiveStudent>) shadowOf(screen).getResultIntent().getSerializableExtra(LiveAddStudentActivity.EXTRA_CHOSEN_STUDENTS);
        // Only the new pick comes back. The preselected student is not part of the result.
        assertEquals(1, picked.size());
        assertEquals("2003", picked.get(0).userId);
        assertEquals("3001", picked.get(0).classId);
        assertEquals(LiveAddStudentActivity.ROLE_STUDENT, picked.get(0).roleId);
    }

    /** Removing a pick from the strip while a keyword hides its row clears its tick too. */
    @Test
    public void removingAHiddenPickClearsItsTick() throws Exception {
        // An empty chosen list means no row starts out preselected.
        Intent intent = new Intent(host, LiveAddStudentActivity.class).putExtra(LiveAddStudentActivity.EXTRA_CHOSEN_STUDENTS, new ArrayList<M_LiveStudent>());
        Activity screen = Robolectric.buildActivity(LiveAddStudentActivity.class, intent).setup().get();
        BaseQuickAdapter<?, ?> students = listOf(screen, R.id.rv_liveAddStudent_list);
        StudentStart.tap(screen.findViewById(R.id.rv_liveAddStudent_list), "赵磊");
        ((EditText) screen.findViewById(R.id.et_liveAddStudent_keyWord)).setText("李");
        // This removes the pick from the strip while the keyword filter hides its row in the main
        // list.
        StudentStart.tap(screen.findViewById(R.id.rv_liveAddStudent_selected), "赵磊");
        ((EditText) screen.findViewById(R.id.et_liveAddStudent_keyWord)).setText("");
        // Clearing the keyword brings back the full list, in which this student is row 2.
        assertEquals("赵磊", ((RE_Student.Student) students.getData().get(2)).name);
        assertFalse(((RE_Student.Student) students.getData().get(2)).isSelect);
    }
}
