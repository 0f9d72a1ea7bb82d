package net.fenrezo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.activity.SpaceManageActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;

/** The 空间 tab as the teacher reaches it from the main screen: my space's posts, likes, comments, the 人人通 spaces. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SpaceTabTest {
    private static final String FIRST_POST = "本周五下午开展班级读书会，请同学们带上喜欢的书。";
    private Activity main;

    @Before
    public void setUp() throws Exception {
        SignInTest.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(main, "空间");
    }

    @After
    public void signOut() {
        LoginManager.getInstance().logout();
    }

    /** The view on screen (in the window's visible part) that shows the text, or with the id; null if none. */
    private static View onScreen(View root, String text, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if ((text != null && root instanceof TextView && text.equals(((TextView) root).getText().toString()))
                || (text == null && root.getId() == id)) {
            return root.isShown() && root.getGlobalVisibleRect(new Rect()) ? root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) root).getChildAt(i), text, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View waitOnScreen(Activity screen, String text, int id) throws Exception {
        View[] found = new View[1];
        View decor = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // a frame drawn, as the screen does: a pager's scroll moves on when it is drawn
        TestApp.waitFor(() -> {
            decor.draw(canvas);
            return (found[0] = onScreen(decor, text, id)) != null;
        });
        return found[0];
    }

    /** Taps the shown text as a finger does: the view that holds it and takes taps. */
    private static void tap(Activity screen, String text) throws Exception {
        View view = waitOnScreen(screen, text, 0);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> {
            if (next[0] == null || !type.getName().equals(next[0].getComponent().getClassName())) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null && type.getName().equals(next[0].getComponent().getClassName());
        });
        return Robolectric.buildActivity(type, next[0]).setup().visible().get();
    }

    /** My space's post pager shows the posts (it had no height), and a post's like is sent for that post. */
    @Test
    public void myPostsShowAndALikeIsSent() throws Exception {
        View post = waitOnScreen(main, FIRST_POST, 0);
        assertTrue(post.getHeight() > 0);
        waitOnScreen(main, null, R.id.ltv_circle_number).performClick();
        TestApp.waitFor(() -> {
            try {
                return "p1".equals(TestApp.lastRequest("/circle/praise").getJSONObject("fields").getString("postId"));
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
    }

    /** The post detail's comment bar asks for text when empty and sends what was typed. */
    @Test
    public void aCommentIsSentFromThePostDetail() throws Exception {
        waitOnScreen(main, FIRST_POST, 0);
        tap(main, "2条评论");
        CircleNewDetailActivity detail = next(CircleNewDetailActivity.class);
        View send = waitOnScreen(detail, null, R.id.bt_comment_send);
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) waitOnScreen(detail, null, R.id.etInput)).setText("读书会很好");
        send.performClick();
        TestApp.waitFor(() -> {
            try {
                return "读书会很好".equals(TestApp.lastRequest("/circle/comment").getJSONObject("fields").getString("content"));
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
        JSONObject fields = TestApp.lastRequest("/circle/comment").getJSONObject("fields");
        assertEquals("p1", fields.getString("postId"));
    }

    /** 人人通空间 lists the hot spaces; 更多 opens them all, a class space opens its detail with its pager and class teacher, and its 管理 its permissions. */
    @Test
    public void hotSpacesAClassSpaceAndItsManagementOpen() throws Exception {
        waitOnScreen(main, FIRST_POST, 0);
        tap(main, "人人通空间");
        waitOnScreen(main, "热门空间", 0);
        tap(main, "更多");
        HotSpaceActivity hot = next(HotSpaceActivity.class);
        assertNotNull(waitOnScreen(hot, "小学数学教研组", 0));
        hot.finish();

        tap(main, "三年级(1)班");
        SpaceMemberDetailActivity space = next(SpaceMemberDetailActivity.class);
        assertNotNull(waitOnScreen(space, "班主任：王老师", 0));
        assertTrue(waitOnScreen(space, FIRST_POST, 0).getHeight() > 0);

        tap(space, "管理");
        SpaceManageActivity manage = next(SpaceManageActivity.class);
        assertNotNull(waitOnScreen(manage, "发动态", 0));
        assertEquals("1:3001", TestApp.lastRequest("/space/getManageConfig").getJSONObject("fields").getString("spaceId"));
    }
}
