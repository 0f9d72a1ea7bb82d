package net.fenrezo.xuelets.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/**
 * Each role from the launcher through sign-in to every main tab, as the start goes: each tab shows the stand-in's
 * data. The parent's children load after sign-in, so the parent's screens are the first child's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabsTest {

    /** The next test starts signed out, without the agreement and with no screens open, as a fresh install does. */
    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    @Test
    public void teacherReachesEveryTab() throws Exception {
        Activity main = StudentStart.launch("1001").get();
        StudentStart.waitShows(main, "期中考试安排");
        // the trace filter shows its chosen entry (the first, 全部) through PopWindowTextHelper
        StudentStart.tap(main, "教学轨迹");
        StudentStart.waitShows(main, "运动会通知");
        TextView filter = (TextView) StudentStart.shown(main.getWindow().getDecorView(), R.id.tv_filter);
        TestApp.waitFor(filter::hasOnClickListeners);
        assertEquals("全部", filter.getText().toString());

        StudentStart.tap(main, "教学");
        StudentStart.waitShows(main, "秒的认识");
        StudentStart.tap(main, "空间");
        StudentStart.waitShows(main, "本周五下午开展班级读书会，请同学们带上喜欢的书。");
        StudentStart.tap(main, "我的");
        StudentStart.waitShows(main, "云朵：120");
    }

    @Test
    public void studentReachesEveryTab() throws Exception {
        Activity main = StudentStart.launch("1002").get();
        StudentStart.waitShows(main, "冬季运动会报名");
        StudentStart.tap(main, "学习");
        StudentStart.waitShows(main, "背诵课文《春晓》并完成练习册第12页");
        StudentStart.tap(main, "练习中心");
        StudentStart.waitShows(main, "金榜题名");
        StudentStart.tap(main, "我的");
        StudentStart.waitShows(main, "李小明");
    }

    @Test
    public void parentReachesEveryTabAsTheFirstChild() throws Exception {
        Activity main = StudentStart.launch("1003").get();
        assertEquals("1003", TestApp.lastRequest("member/getChildByParentId").getJSONObject("fields").getString("parentId"));
        assertEquals(2, LoginManager.getInstance().getChildCount());
        StudentStart.waitShows(main, "期中考试安排");
        StudentStart.tap(main, "学习");
        StudentStart.waitShows(main, "背诵课文《春晓》并完成练习册第12页");
        assertEquals("1002", TestApp.lastRequest("coachTask/workInfos").getJSONObject("fields").getString("studentId"));
        StudentStart.tap(main, "练习中心");
        StudentStart.waitShows(main, "同步训练");
        StudentStart.tap(main, "我的");
        StudentStart.waitShows(main, "李小明家长");
        assertNotNull(StudentStart.find(main.getWindow().getDecorView(), "李小明"));
    }

    /** The student's eye-care time, white under 45 minutes as its code colours it, reads on its dark tag. */
    @Test
    public void studentsEyeTimeIsReadable() throws Exception {
        Activity main = StudentStart.main("我的");
        TextView time = (TextView) StudentStart.waitOnScreen(main, StudentStart.containing("min"));
        int tag = ((android.graphics.drawable.ColorDrawable) ((android.view.View) time.getParent()).getBackground()).getColor();
        assertEquals(0xFFFFFFFF, time.getCurrentTextColor());
        assertTrue(android.graphics.Color.red(tag) < 0x80);
    }

    /** A tap on the student's own avatar, which the stand-in lets them change, opens the image picker for a new one. */
    @Test
    public void avatarTapOpensTheImagePicker() throws Exception {
        Activity main = StudentStart.main("我的");
        StudentStart.tap(StudentStart.waitShows(main, StudentStart.id(R.id.iv_userInfo_head)));
        assertNotNull(StudentStart.started(XLResourceSelectActivity.class));
    }
}
