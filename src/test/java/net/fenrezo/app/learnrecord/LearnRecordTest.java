package net.fenrezo.app.learnrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.learnrecord.activity.AutoCoachBuyActivity;
import net.fenrezo.app.learnrecord.adapter.ImproveBasicIndexAdapter;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** Learning records: the child's profile, the basic improvement subjects, the coach pages and the member check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LearnRecordTest {

    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    private Activity open(Activity from, String route) throws Exception {
        assertTrue(XLRouteHelper.want(route).go(from));
        return StudentStart.next(from);
    }

    /** The child's profile opens by its route and shows the stand-in's student. */
    @Test
    public void childInfoShowsTheChild() throws Exception {
        Activity screen = open(host, "xueleapp://learnRecord/childInfo");
        TextView name = screen.findViewById(R.id.tv_name);
        TestApp.waitFor(() -> "李明".contentEquals(name.getText()));
        assertTrue(TestApp.lastRequest("/member/getStudentInfo").getJSONObject("fields").containsKey("studentId"));
    }

    /** Basic improvement lists the subjects with their books; an unsubscribed subject says how to unlock it. */
    @Test
    public void improveBasicListsSubjects() throws Exception {
        Activity screen = open(host, "xueleapp://qiangJi/improveBasic");
        XLRecyclerView list = screen.findViewById(R.id.rv_improve_basic_index);
        TestApp.waitFor(() -> list.getAdapter() != null && ((ImproveBasicIndexAdapter) list.getAdapter()).getData().size() == 2);
        ImproveBasicIndexAdapter adapter = (ImproveBasicIndexAdapter) list.getAdapter();
        assertEquals("语文", adapter.getData().get(0).subjectName);
        assertEquals(0, adapter.getData().get(1).efVip);
    }

    /** A task the child has not done yet opens the fixed notice; its button closes it. */
    @Test
    public void undoneCoachNoticeCloses() throws Exception {
        Activity screen = open(host, "xueleapp://learnRecord/unDoCoach");
        assertEquals("孩子还没有完成这次练习，完成后即可查看练习结果",
                ((TextView) screen.findViewById(R.id.tv_lr_page_desc)).getText().toString());
        screen.findViewById(R.id.tv_lr_page_action).performClick();
        assertTrue(screen.isFinishing());
    }

    /** A non-member setting a practice is sent to the member offer with the free tasks left; buying stays unavailable. */
    @Test
    public void nonMemberGetsTheOfferAndCannotBuyHere() throws Exception {
        Activity practice = open(host, "xueleapp://smartCoach/parentPractice");
        TestApp.waitFor(practice::isFinishing);
        Activity buy = StudentStart.next(practice);
        assertEquals(AutoCoachBuyActivity.class, buy.getClass());
        assertEquals("免费辅导次数剩余 2/3 次，开通会员后可不限次数使用",
                ((TextView) buy.findViewById(R.id.tv_lr_page_desc)).getText().toString());
        buy.findViewById(R.id.tv_lr_page_action).performClick();
        assertEquals("暂不支持在此开通会员", ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());
    }
}
