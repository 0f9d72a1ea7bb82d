package net.fenrezo.app.learnrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.app.learnrecord.activity.AutoCoachBuyActivity;
import net.fenrezo.app.learnrecord.activity.LearnQuestionActivity;
import net.fenrezo.app.learnrecord.activity.LearnRecordActivity;
import net.fenrezo.app.learnrecord.activity.StudentSelfSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.StudentSelfWrongQuestionActivity;
import net.fenrezo.app.learnrecord.activity.WrongCoachResultActivity;
import net.fenrezo.app.learnrecord.activity.WrongWorksDetailActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** The student's wrong questions from 学习大数据: the wrong-works detail and the wrong-question coach. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class WrongWorksStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
        // as the user leaving the app: the screens close, and with them their image loaders
        StudentStart.closeAll();
    }

    private static WrongWorksDetailActivity openWrongWorks() throws Exception {
        Activity main = StudentStart.main(null);
        main.findViewById(net.fenrezo.xuelets.R.id.title_right_text).performClick();
        Activity record = StudentStart.next(LearnRecordActivity.class);
        StudentStart.tap(StudentStart.waitShows(record, StudentStart.id(R.id.rl_wrongQuestion_container)));
        return StudentStart.next(WrongWorksDetailActivity.class);
    }

    /** 错题详情 sums up every subject; a subject's row opens its page of wrong questions, and a question opens to be looked at. */
    @Test
    public void subjectRowListsItsWrongQuestionsAndOpensOne() throws Exception {
        WrongWorksDetailActivity detail = openWrongWorks();
        int mark = StudentStart.mark();
        StudentStart.waitShows(detail, "待订正 10 题 / 共 14 题");
        StudentStart.tap(StudentStart.waitShows(detail, StudentStart.id(R.id.tv_subject).and(StudentStart.text("数学"))));
        StudentStart.waitOnScreen(detail, StudentStart.text("待订正 2 题 / 共 6 题"));
        JSONObject list = StudentStart.sent(mark, "/cortTask/questions", "subjectId");
        assertEquals("1002", list.getString("studentId"));
        assertEquals("1", list.getString("page"));

        StudentStart.tap(StudentStart.waitOnScreen(detail, StudentStart.text("1.单选题")));
        LearnQuestionActivity question = StudentStart.next(LearnQuestionActivity.class);
        StudentStart.waitShows(question, "查看错题");
        StudentStart.waitShows(question, "1/2");
    }

    /**
     * 错题辅导 lists the parent's task and the subjects to correct; a subject's 错题辅导 asks for its wrong questions, and
     * the answers handed in show the result.
     */
    @Test
    public void wrongCoachCorrectsASubjectAndShowsTheResult() throws Exception {
        WrongWorksDetailActivity detail = openWrongWorks();
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitShows(detail, "错题辅导(1)"));
        StudentSelfWrongQuestionActivity coach = StudentStart.next(StudentSelfWrongQuestionActivity.class);
        StudentStart.waitShows(coach, "待巩固错题：1");
        View chinese = StudentStart.waitShows(coach, "语文");
        // the row's button waits for the membership answer (stuCort/jurisdiction), as a phone's user does
        TestApp.waitFor(coach::isCheckVipSuccess);
        StudentStart.tap(((View) chinese.getParent().getParent()).findViewById(R.id.iv_coach_item_start));
        LearnQuestionActivity question = StudentStart.next(LearnQuestionActivity.class);
        StudentStart.waitShows(question, "结束练习");
        JSONObject sent = StudentStart.sent(mark, "/stuCort/cortQuestions");
        assertEquals("1", sent.getString("subjectId"));
        assertEquals("1", sent.getString("coachType"));
        assertEquals("5", sent.getString("questNum"));

        // each question answered, as a student takes a moment on it
        StudentStart.tap(StudentStart.waitOnScreen(question, StudentStart.text("B")));
        StudentStart.runFor(1500);
        // a single choice moves on to the next question by itself
        StudentStart.waitShows(question, "2/2");
        StudentStart.tap(StudentStart.waitOnScreen(question, v -> v instanceof SelectOptionView));
        StudentStart.runFor(1500);
        StudentStart.tap(question, "提交");
        StudentStart.tap(StudentStart.waitShows(question, StudentStart.id(R.id.btn_submit_answer_card)));
        StudentStart.tap(StudentStart.find(StudentStart.popup("是否确认交卷？"), "确定"));

        JSONObject submit = StudentStart.sent(mark, "/stuCort/submitCor");
        assertEquals("1", submit.getString("subjectId"));
        assertEquals("1", submit.getString("coachType"));
        assertTrue(submit.getString("ansQueJSON").contains("ca12"));
        WrongCoachResultActivity result = StudentStart.next(WrongCoachResultActivity.class);
        StudentStart.waitShows(result, "本次订正 2 题");
        StudentStart.waitShows(result, "继续订正");
    }

    /** The smart coach's list, opened as its callers open it, asks about the membership first: a student who is no VIP goes to the purchase screen. */
    @Test
    public void smartCoachSendsANonVipToThePurchaseScreen() throws Exception {
        Activity main = StudentStart.main(null);
        int mark = StudentStart.mark();
        StudentSelfSmartQuestionActivity.start(main);
        StudentStart.next(StudentSelfSmartQuestionActivity.class);
        assertEquals("1002", StudentStart.sent(mark, "/stuCoach/jurisdiction").getString("studentId"));
        AutoCoachBuyActivity buy = StudentStart.next(AutoCoachBuyActivity.class);
        StudentStart.waitShows(buy, "免费辅导次数剩余 2/3 次，开通会员后可不限次数使用");
    }
}
