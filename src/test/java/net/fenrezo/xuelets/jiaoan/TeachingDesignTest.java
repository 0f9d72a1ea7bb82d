package net.fenrezo.xuelets.jiaoan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
