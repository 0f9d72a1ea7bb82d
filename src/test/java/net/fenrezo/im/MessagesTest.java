package net.fenrezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
import net.fenrezo.space.activity.GuidanceAskListActivity;
import net.fenrezo.space.activity.GuidancePostActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** Messages as the teacher reaches them: the list and its send menu, the notification and guidance forms, online questions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagesTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    /** The list fills the screen with the server's rows; the FAB's menu shows notifying students or parents on screen, whose form shows 发布. */
    @Test
    public void theListShowsAndItsMenuOpensTheNotificationForm() throws Exception {
        MessageActivity.startForResult(host);
        MessageActivity messages = (MessageActivity) StudentStart.next(host);
        XLRecyclerView list = messages.findViewById(R.id.rv_message);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3 && list.getHeight() > 100);

        messages.findViewById(R.id.fab_main).performClick();
        StudentStart.tap(StudentStart.waitOnScreen(messages, StudentStart.text("通知学生或家长")));
        NotificationSendActivity form = (NotificationSendActivity) StudentStart.next(messages);
        assertEquals("1", form.getIntent().getStringExtra("PARAM_TYPE"));
        TextView publish = form.findViewById(R.id.title_right_text);
        assertTrue(publish.isShown());
        assertEquals("发布", publish.getText().toString());
    }

    /** The guidance form of the space (导学) has its 发布 on the title bar. */
    @Test
    public void theGuidanceFormShowsPublish() throws Exception {
        GuidancePostActivity.start(host);
        GuidancePostActivity form = (GuidancePostActivity) StudentStart.next(host);
        TextView publish = form.findViewById(R.id.title_right_text);
        assertTrue(publish.isShown());
        assertEquals("发布", publish.getText().toString());
    }

    /** Online questions (在线问答) list the teacher's questions from the server. */
    @Test
    public void onlineQuestionsAreListed() throws Exception {
        assertTrue(XLRouteHelper.want("onLineAsk/List").go(host));
        GuidanceAskListActivity screen = (GuidanceAskListActivity) StudentStart.next(host);
        TestApp.waitFor(() -> StudentStart.count(0, "/online/question/teacherList") > 0);
        TestApp.waitFor(() -> StudentStart.find(screen.getWindow().getDecorView(), firstQuestionTitle()) != null);
    }

    private static String firstQuestionTitle() {
        return "分数加法";
    }
}
