package net.fenrezo.app.learnrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.app.learnrecord.activity.ImproveBasicChooseBookActivity;
import net.fenrezo.app.learnrecord.activity.ImproveBasicExcessiveActivity;
import net.fenrezo.app.learnrecord.activity.ImproveBasicQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ImproveBasicQuestionResultActivity;
import net.fenrezo.app.learnrecord.activity.ImproveBasicRuleActivity;
import net.fenrezo.app.learnrecord.activity.MoocVideoTextDetailActivity;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** 强基行动 as the student reaches it from the practice center: changing a subject's book, a topic's rules and knowledge points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ImproveBasicStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    /** The chapters of 语文's book. */
    private static Activity chapters() throws Exception {
        Activity main = StudentStart.main("练习中心");
        StudentStart.tap(main, "强基行动");
        Activity subjects = StudentStart.next(main);
        StudentStart.tap(subjects, "语文");
        return StudentStart.next(subjects);
    }

    /** The subjects page's bar has its blue under the white title 基础提升 and the back arrow. */
    @Test
    public void subjectsBarIsReadable() throws Exception {
        Activity main = StudentStart.main("练习中心");
        StudentStart.tap(main, "强基行动");
        Activity subjects = StudentStart.next(main);
        TextView title = (TextView) StudentStart.waitShows(subjects, "基础提升");
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        assertEquals(0xFF3F98D7, ((android.graphics.drawable.ColorDrawable) subjects.findViewById(R.id.lr_title_bar).getBackground()).getColor());
    }

    /** A subject's row shows its name over its order tip, then its practice time and last practice under their labels. */
    @Test
    public void subjectRowShowsItsTimes() throws Exception {
        Activity main = StudentStart.main("练习中心");
        StudentStart.tap(main, "强基行动");
        Activity subjects = StudentStart.next(main);
        View subject = StudentStart.waitShows(subjects, "语文");
        View row = (View) subject.getParent();
        View time = StudentStart.find(row, StudentStart.text("00:30:00"));
        assertNotNull(StudentStart.find(row, StudentStart.text("累计练习时长")));
        assertNotNull(StudentStart.find(row, StudentStart.text("2026-12-10")));
        int[] subjectAt = new int[2];
        int[] timeAt = new int[2];
        subject.getLocationOnScreen(subjectAt);
        time.getLocationOnScreen(timeAt);
        assertTrue(subjectAt[1] + subject.getHeight() <= timeAt[1]);
    }

    /** Changing the book lists the subject's books by grade; choosing another sends it and says so. */
    @Test
    public void anotherBookIsChosen() throws Exception {
        Activity chapters = chapters();
        int mark = StudentStart.mark();
        StudentStart.tap(chapters, "更换教材");
        Activity books = StudentStart.next(chapters);
        assertEquals(ImproveBasicChooseBookActivity.class, books.getClass());
        assertEquals("1", StudentStart.sent(mark, "/strongBasis/v2/userGradeBooks").getString("subjectId"));
        StudentStart.waitShows(books, "语文 四年级下册");
        mark = StudentStart.mark();
        StudentStart.tap(books, "选择");
        assertEquals("b3", StudentStart.sent(mark, "/strongBasis/v2/choosebook").getString("bookId"));
        TestApp.waitFor(() -> "已切换到教材语文 四年级下册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A topic shows its rules and opens a knowledge point's explanation. */
    @Test
    public void topicShowsRulesAndKnowledgePoint() throws Exception {
        Activity chapters = chapters();
        StudentStart.tap(chapters, "生字词");
        Activity topic = StudentStart.next(chapters);
        assertEquals(ImproveBasicExcessiveActivity.class, topic.getClass());
        StudentStart.tap(topic, "规则");
        Activity rules = StudentStart.next(topic);
        assertEquals(ImproveBasicRuleActivity.class, rules.getClass());
        StudentStart.waitShows(rules, "闯关规则");

        int mark = StudentStart.mark();
        StudentStart.tap(topic, "字形");
        Activity point = StudentStart.next(topic);
        assertEquals(MoocVideoTextDetailActivity.class, point.getClass());
        assertEquals("702", StudentStart.sent(mark, "/strongBasis/v2/tagDetail").getString("tId"));
        StudentStart.waitShows(point, "字形讲解（下）");
    }

    /** A topic's questions: the countdown's three time rules. */
    private static Activity questions() throws Exception {
        Activity chapters = chapters();
        StudentStart.tap(chapters, "生字词");
        Activity topic = StudentStart.next(chapters);
        StudentStart.tap(topic, "开始练习");
        Activity questions = StudentStart.next(topic);
        assertEquals(ImproveBasicQuestionActivity.class, questions.getClass());
        TextView best = questions.findViewById(R.id.tv_qjTop_bestTime);
        TestApp.waitFor(() -> "优秀：30秒".contentEquals(best.getText()));
        assertEquals("合格：90秒", ((TextView) questions.findViewById(R.id.tv_qjTop_normalTime)).getText().toString());
        // The labels sit in the time row that the top view hides.
        assertNull(StudentStart.find(questions.getWindow().getDecorView(), "优秀：30秒"));
        return questions;
    }

    /** Answering both questions in time corrects each, and the last one's 继续 submits the practice and opens its result. */
    @Test
    public void questionsAreAnsweredAndSubmitted() throws Exception {
        Activity questions = questions();
        int mark = StudentStart.mark();
        StudentStart.tap(questions, "A");
        StudentStart.tap(questions, "提交");
        assertEquals("wbq1", StudentStart.sent(mark, "/strongBasis/v2/correct").getString("wrappedQID"));
        StudentStart.waitShows(questions, "优秀");
        StudentStart.waitShows(questions, "+10");
        StudentStart.runFor(1200);
        StudentStart.tap(questions, "继续");
        mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitOnScreen(questions, StudentStart.text("A")));
        StudentStart.tap(questions, "提交");
        assertEquals("wbq2", StudentStart.sent(mark, "/strongBasis/v2/correct").getString("wrappedQID"));
        StudentStart.tap(questions, "继续");
        assertEquals("2", StudentStart.sent(mark, "/strongBasis/v2/submit").getString("totalNum"));
        // Two answers at 10 reach the full mark of 20.
        assertEquals("1", StudentStart.sent(mark, "/strongBasis/v2/submit").getString("achieve"));
        Activity result = StudentStart.next(questions);
        assertEquals(ImproveBasicQuestionResultActivity.class, result.getClass());
        StudentStart.waitShows(result, "练习结果");
        StudentStart.waitShows(result, "答题回顾");
        StudentStart.waitShows(result, "继续练习");
        TestApp.settle();
    }

    /** A right answer given after the 优秀 time (30 s) and within 良好's (60 s) scores the 良好 rule. */
    @Test
    public void slowerAnswerScoresTheBetterRule() throws Exception {
        Activity questions = questions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        StudentStart.tap(questions, "A");
        StudentStart.tap(questions, "提交");
        StudentStart.waitShows(questions, "良好");
        StudentStart.waitShows(questions, "+8");
        StudentStart.waitShows(questions, StudentStart.containing("答题时间：3"));
    }

    /** The correction sends the time the answer took (ms), not the 0 of a question not yet corrected. */
    @Test
    public void correctionSendsTheAnswerTime() throws Exception {
        Activity questions = questions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int mark = StudentStart.mark();
        StudentStart.tap(questions, "A");
        StudentStart.tap(questions, "提交");
        long qTime = Long.parseLong(StudentStart.sent(mark, "/strongBasis/v2/correct").getString("qTime"));
        assertTrue("qTime " + qTime, qTime >= 4000 && qTime < 60000);
    }
}
