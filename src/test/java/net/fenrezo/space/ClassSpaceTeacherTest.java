/*
 * Each test signs in, builds a new MainActivity and then moves through the teacher's screens the
 * way a user would, tapping views by their visible text. It then checks the fields of the request
 * that the last action sent. Private helpers open the starting screen that a group of tests
 * shares: the class space on a chosen tab, a guidance's detail, the study group list or a homework
 * item's talk. setUp clears any screens left by earlier tests before signing in, and tearDown
 * signs out afterwards. Most tests end with TestApp.settle so that work they started does not
 * spill into the next test.
 */
package net.fenrezo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.GuidanceKnowledgeSelectActivity;
import net.fenrezo.space.activity.LearnGroupListActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;

/**
 * The teacher's class space 三年级(1)班 as 人人通空间 opens it: its 导学 (a guidance's comments and likes, the
 * filter, the guidance form and its knowledge tags) and the class's study groups; and the talk about a homework
 * item (@ a student, deleting a message).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ClassSpaceTeacherTest {
    /**
     * The MainActivity built in setUp. Every screen a test opens is started from it, and it is
     * built again before each test.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // an earlier test's screens may still be loading (the class space's pages load on a worker): let them finish
        TestApp.settle();
        // Finishing every collected activity and then emptying the collector's stack means no
        // earlier test's screen is still on the stack when this test's MainActivity is built.
        ActivityCollector.finishAll();
        ActivityCollector.getActivityStack().clear();
        // Sign-in comes before MainActivity is built, so the main screen starts as the signed-in
        // user.
        SignInTest.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the intro slides that a first run shows over the main screen are passed over
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // The loop has an empty body: its condition takes one started intent per pass and
            // stops at the first null, so all queued starts are dropped.
            continue;
        }
    }

    @After
    public void tearDown() throws Exception {
        // Pairs with the signIn in setUp, so each test starts and ends with its own session.
        StudentStart.signOut();
    }

    /** The class space, opened as 人人通空间's class row opens it, on the tab tapped. */
    private Activity classSpace(String tab) throws Exception {
        // Opens the class space for space id "1:3001", then next(main) gives the activity started
        // from main, and the tab is tapped by its label.
        SpaceMemberDetailActivity.show(main, "1:3001", true);
        Activity space = StudentStart.next(main);
        StudentStart.tap(space, tab);
        return space;
    }

    /** A guidance of the space's 导学 list, opened by tapping it, with its comments listed. */
    private Activity guidanceDetail() throws Exception {
        Activity space = classSpace("导学");
        // frames drawn while the pager turns to the page, as a phone draws them
        TestApp.waitFor(() -> {
            StudentStart.draw(space);
            return StudentStart.find(space.getWindow().getDecorView(), "课堂板书整理，供同学们复习。") != null;
        });
        // The guidance row is tapped by its summary text only after the polling above has found it
        // on screen.
        StudentStart.tap(space, "课堂板书整理，供同学们复习。");
        Activity detail = StudentStart.next(space);
        // Waiting for a known comment's text means the comment list has loaded before the detail
        // is returned.
        StudentStart.waitShows(detail, "板书很清楚，孩子复习时用上了。");
        return detail;
    }

    @Test
    public void aCommentIsSentAndListedUnderTheGuidance() throws Exception {
        Activity detail = guidanceDetail();
        // The mark is taken after the detail's own loading and just before the send, so sent(mark,
        // ...) reads the request the send button issues.
        int mark = StudentStart.mark();
        EditText input = detail.findViewById(R.id.etInput);
        input.setText("讲得很清楚");
        detail.findViewById(R.id.bt_comment_send).performClick();
        // "g1" is the id of the guidance opened by guidanceDetail; the comment is sent against it.
        assertEquals("g1", StudentStart.sent(mark, "/cloudteach/guidance/addComment").getString("resourceId"));
        // the sent comment heads the list and the input is cleared
        TestApp.waitFor(() -> input.length() == 0 && StudentStart.find(detail.getWindow().getDecorView(), "讲得很清楚") != null);
        TestApp.settle();
    }

    @Test
    public void whoLikedTheGuidanceIsListed() throws Exception {
        Activity detail = guidanceDetail();
        int mark = StudentStart.mark();
        // The click goes to the like count's inner text view. The test checks that it asks for the
        // praise list rather than sending a like.
        detail.findViewById(R.id.tv_guidanceDetail_like).findViewById(R.id.like_textView).performClick();
        assertEquals("g1", StudentStart.sent(mark, "/cloudteach/guidance/praiseList").getString("resourceId"));
        TestApp.waitFor(() -> {
            Dialog likes = ShadowDialog.getLatestDialog();
            // Early polls may find no dialog, or one that is not yet showing, so all three
            // conditions are checked before the liker's name is looked for.
            return likes != null && likes.isShowing() && StudentStart.find(likes.getWindow().getDecorView(), "李小明家长") != null;
        });
        TestApp.settle();
    }

    @Test
    public void theTeachersOwnGuidanceIsEditedFromItsMenu() throws Exception {
        Activity detail = guidanceDetail();
        detail.findViewById(R.id.title_right_image).performClick();
        // The title's right image opens a menu. popup("编辑") finds the popup that holds that word,
        // and tapping it opens the edit form.
        StudentStart.tap(StudentStart.popup("编辑"), "编辑");
        Activity form = StudentStart.next(detail);
        // The form is filled with the guidance's existing title before the summary is changed.
        StudentStart.waitShows(form, "分数的初步认识板书");
        // 发布 stays off until the teacher changes something
        ((EditText) form.findViewById(R.id.et_summary)).setText("分数板书，附课后练习。");
        int mark = StudentStart.mark();
        StudentStart.tap(form.findViewById(R.id.title_right_text));
        JSONObject sent = StudentStart.sent(mark, "/cloudteach/guidance/edit");
        // The edit goes out for the same guidance, g1, and carries the new summary exactly as
        // typed.
        assertEquals("g1", sent.getString("resourceId"));
        assertEquals("分数板书，附课后练习。", sent.getString("summary"));
        TestApp.settle();
    }

    @Test
    public void theFilterListsTheGuidanceTypesAndTheListIsAskedForTheOneChosen() throws Exception {
        Activity space = classSpace("导学");
        StudentStart.tap(space, "筛选");
        Activity filter = StudentStart.next(space);
        StudentStart.tap(filter, "板书分享");
        int mark = StudentStart.mark();
        filter.findViewById(R.id.title_right_text).performClick();
        // The list request is checked only after the filter screen has closed and control is back
        // on the class space.
        StudentStart.returnTo(space, filter);
        // Choosing 板书分享 makes the list request carry guidanceType "5".
        assertEquals("5", StudentStart.sent(mark, "/cloudteach/guidance/list").getString("guidanceType"));
        TestApp.settle();
    }

    @Test
    public void theGuidanceFormOffersTheRecentCoachBooks() throws Exception {
        Activity space = classSpace("导学");
        // The upload button is polled until it is shown, because clicking it before the page has
        // loaded would find nothing to click.
        TestApp.waitFor(() -> StudentStart.shown(space.getWindow().getDecorView(), R.id.iv_mySpace_guidanceUpload) != null);
        space.findViewById(R.id.iv_mySpace_guidanceUpload).performClick();
        Activity form = StudentStart.next(space);
        StudentStart.tap(form, "《口算题卡三年级》");
        // Tapping the book shown in 《》 fills the field with the title without the brackets.
        assertEquals("口算题卡三年级", ((TextView) form.findViewById(R.id.et_guidance_last_book)).getText().toString());
        TestApp.settle();
    }

    /** 成员 lists the class's teachers: the class teacher as 班主任, the other by the subject taught. */
    @Test
    public void theMembersPageNamesTheClassTeacher() throws Exception {
        Activity space = classSpace("成员");
        // Each wait matches a view that has both the role id and the given text, so the two roles
        // may appear in either order.
        StudentStart.waitShows(space, StudentStart.id(R.id.tv_teacher_role).and(StudentStart.text("语文老师")));
        StudentStart.waitShows(space, StudentStart.id(R.id.tv_teacher_role).and(StudentStart.text("班主任")));
        TestApp.settle();
    }

    @Test
    public void knowledgeTagsAreRecommendedForTheLessonAndSearched() throws Exception {
        // Starts the tag picker directly, with an empty list of already chosen tags and unit "U3",
        // which the recommendTags request must carry.
        GuidanceKnowledgeSelectActivity.start(main, 1, new ArrayList<>(), "U3");
        Activity tags = StudentStart.next(main);
        // the lesson's three recommended tags; the first one tapped moves to the chosen ones
        ViewGroup recommended = tags.findViewById(R.id.flv2_guidance_knowledge_recommend);
        ViewGroup chosen = tags.findViewById(R.id.flv2_guidance_knowledge_selected);
        TestApp.waitFor(() -> recommended.getChildCount() == 3);
        assertEquals("U3", TestApp.lastRequest("/cloudteach/guidance/recommendTags").getJSONObject("fields").getString("unitId"));
        recommended.getChildAt(0).performClick();
        // Tapping one tag moves it across: the recommended tags go from 3 to 2 and the chosen tags
        // from 0 to 1.
        assertEquals(2, recommended.getChildCount());
        assertEquals(1, chosen.getChildCount());
        int mark = StudentStart.mark();
        ((EditText) tags.findViewById(R.id.et_search_view)).setText("分数");
        // Setting the search text alone sends the search, with no submit step; the request carries
        // the text as tName.
        assertEquals("分数", StudentStart.sent(mark, "/cloudteach/guidance/searchTags").getString("tName"));
        TestApp.settle();
    }

    /** The class's study groups, opened as the members page's 学习小组 opens them (the class space's pages are left out). */
    private Activity groups() throws Exception {
        Intent intent = new Intent(main, LearnGroupListActivity.class).putExtra("PARAM_CLASS_ID", "3001");
        // The group list is built straight from an Intent with class id "3001", so the class space
        // screens are never opened.
        Activity groups = Robolectric.buildActivity(LearnGroupListActivity.class, intent).setup().get();
        // Waiting for the group's name means the list has loaded before any tap.
        StudentStart.waitShows(groups, "数学兴趣小组");
        return groups;
    }

    @Test
    public void aStudyGroupShowsItsTeamsAndMembers() throws Exception {
        Activity groups = groups();
        StudentStart.tap(groups, "数学兴趣小组");
        Activity group = StudentStart.next(groups);
        // The team header is matched as exact text, including the two spaces before the member
        // count.
        StudentStart.waitShows(group, "第一组  (1人)");
        StudentStart.waitShows(group, "李小明");
        // Opening the group asks for it by groupId g1, and the request is read back with
        // lastRequest.
        assertEquals("g1", TestApp.lastRequest("/studygroup/teacher/viewGroup").getJSONObject("fields").getString("groupId"));
        TestApp.settle();
    }

    @Test
    public void aStudyGroupIsEditedAndSaved() throws Exception {
        Activity groups = groups();
        groups.findViewById(R.id.iv_more_learn_group).performClick();
        // The more button opens a menu, which is found by its 管理 entry, and tapping that entry
        // opens the group editor.
        StudentStart.tap(StudentStart.popup("管理"), "管理");
        Activity edit = StudentStart.next(groups);
        StudentStart.waitShows(edit, "第二组");
        int mark = StudentStart.mark();
        // Saving without changes still sends editGroup with the group's id and current name, after
        // which the editor closes.
        edit.findViewById(R.id.title_right_text).performClick();
        com.alibaba.fastjson.JSONObject sent = StudentStart.sent(mark, "/studygroup/teacher/editGroup");
        assertEquals("g1", sent.getString("groupId"));
        assertEquals("数学兴趣小组", sent.getString("groupName"));
        TestApp.waitFor(edit::isFinishing);
        TestApp.settle();
    }

    @Test
    public void aStudyGroupIsDeleted() throws Exception {
        Activity groups = groups();
        groups.findViewById(R.id.iv_more_learn_group).performClick();
        StudentStart.tap(StudentStart.popup("删除"), "删除");
        int mark = StudentStart.mark();
        // The confirmation popup is found by its warning text, and its 确定 button sends the delete
        // for g1.
        StudentStart.find(StudentStart.popup("删除后将不能找回，您确定要删除吗？"), "确定").performClick();
        assertEquals("g1", StudentStart.sent(mark, "/studygroup/teacher/deleteGroup").getString("groupId"));
        TestApp.settle();
    }

    /** The talk about a homework item, opened as the question detail's title button opens it. */
    private Activity talk() throws Exception {
        // Opens the talk for work "w101" and item "i1", then waits for a known message to show.
        HomeWorkCommunicateActivity.start(main, "w101", "i1");
        Activity talk = StudentStart.next(main);
        StudentStart.waitShows(talk, "老师，第二题我不太明白");
        return talk;
    }

    @Test
    public void theAtButtonListsTheWorksStudentsAndMentionsTheOneTapped() throws Exception {
        Activity talk = talk();
        int mark = StudentStart.mark();
        talk.findViewById(R.id.iv_at_communicate).performClick();
        // the name typed after @ is looked up among the work's students
        ((EditText) talk.findViewById(R.id.et_send_communicate)).append("王");
        assertEquals("w101", StudentStart.sent(mark, "/cloudworkComm/v3/targetList").getString("workId"));
        StudentStart.waitShows(talk, "王小红");
        StudentStart.tap(talk.getWindow().getDecorView(), "王小红");
        // The check uses contains, because the input holds the whole message with the mention
        // inside it.
        assertTrue(((EditText) talk.findViewById(R.id.et_send_communicate)).getText().toString().contains("@王小红"));
        TestApp.settle();
    }

    @Test
    public void aMessageIsDeletedFromItsLongPressMenu() throws Exception {
        Activity talk = talk();
        View message = StudentStart.find(talk.getWindow().getDecorView(), "老师，第二题我不太明白");
        while (message.getId() != R.id.tv_content_communicate) message = (View) message.getParent();
        message.performLongClick();
        // The long-press menu is found by its 多选 entry, and its 删除 entry is then clicked.
        StudentStart.find(StudentStart.popup("多选"), "删除").performClick();
        int mark = StudentStart.mark();
        View confirm = StudentStart.popup("是否删除该消息?");
        assertNotNull(confirm);
        StudentStart.find(confirm, "确定").performClick();
        // The deleted message's id is sent as a JSON array string holding "c1".
        assertEquals("[\"c1\"]", StudentStart.sent(mark, "/cloudworkComm/v3/deleteItemComments").getString("commentIds"));
        TestApp.settle();
    }
}
