package net.fenrezo.app.learnrecord;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** The student's knowledge point (学习大数据 → weak knowledge → a subject's point): its detail, and the member check for its lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class KnowledgePointDetailStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    @Test
    public void pointWithoutLessonsShowsItsDetail() throws Exception {
        Activity main = StudentStart.main(null);
        int mark = StudentStart.mark();
        // as a row of the subject's knowledge list opens it
        KnowledgePointDetailActivity.start(main, "2", "204");
        Activity detail = StudentStart.next(main);
        assertEquals("1002", StudentStart.sent(mark, "/stuCoach/getTagDetail").getString("studentId"));
        StudentStart.waitShows(detail, "退位减法");
        StudentStart.waitShows(detail, "第二单元-减法");
        StudentStart.waitShows(detail, "答题数8 | 错题数 5");
    }

    @Test
    public void pointWithLessonsAsksANonMemberToJoin() throws Exception {
        Activity main = StudentStart.main(null);
        int mark = StudentStart.mark();
        KnowledgePointDetailActivity.start(main, "2", "201");
        StudentStart.next(main);
        StudentStart.sent(mark, "/stuCoach/tagMooc");
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StudentStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "试看0次，会员无限制") != null);
        assertEquals(0, StudentStart.count(mark, "/stuCoach/getFileUrl"));
    }
}
