/*
 * Signs a student in on a 360×640dp xhdpi screen and opens the classroom-performance activity the
 * way the classroom card's button does. It checks that the subject request asks for period type
 * "4" and that a subject tab shows. It then checks that the praise-list request was sent and that
 * a praised lesson's subject-and-teacher line appears. Each test signs out afterwards, so the
 * sign-in does not carry over.
 */
package net.fenrezo.app.learnrecord;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.app.learnrecord.activity.ClassRoomPerformanceActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** The student's classroom performance (学习大数据's classroom card opens it): the subjects as tabs and the praised lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ClassRoomPerformanceStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    @Test
    public void performanceListsThePraisedLessons() throws Exception {
        Activity main = StudentStart.main(null);
        // Taken before the start, so sent() matches only the requests this screen makes.
        int mark = StudentStart.mark();
        // as the card's 查看课堂表现 opens it
        ClassRoomPerformanceActivity.start(main);
        Activity performance = StudentStart.next(main);
        // The subjects request is checked before waiting for the tabs, since the tabs come from
        // its reply.
        assertEquals("4", StudentStart.sent(mark, "/studygroup/student/getMySubject").getString("periodType"));
        StudentStart.waitShows(performance, "语文");
        StudentStart.sent(mark, "/studygroup/student/getMyPraiseList");
        // A praised lesson is shown as its subject and the teacher's name joined by " | ".
        StudentStart.waitShows(performance, "数学 | 李小明");
    }
}
