/*
 * Opens the teacher's main screen on 首页 through TeacherScreens.main and polls until the header's
 * 当前课程： label shows, scrolling every list back to the top on each try. It then checks the class
 * name and a post title among the shown texts, and follows 查看全部 to NoticeListActivity to check a
 * notice's text.
 */
package net.fenrezo.xuelets.homepage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.app.user.homepage.activity.NoticeListActivity;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** The teacher's home tab (teacher 1001): the course card and the school's posts above the to-do list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class TeacherHomeHeaderTest {

    @After
    public void closeScreens() {
        TeacherScreens.closeAll();
    }

    @Test
    public void courseCardAndPostsShowAndOpenTheirLists() throws Exception {
        Activity main = TeacherScreens.main("首页");
        // the header comes above a to-do list that may already show from its cache: a user scrolls up to it
        TestApp.waitFor(() -> {
            // The scroll is repeated on every poll because the list can fill, and move, after an
            // earlier scroll.
            scrollToTop(main.getWindow().getDecorView());
            return StudentStart.texts(main.getWindow().getDecorView()).contains("当前课程：");
        });
        List<String> shown = StudentStart.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("三年级(1)班"));
        // The match uses contains, so the post title may be part of a longer shown text.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("期末考试安排")));

        StudentStart.tap(main, "查看全部");
        NoticeListActivity notices = StudentStart.next(NoticeListActivity.class);
        StudentStart.waitShows(notices, "期末考试定于1月12日开始，请各班做好复习安排。");
    }

    /**
     * Scrolls each RecyclerView to position 0 and recurses into every ViewGroup, a RecyclerView's
     * own children included, so nested lists are reset as well.
     */
    private static void scrollToTop(View view) {
        if (view instanceof RecyclerView) ((RecyclerView) view).scrollToPosition(0);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollToTop(((ViewGroup) view).getChildAt(i));
        }
    }
}
