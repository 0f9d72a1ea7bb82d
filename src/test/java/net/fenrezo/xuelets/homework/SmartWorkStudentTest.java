package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.homework.activity.SmartWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.ui.XLApplication;

/**
 * The student's 智能作业 (李小明, 1002): a smart homework is only assigned where the school has opened it (the teacher's
 * hasSmartWorkRights answers no), so the work opens as the homework list opens a work of type 11, with its id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SmartWorkStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
        StudentStart.closeAll();
    }

    @Test
    public void theStudentsWorkShowsItsStatisticsAndOpensAChallenge() throws Exception {
        Activity main = StudentStart.main(null);
        int mark = StudentStart.mark();
        SmartWorkStudentActivity.start(main, "w111");
        SmartWorkStudentActivity work = StudentStart.next(SmartWorkStudentActivity.class);
        StudentStart.waitShows(work, "我的：2");
        StudentStart.waitShows(work, "班级：3");
        StudentStart.waitShows(work, "已完成作业");
        assertEquals("1002", StudentStart.sent(mark, "/cloudwork/intelligent/stu/workSummary").getString("studentId"));
        assertEquals("w111", StudentStart.sent(mark, "/cloudwork/intelligent/stu/workDetail").getString("workId"));

        // the recent challenges are under the statistics: the list is scrolled to its end as they come, as a finger does
        RecyclerView list = (RecyclerView) StudentStart.waitOnScreen(work, v -> v instanceof RecyclerView);
        StudentStart.tap(StudentStart.waitOnScreen(work, v -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return StudentStart.text("达到了“一本大学”").test(v);
        }));
        StudentDoWorkListActivity challenge = StudentStart.next(StudentDoWorkListActivity.class);
        StudentStart.waitShows(challenge, "一本大学");
        assertEquals("sc2", StudentStart.sent(mark, "/cloudwork/intelligent/stu/thisSummary").getString("challengeId"));
    }
}
