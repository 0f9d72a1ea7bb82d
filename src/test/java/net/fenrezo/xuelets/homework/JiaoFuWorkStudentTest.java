package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.jiaofuwork.answer.JiaoFuQuestionActivity;
import net.fenrezo.xuelets.ui.XLApplication;

/** The student's workbook (教辅) homework from the study tab: its question, then its variant questions, each handed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class JiaoFuWorkStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    private static Activity openWork() throws Exception {
        Activity main = StudentStart.main("学习");
        // the works not handed in, as the list's switch shows them
        StudentStart.tap(main, "未交");
        StudentStart.tap(main, "教辅练习：两位数乘一位数");
        Activity detail = StudentStart.next(HomeWorkStudentActivity.class);
        StudentStart.waitShows(detail, "1.单选题");
        StudentStart.waitShows(detail, "2.单选题");
        return detail;
    }

    /** Chooses an option of the question on screen and hands it in. */
    private static void answer(Activity questions, String option) throws Exception {
        StudentStart.tap(StudentStart.waitOnScreen(questions, StudentStart.text(option)));
        StudentStart.tap(questions, "提交");
    }

    /** A wrong answer to the work's question costs a life and leads to its variant questions, whose answers go in by group. */
    @Test
    public void wrongAnswerLeadsToVariantQuestions() throws Exception {
        Activity detail = openWork();
        StudentStart.tap(detail, "做作业");
        JiaoFuQuestionActivity questions = StudentStart.next(JiaoFuQuestionActivity.class);
        StudentStart.waitShows(questions, "剩余机会：3");

        int mark = StudentStart.mark();
        answer(questions, "B");
        JSONObject first = StudentStart.sent(mark, "/studentHomework/v3/submitGroupItem");
        assertEquals("[{\"answerId\":\"B\"}]", first.getString("answers"));
        assertEquals("0", first.getString("groupId"));
        assertEquals("i1141", first.getString("workItemId"));
        TestApp.waitFor(() -> "回答错误".equals(ShadowToast.getTextOfLatestToast()));
        StudentStart.waitShows(questions, "剩余机会：2");

        mark = StudentStart.mark();
        answer(questions, "A");
        JSONObject variant = StudentStart.sent(mark, "/studentHomework/v3/submitGroupItem");
        assertEquals("[{\"answerId\":\"j11411\"}]", variant.getString("answers"));
        assertEquals("1", variant.getString("groupId"));
        assertEquals("g1141", variant.getString("groupItemId"));
        assertEquals("1", variant.getString("wNum"));
        TestApp.waitFor(() -> "回答正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(questions.isFinishing());
        TestApp.settle();
    }

    /** A right answer to the work's own question ends the work, and the homework's detail is fetched again. */
    @Test
    public void rightAnswerEndsTheWork() throws Exception {
        Activity detail = openWork();
        StudentStart.tap(detail, "做作业");
        JiaoFuQuestionActivity questions = StudentStart.next(JiaoFuQuestionActivity.class);
        StudentStart.waitShows(questions, "剩余机会：3");

        answer(questions, "A");
        TestApp.waitFor(() -> "回答正确".equals(ShadowToast.getTextOfLatestToast()));
        int mark = StudentStart.mark();
        StudentStart.returnTo(detail, questions);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
        assertEquals("w114", StudentStart.sent(mark, "/studentHomework/v3/getWorkDetail").getString("workId"));
        TestApp.settle();
    }
}
