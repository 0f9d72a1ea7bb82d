package net.fenrezo.app.growup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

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
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.growup.activity.BehaviorActivity;
import net.fenrezo.app.growup.activity.PublishHeightActivity;
import net.fenrezo.app.growup.activity.PublishWeightActivity;
import net.fenrezo.app.growup.adapter.BehaviorAdapter;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.growup.view.post.GrownHeadView;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** Growth records: health values, publishing a height, a lesson's class performance, the behavior list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrowUpTest {

    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    private Activity route(String route) throws Exception {
        assertTrue(XLRouteHelper.want(route).go(host));
        return StudentStart.next(host);
    }

    /** The health record screen loads the last values and hands weight and the measured height to the weight screen. */
    @Test
    public void healthRecordPassesTheLastValuesOn() throws Exception {
        Activity records = route("xueleapp://growUp/healthRecord");
        StudentStart.runFor(1500);
        TestApp.lastRequest("/grow/getLastRecord");
        records.findViewById(R.id.rl_health_weight).performClick();
        Intent weight = shadowOf(records).getNextStartedActivity();
        assertEquals("net.fenrezo.app.growup.activity.PublishWeightActivity", weight.getComponent().getClassName());
        assertEquals(26.5f, weight.getFloatExtra("PARAM_WEIGHT", 0), 0.001f);
        assertEquals(128, weight.getIntExtra("PARAM_HEIGHT", 0));
    }

    /** Publishing a height sends it in millimetres as a health record of type 1 and closes with OK. */
    @Test
    public void publishHeightSendsTheValue() throws Exception {
        PublishHeightActivity.start(host, 131);
        Activity screen = StudentStart.next(host);
        assertEquals("131", ((TextView) screen.findViewById(R.id.tv_grow_heightText)).getText().toString());
        screen.findViewById(R.id.title_right_text).performClick();
        TestApp.waitFor(screen::isFinishing);
        JSONObject fields = TestApp.lastRequest("/grow/addHealth").getJSONObject("fields");
        assertEquals("1", fields.getString("healthType"));
        assertEquals("1310", fields.getString("value"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("身高发布成功", ShadowToast.getTextOfLatestToast());
    }

    /** Publishing a weight whose grams are no whole float (32.1 kg) sends the grams shown, not one below. */
    @Test
    public void publishWeightSendsTheShownGrams() throws Exception {
        PublishWeightActivity.start(host, 32.1f, 128);
        Activity screen = StudentStart.next(host);
        assertEquals("32.1", ((TextView) screen.findViewById(R.id.tv_grow_weightText)).getText().toString());
        screen.findViewById(R.id.title_right_text).performClick();
        TestApp.waitFor(screen::isFinishing);
        assertEquals("32100", TestApp.lastRequest("/grow/addHealth").getJSONObject("fields").getString("value"));
    }

    /** A lesson's class performance (opened as its push does) lists the teacher's praise and feedback (with its picture) for that lesson under its subject and time, each on its record's background under its head. */
    @Test
    public void classPerformanceListsTheLessonsRecords() throws Exception {
        Activity screen = route("xueleapp://growUp/classPerformance?PARAM_TYPE_CCL_ID=c7&PARAM_TYPE_CLASS_NAME=Class1"
                + "&PARAM_TYPE_SUBJECT_NAME=Maths&PARAM_TYPE_TEACHER_NAME=Wang");
        assertEquals("Maths | Wang老师", ((TextView) screen.findViewById(R.id.tv_class_performance_subject)).getText().toString());
        XLRecyclerView list = screen.findViewById(R.id.rv_home_page_grow_up);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals("c7", TestApp.lastRequest("/studentTracelog/cclDetailNew").getJSONObject("fields").getString("cclId"));
        assertTrue(((TextView) screen.findViewById(R.id.tv_class_performance_time)).getText().toString().startsWith("Class1 | "));
        // the subject / teacher and time lines head the list
        int[] subject = new int[2];
        int[] records = new int[2];
        screen.findViewById(R.id.tv_class_performance_subject).getLocationOnScreen(subject);
        list.getLocationOnScreen(records);
        assertTrue(subject[1] < records[1]);
        // the feedback's file is its picture, not an empty file card
        StudentStart.waitShows(screen, StudentStart.id(R.id.fl_video_container));
        assertNull(StudentStart.find(screen.getWindow().getDecorView(), "0.0B"));
        // the praise's sentence and its points stand on the record's background
        for (String shown : new String[] {"回答问题很积极", "+1"}) {
            View view = StudentStart.waitShows(screen, shown);
            while (view.getId() != R.id.ll_grown_bg) view = (View) view.getParent();
        }
        // a record's head: the teacher's name stands beside the photo, not under it
        View name = StudentStart.waitShows(screen, StudentStart.id(R.id.tv_grownRole).and(StudentStart.text("王建国")));
        View head = name;
        while (!(head instanceof GrownHeadView)) head = (View) head.getParent();
        View photo = head.findViewById(R.id.iv_grownHead);
        int[] at = new int[2];
        int[] beside = new int[2];
        photo.getLocationOnScreen(at);
        name.getLocationOnScreen(beside);
        assertTrue(beside[0] >= at[0] + photo.getWidth());
        assertTrue(beside[1] < at[1] + photo.getHeight());
    }

    /** Behaviors come in two groups; an added sport is sent and joins the first group. */
    @Test
    public void addedBehaviorJoinsItsGroup() throws Exception {
        BehaviorActivity.start(host, 1, null);
        BehaviorActivity screen = (BehaviorActivity) StudentStart.next(host);
        XLRecyclerView list = screen.findViewById(R.id.rv_behavior_action);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        BehaviorAdapter adapter = (BehaviorAdapter) list.getAdapter();
        ArrayList<BehaviorModel.InterestsBean> sports = adapter.getItem(0);
        assertEquals("跑步", sports.get(0).getActionName());

        screen.onBehaviorAddClick("跳绳", "1");
        TestApp.waitFor(() -> sports.size() == 3);
        assertEquals("跳绳", sports.get(2).getActionName());
        assertEquals("跳绳", TestApp.lastRequest("/grow/addAction").getJSONObject("fields").getString("actionName"));
    }
}
