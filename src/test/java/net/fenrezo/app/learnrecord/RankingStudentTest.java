package net.fenrezo.app.learnrecord;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.app.learnrecord.activity.RankingActivity;
import net.fenrezo.app.learnrecord.activity.UserInfoDetailActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** The student's 排行榜 in 我的: the week's ranks, and a classmate's experience from a tapped row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RankingStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    @Test
    public void rankRowOpensTheClassmatesExperience() throws Exception {
        Activity main = StudentStart.main("我的");
        StudentStart.tap(main, "排行榜");
        Activity ranks = StudentStart.next(main);
        assertEquals(RankingActivity.class, ranks.getClass());
        // the rows have the room under the header that the screen's layout gives them
        StudentStart.waitOnScreen(ranks, StudentStart.text("王小红"));
        int mark = StudentStart.mark();
        StudentStart.tap(ranks, "王小红");
        Activity user = StudentStart.next(ranks);
        assertEquals(UserInfoDetailActivity.class, user.getClass());
        assertEquals("1004", StudentStart.sent(mark, "/ranklist/studentInformation").getString("studentId"));
        StudentStart.waitShows(user, "320");
    }
}
