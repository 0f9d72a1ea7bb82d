/*
 * Two Robolectric flows signed in as the parent through ParentJobsTest.signInAsParent. One goes
 * from the main screen's title button through 学习大数据 and its wrong questions to the coach page,
 * picks 语文 and sends a correction count to the child. The other opens a finished wrong-question
 * task from the 学习 tab's handed-in list and reads its result. Requests are checked with
 * StudentStart.sent, given a mark taken before the taps that send them, and @After signs out and
 * closes the screens.
 */
package net.fenrezo.xuelets.ui.family;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.app.learnrecord.activity.LearnRecordActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateWrongQuestionActivity;
import net.fenrezo.app.learnrecord.activity.WrongCoachResultActivity;
import net.fenrezo.app.learnrecord.activity.WrongWorksDetailActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** The parent's wrong-question coach from 学习大数据's wrong questions: a subject and a count are set for the child. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class WrongCoachParentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
        // as the user leaving the app: the screens close, and with them their image loaders
        StudentStart.closeAll();
    }

    /** The subject already set shows 已布置; another subject's count goes to the child with 布置给孩子. */
    @Test
    public void parentSetsWrongQuestionCorrection() throws Exception {
        Activity main = ParentJobsTest.signInAsParent();
        main.findViewById(R.id.title_right_text).performClick();
        Activity record = StudentStart.next(LearnRecordActivity.class);
        StudentStart.tap(StudentStart.waitShows(record, StudentStart.id(R.id.rl_wrongQuestion_container)));
        WrongWorksDetailActivity detail = StudentStart.next(WrongWorksDetailActivity.class);
        StudentStart.tap(StudentStart.waitShows(detail, "错题辅导"));

        ParentCreateWrongQuestionActivity coach = StudentStart.next(ParentCreateWrongQuestionActivity.class);
        // The mark is taken once the coach page opens, before the taps whose saveTask request sent
        // reads back.
        int mark = StudentStart.mark();
        // A subject already set for the child shows 已布置, so another subject is picked.
        StudentStart.waitShows(coach, "已布置");
        View chinese = StudentStart.waitOnScreen(coach, StudentStart.text("语文"));
        // The check box sits in the row two levels above the subject's label.
        StudentStart.tap(((View) chinese.getParent().getParent()).findViewById(R.id.rb_subject_check));
        StudentStart.tap(coach, "下一步");
        StudentStart.waitShows(coach, "设置订正题数");
        StudentStart.waitShows(coach, "今日需要订正5题");
        StudentStart.tap(coach, "布置给孩子");

        // The saved task carries the current child 1002, the picked subject and questNum 5, the
        // count the page showed.
        JSONObject sent = StudentStart.sent(mark, "/cortTask/saveTask");
        assertEquals("1002", sent.getString("studentId"));
        assertEquals("1", sent.getString("subjectId"));
        assertEquals("1", sent.getString("coachType"));
        assertEquals("5", sent.getString("questNum"));
        TestApp.waitFor(() -> "布置成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the coach page finishes itself.
        TestApp.waitFor(coach::isFinishing);
    }

    /** A finished 错题巩固 in the 学习 tab's handed-in list opens its result: the counts and the question grid. */
    @Test
    public void parentOpensTheFinishedWrongCoachResult() throws Exception {
        Activity main = ParentJobsTest.signInAsParent();
        StudentStart.tap(main, "学习");
        StudentStart.waitShows(main, "已交");
        // The switcher shows the handed-in works, where the finished task is listed.
        main.findViewById(R.id.commit_switcher).performClick();
        int mark = StudentStart.mark();
        StudentStart.tap(main, "已做3题");

        WrongCoachResultActivity result = StudentStart.next(WrongCoachResultActivity.class);
        // Opening the result sends the tapped task's taskId, c-612.
        assertEquals("c-612", StudentStart.sent(mark, "/stuCort/viewResult").getString("taskId"));
        StudentStart.waitShows(result, "答对2题，继续加油！");
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_answer_right_rate)).getText().toString());
        // The grid holds one cell per question, 3 for the task shown as 已做3题.
        assertEquals(3, ((GridView) result.findViewById(R.id.gridview)).getCount());
        TestApp.settle();
    }
}
