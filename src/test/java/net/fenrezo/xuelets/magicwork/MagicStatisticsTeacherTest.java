/*
 * Checks the teacher's 课后堂堂清 statistics. The first test goes 教学 → 练习中心 → list → book chooser →
 * lessons → MagicTeacherSummaryActivity. On that screen it checks the 挑战情况 rows, opens the 未参与
 * dialog, then opens one student's summary and checks that each table value lines up under its
 * header title. The second test opens a student summary directly, and the third checks the medal
 * text in the book list. After each test the teacher screens are closed and then the user is
 * signed out.
 */
package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.magicwork.activity.MagicStudentSummaryActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicTeacherSummaryActivity;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** The teacher's 课后堂堂清 (教学 → 练习中心): a lesson's 挑战情况, its 未参与 students and a student's challenges. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MagicStatisticsTeacherTest {

    @After
    public void closeScreens() throws InterruptedException {
        TeacherScreens.closeAll();
        StudentStart.signOut();
    }

    @Test
    public void aLessonsChallengesListStudentsAndOpenOnesSummary() throws Exception {
        Activity main = TeacherScreens.main("教学", "练习中心");
        StudentStart.tap(main, "课后堂堂清");
        Activity list = StudentStart.next(main);
        TestApp.waitFor(() -> StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go) != null);
        StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go).performClick();
        Activity books = StudentStart.next(list);
        TestApp.waitFor(() -> StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change) != null);
        StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change).performClick();
        Activity lessons = StudentStart.next(books);
        StudentStart.tap(lessons, "查看统计");
        Activity summary = StudentStart.next(MagicTeacherSummaryActivity.class);

        StudentStart.tap(summary, "挑战情况");
        View students = summary.findViewById(R.id.magicStudentSummary_xrecyclerView);
        // The name and the rate are both waited for, since the rows are filled from the reply
        // after the tab is tapped.
        TestApp.waitFor(() -> StudentStart.find(students, "李小明") != null && StudentStart.find(students, "78%") != null);

        // This one mark serves both the unInvolveStu check and the later userStatistics check. The
        // second must therefore find its request among everything sent after this point.
        int mark = StudentStart.mark();
        StudentStart.tap(students, "未参与");
        StudentStart.sent(mark, "/magic2/unInvolveStu");
        // Checking only that a dialog exists could pass before its list holds any names. So the
        // dialog must also be showing and must contain 张小明.
        TestApp.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && StudentStart.find(dialog.getWindow().getDecorView(), "张小明") != null;
        });
        ShadowDialog.getLatestDialog().dismiss();

        StudentStart.tap(students, "李小明");
        Activity student = StudentStart.next(MagicStudentSummaryActivity.class);
        StudentStart.waitShows(student, "90%");
        // Tapping 李小明's row must ask for that student's statistics by id 1002.
        assertEquals("1002", StudentStart.sent(mark, "/magic2/userStatistics").getString("studentId"));
        // each value sits under its title (评价 | 挑战时间 | 正确率 | 挑战时长), as wide as it
        View decor = student.getWindow().getDecorView();
        // The order of the cell ids matches the order of the header's children: cell i is compared
        // with title i.
        int[] cells = {R.id.itv_sore, R.id.tv_time, R.id.tv_rate, R.id.tv_timeout};
        // Returns false, and so keeps waitFor polling, while any cell is not shown yet or the
        // header does not have exactly four children. It also returns false while a cell's x
        // position in the window or its width differs from its title's.
        TestApp.waitFor(() -> {
            ViewGroup titles = (ViewGroup) StudentStart.shown(decor, R.id.table_header);
            for (int i = 0; i < cells.length; i++) {
                View cell = StudentStart.shown(decor, cells[i]);
                // getLocationInWindow writes x into [0] and y into [1]. Only x and the width are
                // compared, because each value sits below its title rather than beside it.
                int[] at = new int[2];
                int[] titleAt = new int[2];
                if (cell == null || titles.getChildCount() != cells.length) return false;
                cell.getLocationInWindow(at);
                titles.getChildAt(i).getLocationInWindow(titleAt);
                if (at[0] != titleAt[0] || cell.getWidth() != titles.getChildAt(i).getWidth()) return false;
            }
            return true;
        });
        TestApp.settle();
    }

    /** A student without a head image still gets the summary header: class, challenge count and rate. */
    @Test
    public void aStudentWithoutIconShowsTheSummaryHeader() throws Exception {
        Activity main = TeacherScreens.main("教学");
        // Opens the summary straight from the main screen with ml1, 1004 and 王小红, skipping the
        // list path that the first test takes.
        MagicStudentSummaryActivity.start(main, "ml1", "1004", "王小红");
        Activity student = StudentStart.next(MagicStudentSummaryActivity.class);
        StudentStart.waitShows(student, "70%");
        StudentStart.waitShows(student, "三年级(2)班");
        StudentStart.waitShows(student, "66%");
    }

    /** A book whose class has medals of one counted level besides 榜上无名 shows that level's medal. */
    @Test
    public void aBookWithOneCountedMedalLevelShowsIt() throws Exception {
        Activity main = TeacherScreens.main("教学", "练习中心");
        StudentStart.tap(main, "课后堂堂清");
        Activity list = StudentStart.next(main);
        TestApp.waitFor(() -> StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go) != null);
        StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go).performClick();
        // The book list reached through the go button must show the text 一本大学 for the class's one
        // counted level.
        StudentStart.waitShows(StudentStart.next(list), "一本大学");
    }
}
