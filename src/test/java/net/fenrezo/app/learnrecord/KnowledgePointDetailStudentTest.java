package net.fenrezo.app.learnrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.app.learnrecord.activity.KnowledgeDetailActivity;
import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.app.learnrecord.activity.LearnRecordActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** The student's knowledge point (学习大数据's card, its 薄弱知识点 → a subject → its point): its detail, and the member check for its lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class KnowledgePointDetailStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
        StudentStart.closeAll();
    }

    @Test
    public void weakPointRowOpensItsDetail() throws Exception {
        Activity main = StudentStart.main(null);
        StudentStart.tap(main, "学习大数据");
        Activity record = StudentStart.next(LearnRecordActivity.class);
        // the weak-knowledge box opens its detail once the card has its data (the stand-in's date with it)
        TestApp.waitFor(() -> record.findViewById(R.id.tv_weakness_knowledge) != null
                && "4".contentEquals(((TextView) record.findViewById(R.id.tv_weakness_knowledge)).getText()));
        // the box's count stands under its title, at its left; the practised points are named in the card
        View title = StudentStart.waitShows(record, "薄弱知识点");
        View count = ((View) title.getParent()).findViewById(R.id.tv_weakness_knowledge);
        assertTrue(count.isShown());
        assertEquals(title.getLeft(), count.getLeft());
        assertTrue(count.getTop() >= title.getBottom());
        StudentStart.waitShows(record, "已练知识点");
        StudentStart.tap(record.findViewById(R.id.rl_knowledgeWeak_container));
        Activity weak = StudentStart.next(KnowledgeDetailActivity.class);
        StudentStart.waitShows(weak, "薄弱知识点详情");
        // the all-subjects page lists the subjects; a subject's row turns to its page
        StudentStart.tap(StudentStart.waitOnScreen(weak, v -> v.getId() == R.id.tv_subject_name && StudentStart.text("数学").test(v)));
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitOnScreen(weak, StudentStart.text("退位减法")));
        Activity detail = StudentStart.next(KnowledgePointDetailActivity.class);
        JSONObject sent = StudentStart.sent(mark, "/stuCoach/getTagDetail");
        assertEquals("204", sent.getString("tagId"));
        assertEquals("2", sent.getString("subjectId"));
        assertEquals("1002", sent.getString("studentId"));
        StudentStart.waitShows(detail, "退位减法");
        StudentStart.waitShows(detail, "第二单元-减法");
        StudentStart.waitShows(detail, "答题数8 | 错题数 5");
    }

    /** 语文's weak list starts with a unit group that has no units: the next group's point is still listed. */
    @Test
    public void pointAfterAnEmptyUnitGroupIsListed() throws Exception {
        Activity main = StudentStart.main(null);
        StudentStart.tap(main, "学习大数据");
        Activity record = StudentStart.next(LearnRecordActivity.class);
        TestApp.waitFor(() -> record.findViewById(R.id.tv_weakness_knowledge) != null
                && "4".contentEquals(((TextView) record.findViewById(R.id.tv_weakness_knowledge)).getText()));
        StudentStart.tap(record.findViewById(R.id.rl_knowledgeWeak_container));
        Activity weak = StudentStart.next(KnowledgeDetailActivity.class);
        StudentStart.tap(StudentStart.waitOnScreen(weak, v -> v.getId() == R.id.tv_subject_name && StudentStart.text("语文").test(v)));
        StudentStart.waitOnScreen(weak, StudentStart.text("形近字辨析"));
    }

    /** 语文's point has an 18-digit id, as the server's ids are: its row opens its detail with that id. */
    @Test
    public void pointWithALongIdOpensItsDetail() throws Exception {
        Activity main = StudentStart.main(null);
        StudentStart.tap(main, "学习大数据");
        Activity record = StudentStart.next(LearnRecordActivity.class);
        TestApp.waitFor(() -> record.findViewById(R.id.tv_weakness_knowledge) != null
                && "4".contentEquals(((TextView) record.findViewById(R.id.tv_weakness_knowledge)).getText()));
        StudentStart.tap(record.findViewById(R.id.rl_knowledgeWeak_container));
        Activity weak = StudentStart.next(KnowledgeDetailActivity.class);
        StudentStart.tap(StudentStart.waitOnScreen(weak, v -> v.getId() == R.id.tv_subject_name && StudentStart.text("语文").test(v)));
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitOnScreen(weak, StudentStart.text("形近字辨析")));
        StudentStart.next(KnowledgePointDetailActivity.class);
        assertEquals("648620232000053253", StudentStart.sent(mark, "/stuCoach/getTagDetail").getString("tagId"));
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

    /** A point with lessons, for a teacher (no member check): scrolled down past the lessons the bar turns solid with its title; back up, clear again. */
    @Test
    public void barTurnsSolidBelowTheLessons() throws Exception {
        Activity main = TeacherScreens.main("首页");
        KnowledgePointDetailActivity.start(main, "2", "201");
        Activity detail = StudentStart.next(main);
        StudentStart.waitShows(detail, "两位数加法");
        XLActionbarLayout bar = ReflectionHelpers.getField(detail, "mActionBar");
        // the page's scroll view reports a finger's scroll to the screen (the stand-in layout's has nothing to scroll)
        CustomScrollView.OnScrollListener scroll = ReflectionHelpers.getField(ReflectionHelpers.getField(detail, "mCustomScrollView"), "mOnScrollListener");
        for (int y = 0; y <= 1000; y += 100) scroll.onScroll(y);
        StudentStart.runFor(500);
        assertEquals(0xFF007BED, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("知识点", bar.getTitleTextView().getText().toString());
        for (int y = 1000; y >= 0; y -= 100) scroll.onScroll(y);
        StudentStart.runFor(500);
        assertEquals(0, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("", bar.getTitleTextView().getText().toString());
    }
}
