/*
 * Starts the student's main screen on the 学习 tab and drives the homework screens from there: the
 * question pager, the bar of the question screen, handing in, the marked result, a photo answer
 * and the filter. openHomework taps a homework's title and insists that HomeWorkStudentActivity
 * opens. Requests are checked by taking StudentStart.mark() just before an action and reading the
 * request for an endpoint through sent(mark, path), so requests made before the mark are not
 * looked at. The @After signs out after each test.
 */
package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.activity.DoHomeworkQuestionActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.ui.XLApplication;

/** The student's homework from the study tab: a homework's questions, answering, handing in, the marked result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class HomeworkStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    /**
     * Asserting the class here makes a tap that opens some other screen fail at once, not in a
     * later wait.
     */
    private static Activity openHomework(String content) throws Exception {
        Activity main = StudentStart.main("学习");
        StudentStart.tap(main, content);
        Activity detail = StudentStart.next(main);
        assertEquals(HomeWorkStudentActivity.class, detail.getClass());
        return detail;
    }

    /** The question pager shows the first question's options; choosing one sends it. */
    @Test
    public void answeringSendsTheChosenOption() throws Exception {
        Activity detail = openHomework("背诵课文《春晓》并完成练习册第12页");
        StudentStart.waitShows(detail, "3.填空题");
        StudentStart.tap(detail, "开始答题");
        Activity questions = StudentStart.next(detail);
        assertEquals(DoHomeworkQuestionActivity.class, questions.getClass());
        StudentStart.waitShows(questions, "D");
        // A height above zero shows the pager was laid out, not just present in the view tree.
        assertTrue(questions.findViewById(R.id.vp_homework_question).getHeight() > 0);

        int mark = StudentStart.mark();
        StudentStart.tap(questions, "A");
        JSONObject answer = StudentStart.sent(mark, "/studentHomework/v3/subAnswer");
        assertEquals("a1011", answer.getString("answerId"));
        // answerJson carries the chosen options as a JSON array string, here ["A"] for the one
        // tap, and answerId "a1011" ties the answer to the question on screen.
        assertEquals("[\"A\"]", answer.getString("answerJson"));
    }

    /** The question screen's bar has the status bar's orange under its white title (the question's number and type) and 草稿纸. */
    @Test
    public void questionBarIsReadable() throws Exception {
        Activity detail = openHomework("背诵课文《春晓》并完成练习册第12页");
        StudentStart.tap(detail, "开始答题");
        Activity questions = StudentStart.next(detail);
        TextView title = (TextView) StudentStart.waitShows(questions, "1.单选题");
        // 0xFFFFFFFF is opaque white as an ARGB int.
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        StudentStart.waitShows(questions, "草稿纸");
        // The bar's background must be a ColorDrawable, or the cast fails; its color is compared
        // with orange_dark from the activity's resources.
        assertEquals(questions.getResources().getColor(R.color.orange_dark),
                ((android.graphics.drawable.ColorDrawable) questions.findViewById(R.id.xlab_homework_question).getBackground()).getColor());
    }

    /** Handing in tells how many questions are left, and after the student confirms, sends the homework. */
    @Test
    public void handingInAsksThenSends() throws Exception {
        Activity detail = openHomework("完成两位数加减法练习");
        StudentStart.tap(detail, "交作业");
        // The popup is found by its message about the question still left, before anything is
        // confirmed.
        View popup = StudentStart.popup("你还有1道题目未完成哦");

        int mark = StudentStart.mark();
        StudentStart.find(popup, "确认").performClick();
        assertEquals("w102", StudentStart.sent(mark, "/studentHomework/v3/subHomework").getString("workId"));
        // The success toast is polled for rather than read once right after the click.
        TestApp.waitFor(() -> "作业提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A marked homework shows the student's results with their labels, and its wrong questions. */
    @Test
    public void markedHomeworkShowsResultsAndWrongQuestions() throws Exception {
        Activity detail = openHomework("Unit 1 单词听写与选择题");
        StudentStart.waitShows(detail, "我的答题");
        StudentStart.waitShows(detail, "3/3");
        StudentStart.waitShows(detail, "答题用时");
        StudentStart.waitShows(detail, "10:20");

        StudentStart.tap(detail, "错题");
        StudentStart.waitShows(detail, "33%");
        StudentStart.waitShows(detail, "1.判断题");
    }

    /** A photo from the gallery goes with the subjective answer: the upload's key is sent with the answer. */
    @Test
    public void photoGoesWithTheAnswer() throws Exception {
        // The photo is put in place before anything opens, so the picker has an image to select.
        TestApp.putPhoto();
        Activity detail = openHomework("背诵课文《春晓》并完成练习册第12页");
        StudentStart.tap(detail, "1.主观题");
        Activity questions = StudentStart.next(detail);
        StudentStart.tap(questions, "上传附件或录音");
        StudentStart.tap(questions, "上传附件");
        Activity picker = StudentStart.next(questions);
        TestApp.waitFor(() -> StudentStart.shown(picker.getWindow().getDecorView(), R.id.iv_resource_select) != null);
        StudentStart.shown(picker.getWindow().getDecorView(), R.id.iv_resource_select).performClick();
        StudentStart.tap(picker, "完成 (1/9)");
        // returnTo brings the test back to the questions screen once the picker has finished with
        // its selection.
        StudentStart.returnTo(questions, picker);

        int mark = StudentStart.mark();
        StudentStart.tap(questions, "完成");
        // 完成 opens an uploading screen; the answer request is read only after returning from it.
        Activity uploading = StudentStart.next(questions);
        StudentStart.returnTo(questions, uploading);
        // sent is also given answerFilejson, the field the answer read here must carry.
        JSONObject answer = StudentStart.sent(mark, "/studentHomework/v3/subAnswer", "answerFilejson");
        assertEquals("a1014", answer.getString("answerId"));
        JSONObject file = JSONArray.parseArray(answer.getString("answerFilejson")).getJSONObject(0);
        assertEquals("IMG_20251214_0800.jpg", file.getString("fileName"));
        // The answer's file key must equal the first key sent to /upload/ExistFiles, which links
        // the answer to the uploaded photo.
        assertEquals(StudentStart.sent(mark, "/upload/ExistFiles").getJSONArray("filekeys").getString(0), file.getString("fileKey"));
    }

    /** 筛选 lists the subjects and kinds; the chosen subject comes back to the list, which asks for it. */
    @Test
    public void filterSendsTheChosenSubject() throws Exception {
        Activity main = StudentStart.main("学习");
        StudentStart.tap(main, "筛选");
        Activity filter = StudentStart.next(main);
        StudentStart.waitShows(filter, "教辅作业");
        // The walk up from 数学 stops at the first ancestor holding a cb_filter_item, that subject's
        // own checkbox, so the tap cannot land on another row.
        View row = StudentStart.waitShows(filter, "数学");
        while (row.findViewById(R.id.cb_filter_item) == null) row = (View) row.getParent();
        StudentStart.tap(row.findViewById(R.id.cb_filter_item));
        int mark = StudentStart.mark();
        StudentStart.tap(filter, "确定");
        StudentStart.returnTo(main, filter);
        // The mark is taken before 确定, so this is the list request made after coming back from the
        // filter, and its subjects must contain "2".
        assertTrue(StudentStart.sent(mark, "/studentHomework/v3/workInfos").getString("subjects").contains("2"));
    }
}
