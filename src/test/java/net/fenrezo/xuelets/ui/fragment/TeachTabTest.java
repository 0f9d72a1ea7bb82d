/*
 * Drives the teacher's 教学 tab the way a user does: TeacherScreens.main signs in, opens the main
 * screen and taps the tab and page by their visible words. Each test then taps more words through
 * StudentStart and checks two things, what text shows and the fields of the last request TestApp
 * recorded for an endpoint. Loading is asynchronous, so every check that depends on a response
 * polls with TestApp.waitFor instead of asserting at once. Screens are shared app state, so each
 * test finishes them afterwards.
 */
package net.fenrezo.xuelets.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.education.EducationMaterialActivity;

/** The 授课 page of the teacher's 教学 tab (teacher 1001): the lessons, their type filter, a material's files, 学习评分. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class TeachTabTest {

    /**
     * Runs after every test, including failing ones, so no screen left open by one test is found
     * by the next test's taps or text searches.
     */
    @After
    public void closeScreens() {
        TeacherScreens.closeAll();
    }

    @Test
    public void lessonsAreListedAndFilteredByType() throws Exception {
        Activity main = TeacherScreens.main("教学");
        StudentStart.waitShows(main, "《秒的认识》课堂素材：钟面图和练习单");
        // the material's one picture fills its tile, with no empty room under it
        TestApp.waitFor(() -> {
            // The image is looked up again on each poll because it exists only once the lesson
            // list has bound; a missing image or a zero height keeps waiting. For example, a tile
            // 300 high with 10 padding top and bottom passes only when the image is 280 high.
            View image = main.findViewById(R.id.iv_teachResource_image);
            View tile = image == null ? null : (View) image.getParent();
            return tile != null && image.getHeight() > 0
                    && image.getHeight() == tile.getHeight() - tile.getPaddingTop() - tile.getPaddingBottom();
        });

        StudentStart.tap(main, "全部");
        // The filter is not looked up by id: it is the latest popup the application's shadow
        // recorded, which is the one the 全部 tap just opened.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        StudentStart.tap(filter.getContentView(), "随堂反馈");
        // The reload with the chosen type is confirmed from the request itself: lastTaskType stays
        // null until a lessons request exists, and the wait ends only when its taskType field is
        // "9".
        TestApp.waitFor(() -> "9".equals(lastTaskType()));
        StudentStart.waitShows(main, "随堂反馈");
        assertTrue(StudentStart.texts(main.getWindow().getDecorView()).contains("课堂随堂反馈：秒针走一圈是多少秒？"));
    }

    @Test
    public void aLessonIsDeletedFromItsMenu() throws Exception {
        Activity main = TeacherScreens.main("教学");
        StudentStart.tap(main, "更多");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StudentStart.tap(menu.getContentView(), "删除");
        // The latest popup is read again because the confirm box is a new popup, shown over the
        // menu that the 删除 tap used.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(StudentStart.texts(confirm.getContentView()).contains("确认删除吗？"));
        StudentStart.tap(confirm.getContentView(), "确定");
        TestApp.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The deleted lesson is identified by both fields in the request body, task 701 with type
        // "10".
        assertEquals("701", TestApp.lastRequest("/cloudteach/DeleteTask").getJSONObject("fields").getString("taskId"));
        assertEquals("10", TestApp.lastRequest("/cloudteach/DeleteTask").getJSONObject("fields").getString("taskType"));
    }

    @Test
    public void aMaterialRowOpensItsFiles() throws Exception {
        Activity main = TeacherScreens.main("教学");
        StudentStart.tap(main, "《秒的认识》课堂素材：钟面图和练习单");
        EducationMaterialActivity material = StudentStart.next(EducationMaterialActivity.class);
        TestApp.waitFor(() -> {
            try {
                // Until the material screen has sent its request, lastRequest fails; both an
                // Exception and an AssertionError count as "not yet", so waitFor keeps polling
                // instead of ending the test.
                return "701".equals(TestApp.lastRequest("/cloudteachFeedback/getTeachMaterial").getJSONObject("fields").getString("taskId"));
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
        StudentStart.waitShows(material, "管理");
    }

    @Test
    public void learnScoresListTheClassSessions() throws Exception {
        Activity main = TeacherScreens.main("教学", "学习评分");
        StudentStart.waitShows(main, "李小明");
        assertTrue(StudentStart.texts(main.getWindow().getDecorView()).contains("积极发言"));
        assertEquals("1", TestApp.lastRequest("/studygroup/teacher/getPraiseList").getJSONObject("fields").getString("page"));
    }

    /** A group's fractional total score (as the rank list's sample response has) shows as sent. */
    @Test
    public void groupRankShowsAFractionalScore() throws Exception {
        Activity main = TeacherScreens.main("教学", "学习评分");
        StudentStart.waitShows(main, "李小明");
        StudentStart.tap(main, "积分排行");
        // next(main) gives the screen that the 积分排行 tap started from the main screen.
        Activity rank = StudentStart.next(main);
        StudentStart.tap(rank, "小组");
        // The text must read 18.5 exactly, so the score must not be rounded to a whole number.
        StudentStart.waitShows(rank, "18.5");
    }

    /**
     * Returns null rather than throwing while no lessons request has been recorded, so it can sit
     * inside a waitFor condition.
     */
    private static String lastTaskType() {
        try {
            return TestApp.lastRequest("/cloudteach/getTeachLessons").getJSONObject("fields").getString("taskType");
        } catch (Exception | AssertionError e) {
            return null;
        }
    }
}
