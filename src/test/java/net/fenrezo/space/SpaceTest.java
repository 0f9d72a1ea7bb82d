/*
 * Robolectric tests that drive the class-space screens and check both what they show and what they
 * sent, using the request log kept by TestApp. Each test runs after setUp has signed in. It then
 * builds an activity or a view and polls with TestApp.waitFor until the asynchronous load or send
 * has landed, and reads the "fields" of the last request logged for a path. openAsk is shared by
 * the two question tests and leaves the ask form with its first teacher already chosen. The reload
 * test counts finished loads through a proxy callback instead of reading any screen.
 */
package net.fenrezo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.GuidanceAskActivity;
import net.fenrezo.space.activity.LearnGroupListActivity;
import net.fenrezo.space.adapter.LearnGroupAdapter;
import net.fenrezo.space.model.ServerSpaceInfo;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.PersonalSpaceInfoView;
import net.fenrezo.xuelets.TestApp;

/** Class space: a class's learning groups, asking a teacher a question, the form's message when the title is empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpaceTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test in this order, so every test starts from initialised test-app
        // state with a signed-in user.
        TestApp.init();
        SignInTest.signIn();
    }

    private Activity openAsk() throws Exception {
        Activity screen = Robolectric.buildActivity(GuidanceAskActivity.class, new Intent()).setup().get();
        RecyclerView teachers = screen.findViewById(R.id.rv_guidanceAsk_teachers);
        // Two or more teachers must have loaded before a row is touched; without this wait the
        // adapter can still be empty and row 0 would have no holder.
        TestApp.waitFor(() -> teachers.getAdapter().getItemCount() >= 2);
        // No window lays this RecyclerView out in the test, so it is measured and laid out by hand
        // at 400 by 400; only then are holders bound and findViewHolderForAdapterPosition(0)
        // returns one.
        teachers.measure(0, 0);
        teachers.layout(0, 0, 400, 400);
        // Choosing row 0 is what makes the later send go to user 1001.
        teachers.findViewHolderForAdapterPosition(0).itemView.performClick();
        return screen;
    }

    /** The groups of the first class the teacher teaches come from the server, with their names. */
    @Test
    public void learnGroupsOfTheFirstClassAreListed() throws Exception {
        Activity screen = Robolectric.buildActivity(LearnGroupListActivity.class, new Intent()).setup().get();
        XLRecyclerView list = screen.findViewById(R.id.rv_learn_group_list);
        // The adapter is null until the first load sets it, so it is checked before getItemCount
        // is called.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals("数学兴趣小组", ((LearnGroupAdapter) list.getAdapter()).getItem(0).groupName);
        // classId 3001 shows that the group list was asked for the first class.
        assertEquals("3001", TestApp.lastRequest("/studygroup/teacher/getGroupList").getJSONObject("fields").getString("classId"));
    }

    /** A question goes to the chosen teacher with its title and content, then the form closes. */
    @Test
    public void questionIsSentToTheChosenTeacher() throws Exception {
        Activity screen = openAsk();
        ((EditText) screen.findViewById(R.id.et_guidanceAsk_title)).setText("分数加法");
        ((EditText) screen.findViewById(R.id.et_guidanceAsk_content)).setText("异分母分数怎么相加？");
        screen.findViewById(R.id.tv_guidanceAsk_send).performClick();
        // Sending is asynchronous, and the activity finishing marks that the ask request went out
        // and came back.
        TestApp.waitFor(screen::isFinishing);
        JSONObject fields = TestApp.lastRequest("/online/question/ask").getJSONObject("fields");
        assertEquals("1001", fields.getString("answerUserId"));
        assertEquals("分数加法", fields.getString("askTitle"));
        assertEquals("异分母分数怎么相加？", fields.getString("askContent"));
    }

    /** Without a title nothing is sent and the form asks for one. */
    @Test
    public void emptyTitleIsNotSent() throws Exception {
        Activity screen = openAsk();
        ((EditText) screen.findViewById(R.id.et_guidanceAsk_content)).setText("异分母分数怎么相加？");
        screen.findViewById(R.id.tv_guidanceAsk_send).performClick();
        // The title check runs on the click itself, so the toast is read without waiting.
        assertEquals("请输入问题标题", ShadowToast.getTextOfLatestToast());
        // A form that is not finishing means nothing was sent and the user can still fill in the
        // title.
        assertFalse(screen.isFinishing());
    }

    /** A reload of the followed spaces leaves the list that the screen took from the last load as it was. */
    @Test
    public void aReloadLeavesTheListAlreadyHandedOut() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        PersonalSpaceDataHelper helper = new PersonalSpaceDataHelper();
        // The proxy counts only onGetSpace calls and returns null from every other ReqCallBack
        // method.
        helper.setCallBack((PersonalSpaceDataHelper.ReqCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonalSpaceDataHelper.ReqCallBack.class}, (p, m, a) -> m.getName().equals("onGetSpace") ? loads.incrementAndGet() : null));
        helper.getPersonalSpaceDataFromServer();
        TestApp.waitFor(() -> loads.get() == 1);
        // This keeps the very list object that the helper handed out after the first load, as a
        // screen would.
        List<SpaceInfo> shown = helper.getAttentionSpace();
        SpaceInfo first = shown.get(0);
        int size = shown.size();
        helper.getPersonalSpaceDataFromServer();
        TestApp.waitFor(() -> loads.get() == 2);
        // The size and the identity of the first element are checked on that same reference after
        // the second load. Clearing and refilling the handed-out list in place would fail one of
        // these checks.
        assertEquals(size, shown.size());
        assertSame(first, shown.get(0));
    }

    /** A space not joined (status 3) that takes applications: its 申请加入 sends the join request. */
    @Test
    public void aSpaceNotJoinedIsAppliedToFromItsRow() throws Exception {
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        // attentionStatus "3" with isCanApply 1 is the case in which the row offers its apply
        // action.
        SpaceInfo space = new SpaceInfo(JSON.parseObject(
                "{\"id\":\"6:601\",\"name\":\"小学数学教研组\",\"type\":\"Research\",\"attentionStatus\":\"3\",\"isCanApply\":1}", ServerSpaceInfo.class));
        PersonalSpaceInfoView row = new PersonalSpaceInfoView(host);
        host.setContentView(row);
        row.setSpaceInfo(space, PersonalSpaceInfoView.SpaceFromType.SEARCH, null);
        row.findViewById(R.id.tv_do_apply).performClick();
        // The status becomes "4" once the join request is done, so the test waits for that before
        // reading the log.
        TestApp.waitFor(() -> "4".equals(space.getAttentionStatus()));
        assertEquals("6:601", TestApp.lastRequest("/circle/space/apply/join").getJSONObject("fields").getString("spaceId"));
    }
}
