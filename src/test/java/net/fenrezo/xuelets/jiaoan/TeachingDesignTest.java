package net.fenrezo.xuelets.jiaoan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** The 教学设计 page of the teacher's 教学 tab (teacher 1001): teaching plans, reflections and blackboards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class TeachingDesignTest {

    @After
    public void closeScreens() {
        TeacherScreens.closeAll();
    }

    @Test
    public void plansAndReflectionsAreListedWithTheirCount() throws Exception {
        Activity main = TeacherScreens.main("教学", "教学设计");
        TeacherScreens.waitForText(main, "《春晓》教学设计");
        assertTrue(TeacherScreens.texts(main.getWindow().getDecorView()).contains("教案 (2)"));

        TeacherScreens.tap(main, "反思");
        TeacherScreens.waitForText(main, "《春晓》教学反思");
        assertEquals("2", TestApp.lastRequest("/cloudteach/colessonplan/list").getJSONObject("fields").getString("type"));
    }

    /** A plan's menu moves it to the trash after the confirmation: the request names the plan and the row goes. */
    @Test
    public void aPlanIsMovedToTheTrashFromItsMenu() throws Exception {
        Activity main = TeacherScreens.main("教学", "教学设计");
        TeacherScreens.waitForText(main, "《春晓》教学设计");
        main.getWindow().getDecorView().findViewById(net.fenrezo.xuelets.R.id.iv_teachingPlan_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TeacherScreens.tap(menu.getContentView(), "移除");
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(TeacherScreens.texts(confirm.getContentView()).contains("《春晓》教学设计 将被移至 “回收站”"));
        TeacherScreens.tap(confirm.getContentView(), "移除");
        TestApp.waitFor(() -> TeacherScreens.texts(main.getWindow().getDecorView()).contains("教案 (1)"));
        assertEquals("lp1", TestApp.lastRequest("/cloudteach/colessonplan/deleteLessonPlan").getJSONObject("fields").getString("lessonPlanId"));
    }
}
