package net.fenrezo.xuelets.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.education.EducationMaterialActivity;

/** The 授课 page of the teacher's 教学 tab (teacher 1001): the lessons, their type filter, a material's files, 学习评分. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class TeachTabTest {

    @Test
    public void lessonsAreListedAndFilteredByType() throws Exception {
        Activity main = TeacherScreens.main("教学");
        TeacherScreens.waitForText(main, "认识钟面上的时针和分针");

        TeacherScreens.tap(main, "全部");
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        TeacherScreens.tap(filter.getContentView(), "随堂反馈");
        TestApp.waitFor(() -> "9".equals(lastTaskType()));
        TeacherScreens.waitForText(main, "随堂反馈");
        assertTrue(TeacherScreens.texts(main.getWindow().getDecorView()).contains("课堂练习拍照反馈"));
    }

    @Test
    public void aMaterialRowOpensItsFiles() throws Exception {
        Activity main = TeacherScreens.main("教学");
        TeacherScreens.tap(main, "认识钟面上的时针和分针");
        EducationMaterialActivity material = TeacherScreens.next(EducationMaterialActivity.class);
        TestApp.waitFor(() -> {
            try {
                return "t1001".equals(TestApp.lastRequest("/cloudteachFeedback/getTeachMaterial").getJSONObject("fields").getString("taskId"));
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
        TeacherScreens.waitForText(material, "管理");
    }

    @Test
    public void learnScoresListTheClassSessions() throws Exception {
        Activity main = TeacherScreens.main("教学", "学习评分");
        TeacherScreens.waitForText(main, "李小明");
        assertTrue(TeacherScreens.texts(main.getWindow().getDecorView()).contains("课堂表现"));
        assertEquals("1", TestApp.lastRequest("/studygroup/teacher/getPraiseList").getJSONObject("fields").getString("page"));
    }

    private static String lastTaskType() {
        try {
            return TestApp.lastRequest("/cloudteach/getTeachLessons").getJSONObject("fields").getString("taskType");
        } catch (Exception | AssertionError e) {
            return null;
        }
    }
}
