package net.fenrezo.ensentol;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.ensentol.activity.XLEnSentActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** English speaking practice: choosing a lesson of the book, and a saved practice's result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLEnSentTest {

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    private XLEnSentActivity open(HashMap<String, String> params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XLEnSentActivity.class);
        if (params != null) {
            intent.putExtra("QUERY_PARAMS", params); // as the router passes a route's query
        }
        return Robolectric.buildActivity(XLEnSentActivity.class, intent).setup().get();
    }

    /** In testing mode the book's units and lessons are listed for the student. */
    @Test
    public void testingStartsWithTheBooksLessons() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", "testing");
        params.put("bookId", "b1");
        XLEnSentActivity screen = open(params);
        ExpandableListView lessons = screen.findViewById(R.id.xl_en_sent_choose_lesson_list);
        TestApp.waitFor(() -> lessons.getExpandableListAdapter() != null && lessons.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("三年级上册", ((TextView) screen.findViewById(R.id.tv_spoken_title_class)).getText().toString());
        assertEquals("共3课时", ((TextView) screen.findViewById(R.id.tv_spoken_title_lesson)).getText().toString());
        assertEquals("b1", TestApp.lastRequest("/listenEnglish/getUnitInfos").getJSONObject("fields").getString("bookId"));
    }

    /** Opened for a saved practice, the screen shows its result: count and time taken. */
    @Test
    public void savedPracticeShowsItsResult() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("postId", "p1");
        params.put("schoolId", "2001");
        XLEnSentActivity screen = open(params);
        TestApp.waitFor(() -> screen.findViewById(R.id.tv_total_content) != null
                && ((TextView) screen.findViewById(R.id.tv_total_content)).length() > 0);
        assertEquals("共2题", ((TextView) screen.findViewById(R.id.tv_total_content)).getText().toString());
        assertEquals("用时1分5秒", ((TextView) screen.findViewById(R.id.tv_total_time_content)).getText().toString());
        assertEquals("p1", TestApp.lastRequest("/listenEnglish/showPracticeResult").getJSONObject("fields").getString("postId"));
    }

    /**
     * The parent 1003 signed in, who has read the lessons' guide before and not yet the questions' one, on the book's
     * lessons with the second unit's one lesson chosen for 听写练习, which opens its question list for the parent.
     */
    private XLEnSentActivity secondUnitsLessonChosen() throws Exception {
        SignInTest.signIn("1003");
        SettingUtil.setInt("EN_SENT_GUIDE_LESSON1003", 1);
        SettingUtil.setInt("EN_SENT_GUIDE_QUESTION1003", 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", "testing");
        params.put("bookId", "b1");
        XLEnSentActivity screen = open(params);
        ExpandableListView lessons = screen.findViewById(R.id.xl_en_sent_choose_lesson_list);
        // rows: Unit 1, its Lesson 1 and 2, Unit 2, its Lesson 1
        TestApp.waitFor(() -> lessons.getChildCount() == 5);
        StudentStart.tap(lessons.getChildAt(4));
        StudentStart.tap(screen, "听写练习");
        StudentStart.waitShows(screen, "red");
        return screen;
    }

    /** A lesson of one question: its question list shows its guide, and the guide's three pages are read through. */
    @Test
    public void aOneQuestionLessonShowsItsQuestionGuide() throws Exception {
        XLEnSentActivity screen = secondUnitsLessonChosen();
        View guide = screen.findViewById(R.id.guide);
        TestApp.waitFor(() -> guide.getVisibility() == View.VISIBLE);
        for (int page = 0; page < 3; page++) {
            StudentStart.draw(screen);
            StudentStart.tap(guide);
        }
        TestApp.waitFor(() -> guide.getVisibility() == View.GONE);
    }

    /** A book of one unit with no lessons yet: its one row shows the lessons' guide, whose two pages are read through. */
    @Test
    public void aOneRowBookShowsTheLessonsGuide() throws Exception {
        SettingUtil.setInt("EN_SENT_GUIDE_LESSON1001", 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", "testing");
        params.put("bookId", "b2");
        XLEnSentActivity screen = open(params);
        StudentStart.waitShows(screen, "Unit 1 Spring");
        View guide = screen.findViewById(R.id.guide);
        TestApp.waitFor(() -> guide.getVisibility() == View.VISIBLE);
        for (int page = 0; page < 2; page++) {
            StudentStart.draw(screen);
            StudentStart.tap(guide);
        }
        TestApp.waitFor(() -> guide.getVisibility() == View.GONE);
    }
}
