/*
 * Robolectric test that signs a teacher in, goes from the 教学 tab's 练习中心 into 强基行动, waits for the
 * book page to show its book and first unit, then taps a topic and checks both the topic page's
 * figure and the request that page sent.
 */
package net.fenrezo.app.learnrecord;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.app.learnrecord.activity.QjAnalyseByBookActivity;
import net.fenrezo.app.learnrecord.activity.QjAnalyseByTopicActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** The teacher's 强基行动 (教学 → 练习中心): the current book's topics by rank, and a topic's students. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class QjAnalyseTeacherTest {

    /**
     * JUnit runs this after each test, pass or fail, so the teacher screens a test opened are
     * closed before the next test starts.
     */
    @After
    public void closeScreens() {
        TeacherScreens.closeAll();
    }

    @Test
    public void theBooksTopicsOpenTheirStudents() throws Exception {
        Activity main = TeacherScreens.main("教学", "练习中心");
        StudentStart.tap(main, "强基行动");
        Activity book = StudentStart.next(QjAnalyseByBookActivity.class);
        StudentStart.waitShows(book, "数学 四年级上册");
        StudentStart.waitShows(book, "第一单元 大数的认识");
        // The mark is the request log's size before the tap, so sent searches only requests made
        // after it, not the book page's earlier ones.
        int mark = StudentStart.mark();
        StudentStart.tap(book, "亿以内数的认识");
        Activity topic = StudentStart.next(QjAnalyseByTopicActivity.class);
        StudentStart.waitShows(topic, "90%");
        // The tapped row's topic must reach the statistics request as topicId mt1, tying the row's
        // text to the id the topic page asked for.
        assertEquals("mt1", StudentStart.sent(mark, "/strongBasis/v2/statistics/topic").getString("topicId"));
    }
}
