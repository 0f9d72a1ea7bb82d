/*
 * Robolectric tests for the homework screens: quick grading, history comments, the
 * course-and-class filter and answer submission. Each test first runs TestApp.init and
 * SignInTest.signIn. Screens that have a static show helper are opened in two steps. The helper is
 * called on a bare host activity, and then the intent the host recorded is built into the real
 * screen. This proves the helper's extras are enough to start the screen. Server calls are checked
 * by reading the fields of the last request TestApp recorded for a path.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;

/** The homework screens of xuelets.ui (teacher 1001 signed in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeworkScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from TestApp's initial state.
        TestApp.init();
        SignInTest.signIn();
    }

    private static QuickCheckActivity quickCheck() {
        // The bare host only receives the intent from QuickCheckActivity.show; Robolectric records
        // that intent and does not launch it.
        Activity host = Robolectric.setupActivity(Activity.class);
        QuickCheckActivity.show(host, 7, "w1", "1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() drives the screen through create, start and resume.
        return Robolectric.buildActivity(QuickCheckActivity.class, intent).setup().get();
    }

    /** Quick grading sends the chosen option, the praise flag and the comment, then closes. */
    @Test
    public void quickCheckSendsItsFields() throws Exception {
        QuickCheckActivity screen = quickCheck();
        // The test expects these three taps to lead to the score "3" and praise "1" checked below.
        screen.findViewById(R.id.a).performClick();
        screen.findViewById(R.id.c).performClick();
        screen.findViewById(R.id.tv1).performClick();
        ((EditText) screen.findViewById(R.id.content)).setText("well done");
        screen.findViewById(R.id.title_right_text).performClick();
        // The screen closes only after its request has been answered, so the request fields are
        // read after this wait.
        TestApp.waitFor(screen::isFinishing);
        JSONObject fields = TestApp.lastRequest("/workManager/quicklyCorrect").getJSONObject("fields");
        assertEquals("w1", fields.getString("workId"));
        assertEquals("3", fields.getString("score"));
        assertEquals("1", fields.getString("praiseStatus"));
        assertEquals("well done", fields.getString("content"));
        // RESULT_FIRST_USER is the code the caller receives after a successful quick grade.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
    }

    /** Two history comments deleted one after the other both stay deleted when the screen opens again. */
    @Test
    public void deletedHistoryCommentsStayDeleted() {
        // Three comments are seeded into the preference file the screen reads, and commit() writes
        // them before the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("history_comment", 0).edit()
                .putString("comment0", "a").putString("comment1", "b").putString("comment2", "c").commit();
        ListView list = Robolectric.setupActivity(InputCommentActivity.class).findViewById(R.id.lv_history_comment);
        // getView is called again for the second delete, so it returns the row now at position 0,
        // which is the comment that moved up after the first delete.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_comment_clear).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_comment_clear).performClick();
        // A fresh screen rereads the preferences, so the count checks what was stored, not the
        // first screen's in-memory list: 3 seeded minus 2 deleted leaves 1.
        list = Robolectric.setupActivity(InputCommentActivity.class).findViewById(R.id.lv_history_comment);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** With no option, no praise and no text, nothing is sent and the screen says what is missing. */
    @Test
    public void quickCheckNeedsOneChoice() {
        QuickCheckActivity screen = quickCheck();
        // The toast is asserted straight after the click with no wait, so the empty-form check
        // must run on the click itself, before any request.
        screen.findViewById(R.id.title_right_text).performClick();
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    /** The filter lists the teacher's subjects four to a row after 全部 and returns the chosen ids. */
    @Test
    public void courseAndClassListsTheSubjects() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The filter screen is started through its own show helper with 3, in the same way as
        // quickCheck.
        CourseAndClassActivity.show(host, 3);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CourseAndClassActivity screen = Robolectric.buildActivity(CourseAndClassActivity.class, intent).setup().get();
        LinearLayout courses = screen.findViewById(R.id.course_items);
        // Subjects arrive asynchronously, so the test waits until exactly two rows exist. Row 0
        // holds 全部 and the first three subjects, and the fifth entry, 物理, starts row 1.
        TestApp.waitFor(() -> courses.getChildCount() == 2);
        CheckBox all = courses.getChildAt(0).findViewById(R.id.chk_1);
        CheckBox maths = courses.getChildAt(0).findViewById(R.id.chk_3);
        CheckBox physics = courses.getChildAt(1).findViewById(R.id.chk_1);
        assertEquals("全部", all.getText().toString());
        assertEquals("数学", maths.getText().toString());
        assertEquals("物理", physics.getText().toString());
        maths.performClick();
        // Checking a single subject must clear 全部, so the two choices are exclusive.
        assertTrue(maths.isChecked() && !all.isChecked());
        screen.findViewById(R.id.title_right_text).performClick();
        assertEquals(1, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Maths is returned as id "2". classId is empty because no class was picked.
        assertEquals("2", result.getStringExtra("course"));
        assertEquals("", result.getStringExtra("classId"));
    }

    /** An answer with no attachments goes out at once with its text and time, and the screen closes with 1. */
    @Test
    public void syncAnswerIsSubmitted() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Both attachment lists are empty and the two trailing objects are null. The final 42L is
        // the usage time, which the request carries as the string "42".
        SyncSubmitAnswerActivity.show(host, 5, "q1", "w1", "4", new java.util.ArrayList<>(), "my answer", "",
                new java.util.ArrayList<>(), null, null, 42L);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SyncSubmitAnswerActivity screen = Robolectric.buildActivity(SyncSubmitAnswerActivity.class, intent).setup().get();
        // No button is pressed: with no attachments the screen submits as soon as it is created
        // and then finishes.
        TestApp.waitFor(screen::isFinishing);
        JSONObject fields = TestApp.lastRequest("/studentHomework/subAnswer").getJSONObject("fields");
        assertEquals("q1", fields.getString("queId"));
        assertEquals("w1", fields.getString("workId"));
        assertEquals("my answer", fields.getString("subjectiveContent"));
        assertEquals("42", fields.getString("usageTime"));
        assertEquals("答案已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(screen).getResultCode());
    }
}
