package net.fenrezo.xuelets.app.user.apply;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.app.user.apply.activity.ApplyClassActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** The head teacher's class-join applications, from the home tab's to-do row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplyClassTest {

    @Before
    public void setUp() {
        TestApp.init();
    }

    @After
    public void tearDown() {
        TeacherScreens.closeAll();
    }

    /** The to-do 入班申请 lists both applications; 同意 on the first, confirmed, approves it, says so and leaves one. */
    @Test
    public void teacherApprovesAnApplication() throws Exception {
        Activity main = TeacherScreens.main("首页");
        // the to-do list scrolled down to its last row, as a finger does
        XLRecyclerView todo = (XLRecyclerView) StudentStart.find(main.getWindow().getDecorView(), StudentStart.id(R.id.xlRv_list));
        StudentStart.waitShows(main, "期中考试安排");
        todo.getRecyclerView().scrollToPosition(todo.getAdapter().getItemCount() - 1);
        StudentStart.tap(main, "入班申请");
        ApplyClassActivity screen = StudentStart.next(ApplyClassActivity.class);
        StudentStart.waitShows(screen, "孙雨涵");
        StudentStart.waitShows(screen, "申请列表（2）");
        int mark = StudentStart.mark();
        // the first row's 同意
        StudentStart.tap(StudentStart.find(screen.getWindow().getDecorView(), "同意"));
        StudentStart.tap(StudentStart.popup("确定同意该申请吗？"), "确认");
        JSONObject fields = StudentStart.sent(mark, "/studentManagement/checkJoinClass");
        assertEquals("id1", fields.getString("applyIds"));
        assertEquals("2", fields.getString("operateType"));
        StudentStart.waitShows(screen, "申请列表（1）");
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
    }
}
