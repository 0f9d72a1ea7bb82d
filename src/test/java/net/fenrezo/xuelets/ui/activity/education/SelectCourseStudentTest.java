/*
 * Walks the student's course selection screen, reached from the main screen's tab through
 * StudentStart. Each test opens the list with courses(), acts on it, and reads the request sent
 * after a mark. The @After signOut runs after every test, so the next test's main screen starts
 * again from sign-in.
 */
package net.fenrezo.xuelets.ui.activity.education;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** 选课 as the student reaches it from 我的: the chosen course, choosing a teacher for another, giving one up, confirming. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SelectCourseStudentTest {

    /**
     * Ends the session that StudentStart.main started, so the next test's main() starts from a
     * fresh state.
     */
    @After
    public void signOut() throws Exception {
        StudentStart.signOut();
    }

    /**
     * Returns only after a course name and a teacher name are showing, so taps made by the caller
     * find loaded rows.
     */
    private static Activity courses() throws Exception {
        Activity main = StudentStart.main("我的");
        StudentStart.tap(main, "选课");
        Activity courses = StudentStart.next(main);
        StudentStart.waitShows(courses, "物理");
        StudentStart.waitShows(courses, "陈立新");
        return courses;
    }

    @Test
    public void aTeacherIsChosenForACourseToSelect() throws Exception {
        Activity courses = courses();
        // the first course to select, 化学
        StudentStart.tap(courses, "选择教师");
        View popup = StudentStart.popup("选择化学教师");
        StudentStart.tap(popup, "陈立新");
        // Taken just before the confirm tap, so sent reads only the request that tap made, not
        // earlier loads.
        int mark = StudentStart.mark();
        StudentStart.find(popup, "确定").performClick();
        JSONObject sent = StudentStart.sent(mark, "/course/studentSelect");
        assertEquals("S10", sent.getString("subjectId"));
        assertEquals("1011", sent.getString("teacherId"));
    }

    @Test
    public void theChosenCoursesAreConfirmed() throws Exception {
        Activity courses = courses();
        StudentStart.tap(courses, "选择教师");
        View popup = StudentStart.popup("选择化学教师");
        StudentStart.tap(popup, "陈立新");
        StudentStart.find(popup, "确定").performClick();
        // with the courses chosen, the stand-in's scheme is at its confirm stage
        int mark = StudentStart.mark();
        // The mark is taken after the teacher was chosen, so only the confirm request is examined.
        StudentStart.tap(courses, "确认选课");
        assertEquals("sc1", StudentStart.sent(mark, "/course/studentConfirm").getString("schemeId"));
        // The call only requires the success popup to appear.
        StudentStart.popup("加入班级成功，请重新登录");
    }

    @Test
    public void aChosenCourseIsGivenUp() throws Exception {
        Activity courses = courses();
        int mark = StudentStart.mark();
        StudentStart.tap(courses, "重新选择");
        // Tapping this on the already chosen course sends its class id to the cancel request.
        assertEquals("3101", StudentStart.sent(mark, "/course/studentSelectCancel").getString("classId"));
    }
}
