/*
 * Drives the teacher's smart-homework screens through Robolectric as a user would. Each test opens
 * the work screen or the lesson chooser, taps views found by their text, and checks both what the
 * screens show and the fields of the requests the taps sent. StudentStart supplies the tapping,
 * waiting and screen-opening helpers. Its mark/sent pair reads only requests logged after the
 * mark, so a mark is taken before the step whose request is checked. After every test,
 * closeScreens settles the app and closes the teacher's screens.
 */
package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.activity.ChapterSelectActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkQuestionActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkResultActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/**
 * The teacher's 智能作业 (teacher 1001). The school has not opened it (hasSmartWorkRights answers no), so each job is
 * opened behind that check, as its caller opens it: the work by IndexWorkListFragment's SmartWorkTeacherActivity.start
 * with the work's id, the lesson choice by SmartHomeWorkFragment's ChapterSelectActivity.show with its stored params.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SmartWorkTeacherTest {

    @After
    public void closeScreens() throws Exception {
        TestApp.settle();
        TeacherScreens.closeAll();
    }

    /** The smart homework w111, as the homework list opens a work of type 11. */
    private static SmartWorkTeacherActivity openWork() throws Exception {
        // The main screen only serves as the context that start launches from; the work screen
        // itself is built afterwards from the intent that start recorded.
        Activity main = TeacherScreens.main("教学", "作业");
        SmartWorkTeacherActivity.start(main, "w111");
        // next(Class) passes over started intents of other classes, then opens this one and draws
        // its first frame before the main looper runs any reply.
        return StudentStart.next(SmartWorkTeacherActivity.class);
    }

    @Test
    public void theWorkShowsItsSummaryAndRecentChallenges() throws Exception {
        // The mark comes before the work opens, because the workDetail request is sent while the
        // screen is being created.
        int mark = StudentStart.mark();
        SmartWorkTeacherActivity work = openWork();
        StudentStart.waitShows(work, "第一单元 两位数加法 | 第1课 不进位加法");
        StudentStart.waitShows(work, "1/4 已达标");
        StudentStart.waitShows(work, "最多：3");
        // the recent challenges are under the summary: the list is scrolled to them, as a finger does
        RecyclerView list = (RecyclerView) StudentStart.waitOnScreen(work, v -> v instanceof RecyclerView);
        // the recent challenges come with their own reply, and the list goes back to its top when the last reply lands
        TestApp.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // waitOnScreen draws a frame on each poll, so the RecyclerView lays out the scrolled-to
        // rows; the text must also lie in the window's visible rect, not merely be attached.
        StudentStart.waitOnScreen(work, StudentStart.text("达到了“清华北大”"));
        JSONObject detail = StudentStart.sent(mark, "/cloudwork/intelligent/tch/workDetail");
        assertEquals("w111", detail.getString("workId"));
        // The work was started with a work id alone, and the request's classId field is pinned to
        // the empty string.
        assertEquals("", detail.getString("classId"));
    }

    /** The work recreated (as after a settings change): a recent challenge and a student of 成绩 still open. */
    @Test
    public void aRecentChallengeAndAStudentOpenAfterTheWorkIsRecreated() throws Exception {
        SmartWorkTeacherActivity.start(TeacherScreens.main("教学", "作业"), "w111");
        // The intent that start recorded is read back here, so that this controller, rather than
        // next, builds the screen and can recreate it.
        ActivityController<SmartWorkTeacherActivity> controller = Robolectric.buildActivity(SmartWorkTeacherActivity.class,
                StudentStart.started(SmartWorkTeacherActivity.class)).setup();
        // recreate returns a new activity instance; all later lookups and taps go to that
        // instance, not to the first one.
        SmartWorkTeacherActivity work = controller.recreate().get();
        RecyclerView list = (RecyclerView) StudentStart.waitOnScreen(work, v -> v instanceof RecyclerView);
        StudentStart.waitShows(work, "1/4 已达标");
        TestApp.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StudentStart.tap(StudentStart.waitOnScreen(work, StudentStart.text("达到了“清华北大”")));
        // Only the launch is checked: started waits until an intent naming
        // StudentDoWorkListActivity is recorded, and that screen is never built.
        StudentStart.started(StudentDoWorkListActivity.class);
        StudentStart.tap(work, "成绩");
        StudentStart.tap(StudentStart.waitOnScreen(work, StudentStart.text("李小明")));
        StudentStart.started(StudentDoWorkListActivity.class);
        // This controller was built here, not through StudentStart.open, so it is paused, stopped
        // and destroyed explicitly.
        controller.pause().stop().destroy();
    }

    @Test
    public void aStudentsBestChallengeIsPraisedOnTheGradesPage() throws Exception {
        SmartWorkTeacherActivity work = openWork();
        StudentStart.tap(work, "成绩");
        StudentStart.waitShows(work, "未交 2人");
        View name = StudentStart.waitOnScreen(work, StudentStart.text("王小红"));
        View row = name;
        while (!(row instanceof net.fenrezo.xuelets.homework.view.SmartHomeworkInfoView)) row = (View) row.getParent();
        // The mark is taken after the grades have loaded, so the praise request is the newest
        // match after it.
        int mark = StudentStart.mark();
        // findViewById searches only the row's subtree; the same id in other rows is never
        // reached.
        StudentStart.tap(row.findViewById(R.id.like_smartWork));
        JSONObject praise = StudentStart.sent(mark, "/cloudwork/intelligent/praise");
        assertEquals("sc2", praise.getString("challengeId"));
        assertEquals("w111", praise.getString("workId"));
    }

    @Test
    public void aStudentsChallengesAndAChallengesAnswersAreLookedAt() throws Exception {
        SmartWorkTeacherActivity work = openWork();
        StudentStart.tap(work, "成绩");
        int mark = StudentStart.mark();
        // The tap lands on the nearest clickable ancestor of the name, or on its list row through
        // performItemClick.
        StudentStart.tap(StudentStart.waitOnScreen(work, StudentStart.text("李小明")));
        StudentDoWorkListActivity challenges = StudentStart.next(StudentDoWorkListActivity.class);
        StudentStart.waitShows(challenges, "挑战次数");
        assertEquals("1002", StudentStart.sent(mark, "/cloudwork/intelligent/stuChallengeList").getString("studentId"));

        StudentStart.tap(StudentStart.waitShows(challenges, "二本大学"));
        StudentDoWorkListActivity questions = StudentStart.next(StudentDoWorkListActivity.class);
        StudentStart.waitShows(questions, "达到作业等级");
        // Tapping one challenge sends thisHistory with that challenge's id, which is separate from
        // the student-level list request checked above.
        assertEquals("sc3", StudentStart.sent(mark, "/cloudwork/intelligent/stu/thisHistory").getString("challengeId"));

        StudentStart.tap(StudentStart.waitShows(questions, "2.单选题"));
        SmartWorkQuestionActivity answers = StudentStart.next(SmartWorkQuestionActivity.class);
        StudentStart.waitShows(answers, "答题情况");
        // waitOnScreen, not waitShows: the answer state must be in the visible part of the window,
        // not on a page set aside.
        StudentStart.waitOnScreen(answers, StudentStart.text("回答错误"));
    }

    @Test
    public void theWrongQuestionsPageListsTheWorksWrongQuestions() throws Exception {
        SmartWorkTeacherActivity work = openWork();
        int mark = StudentStart.mark();
        // tap(Activity, String) waits for the text, runs the app for half a second, waits again,
        // and only then taps. This lets late replies redraw the tab first.
        StudentStart.tap(work, "错题");
        StudentStart.waitShows(work, "两位数加法");
        StudentStart.waitOnScreen(work, StudentStart.text("1.单选题"));
        assertEquals("w111", StudentStart.sent(mark, "/cloudwork/intelligent/wrongQuestionList").getString("workId"));
    }

    @Test
    public void theTeachersOwnChallengeIsAnsweredAndHandedIn() throws Exception {
        SmartWorkTeacherActivity work = openWork();
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitShows(work, "我也挑战一下"));
        SmartWorkQuestionActivity question = StudentStart.next(SmartWorkQuestionActivity.class);
        StudentStart.waitShows(question, "1/2");
        // Starting a challenge sends the unit of the work being challenged.
        assertEquals("ml1", StudentStart.sent(mark, "/cloudwork/intelligent/challenge").getString("unitId"));

        // a single choice moves on to the next question by itself
        StudentStart.tap(StudentStart.waitOnScreen(question, StudentStart.text("A")));
        // runFor sleeps and advances the main looper in 20 ms steps, 75 steps for 1500 ms. This
        // lets the posted move to the next question run.
        StudentStart.runFor(1500);
        StudentStart.waitShows(question, "2/2");
        StudentStart.tap(StudentStart.waitOnScreen(question, StudentStart.text("B")));
        StudentStart.runFor(1500);
        StudentStart.tap(question, "提交");
        // Tapping 提交 shows the answer card, and the card's own submit button sends the answers.
        StudentStart.tap(StudentStart.waitShows(question, StudentStart.id(R.id.btn_submit_answer_card)));

        JSONObject submit = StudentStart.sent(mark, "/cloudwork/intelligent/submit");
        assertEquals("sc4", submit.getString("challengeId"));
        // totalNum counts the two questions answered above and is sent as a string.
        assertEquals("2", submit.getString("totalNum"));
        // ansQueJSON is checked as text; the answers are only required to mention this question's
        // id.
        assertTrue(submit.getString("ansQueJSON").contains("sqa5"));
        SmartWorkResultActivity result = StudentStart.next(SmartWorkResultActivity.class);
        StudentStart.waitShows(result, "恭喜你达到了作业目标");
        StudentStart.waitShows(result, "再挑战一次");
    }

    @Test
    public void theWorksSituationListsTheClasssChallenges() throws Exception {
        SmartWorkTeacherActivity work = openWork();
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitShows(work, "作业情况"));
        QuestionAnswerDetailActivity situation = StudentStart.next(QuestionAnswerDetailActivity.class);
        StudentStart.waitShows(situation, "最近完成");
        StudentStart.waitOnScreen(situation, StudentStart.text("二本大学"));
        assertEquals("w111", StudentStart.sent(mark, "/cloudwork/intelligent/workChallengeList").getString("workId"));
    }

    @Test
    public void theWorkIsTakenIn() throws Exception {
        SmartWorkTeacherActivity work = openWork();
        StudentStart.waitShows(work, "1/4 已达标");
        StudentStart.tap(StudentStart.waitShows(work, StudentStart.id(R.id.iv_get_homework)));
        // popup polls the window manager's root views for an attached popup window that holds this
        // text, because the confirmation is not a Dialog.
        View popup = StudentStart.popup("2学生尚未交作业");
        int mark = StudentStart.mark();
        // Clearing the toasts first means the wait below can only succeed on a toast shown after
        // the confirmation.
        ShadowToast.reset();
        StudentStart.tap(StudentStart.find(popup, "确定"));
        assertEquals("w111", StudentStart.sent(mark, "/cloudwork/intelligent/tch/overwork").getString("workId"));
        // waitFor polls until the latest toast text matches, and fails the test if it never does.
        TestApp.waitFor(() -> "收作业成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The lesson choice of the smart homework's assign page, opened as the page opens it with its params stored. */
    @Test
    public void aLessonIsChosenFromTheBooksUnits() throws Exception {
        Activity main = TeacherScreens.main("教学");
        // The chooser finds its params by the key passed as KEY_WORK_PARAM and writes the chosen
        // lesson back under the same key, which is read back below.
        AssignWorkHelper.saveParamTemp("smartWorkParam", new AssignWorkParam());
        int mark = StudentStart.mark();
        // The chooser is opened directly with the intent the assign page would build, so no assign
        // page is needed.
        Activity chapters = StudentStart.open(new Intent(main, ChapterSelectActivity.class).putExtra("KEY_WORK_PARAM", "smartWorkParam"));
        StudentStart.waitShows(chapters, "数学三年级上册");
        View lesson = StudentStart.waitShows(chapters, "第2课 进位加法");
        // The lesson's title and its select button share a parent; going through the parent picks
        // the button of this lesson, not another one.
        StudentStart.tap(((View) lesson.getParent()).findViewById(R.id.tv_chapter_select));
        assertTrue(chapters.isFinishing());
        // Choosing finishes the chooser with RESULT_OK; the result intent carries nothing checked
        // here, since the choice travels through the stored params.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(chapters).getResultCode());
        AssignWorkParam param = AssignWorkHelper.readAssignParamTemp("smartWorkParam");
        assertEquals("ml2", param.lessonId);
        assertEquals("mu1", param.unitId);
        assertEquals("B1", param.bookId);
        // sent waits until a unitDetails request appears after the mark, and fails the test if
        // none is ever logged.
        StudentStart.sent(mark, "/cloudwork/intelligent/tch/unitDetails");
    }

    /** A lesson after the first of its unit is saved with its unit's name. */
    @Test
    public void aLaterLessonKeepsItsUnitsName() throws Exception {
        Activity main = TeacherScreens.main("教学");
        AssignWorkHelper.saveParamTemp("smartWorkParam", new AssignWorkParam());
        Activity chapters = StudentStart.open(new Intent(main, ChapterSelectActivity.class).putExtra("KEY_WORK_PARAM", "smartWorkParam"));
        View lesson = StudentStart.waitShows(chapters, "第2课 进位加法");
        StudentStart.tap(((View) lesson.getParent()).findViewById(R.id.tv_chapter_select));
        // The second lesson's row does not show the unit's name, so the saved unitName comes from
        // its unit, not from the row tapped.
        assertEquals("第一单元 两位数加法", AssignWorkHelper.readAssignParamTemp("smartWorkParam").unitName);
    }
}
