package net.fenrezo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ShareHomeworkToCircleActivity;
import net.fenrezo.space.adapter.CircleAdapter;
import net.fenrezo.space.provider.PublishCircleProviderActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** The class circle (teacher 1001): my posts, writing a post, sharing homework to its class circles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleTest {

    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        // as MainActivity does after sign-in: the server says the phone is verified, so posting is allowed
        XLInfoSyncManager.getInstance().refreshInfo(host, null);
        TestApp.waitFor(() -> XLInfoSyncManager.getInstance().getVerifiedMobile() != null);
    }

    private Activity route(String route) throws Exception {
        assertTrue(XLRouteHelper.want(route).go(host));
        return StudentStart.next(host);
    }

    /** My circle lists the server's posts with their texts and authors. */
    @Test
    public void myCircleListsThePosts() throws Exception {
        Activity screen = route("space/myCircle");
        XLRecyclerView list = screen.findViewById(R.id.xrc_circle);
        TestApp.waitFor(() -> list.getAdapter() != null && ((CircleAdapter) list.getAdapter()).getData().size() >= 2);
        CircleAdapter adapter = (CircleAdapter) list.getAdapter();
        assertEquals("本周五下午开展班级读书会，请同学们带上喜欢的书。", adapter.getItem(0).getPostInfo().getTextContent());
        assertEquals("张小明", adapter.getItem(1).getUserName());
    }

    /** A text post goes out with its text and the picture type, then the form closes. */
    @Test
    public void postIsSentWithItsText() throws Exception {
        Activity screen = route("space/publishCircle");
        ((EditText) screen.findViewById(R.id.et_circle_post_text)).setText("  明天春游，请带好水杯。 ");
        assertTrue(screen.findViewById(R.id.title_right_text).isEnabled());
        screen.findViewById(R.id.title_right_text).performClick();
        TestApp.waitFor(screen::isFinishing);
        JSONObject post = JSONObject.parseObject(TestApp.lastRequest("/circle/publishPost").getJSONObject("fields").getString("postInfo"));
        assertEquals("明天春游，请带好水杯。", post.getString("textContent"));
        assertEquals("1", post.getString("postType"));
        assertEquals("1", post.getString("allowEvaluation"));
    }

    /** With no text, picture or recording the post button stays off. */
    @Test
    public void emptyPostCannotBeSent() throws Exception {
        Activity screen = route("space/publishCircle");
        ((EditText) screen.findViewById(R.id.et_circle_post_text)).setText("   ");
        assertFalse(screen.findViewById(R.id.title_right_text).isEnabled());
    }

    private Activity openShare(String classIdsJson) throws Exception {
        Map<String, String> params = new HashMap<>();
        // as the share page sends them: texts URL-encoded, the class ids as a JSON array
        params.put("title", URLEncoder.encode("第三单元练习", "UTF-8"));
        params.put("content", URLEncoder.encode("完成课本第12页", "UTF-8"));
        params.put("shareType", "5");
        params.put("pidEncoded", "hw9");
        if (classIdsJson != null) params.put("classIdsJson", classIdsJson);
        assertTrue(XLRouteHelper.want("circle/shareHomework", params).go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ShareHomeworkToCircleActivity.class, intent).setup().visible().get();
        ListView classes = screen.findViewById(R.id.lv_share_choose_circle);
        TestApp.waitFor(() -> classes.getAdapter().getCount() == 2);
        return screen;
    }

    /** Homework goes to its own classes (the checked homework row) as a share post with its title and content. */
    @Test
    public void homeworkIsSharedToItsClasses() throws Exception {
        Activity screen = openShare("[\"3001\"]");
        screen.findViewById(R.id.tv_positive_btn).performClick();
        TestApp.waitFor(screen::isFinishing);
        JSONObject post = JSONObject.parseObject(TestApp.lastRequest("/circle/publishPost").getJSONObject("fields").getString("postInfo"));
        assertEquals("5", post.getString("postType"));
        assertEquals("第三单元练习", post.getString("textContent"));
        assertEquals("完成课本第12页", post.getJSONObject("postShare").getString("content"));
        assertTrue(post.getJSONArray("space").toJSONString().contains("3001"));
    }

    /** With no class checked nothing is sent and the screen asks for a class. */
    @Test
    public void shareWithoutAClassIsNotSent() throws Exception {
        Activity screen = openShare(null);
        screen.findViewById(R.id.tv_positive_btn).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** A share whose resource list can't be read is not published without its files: nothing is sent and the screen closes cancelled. */
    @Test
    public void aShareWithAnUnreadableResourceListIsNotPublished() throws Exception {
        int mark = StudentStart.mark();
        HashMap<String, String> params = new HashMap<>();
        params.put("spaceId", "1:3001");
        params.put("spaceName", "三年级一班");
        params.put("content", "春游照片");
        params.put("resList", "[{\"fileName\":");
        Intent intent = new Intent(host, PublishCircleProviderActivity.class).putExtra("QUERY_PARAMS", params);
        Activity screen = Robolectric.buildActivity(PublishCircleProviderActivity.class, intent).setup().get();
        TestApp.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(0, StudentStart.count(mark, "/circle/publishPost"));
    }
}

