package net.fenrezo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.fenrezo.xuelets.homework.StudentStart.id;
import static net.fenrezo.xuelets.homework.StudentStart.onScreen;
import static net.fenrezo.xuelets.homework.StudentStart.text;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.CirclePostActivity;
import net.fenrezo.space.activity.CirclePostActivityActivity;
import net.fenrezo.space.activity.CirclePostVoteActivity;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.activity.SpaceManageActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.view.ClassSpaceView;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** The 空间 tab as the teacher reaches it from the main screen: my space's posts, likes, comments, the 人人通 spaces. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SpaceTabTest {
    private static final String FIRST_POST = "本周五下午开展班级读书会，请同学们带上喜欢的书。";
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // the main screen is closed after each test (TeacherScreens.closeAll), so that an earlier test's tabs no longer
        // take the taps that the app passes around on its bus
        main = TeacherScreens.main("空间");
    }

    @After
    public void signOut() {
        TeacherScreens.closeAll();
        LoginManager.getInstance().logout();
    }

    /** My space's post pager shows the posts (it had no height), and a post's like is sent for that post. */
    @Test
    public void myPostsShowAndALikeIsSent() throws Exception {
        View post = StudentStart.waitOnScreen(main, text(FIRST_POST));
        assertTrue(post.getHeight() > 0);
        int mark = StudentStart.mark();
        StudentStart.waitOnScreen(main, id(R.id.ltv_circle_number)).performClick();
        assertEquals("p1", StudentStart.sent(mark, "/circle/praise").getString("postId"));
    }

    /** The post detail's comment bar asks for text when only spaces are typed and sends what was typed. */
    @Test
    public void aCommentIsSentFromThePostDetail() throws Exception {
        StudentStart.waitOnScreen(main, text(FIRST_POST));
        StudentStart.tap(StudentStart.waitOnScreen(main, text("2条评论")));
        CircleNewDetailActivity detail = StudentStart.next(CircleNewDetailActivity.class);
        // the detail counts the comments it lists
        StudentStart.waitOnScreen(detail, text("2条评论"));
        View send = StudentStart.waitOnScreen(detail, id(R.id.bt_comment_send));
        EditText input = (EditText) StudentStart.waitOnScreen(detail, id(R.id.etInput));
        input.setText("  ");
        StudentStart.tap(send);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        input.setText("读书会很好");
        int mark = StudentStart.mark();
        StudentStart.tap(send);
        JSONObject fields = StudentStart.sent(mark, "/circle/comment");
        assertEquals("读书会很好", fields.getString("content"));
        assertEquals("p1", fields.getString("postId"));
    }

    /** 人人通空间 lists the hot spaces; 更多 opens them all, a class space opens its detail with its class teacher on its 报名 page (a student waits to join), its 动态 page shows the posts, and its 管理 its permissions. */
    @Test
    public void hotSpacesAClassSpaceAndItsManagementOpen() throws Exception {
        StudentStart.waitOnScreen(main, text(FIRST_POST));
        StudentStart.tap(StudentStart.waitOnScreen(main, text("人人通空间")));
        StudentStart.waitOnScreen(main, text("热门空间"));
        StudentStart.tap(StudentStart.waitOnScreen(main, text("更多")));
        HotSpaceActivity hot = StudentStart.next(HotSpaceActivity.class);
        assertNotNull(StudentStart.waitOnScreen(hot, text("小学数学教研组")));
        hot.finish();

        StudentStart.tap(StudentStart.waitOnScreen(main, text("三年级(1)班")));
        SpaceMemberDetailActivity space = StudentStart.next(SpaceMemberDetailActivity.class);
        assertNotNull(StudentStart.waitOnScreen(space, text("班主任：王建国")));
        // a student waits to join, so the class space opens on its 报名 page
        assertNotNull(StudentStart.waitOnScreen(space, text("学生申请(1)")));
        // the tab strip has scrolled to 报名; its 动态 tab is tapped where it is
        StudentStart.tap(space, "动态");
        assertTrue(StudentStart.waitOnScreen(space, text(FIRST_POST)).getHeight() > 0);

        StudentStart.tap(StudentStart.waitOnScreen(space, text("管理")));
        SpaceManageActivity manage = StudentStart.next(SpaceManageActivity.class);
        assertNotNull(StudentStart.waitOnScreen(manage, text("发动态")));
        assertEquals("1:3001", TestApp.lastRequest("/space/getManageConfig").getJSONObject("fields").getString("spaceId"));
    }

    /** The space's post button opens the post form; its vote or activity button opens that form through the list's result. */
    private <T extends Activity> T postForm(int button, Class<T> type) throws Exception {
        StudentStart.waitOnScreen(main, text(FIRST_POST));
        StudentStart.waitOnScreen(main, id(R.id.fab_main)).performClick();
        CirclePostActivity post = StudentStart.next(CirclePostActivity.class);
        StudentStart.waitOnScreen(post, id(button)).performClick();
        assertTrue(post.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, CirclePostActivity.class),
                shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        return StudentStart.next(type);
    }

    private static void sentAndAnswered(String text) throws Exception {
        TestApp.waitFor(() -> "空间发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestApp.lastRequest("/circle/publishPost").getJSONObject("fields").getString("postInfo").contains(text));
    }

    /** The vote form: 发布 stays off while the theme and options are empty; filled, the vote is sent and answered. */
    @Test
    public void aVoteIsPostedFromTheSpace() throws Exception {
        CirclePostVoteActivity vote = postForm(R.id.iv_circle_post_vote, CirclePostVoteActivity.class);
        View publish = StudentStart.waitOnScreen(vote, text("发布"));
        assertFalse(publish.isEnabled());
        ((EditText) vote.findViewById(R.id.et_circle_vote_content)).setText("读书会选哪天");
        ViewGroup options = vote.findViewById(R.id.ll_vote_choice);
        for (int i = 0; i < options.getChildCount(); i++) {
            ((EditText) options.getChildAt(i).findViewById(R.id.et_create_vote_content)).setText(i == 0 ? "周五" : "周六");
        }
        assertTrue(publish.isEnabled());
        publish.performClick();
        sentAndAnswered("读书会选哪天");
        assertTrue(TestApp.lastRequest("/circle/publishPost").getJSONObject("fields").getString("postInfo").contains("\"content\":\"周六\""));
    }

    /** The activity form: 发布 stays off without a title; with one, the activity is sent and answered. */
    @Test
    public void anActivityIsPostedFromTheSpace() throws Exception {
        CirclePostActivityActivity act = postForm(R.id.iv_circle_post_activity, CirclePostActivityActivity.class);
        View publish = StudentStart.waitOnScreen(act, text("发布"));
        assertFalse(publish.isEnabled());
        ((EditText) act.findViewById(R.id.et_activity_title)).setText("周五读书会");
        assertTrue(publish.isEnabled());
        publish.performClick();
        sentAndAnswered("周五读书会");
    }

    /** The post form's picture: the add tile opens the picker, the picked picture shows, and 发布 uploads it and sends the post with it. */
    @Test
    public void aPicturePostIsSentWithItsPicture() throws Exception {
        StudentStart.waitOnScreen(main, text(FIRST_POST));
        StudentStart.waitOnScreen(main, id(R.id.fab_main)).performClick();
        CirclePostActivity post = StudentStart.next(CirclePostActivity.class);
        // as a user who has allowed the storage that the picker asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StudentStart.waitOnScreen(post, id(R.id.iv_circle_post_image)).performClick();
        ((View) StudentStart.waitOnScreen(post, id(R.id.iv_media_select)).getParent()).performClick();
        Intent picker = StudentStart.started(post);
        File picture = new File(post.getFilesDir(), "picture.png");
        Files.copy(Paths.get("stubs/backend/files/images/sample2.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<M_Resource> picked = new ArrayList<>();
        picked.add(ResourceUtils.fromPath(picture.getPath()));
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("PARAM_RE_SELECTED_LIST", picked));
        assertNotNull(StudentStart.waitOnScreen(post, id(R.id.iv_photo)));
        View publish = StudentStart.waitOnScreen(post, text("发布"));
        assertTrue(publish.isEnabled());
        int mark = StudentStart.mark();
        publish.performClick();
        assertTrue(StudentStart.sent(mark, "/circle/publishPost").getString("postInfo").contains("picture.png"));
    }

    /** A shareable post's share button opens the share sheet and asks for the post's link. */
    @Test
    public void aPostIsShared() throws Exception {
        StudentStart.waitOnScreen(main, text(FIRST_POST));
        int mark = StudentStart.mark();
        StudentStart.waitOnScreen(main, id(R.id.iv_share_evaluation)).performClick();
        XLShareActivity share = StudentStart.next(XLShareActivity.class);
        assertNotNull(StudentStart.waitOnScreen(share, text("微信好友")));
        StudentStart.sent(mark, "/circle/getPostUrl");
    }

    /** 人人通空间's search box opens the search; the typed words are sent and the spaces found are listed. */
    @Test
    public void spacesAreSearched() throws Exception {
        StudentStart.waitOnScreen(main, text(FIRST_POST));
        StudentStart.tap(StudentStart.waitOnScreen(main, text("人人通空间")));
        StudentStart.waitOnScreen(main, id(R.id.view_entry_assist)).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        EditText input = search.findViewById(R.id.et_search_text);
        input.setText("数学");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(() -> {
            View found = StudentStart.find(search.getWindow().getDecorView(), onScreen(text("小学数学教研组")));
            return found != null;
        });
        assertEquals("数学", TestApp.lastRequest("/circle/space/querySpace").getJSONObject("fields").getString("content"));
    }

    /** 人人通空间's class row opens 三年级(1)班's class space, on its 报名 page while a student waits to join. */
    private SpaceMemberDetailActivity classSpace() throws Exception {
        StudentStart.waitOnScreen(main, text(FIRST_POST));
        StudentStart.tap(StudentStart.waitOnScreen(main, text("人人通空间")));
        StudentStart.waitOnScreen(main, text("热门空间"));
        StudentStart.tap(StudentStart.waitOnScreen(main, text("三年级(1)班")));
        SpaceMemberDetailActivity space = StudentStart.next(SpaceMemberDetailActivity.class);
        StudentStart.waitOnScreen(space, text("学生申请(1)"));
        return space;
    }

    /** The class space's tab with that word, tapped where the tab strip shows it. */
    private static void tab(Activity space, String word) throws Exception {
        StudentStart.tap(StudentStart.waitOnScreen(space, v -> v.getId() == R.id.xl_tab_layout_text && text(word).test(v)));
    }

    /** 报名: a student's request is a row of its own with its message, 拒绝 and 同意 on screen (the class's own applicants only); 同意 sends that request. */
    @Test
    public void aJoinRequestIsAgreedFromItsRow() throws Exception {
        SpaceMemberDetailActivity space = classSpace();
        View name = StudentStart.waitOnScreen(space, text("周子轩"));
        assertNull(StudentStart.find(space.getWindow().getDecorView(), "孙雨涵"));
        StudentStart.waitOnScreen(space, text("老师您好，我是周子轩，想加入三年级(1)班，请通过。"));
        StudentStart.waitOnScreen(space, text("拒绝"));
        View row = name;
        while (!(row instanceof ClassSpaceView)) row = (View) row.getParent();
        assertTrue(row.getHeight() < space.getWindow().getDecorView().getHeight() / 4);
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.find(row, "同意"));
        assertEquals("2", StudentStart.sent(mark, "/studentManagement/checkJoinClass").getString("operateType"));
        assertEquals("id1", StudentStart.sent(mark, "/studentManagement/checkJoinClass").getString("applyIds"));
    }

    /** 成员: the students are rows under 学生(2), as many as the header counts; a student's photo opens that student's own space. */
    @Test
    public void aMembersPhotoOpensTheMembersSpace() throws Exception {
        SpaceMemberDetailActivity space = classSpace();
        StudentStart.waitOnScreen(space, text("教师\u00a0\u00a02"));
        StudentStart.waitOnScreen(space, text("学生\u00a0\u00a02"));
        tab(space, "成员");
        View name = StudentStart.waitOnScreen(space, text("李小明"));
        StudentStart.waitOnScreen(space, text("学生(2)"));
        StudentStart.waitOnScreen(space, text("老师(2)"));
        View row = name;
        while (!(row instanceof ClassSpaceView)) row = (View) row.getParent();
        int mark = StudentStart.mark();
        StudentStart.tap(row.findViewById(R.id.iv_class_space_photo));
        SpaceMemberDetailActivity member = StudentStart.next(SpaceMemberDetailActivity.class);
        assertEquals("1002", StudentStart.sent(mark, "/circle/space/getSpace").getString("spaceUserId"));
        StudentStart.waitOnScreen(member, v -> v.getId() == R.id.tv_space_name && text("李小明").test(v));
    }

    /** 成员: a student's 家长 count opens that student's own parents: 王小红's, not 李小明's. */
    @Test
    public void aStudentsParentCountListsThatStudentsParents() throws Exception {
        SpaceMemberDetailActivity space = classSpace();
        tab(space, "成员");
        View row = StudentStart.waitOnScreen(space, text("王小红"));
        while (!(row instanceof ClassSpaceView)) row = (View) row.getParent();
        int mark = StudentStart.mark();
        StudentStart.tap(row.findViewById(R.id.tv_class_space_parent));
        assertEquals("1004", StudentStart.sent(mark, "/circle/parentMember").getString("studentId"));
        View parents = StudentStart.popup("王小红的家长");
        TestApp.waitFor(() -> StudentStart.find(parents, "王小红家长") != null);
        assertNull(StudentStart.find(parents, "李小明家长"));
    }

    /** 管理: the managers are listed under their title, and a permission's roles stand side by side under it. */
    @Test
    public void theManagementPageListsRolesSideBySide() throws Exception {
        SpaceMemberDetailActivity space = classSpace();
        StudentStart.tap(StudentStart.waitOnScreen(space, text("管理")));
        SpaceManageActivity manage = StudentStart.next(SpaceManageActivity.class);
        StudentStart.waitOnScreen(manage, text("王建国"));
        View publish = StudentStart.waitOnScreen(manage, text("发动态"));
        ViewGroup roles = ((View) publish.getParent()).findViewById(R.id.gv_permission_edit_release);
        TestApp.waitFor(() -> roles.getChildCount() == 2);
        assertEquals(roles.getChildAt(0).getTop(), roles.getChildAt(1).getTop());
        assertTrue(roles.getChildAt(1).getLeft() > roles.getChildAt(0).getRight() - 1);
        StudentStart.waitOnScreen(manage, text("评论"));
    }

    /** 活动: the class's activities are listed with their topics and whether one takes part, not the not-joined notice, at the page's top. */
    @Test
    public void theClassActivitiesAreListed() throws Exception {
        SpaceMemberDetailActivity space = classSpace();
        int mark = StudentStart.mark();
        tab(space, "活动");
        assertEquals("1:3001", StudentStart.sent(mark, "/circle/getActivityList").getString("spaceId"));
        // the rows stand under the page's 我发起的 and 我参与的
        StudentStart.waitOnScreen(space, text("我参与的"));
        StudentStart.waitShows(space, "亲子运动会");
        StudentStart.waitShows(space, "未参加");
        assertNull(StudentStart.find(space.getWindow().getDecorView(), onScreen(text("加入后才能查看空间的动态"))));
        // nothing stands above the list: its 我发起的 and 我参与的 head the page
        assertEquals(0, space.findViewById(R.id.xrc_act_my).getTop());
    }

    /** An activity post opens its detail with the activity's place and time (the detail asked for that post) under its picture. */
    @Test
    public void anActivityPostOpensItsDetail() throws Exception {
        StudentStart.waitOnScreen(main, text(FIRST_POST));
        // the list is swiped on to the activity post, the fifth
        ((XLRecyclerView) main.findViewById(R.id.xrc_circle)).scrollToPosition(5);
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitOnScreen(main, text("亲子运动会")));
        CircleActActivity act = StudentStart.next(CircleActActivity.class);
        assertEquals("p5", StudentStart.sent(mark, "/circle/getPostDetail").getString("postId"));
        StudentStart.waitOnScreen(act, text("学校操场"));
        // the activity's picture heads the screen across its width, its title bar over it and the tabs under it
        View picture = StudentStart.waitOnScreen(act, id(R.id.iv_act_content));
        assertEquals(act.getWindow().getDecorView().getWidth(), picture.getWidth());
        View title = StudentStart.waitOnScreen(act, id(R.id.title_text).and(text("亲子运动会")));
        int[] at = new int[2];
        int[] head = new int[2];
        title.getLocationOnScreen(at);
        picture.getLocationOnScreen(head);
        assertTrue(at[1] + title.getHeight() <= head[1] + picture.getHeight());
        View tabs = StudentStart.waitOnScreen(act, text("活动之星"));
        tabs.getLocationOnScreen(at);
        assertTrue(at[1] >= head[1] + picture.getHeight());
    }

    /**
     * The activity opened for editing, as its detail's 编辑活动 opens it (the menu shows to the activity's admins, whom
     * the stand-in names none of): 发布 sends its saved end time unchanged.
     */
    @Test
    public void anEditedActivityKeepsItsEndTime() throws Exception {
        StudentStart.waitOnScreen(main, text(FIRST_POST));
        ((XLRecyclerView) main.findViewById(R.id.xrc_circle)).scrollToPosition(5);
        StudentStart.tap(StudentStart.waitOnScreen(main, text("亲子运动会")));
        CircleActActivity act = StudentStart.next(CircleActActivity.class);
        StudentStart.waitOnScreen(act, text("学校操场"));
        act.editActivity();
        CirclePostActivityActivity form = StudentStart.next(CirclePostActivityActivity.class);
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitOnScreen(form, text("发布")));
        assertEquals("1735624800000", JSONObject.parseObject(StudentStart.sent(mark, "/circle/updateActivityInfo").getString("postInfo")).getString("voteEndTime"));
    }

    /** A vote's option answered: the vote is sent for it and the post shows that vote's options with the new count. */
    @Test
    public void aVoteIsAnsweredWithItsOwnOptions() throws Exception {
        StudentStart.waitOnScreen(main, text(FIRST_POST));
        ((XLRecyclerView) main.findViewById(R.id.xrc_circle)).scrollToPosition(4);
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitOnScreen(main, text("安全教育")));
        assertEquals("o1", StudentStart.sent(mark, "/circle/vote").getString("newOptionId"));
        StudentStart.waitOnScreen(main, text("4票"));
        StudentStart.waitOnScreen(main, text("环保小卫士"));
    }
}
