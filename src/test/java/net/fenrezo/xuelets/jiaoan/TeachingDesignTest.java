package net.fenrezo.xuelets.jiaoan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.jiaoan.activity.JiaoanCreatePopActivity;
import net.fenrezo.xuelets.jiaoan.activity.TrashTeachingPlanActivity;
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
        int mark = TestApp.requestLines().size();
        Activity main = TeacherScreens.main("教学", "教学设计");
        StudentStart.waitShows(main, "《春晓》教学设计");
        assertTrue(StudentStart.texts(main.getWindow().getDecorView()).contains("教案 (2)"));

        StudentStart.tap(main, "反思");
        StudentStart.waitShows(main, "《春晓》教学反思");
        // the 反思 page asks for type 2 (the pager may load it before the tap, and the 教案 page asks again for its own)
        java.util.List<String> sent = TestApp.requestLines();
        assertTrue(sent.subList(mark, sent.size()).stream().map(com.alibaba.fastjson.JSONObject::parseObject)
                .anyMatch(e -> e.getString("path").endsWith("/cloudteach/colessonplan/list") && "2".equals(e.getJSONObject("fields").getString("type"))));
    }

    /** A plan's menu moves it to the trash after the confirmation: the request names the plan and the row goes. */
    @Test
    public void aPlanIsMovedToTheTrashFromItsMenu() throws Exception {
        Activity main = TeacherScreens.main("教学", "教学设计");
        StudentStart.waitShows(main, "《春晓》教学设计");
        main.getWindow().getDecorView().findViewById(net.fenrezo.xuelets.R.id.iv_teachingPlan_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StudentStart.tap(menu.getContentView(), "移除");
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(StudentStart.texts(confirm.getContentView()).contains("《春晓》教学设计 将被移至 “回收站”"));
        StudentStart.tap(confirm.getContentView(), "移除");
        TestApp.waitFor(() -> StudentStart.texts(main.getWindow().getDecorView()).contains("教案 (1)"));
        assertEquals("lp1", TestApp.lastRequest("/cloudteach/colessonplan/deleteLessonPlan").getJSONObject("fields").getString("lessonPlanId"));
    }

    /** The + button asks for a title and a lesson; 创建 sends the new plan and lists it first. */
    @Test
    public void aPlanIsCreated() throws Exception {
        Activity main = TeacherScreens.main("教学", "教学设计");
        StudentStart.waitShows(main, "《春晓》教学设计");
        main.findViewById(net.fenrezo.xuelets.R.id.fab_main).performClick();
        JiaoanCreatePopActivity create = StudentStart.next(JiaoanCreatePopActivity.class);
        StudentStart.waitShows(create, "第1课");
        ((EditText) create.findViewById(net.fenrezo.xuelets.R.id.et_jiaoan_dialog_create_title)).setText("《村居》教学设计");
        StudentStart.tap(create, "创建");
        assertTrue(create.isFinishing());
        // the result goes back to the page that asked for it, as the system does
        shadowOf(main).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        StudentStart.waitShows(main, "《村居》教学设计");
        assertEquals("《村居》教学设计", TestApp.lastRequest("/cloudteach/colessonplan/addLessonPlan").getJSONObject("fields").getString("lessonPlanName"));
    }

    /** 回收站 lists the removed plans; 清空回收站 asks first, then empties it. */
    @Test
    public void theTrashIsEmptied() throws Exception {
        Activity main = TeacherScreens.main("教学", "教学设计");
        StudentStart.tap(main, "回收站");
        TrashTeachingPlanActivity trash = StudentStart.next(TrashTeachingPlanActivity.class);
        StudentStart.waitShows(trash, "旧版《春晓》教案");
        int mark = StudentStart.mark();
        StudentStart.tap(trash, "清空回收站");
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(StudentStart.texts(confirm.getContentView()).contains("您确定要清空回收站吗？"));
        StudentStart.tap(confirm.getContentView(), "确定");
        TestApp.waitFor(() -> StudentStart.count(mark, "/openapi/cloudteach/colessonplan/empty") > 0);
    }

}
