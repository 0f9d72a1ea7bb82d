package net.fenrezo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.fenrezo.xuelets.homework.StudentStart.text;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.GuidanceDetailActivity;
import net.fenrezo.space.activity.GuidancePostActivity;
import net.fenrezo.space.activity.HomeworkGuidancePostActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/**
 * The teacher (1001): a question of a taken-in 同步题库 homework shared to 微辅导, its form filled with the homework's
 * book and lesson; and the appeal of the teacher's own comment that the check has hidden, under a 导学 guidance and
 * under a post of the 空间 tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class GuidanceFromWorkAndAppealTest {
    private static final String HIDDEN = "内容涉嫌违规，系统已将其隐藏。";

    @After
    public void closeScreens() throws Exception {
        TestApp.settle();
        TeacherScreens.closeAll();
    }

    @Test
    public void aQuestionOfATakenInWorkIsSharedToGuidanceWithTheWorksBookAndLesson() throws Exception {
        Activity main = TeacherScreens.main("教学", "作业");
        StudentStart.tap(main, "同步练习：两位数加两位数口算");
        HomeWorkTeacherActivity work = StudentStart.next(HomeWorkTeacherActivity.class);
        // the question's row (its text is drawn by the row's MagicImageTextView, not set as its text)
        StudentStart.tap(work, "1.主观题");
        QuestionAnswerDetailActivity question = StudentStart.next(QuestionAnswerDetailActivity.class);
        // the answer rows are laid out as their adapter binds them: the second student's row is on screen too
        StudentStart.waitShows(question, StudentStart.onScreen(text("王小红")));
        int mark = StudentStart.mark();
        StudentStart.tap(question, "分享到微辅导");
        HomeworkGuidancePostActivity form = StudentStart.next(HomeworkGuidancePostActivity.class);
        assertEquals("w103", StudentStart.sent(mark, "/cloudteach/guidance/workUnit").getString("workId"));
        StudentStart.waitShows(form, "数学三年级上册");
        StudentStart.waitShows(form, "第1课");
        assertEquals("来自作业-同步题库", ((EditText) form.findViewById(R.id.et_title)).getText().toString());
    }

    @Test
    public void theTeachersHiddenCommentUnderAGuidanceIsAppealed() throws Exception {
        Activity main = TeacherScreens.main("空间");
        // the class space, opened as 人人通空间's class row opens it
        SpaceMemberDetailActivity.show(main, "1:3001", true);
        SpaceMemberDetailActivity space = StudentStart.next(SpaceMemberDetailActivity.class);
        StudentStart.tap(space, "导学");
        // frames drawn while the pager turns to the page, as a phone draws them
        TestApp.waitFor(() -> {
            StudentStart.draw(space);
            return StudentStart.find(space.getWindow().getDecorView(), "课堂板书整理，供同学们复习。") != null;
        });
        StudentStart.tap(space, "课堂板书整理，供同学们复习。");
        GuidanceDetailActivity detail = StudentStart.next(GuidanceDetailActivity.class);
        appeal(detail, "/cloudteach/guidance/illegal/apply", "gc4");
        // two pictures go to the pager; the single picture's view stays in its hidden container
        assertFalse(detail.findViewById(R.id.iv_guidance_singleImage).isShown());
    }

    /** The teacher's own guidance opened for editing: the filled form posts at once, with the guidance's grade. */
    @Test
    public void theTeachersGuidanceIsEditedAndPostedWithItsGrade() throws Exception {
        Activity main = TeacherScreens.main("空间");
        SpaceMemberDetailActivity.show(main, "1:3001", true);
        SpaceMemberDetailActivity space = StudentStart.next(SpaceMemberDetailActivity.class);
        StudentStart.tap(space, "导学");
        TestApp.waitFor(() -> {
            StudentStart.draw(space);
            return StudentStart.find(space.getWindow().getDecorView(), "课堂板书整理，供同学们复习。") != null;
        });
        StudentStart.tap(space, "课堂板书整理，供同学们复习。");
        GuidanceDetailActivity detail = StudentStart.next(GuidanceDetailActivity.class);
        StudentStart.waitShows(detail, "数学三年级上册 - 第三单元");
        StudentStart.tap(detail.findViewById(R.id.title_right_image));
        StudentStart.tap(StudentStart.popup("编辑"), "编辑");
        GuidancePostActivity form = StudentStart.next(GuidancePostActivity.class);
        StudentStart.waitShows(form, "第三单元");
        assertTrue("发布 is enabled", form.findViewById(R.id.title_right_text).isEnabled());
        int mark = StudentStart.mark();
        StudentStart.tap(form.findViewById(R.id.title_right_text));
        assertEquals("3", StudentStart.sent(mark, "/cloudteach/guidance/edit").getString("grade"));
    }

    @Test
    public void theTeachersHiddenCommentUnderAPostIsAppealed() throws Exception {
        Activity main = TeacherScreens.main("空间");
        // under the first post of 我的空间's 最新 page, below its picture
        StudentStart.waitShows(main, "回复张小明:");
        assertEquals("2", appeal(main, "/circle/illegal/apply", "c13").getString("type"));
    }

    /** Taps 申诉 after the hidden comment's notice, as a finger taps that word; the appeal's fields once sent. */
    private static com.alibaba.fastjson.JSONObject appeal(Activity screen, String path, String id) throws Exception {
        TextView notice = (TextView) StudentStart.waitShows(screen, text(HIDDEN + "申诉 "));
        ClickableSpan[] spans = ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        int mark = StudentStart.mark();
        spans[0].onClick(notice);
        com.alibaba.fastjson.JSONObject sent = StudentStart.sent(mark, path);
        assertEquals(id, sent.getString("id"));
        TestApp.waitFor(() -> "已提交申诉".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StudentStart.waitShows(screen, text(HIDDEN + "申诉中")).isShown());
        return sent;
    }
}
