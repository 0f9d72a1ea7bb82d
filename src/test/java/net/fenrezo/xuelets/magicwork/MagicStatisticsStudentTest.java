/*
 * Follows a student from 练习中心 through 课后堂堂清's list, the book chooser and the lesson list to a
 * lesson's statistics screen. On the 挑战情况 tab it checks the detail request's appType and the
 * numbers with their titles. On the 易错知识点 tab it checks the knowledge-point request and the layout
 * of tags and options. Each screen's button is clicked only after a wait for it to be shown,
 * because the lists fill after their data arrives.
 */
package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.magicwork.activity.StudentMagicRankingDetailListActivity;
import net.fenrezo.xuelets.ui.XLApplication;

/** A magic homework lesson's statistics as the student opens them from 课后堂堂清: the challenges and the error-prone points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MagicStatisticsStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    @Test
    public void lessonStatisticsShowChallengesAndPoints() throws Exception {
        Activity main = StudentStart.main("练习中心");
        StudentStart.tap(main, "课后堂堂清");
        Activity list = StudentStart.next(main);
        // Without this wait the go button could still be absent and the next line would call
        // performClick on null.
        TestApp.waitFor(() -> StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go) != null);
        StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go).performClick();
        Activity books = StudentStart.next(list);
        TestApp.waitFor(() -> StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change) != null);
        StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change).performClick();
        Activity lessons = StudentStart.next(books);
        StudentStart.tap(lessons, "查看统计");
        Activity statistics = StudentStart.next(lessons);
        // Tapping 查看统计 must open the student's statistics activity and not some other screen.
        assertEquals(StudentMagicRankingDetailListActivity.class, statistics.getClass());

        // The mark is taken before the tab taps, so the detail and knowledgePoint checks look only
        // at requests made after this point.
        int mark = StudentStart.mark();
        StudentStart.tap(statistics, "挑战情况");
        // The 挑战情况 tab must ask for the detail with appType T. The 80% rate from the reply must
        // then show.
        assertEquals("T", StudentStart.sent(mark, "/magic2/detail").getString("appType"));
        StudentStart.waitShows(statistics, "80%");
        // each number has its title under it (the code leaves the titles to the layout)
        org.junit.Assert.assertNotNull(StudentStart.find(statistics.findViewById(R.id.student_total_times), "挑战次数"));
        // Each title is looked up inside its number's own view, so a title shown elsewhere on the
        // screen would not pass.
        org.junit.Assert.assertNotNull(StudentStart.find(statistics.findViewById(R.id.student_correct_rate), "正确率"));
        StudentStart.tap(statistics, "易错知识点");
        StudentStart.sent(mark, "/magic2/knowledgePoint");
        StudentStart.waitShows(statistics, "两位数加法");
        // the tags lie side by side in a row; a question's options stand one under another below it
        View decor = statistics.getWindow().getDecorView();
        // Polled because the layout settles after the data arrives. The row must hold exactly two
        // tags, the second starting right of the first's right edge at the same top. Below it
        // there must be more than one option, the group's top at or under the question's bottom,
        // and the second option's top at or under the first option's bottom.
        TestApp.waitFor(() -> {
            ViewGroup tags = (ViewGroup) StudentStart.shown(decor, R.id.xlf_kownledge);
            ViewGroup options = (ViewGroup) StudentStart.shown(decor, R.id.ll_answer_option);
            View question = StudentStart.shown(decor, R.id.mit_question_content);
            return tags != null && tags.getChildCount() == 2 && tags.getChildAt(1).getLeft() > tags.getChildAt(0).getRight()
                    && tags.getChildAt(1).getTop() == tags.getChildAt(0).getTop()
                    && options != null && options.getChildCount() > 1 && options.getTop() >= question.getBottom()
                    && options.getChildAt(1).getTop() >= options.getChildAt(0).getBottom();
        });
    }
}
