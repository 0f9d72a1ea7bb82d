package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;

/** Homework: the work list of the signed-in teacher and the talk about a homework item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeworkTest {

    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    /** The homework list opens by its route and lists the stand-in's works. */
    @Test
    public void workListShowsTheWorks() throws Exception {
        assertTrue(XLRouteHelper.want("xueleapp://homeWork/studentHomeWorkList").go(host));
        Activity screen = StudentStart.next(host);
        View root = screen.getWindow().getDecorView();
        TestApp.waitFor(() -> StudentStart.find(root, "背诵课文《春晓》并完成练习册第12页") != null);
        assertTrue(StudentStart.find(root, "第一单元") != null);
    }

    /** The talk about a homework item shows its messages; an empty message is refused with the code's own words. */
    @Test
    public void communicateShowsTheTalkAndRefusesAnEmptyMessage() throws Exception {
        HomeWorkCommunicateActivity.start(host, "w101", "i1");
        Activity screen = StudentStart.next(host);
        View root = screen.getWindow().getDecorView();
        TestApp.waitFor(() -> StudentStart.find(root, "老师，第二题我不太明白") != null);

        screen.findViewById(R.id.iv_send_communicate).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    }
}
