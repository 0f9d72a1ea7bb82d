/*
 * Drives the teacher's sync-training screens under Robolectric, with every test signed in and
 * starting from an empty activity stack. The shared lessons() helper walks from the main screen
 * through the teaching tab and practice centre into the first subject's book. It returns that
 * book's lesson list once the class's figures show. Each test then taps a statistic and checks
 * both the request it sent and what opens. Requests are checked against a mark taken just before
 * the tap, so only calls made after it count.
 */
package net.fenrezo.xuelets.magicwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.magicwork.activity.SyncStudentSummaryActivity;
import net.fenrezo.xuelets.magicwork.activity.SyncTeacherSummaryActivity;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;

/** The teacher's 同步训练 (教学 → 练习中心): the book's lessons and the students who have not practised. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SyncTrainingTeacherTest {

    @Before
    public void setUp() throws Exception {
        // Finishes activities left by an earlier test and empties the collector's stack before
        // signing in, so this test starts with no screens open.
        ActivityCollector.finishAll();
        ActivityCollector.getActivityStack().clear();
        SignInTest.signIn();
    }

    @After
    public void tearDown() throws Exception {
        // Open screens are closed before signing out, so none of them is still running when the
        // session ends.
        StudentStart.closeAll();
        StudentStart.signOut();
    }

    /** 教学 → 练习中心 → 同步训练, its first subject's book started: the book's lessons with the class's numbers. */
    private static Activity lessons() throws Exception {
        // setup() takes the main activity through create, start, resume and visible, so its tabs
        // can be tapped at once.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the intro slides that a first run shows over the main screen are passed over
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // The loop body is empty: each call in the condition removes one started intent, so
            // the loop ends when none are queued.
            continue;
        }
        StudentStart.tap(main, "教学");
        StudentStart.tap(main, "练习中心");
        StudentStart.tap(main, "同步训练");
        Activity list = StudentStart.next(main);
        // The go button appears only after the list loads, so the click waits until it is shown.
        TestApp.waitFor(() -> StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go) != null);
        StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go).performClick();
        Activity books = StudentStart.next(list);
        TestApp.waitFor(() -> StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change) != null);
        StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change).performClick();
        Activity lessons = StudentStart.next(books);
        // "未参与" shows only once the book's class figures have come back, so the returned screen is
        // ready for its statistics to be tapped.
        StudentStart.waitShows(lessons, "未参与");
        return lessons;
    }

    @Test
    public void notPractisedListsTheStudents() throws Exception {
        Activity lessons = lessons();
        int mark = StudentStart.mark();
        lessons.findViewById(R.id.rl_data_statistics_second).performClick();
        // Fails unless a request to this path, sent after the mark, carries a bookId field.
        StudentStart.sent(mark, "/syncClass2/unInvolveStu", "bookId");
        // The students' dialog is looked up again on each poll, since it is created only when the
        // reply arrives.
        TestApp.waitFor(() -> {
            Dialog students = ShadowDialog.getLatestDialog();
            return students != null && students.isShowing() && StudentStart.find(students.getWindow().getDecorView(), "陈小东") != null;
        });
    }

    /** A lesson's 挑战情况 lists the students; a student's row opens that student's challenges. */
    @Test
    public void aStudentsChallengesOpenFromTheLessonsStatistics() throws Exception {
        Activity lessons = lessons();
        lessons.findViewById(R.id.tv_magic_work_unit_watch_statistics).performClick();
        Activity summary = StudentStart.next(SyncTeacherSummaryActivity.class);
        StudentStart.tap(summary, "挑战情况");
        android.view.View list = summary.findViewById(R.id.recycler_magicStudentSummary);
        // The mark is taken after the summary list is found and before the row tap, so the request
        // read below is the one that tap sends.
        int mark = StudentStart.mark();
        StudentStart.tap(list, "李小明");
        Activity student = StudentStart.next(SyncStudentSummaryActivity.class);
        StudentStart.waitShows(student, "1分20秒");
        // The tapped row must ask for the details of student "1002".
        org.junit.Assert.assertEquals("1002", StudentStart.sent(mark, "/syncClass2/getStuPracticeDetailByPage").getString("studentId"));
        // Lets pending work finish before tearDown signs out.
        TestApp.settle();
    }
}
