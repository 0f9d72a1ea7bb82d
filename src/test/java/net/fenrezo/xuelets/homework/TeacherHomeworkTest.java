/*
 * Walks the teacher's homework screens under XLApplication. TeacherScreens.main opens the main
 * activity on a tab and page, and StudentStart helpers tap by visible text, take the next started
 * activity and wait for text to show. Most tests check behaviour through TestApp.lastRequest,
 * reading one field of the last request sent to a teacherWork path. They poll it inside waitFor
 * and count any exception or AssertionError as not yet. Other tests recreate pickers and detail
 * screens, or bind a reused card more than once, and check what survives.
 */
package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.im.activity.HomeWorkSelectUserActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.CardQuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.activity.CreateHomeWorkQuestionActivity;
import net.fenrezo.xuelets.homework.adapter.IndexWorkListAdapter;
import net.fenrezo.xuelets.homework.fragment.AssignFlipClassFragment;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_WorkInfos;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.view.HomeWorkSelectOptionView;
import net.fenrezo.xuelets.homework.view.card.CardSubView;
import net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.SubjectiveDetailActivity;
import net.fenrezo.xuelets.homework.activity.TeacherCorrectStudentActivity;
import net.fenrezo.xuelets.homework.activity.UnitSelectV2Activity;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** The teacher's homework (teacher 1001, tab 教学): checking a homework, assigning one, the question bank. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class TeacherHomeworkTest {

    /**
     * Runs after every test, even a failed one, and closes the screens TeacherScreens opened so
     * they do not carry over into the next test's main().
     */
    @After
    public void closeScreens() {
        TeacherScreens.closeAll();
    }

    /** The list's first page is short, so the older works are asked for after its last row: a homework shows once. */
    @Test
    public void theWorkListShowsEachHomeworkOnce() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        // Polls until the last workInfos request has history "1", the request for older works that
        // follows the short first page. Until that request exists, lastRequest or the JSON reads
        // may throw or fail an assertion, and both count as not yet.
        TestApp.waitFor(() -> {
            try {
                return "1".equals(TestApp.lastRequest("/teacherWork/v3/workInfos").getJSONObject("fields").getString("history"));
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
        // Gives the reply to the history request time to reach the adapter before the rows are
        // counted.
        StudentStart.runFor(500);
        List<?> rows = workList(main.getWindow().getDecorView()).getData();
        // Exactly three rows, w101 to w103 in order: a work returned on both pages would appear
        // twice and break the count. The row list is the message, so a failure shows what came
        // back.
        assertEquals(rows.toString(), 3, rows.size());
        assertEquals("w101", ((M_WorkInfos) rows.get(0)).getWorkId());
        assertEquals("w102", ((M_WorkInfos) rows.get(1)).getWorkId());
        assertEquals("w103", ((M_WorkInfos) rows.get(2)).getWorkId());
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is an IndexWorkListAdapter;
     * returns that adapter, or null if the tree has none.
     */
    private static IndexWorkListAdapter workList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof IndexWorkListAdapter) {
            return (IndexWorkListAdapter) ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                IndexWorkListAdapter found = workList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A homework row opens its summary; a student of the 成绩 page opens that student's answers, and a subjective answer is graded. */
    @Test
    public void checkingAHomeworkReachesAStudentsAnswers() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        // Taps the row by its title text, then takes the HomeWorkTeacherActivity it started.
        StudentStart.tap(main, "背诵课文《春晓》并完成练习册第12页");
        HomeWorkTeacherActivity work = StudentStart.next(HomeWorkTeacherActivity.class);
        // Waits for "查看未交" as the sign that the summary has loaded; the summary request must name
        // w101, the row that was tapped.
        StudentStart.waitShows(work, "查看未交");
        assertEquals("w101", TestApp.lastRequest("/teacherWork/v3/getWorkQueSummary").getJSONObject("fields").getString("workId"));

        StudentStart.tap(work, "成绩");
        StudentStart.tap(work, "王小红");
        TeacherCorrectStudentActivity correct = StudentStart.next(TeacherCorrectStudentActivity.class);
        // Waits for the student detail request for 1004, the id sent for "王小红".
        TestApp.waitFor(() -> {
            try {
                return "1004".equals(TestApp.lastRequest("/teacherWork/v3/getStudentDetail").getJSONObject("fields").getString("studentId"));
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
        // The grading screen's title is the tapped student's name.
        assertEquals("王小红", ((TextView) correct.findViewById(R.id.title_text)).getText().toString());

        // the subjective question opens for grading; grade A is sent for that student's answer
        TestApp.waitFor(() -> correct.findViewById(R.id.magic_teacherCorrectQuestion_content) != null);
        correct.findViewById(R.id.magic_teacherCorrectQuestion_content).performClick();
        SubjectiveDetailActivity detail = StudentStart.next(SubjectiveDetailActivity.class);
        // Tapping "A" sends correctAnswer. The wait matches answerId "ansi1_1004", which ties the
        // grade to this student's answer, and grade A is then checked to go out as score "1".
        StudentStart.tap(detail, "A");
        TestApp.waitFor(() -> {
            try {
                return "ansi1_1004".equals(TestApp.lastRequest("/teacherWork/v3/correctAnswer").getJSONObject("fields").getString("answerId"));
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
        assertEquals("1", TestApp.lastRequest("/teacherWork/v3/correctAnswer").getJSONObject("fields").getString("score"));
    }

    /** A subjective answer card that a list reuses follows its record: an unanswered one opens no marking, an answered one shows the marking entry again. */
    @Test
    public void aReusedMarkingCardFollowsItsAnswer() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        // A card built directly on the main activity and bound twice, as a recycled list row is.
        CardSubView card = new CardSubView(main);
        StuWorkDetailDTO answered = new StuWorkDetailDTO();
        StuWorkDetailDTO unanswered = new StuWorkDetailDTO();
        answered.finishStatus = "1";
        unanswered.finishStatus = "0";
        // answered is bound first, then unanswered, so the click below must follow the second
        // record and not the first.
        card.bindData(answered, null, "w101");
        card.bindData(unanswered, null, "w101");
        // Clears earlier starts so the null check sees only what the click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        card.findViewById(R.id.tv_status).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Rebinding the answered record must show the score icon again, so nothing from the
        // unanswered bind stays on the card.
        card.bindData(answered, null, "w101");
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_score).getVisibility());
    }

    /** 查看未交 lists the students who have not handed in; 提醒提交 reminds them. */
    @Test
    public void studentsWhoHaveNotHandedInAreReminded() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        StudentStart.tap(main, "背诵课文《春晓》并完成练习册第12页");
        HomeWorkTeacherActivity work = StudentStart.next(HomeWorkTeacherActivity.class);
        StudentStart.tap(work, "查看未交");
        // The popup is read from the application's shadow, which keeps the latest PopupWindow
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // "孙小丽" must be listed in the popup as not handed in.
        assertTrue(StudentStart.texts(popup.getContentView()).contains("孙小丽"));
        StudentStart.tap(popup.getContentView(), "提醒提交");
        // Reminding sends remindWork for the open work, w101.
        TestApp.waitFor(() -> {
            try {
                return "w101".equals(TestApp.lastRequest("/teacherWork/v3/remindWork").getJSONObject("fields").getString("workId"));
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
    }

    /** 家庭作业 opens the assign screen; its send button waits for a class, then sends the demand to that class. */
    @Test
    public void assigningHomeworkSendsTheDemandToTheChosenClass() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        StudentStart.tap(main, "家庭作业");
        AssignHomeworkActivity assign = StudentStart.next(AssignHomeworkActivity.class);
        // The page fragment exists only after the activity has started, so the test waits for it
        // before reading its view.
        TestApp.waitFor(() -> assign.getCurrentFragment() != null);
        View page = ((Fragment) assign.getCurrentFragment()).getView();
        StudentStart.waitShows(assign, "三年级(1)班");
        // The send button reads "发送" and starts disabled while no class is picked.
        TextView send = assign.findViewById(R.id.title_right_text);
        assertEquals("发送", send.getText().toString());
        assertFalse(send.isEnabled());

        // Picking the class enables send.
        StudentStart.tap(page, "三年级(1)班");
        assertTrue(send.isEnabled());
        ((TextView) page.findViewById(R.id.demand)).setText("背诵《春晓》");
        // Sends with the demand typed straight into the field, and waits for submitHomework to
        // carry it as workContent.
        send.performClick();
        TestApp.waitFor(() -> {
            try {
                return "背诵《春晓》".equals(TestApp.lastRequest("/teacherWork/v3/submitHomework").getJSONObject("fields").getString("workContent"));
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
        // The classess field must contain 3001, the id sent for the class that was tapped.
        assertTrue(TestApp.lastRequest("/teacherWork/v3/submitHomework").getJSONObject("fields").getString("classess").contains("3001"));
    }

    /** A class's student picker, recreated (as after a settings change), still shows that class. */
    @Test
    public void studentPickerKeepsItsClassWhenRecreated() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        StudentStart.tap(main, "家庭作业");
        AssignHomeworkActivity assign = StudentStart.next(AssignHomeworkActivity.class);
        TestApp.waitFor(() -> assign.getCurrentFragment() != null);
        StudentStart.waitShows(assign, "三年级(1)班");
        // Opens the chosen class's student picker from the page's choose-student icon.
        StudentStart.tap(((Fragment) assign.getCurrentFragment()).getView().findViewById(R.id.iv_assign_choose_student));
        // started returns the queued Intent for that activity class, so the picker is built with
        // the extras the page set.
        ActivityController<HomeWorkSelectUserActivity> picker = Robolectric.buildActivity(HomeWorkSelectUserActivity.class,
                StudentStart.started(HomeWorkSelectUserActivity.class)).setup();
        // recreate() rebuilds the picker from saved state; picker.get() then returns the new
        // instance, whose action bar title must still be the class name.
        picker.recreate();
        XLActionbarLayout bar = picker.get().findViewById(R.id.actionbar_contactSelect);
        assertEquals("三年级(1)班", bar.getTitleTextView().getText().toString());
    }

    /** A question's answer detail, recreated (as after a settings change), still pages through all its questions. */
    @Test
    public void answerDetailKeepsItsQuestionsWhenRecreated() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        ArrayList<SimplifyQuestion> questions = new ArrayList<>();
        // Two questions are passed in, and the detail opens at index 0.
        questions.add(new SimplifyQuestion("q1", "11", "2", "a1"));
        questions.add(new SimplifyQuestion("q2", "11", "2", "a2"));
        CardQuestionAnswerDetailActivity.start(main, "w1", questions, 0, 110);
        ActivityController<CardQuestionAnswerDetailActivity> detail = Robolectric.buildActivity(CardQuestionAnswerDetailActivity.class,
                StudentStart.started(CardQuestionAnswerDetailActivity.class)).setup();
        detail.recreate();
        // After recreation the pager must still count both questions, so the question list has to
        // be restored into the new instance.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) detail.get().findViewById(R.id.vp_questionDetail_content)).getAdapter().getCount());
    }

    /** 选择题目 opens the book's lessons; a lesson lists its questions from the question bank. */
    @Test
    public void choosingQuestionsListsALessonsQuestions() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        StudentStart.tap(main, "家庭作业");
        AssignHomeworkActivity assign = StudentStart.next(AssignHomeworkActivity.class);
        StudentStart.tap(assign, "+ 选择题目");
        UnitSelectV2Activity units = StudentStart.next(UnitSelectV2Activity.class);
        // Tapping "第1课" must send getQuestions with lessonId "l11", and the list is waited on
        // until "单选题" shows.
        StudentStart.tap(units, "第1课");
        StudentStart.waitShows(units, "单选题");
        assertEquals("l11", TestApp.lastRequest("/teacherWork/v3/getQuestions").getJSONObject("fields").getString("lessonId"));
    }

    /** The 题库 page lists the questions of the lesson that the teacher last used; a question is taken into the teacher's own. */
    @Test
    public void questionBankListsQuestions() throws Exception {
        Activity main = TeacherScreens.main("教学", "题库");
        // "布置2次" is text from a question row, so its showing means the bank list has loaded; the
        // request must be for lesson l11.
        StudentStart.waitShows(main, "布置2次");
        assertEquals("l11", TestApp.lastRequest("/teacherWork/v3/getQuestions").getJSONObject("fields").getString("lessonId"));

        // a question of the bank is taken into the teacher's own questions of that lesson
        ShadowToast.reset();
        // StudentStart.shown returns a visible copy icon from the main screen's tree, which is
        // clicked.
        StudentStart.shown(main.getWindow().getDecorView(), R.id.iv_question_copy).performClick();
        TestApp.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The copy request must name the same lesson, l11, that the bank listed.
        assertEquals("l11", TestApp.lastRequest("/teacherWork/v3/copyQuestion").getJSONObject("fields").getString("lessonId"));
    }

    /** The 智能作业 page says that the school has not opened it (the licence check stays in force). */
    @Test
    public void smartHomeworkSaysTheSchoolHasNotOpenedIt() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        StudentStart.tap(main, "智能作业");
        AssignHomeworkActivity assign = StudentStart.next(AssignHomeworkActivity.class);
        // Waits for any text starting with "您的学校尚未开通此功能"; that wait is the whole check.
        TestApp.waitFor(() -> StudentStart.texts(assign.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("您的学校尚未开通此功能")));
    }

    /** A teacher's own select question saved without options opens in its editor; an option added there ends with the keyboard's Done, the one before no longer. */
    @Test
    public void aSelectQuestionWithoutOptionsOpensInItsEditor() throws Exception {
        TeacherScreens.main("教学", "作业");
        // A question of type "11" with content but no options, handed to the editor as
        // PARAM_QUESTION.
        M_CreateHomeWorkQuestion question = new M_CreateHomeWorkQuestion();
        question.setQueType("11");
        question.setQueContent("1+1=?");
        Activity editor = StudentStart.open(new Intent(RuntimeEnvironment.getApplication(), CreateHomeWorkQuestionActivity.class)
                .putExtra("PARAM_QUESTION", question));
        ViewGroup options = editor.findViewById(R.id.createSelect_answerContainer);
        // The editor opens with no option rows, so it adds none of its own for such a question.
        assertEquals(0, options.getChildCount());
        StudentStart.tap(editor.findViewById(R.id.createSelect_addOption));
        StudentStart.tap(editor.findViewById(R.id.createSelect_addOption));
        assertEquals(2, options.getChildCount());
        // After two taps only the last option's field has IME_ACTION_DONE; the first one's action
        // changed when the second was added.
        assertTrue(((HomeWorkSelectOptionView) options.getChildAt(0)).getEditText().getImeOptions() != EditorInfo.IME_ACTION_DONE);
        assertEquals(EditorInfo.IME_ACTION_DONE, ((HomeWorkSelectOptionView) options.getChildAt(1)).getEditText().getImeOptions());
    }

    /** 翻转课堂's attachments: a picker that comes back with nothing picked leaves none, and the add button says so again. */
    @Test
    public void anEmptyPickEmptiesTheFlipClassAttachments() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        StudentStart.tap(main, "家庭作业");
        AssignHomeworkActivity assign = StudentStart.next(AssignHomeworkActivity.class);
        StudentStart.tap(assign, "翻转课堂");
        TestApp.waitFor(() -> assign.getCurrentFragment() instanceof AssignFlipClassFragment);
        View page = ((Fragment) assign.getCurrentFragment()).getView();
        TextView add = page.findViewById(R.id.tv_upload_resource_flip);
        // as a user who has allowed the storage that the picker asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StudentStart.tap(add);
        // The add button first starts UnitSelectV2Activity; StudentStart.open builds it from the
        // Intent queued on assign.
        UnitSelectV2Activity units = (UnitSelectV2Activity) StudentStart.open(StudentStart.started(assign));
        StudentStart.tap(units, "第1课");
        StudentStart.returnTo(assign, units);
        ArrayList<M_Resource> picked = new ArrayList<>();
        picked.add(ResourceUtils.fromPath("stubs/backend/files/images/sample2.png"));
        // One resource made from a file path comes back under PARAM_RE_SELECTED_LIST, and the add
        // button then reads "继续添加".
        shadowOf(assign).receiveResult(StudentStart.started(assign), Activity.RESULT_OK, new Intent().putExtra("PARAM_RE_SELECTED_LIST", picked));
        assertEquals("继续添加", add.getText().toString());

        StudentStart.tap(add);
        // A second pick that returns an empty list must clear the attachments, and the button text
        // returns to "添加附件"; an empty result is applied, not ignored.
        shadowOf(assign).receiveResult(StudentStart.started(assign), Activity.RESULT_OK, new Intent().putExtra("PARAM_RE_SELECTED_LIST", new ArrayList<M_Resource>()));
        assertEquals("添加附件", add.getText().toString());
    }
}
