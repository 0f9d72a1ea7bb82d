/*
 * Drives a student's magic review from the practice center: it starts ReviewStartActivity for book
 * mb1, checks that the review and challenge requests name that book, and answers two question
 * pages. It then hands in, checks the submitted answers and checks the result screen's texts. Each
 * option is found only on the pager's visible page by PracticeCenterStudentTest.optionOnShownPage.
 * After each test the opened screens are closed and then the student is signed out.
 */
package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkResultActivity;
import net.fenrezo.xuelets.magicwork.activity.ReviewStartActivity;
import net.fenrezo.xuelets.ui.XLApplication;

/**
 * 魔法复习: the lesson list opens it only for a student with play rights (the stand-in's has none), so it opens by class
 * as MagicLessonActivity opens it, for the book of the student's sync training (mb1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MagicReviewStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.closeAll();
        StudentStart.signOut();
    }

    /** The book's points show; the review's questions answered and handed in send their answers and show the result. */
    @Test
    public void reviewAnsweredShowsTheResult() throws Exception {
        Activity main = StudentStart.main("练习中心");
        // The mark is taken before the review starts, so the sent(mark, ...) checks that follow
        // include both beginReview and the beginChallenge request that the 开始复习 tap causes.
        int mark = StudentStart.mark();
        ReviewStartActivity.start(main, "mb1", true);
        Activity review = StudentStart.open(StudentStart.started(ReviewStartActivity.class));
        StudentStart.waitShows(review, "退位减法");
        assertEquals("mb1", StudentStart.sent(mark, "/magicReview/beginReview").getString("bookId"));

        StudentStart.tap(review, "开始复习");
        Activity questions = StudentStart.open(StudentStart.started(MagicWorkQuestionActivity.class));
        assertEquals("mb1", StudentStart.sent(mark, "/magicReview/beginChallenge").getString("bookId"));
        ViewPager pager = questions.findViewById(R.id.viewpager_magicWork_question);
        TextView page = questions.findViewById(R.id.tv_page_indicator);
        // answers[n - 1] gives the letter for page n: B on page 1 and A on page 2. The check on
        // ansQueJSON expects the ids rq1a2 and rq2a1 for these two picks.
        String[] answers = {"B", "A"};
        for (int n = 1; n <= 2; n++) {
            String shown = n + "/2";
            String letter = answers[n - 1];
            // A one-element array lets the waitFor lambda hand the found option back, since a
            // lambda cannot assign a local variable.
            View[] option = new View[1];
            // Each round draws the screen first, because optionOnShownPage compares laid-out
            // positions. It then needs the indicator to read n/2 and the letter to be found on the
            // shown page in that same round.
            TestApp.waitFor(() -> {
                StudentStart.draw(questions);
                return shown.contentEquals(page.getText()) && (option[0] = PracticeCenterStudentTest.optionOnShownPage(pager, letter)) != null;
            });
            StudentStart.tap(option[0]);
        }
        // 交卷 opens the hand-in step and 提交 confirms it. Only after both taps is the submit request
        // expected.
        StudentStart.tap(questions, "交卷");
        StudentStart.tap(questions, "提交");

        JSONObject sent = StudentStart.sent(mark, "/magicReview/submit");
        assertEquals("rc1", sent.getString("challengeId"));
        // The sent JSON string is the assertion message, so a failure prints exactly what was
        // submitted.
        assertTrue(sent.getString("ansQueJSON"), sent.getString("ansQueJSON").contains("rq1a2") && sent.getString("ansQueJSON").contains("rq2a1"));
        Activity result = StudentStart.open(StudentStart.started(MagicWorkResultActivity.class));
        StudentStart.waitShows(result, "复习完成，学过的知识掌握得很牢固！");
        StudentStart.waitShows(result, "退出复习");
    }
}
