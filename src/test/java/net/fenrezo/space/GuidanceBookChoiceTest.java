/*
 * Both tests open 微辅导's guidance list through the transfer page and then its 全部辅导 book drop-down.
 * One runs as the teacher, after TeacherScreens.main("教学"), and one as a student, after
 * StudentStart.main(null). The teacher picks the second book, and the list request's bookId is
 * checked. The student opens the drop-down's 管理教材 footer, adds the second book and saves, and the
 * saved books and the list's reload are checked.
 */
package net.fenrezo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.GuidanceListActivity;
import net.fenrezo.space.activity.TeachMaterialManagerActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** 微辅导's book choice (its 全部辅导 drop-down), opened from the feature page's 微辅导 row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class GuidanceBookChoiceTest {

    /**
     * After each test, pending work is settled before signing out and closing the screens, in that
     * order.
     */
    @After
    public void closeScreens() throws Exception {
        TestApp.settle();
        StudentStart.signOut();
        TeacherScreens.closeAll();
    }

    private static Activity guidanceList() throws Exception {
        // The row is matched by both the word 微辅导 and the menu title id, so no other view with
        // that word gets the tap.
        return StudentStart.fromTransferPage("9527", StudentStart.text("微辅导").and(StudentStart.id(R.id.tv_transfer_menu_title)));
    }

    /** The teacher's drop-down lists every book of the list's subject, each row on screen; choosing one asks for its guidance. */
    @Test
    public void theTeachersBookMenuShowsEveryBook() throws Exception {
        TeacherScreens.main("教学");
        Activity list = guidanceList();
        assertTrue(list instanceof GuidanceListActivity);
        StudentStart.waitShows(list, StudentStart.id(R.id.tv_guidanceHeader_chooseTeach).and(StudentStart.text("全部辅导")));
        StudentStart.tap(list, "全部辅导");
        // The drop-down is found by the first book's title, and the second book is then looked for
        // inside it.
        View menu = StudentStart.popup("数学三年级上册");
        View second = StudentStart.find(menu, "数学三年级下册");
        assertNotNull("the second book's row is laid out in the drop-down", second);
        // A height above zero shows that the row is laid out, not merely present in the view tree.
        assertTrue(second.getHeight() > 0);
        int mark = StudentStart.mark();
        StudentStart.tap(second);
        assertEquals("B2", StudentStart.sent(mark, "/cloudteach/guidance/list").getString("bookId"));
    }

    /** The student's 管理教材 (the drop-down's footer) lists the books with the chosen ones marked; a book added is saved. */
    @Test
    public void theStudentChoosesAnotherBook() throws Exception {
        StudentStart.main(null);
        Activity list = guidanceList();
        StudentStart.waitShows(list, StudentStart.id(R.id.tv_guidanceHeader_chooseTeach).and(StudentStart.text("全部辅导")));
        StudentStart.tap(list, "全部辅导");
        StudentStart.tap(StudentStart.find(StudentStart.popup("数学三年级上册"), "管理教材"));
        TeachMaterialManagerActivity manager = StudentStart.next(TeachMaterialManagerActivity.class);
        // The counter starts at 显示已选(1) and must read (2) after the second book is tapped.
        StudentStart.waitShows(manager, "显示已选(1)");
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitShows(manager, "数学三年级下册"));
        StudentStart.waitShows(manager, "显示已选(2)");
        StudentStart.tap(manager, "保存");
        String books = StudentStart.sent(mark, "/cloudteach/guidance/student/saveBook").getString("books");
        // The saved list must keep B1 and add B2; the message argument prints the sent string if
        // the check fails.
        assertTrue(books, books.contains("B1") && books.contains("B2"));
        StudentStart.returnTo(list, manager);
        // Once the manager has closed, the list asks again for the student's books; the fields of
        // that request are not compared.
        StudentStart.sent(mark, "/cloudteach/guidance/studentBooks");
    }
}
