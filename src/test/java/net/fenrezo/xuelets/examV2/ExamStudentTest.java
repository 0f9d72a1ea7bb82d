package net.fenrezo.xuelets.examV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.examV2.activity.ExamIndexStudentActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** The student's 考试 page (homeWork/studentHomeWorkList): an exam in progress. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ExamStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.closeAll();
        StudentStart.signOut();
    }

    /** The exam in progress shows its countdown and 交卷 in its bar; 交卷 with questions left asks first, then hands the exam in. */
    @Test
    public void examInProgressIsHandedIn() throws Exception {
        Activity main = StudentStart.main(null);
        assertTrue(XLRouteHelper.want("homeWork/studentHomeWorkList").go(main));
        Activity works = StudentStart.next(main);
        StudentStart.tap(works, "考试");
        StudentStart.tap(works, "三年级数学单元测验");
        Activity exam = StudentStart.open(StudentStart.started(ExamIndexStudentActivity.class));
        StudentStart.waitShows(exam, StudentStart.containing("剩余答题时间"));
        StudentStart.waitShows(exam, "一、选择题 (2小题：共10分)");
        View submit = StudentStart.waitOnScreen(exam, StudentStart.id(R.id.tv_exam_question_std_submit));
        assertEquals("交卷", ((android.widget.TextView) submit).getText().toString());
        // the question rows show no audio player where the answer has no recording
        assertNull(StudentStart.shown(exam.getWindow().getDecorView(), R.id.tpv_question_detail_tape_play_answer));

        int mark = StudentStart.mark();
        StudentStart.tap(submit);
        StudentStart.tap(StudentStart.popup("确认交卷"), "确认交卷");
        assertEquals("1", StudentStart.sent(mark, "/exam/answer/submitExam").getString("submitType"));
        StudentStart.waitShows(exam, "撤销交卷");
    }
}
