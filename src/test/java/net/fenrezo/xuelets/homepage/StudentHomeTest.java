/*
 * Starts the student's main screen with StudentStart.main and reaches each part of the home tab by
 * tapping its text: the sign-in dialog, NoticeListActivity, CourseScheduleActivity and
 * LearnRecordActivity. Each test checks what the opened screen shows, and two of them also check
 * its layout from on-screen positions and heights, which depend on the 360x640dp xhdpi qualifiers
 * in @Config. The @After closes every screen and signs out, so each test starts from a fresh
 * sign-in.
 */
package net.fenrezo.xuelets.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.app.learnrecord.activity.LearnRecordActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.app.user.course.activity.CourseScheduleActivity;
import net.fenrezo.xuelets.app.user.homepage.activity.NoticeListActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** The student's home tab: its sign-in, the notices, the course schedule and 学习大数据, as the start reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StudentHomeTest {

    /**
     * Closing the screens before signing out leaves no activity of this test open for the next
     * one.
     */
    @After
    public void signOut() throws InterruptedException {
        StudentStart.closeAll();
        StudentStart.signOut();
    }

    /** The bar's sign-in opens the week's days with their clouds and 签到; 关闭 closes it. */
    @Test
    public void signInListsTheDaysAndCloses() throws Exception {
        Activity main = StudentStart.main(null);
        // The bar's sign-in view may show only once the main screen has loaded, so the test waits
        // for it before tapping.
        TestApp.waitFor(() -> StudentStart.shown(main.getWindow().getDecorView(), R.id.fl_actionBar_signIn) != null);
        StudentStart.tap(StudentStart.shown(main.getWindow().getDecorView(), R.id.fl_actionBar_signIn));
        // The tap opens a dialog, not an activity, so it is found through ShadowDialog and
        // searched through its decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View days = dialog.getWindow().getDecorView();
        StudentStart.tap(days, "签到");
        assertNotNull(StudentStart.find(days, StudentStart.text("x5")));
        StudentStart.tap(days, "关闭");
        // The dialog is polled until it stops showing rather than checked once right after the
        // tap.
        TestApp.waitFor(() -> !dialog.isShowing());
    }

    /** 查看全部 opens the notices under their bar's title 公告. */
    @Test
    public void noticesShowTheirTitle() throws Exception {
        Activity main = StudentStart.main(null);
        StudentStart.tap(main, "查看全部");
        Activity notices = StudentStart.next(main);
        assertEquals(NoticeListActivity.class, notices.getClass());
        StudentStart.waitShows(notices, "公告");
        StudentStart.waitShows(notices, "期末考试定于1月12日开始，请各班做好复习安排。");
    }

    /** 全部课表 lists a day's lessons under 上午 and 下午, one above the other, each lesson beside its time. */
    @Test
    public void scheduleListsTheLessonsBySection() throws Exception {
        Activity main = StudentStart.main(null);
        StudentStart.tap(main, "全部课表");
        Activity schedule = StudentStart.next(main);
        assertEquals(CourseScheduleActivity.class, schedule.getClass());
        View morning = StudentStart.waitOnScreen(schedule, StudentStart.text("上午"));
        View afternoon = StudentStart.waitOnScreen(schedule, StudentStart.text("下午"));
        // getLocationOnScreen fills [x, y]; equal x puts the two headers in one column, and a
        // morning bottom (y + height) at or above the afternoon top puts 上午 above 下午, e.g. y 100
        // and height 40 give 140, so pm[1] must be at least 140.
        int[] am = new int[2];
        int[] pm = new int[2];
        morning.getLocationOnScreen(am);
        afternoon.getLocationOnScreen(pm);
        assertEquals(am[0], pm[0]);
        assertTrue(am[1] + morning.getHeight() <= pm[1]);
        // The walk up from 第一节 stops at the first ancestor that also holds the class name, so
        // 08:00-08:45 must sit in that same lesson row.
        View lesson = StudentStart.waitOnScreen(schedule, StudentStart.text("第一节"));
        while (StudentStart.find(lesson, StudentStart.text("三年级(1)班")) == null) lesson = (View) lesson.getParent();
        assertNotNull(StudentStart.find(lesson, StudentStart.text("08:00-08:45")));
    }

    /** 学习大数据 names each of the day's counts and offers 智能辅导. */
    @Test
    public void learnRecordNamesItsCounts() throws Exception {
        Activity main = StudentStart.main(null);
        StudentStart.tap(main, "学习大数据");
        Activity record = StudentStart.next(main);
        assertEquals(LearnRecordActivity.class, record.getClass());
        // The walk up stops at the box holding both the count 36 and its label; if the decor view
        // is 1280px tall (640dp at xhdpi), the box must stay under 213px.
        View practiced = StudentStart.waitOnScreen(record, StudentStart.text("36"));
        while (StudentStart.find(practiced, StudentStart.text("已练知识点")) == null) practiced = (View) practiced.getParent();
        assertTrue(practiced.getHeight() < record.getWindow().getDecorView().getHeight() / 6);
        StudentStart.waitOnScreen(record, StudentStart.text("薄弱知识点"));
        StudentStart.waitOnScreen(record, StudentStart.text("智能辅导"));
    }
}
