/*
 * Robolectric tests of the teacher's exam screens, reached through the 教学 tab's 考试 item, plus one
 * standalone check of the score input filter. Each screen test opens the main screen through
 * TeacherScreens.main and taps its way to the exam list, an exam's paper or its results, waiting
 * for texts to show. Requests are checked two ways: through TestApp.lastRequest and its "fields"
 * object, or through a mark taken just before an action and read back with StudentStart.sent. The
 * @After closes the screens after every test.
 */
package net.fenrezo.xuelets.examV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.examV2.activity.ExamIndexTeacherActivity;
import net.fenrezo.xuelets.examV2.activity.ExamResultActivity;
import net.fenrezo.xuelets.examV2.view.CustomInputFilter;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** The 考试 page of the teacher's 教学 tab (teacher 1001): the exams of the first role, an exam, its results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class ExamTeacherTest {

    /**
     * Runs after each test so screens opened by one test are closed before the next one opens the
     * main screen again.
     */
    @After
    public void closeScreens() {
        TeacherScreens.closeAll();
    }

    @Test
    public void examsOfTheFirstRoleAreListed() throws Exception {
        Activity main = TeacherScreens.main("教学", "考试");
        StudentStart.waitShows(main, "语文期中考试");
        // the role menu shows the role's name
        assertTrue(StudentStart.texts(main.getWindow().getDecorView()).contains("任课老师"));
        // The list request made on opening must carry roleType "1", the role whose name 任课老师 the
        // menu shows.
        assertEquals("1", TestApp.lastRequest("/exam/tchList").getJSONObject("fields").getString("roleType"));
    }

    @Test
    public void theChosenRoleStaysWhenThePageIsShownAgain() throws Exception {
        Activity main = TeacherScreens.main("教学", "考试");
        StudentStart.tap(main, "任课老师");
        // Leaving for 练习中心 and tapping 考试 again shows the page anew; because the mark is taken
        // just before that last tap, sent reads only the list request it causes, which must still
        // say roleType "2" for 班主任.
        StudentStart.tap(StudentStart.popup("班主任"), "班主任");
        StudentStart.tap(main, "练习中心");
        int mark = StudentStart.mark();
        StudentStart.tap(main, "考试");
        assertEquals("2", StudentStart.sent(mark, "/exam/tchList").getString("roleType"));
    }

    @Test
    public void anExamOpensItsPaperAndItsResults() throws Exception {
        Activity main = TeacherScreens.main("教学", "考试");
        StudentStart.tap(main, "语文期中考试");
        // The paper's summary line and the eeId "ee2" in the answerDetail request tie the opened
        // exam to the tapped row.
        ExamIndexTeacherActivity exam = StudentStart.next(ExamIndexTeacherActivity.class);
        StudentStart.waitShows(exam, "全卷共2大题，3小题，满分100分");
        assertEquals("ee2", TestApp.lastRequest("/exam/answer/answerDetail").getJSONObject("fields").getString("eeId"));
        // Finishing the exam screen leaves the list on top, so the status icon below is clicked on
        // the main screen.
        exam.finish();

        // The exam row's status icon opens the results, whose situation request must name the same
        // exam as examId "ee2".
        main.findViewById(net.fenrezo.xuelets.R.id.iv_exam_index_status).performClick();
        ExamResultActivity result = StudentStart.next(ExamResultActivity.class);
        StudentStart.waitShows(result, "李小明");
        assertEquals("ee2", TestApp.lastRequest("/exam/statistic/examSituation").getJSONObject("fields").getString("examId"));
    }

    /** A score-level field is set back to the full score when a digit typed before "9.5" takes it above. */
    @Test
    public void scoreInputKeepsToTheFullScore() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The full score is 10: "9.5" passes, then inserting "1" in front would make "19.5", which
        // is above 10, so the field ends up as "10".
        field.setFilters(new InputFilter[]{new CustomInputFilter(field, 10, "")});
        field.setText("9.5");
        field.getText().insert(0, "1");
        assertEquals("10", field.getText().toString());
    }
}
