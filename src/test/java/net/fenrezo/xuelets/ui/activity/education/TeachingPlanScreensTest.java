/*
 * Drives the handwritten lesson plan screens as a teacher: plans() opens a web page and calls the
 * JavaScript bridge object directly, which starts TeachingPlanActivity. Tests then use the first
 * plan's menu or the add button and follow each screen StudentStart.next returns. Requests are
 * checked with StudentStart.sent against a mark taken before the action, so only calls made after
 * that point count. After each test, queued work is run and TeacherScreens.closeAll closes what
 * was opened.
 */
package net.fenrezo.xuelets.ui.activity.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.js.XLJsBridge;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/**
 * The handwritten lesson plans (teacher 1001), which a web page's bridge opens (XLJsBridge.jumpEducationTeacherPlan,
 * route main/handWritePlan): a plan's menu (查看教案, 设置课时, 删除教案) and 新建教案.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class TeachingPlanScreensTest {

    /**
     * Runs pending work before closing, so nothing still queued reaches screens that are being
     * closed.
     */
    @After
    public void closeScreens() throws Exception {
        TestApp.settle();
        TeacherScreens.closeAll();
    }

    /** The plans, opened from a web page by its script's call to the bridge. */
    private static TeachingPlanActivity plans() throws Exception {
        Activity main = TeacherScreens.main("教学");
        // The URL only gives the page something to load; the bridge is called directly below.
        Activity page = StudentStart.open(new Intent(main, CommonWebViewActivity.class)
                .putExtra(CommonWebViewActivity.PARAM_URL, "https://teach.example/plan"));
        // The web view id comes from the common module's R, not the app's.
        WebView webView = page.findViewById(net.fenrezo.android.common.R.id.wv_common_web);
        ((XLJsBridge) shadowOf(webView).getJavascriptInterface("xueleapp")).jumpEducationTeacherPlan();
        // Returns only once the first plan's title shows, so callers act on a loaded list.
        TeachingPlanActivity plans = StudentStart.next(TeachingPlanActivity.class);
        StudentStart.waitShows(plans, "数学 《第一单元 时分秒》（第1课时）");
        return plans;
    }

    /** Opens the first plan's menu and taps the entry with that word. */
    private static void menu(TeachingPlanActivity plans, String entry) throws Exception {
        // The more icon is tapped only once it is showing. The menu entry is then found inside the
        // popup that carries that word.
        StudentStart.tap(StudentStart.waitShows(plans, StudentStart.id(R.id.iv_more_teaching_plan)));
        StudentStart.tap(StudentStart.find(StudentStart.popup(entry), entry));
    }

    @Test
    public void aPlansPagesAreLookedAt() throws Exception {
        TeachingPlanActivity plans = plans();
        // The mark must come before the menu tap, or the detail request sent by that tap would be
        // missed.
        int mark = StudentStart.mark();
        menu(plans, "查看教案");
        assertEquals("lp1", StudentStart.sent(mark, "/cloudteach/lessonplan/handwritingDetail").getString("lessonPlanId"));
        HandwritingFileActivity pages = StudentStart.next(HandwritingFileActivity.class);
        StudentStart.waitShows(pages, "第1课时教案");
        StudentStart.waitShows(pages, "教学设计");
        StudentStart.waitShows(pages, "教学反思");
    }

    @Test
    public void aPlansClassHoursAreSet() throws Exception {
        TeachingPlanActivity plans = plans();
        int mark = StudentStart.mark();
        menu(plans, "设置课时");
        AddTeachingPlanActivity form = StudentStart.next(AddTeachingPlanActivity.class);
        StudentStart.waitShows(form, "设置课时");
        JSONObject hours = StudentStart.sent(mark, "/cloudteach/lessonplan/classHours");
        assertEquals("lp1", hours.getString("lessonPlanId"));
        assertEquals("u1", hours.getString("unitId"));
        StudentStart.tap(StudentStart.waitShows(form, "第 2 课时"));
        StudentStart.tap(form, "确定");
        JSONObject edit = StudentStart.sent(mark, "/cloudteach/lessonplan/editLessonPlan");
        assertEquals("lp1", edit.getString("lessonPlanId"));
        // Spaces are removed so a serialiser that adds them after commas still matches. Tapping
        // the second hour adds 2 to the 1 that came back from the hours request.
        assertEquals("[1,2]", edit.getString("classHours").replace(" ", ""));
        // The form has already started finishing when the edit request is seen.
        assertTrue(form.isFinishing());
    }

    @Test
    public void aPlanIsDeleted() throws Exception {
        TeachingPlanActivity plans = plans();
        menu(plans, "删除教案");
        View confirm = StudentStart.popup("删除教案会将教案中的所有内容一并删除");
        int mark = StudentStart.mark();
        // Cleared so a toast from earlier in the test cannot satisfy the wait on the delete
        // message.
        ShadowToast.reset();
        StudentStart.tap(StudentStart.find(confirm, "确定"));
        assertEquals("lp1", StudentStart.sent(mark, "/cloudteach/lessonplan/deleteLessonPlan").getString("lessonPlanId"));
        TestApp.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Gives the list time to redraw before checking that the deleted plan's title is gone.
        StudentStart.runFor(500);
        assertNull(StudentStart.find(plans.getWindow().getDecorView(), "数学 《第一单元 时分秒》（第1课时）"));
    }

    /**
     * Once the reply with a drop-down field's choices (a path of the stand-in, sent after mark) is in, taps the field as
     * a finger does (it opens on a short touch), then the choice with that word.
     */
    private static void choose(AddTeachingPlanActivity form, int mark, String choices, int field, String choice) throws Exception {
        // Waits until the choices' request went out after the mark. The short run then lets the
        // reply fill the drop-down before it is touched.
        StudentStart.sent(mark, choices);
        StudentStart.runFor(500);
        View spinner = StudentStart.waitShows(form, StudentStart.id(field));
        // Down and up use the same point and are 50 ms apart, which keeps the touch short.
        long now = android.os.SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        StudentStart.tap(StudentStart.find(StudentStart.popup(choice), choice));
    }

    @Test
    public void aNewPlanIsAddedForALessonAndItsClassHours() throws Exception {
        TeachingPlanActivity plans = plans();
        // One mark serves every later sent call, so each one finds its path among all requests
        // made since the add tap.
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitShows(plans, StudentStart.id(R.id.iv_add_teaching_plan)));
        AddTeachingPlanActivity form = StudentStart.next(AddTeachingPlanActivity.class);
        StudentStart.waitShows(form, "新建教案");
        choose(form, mark, "/member/selectTeacherSubject", R.id.spn_subject_add_teaching_plan, "数学");
        choose(form, mark, "/member/GetMaterialByGradeAndCourse", R.id.spn_grade_add_teaching_plan, "三年级");
        // a grade's books come with it
        choose(form, mark, "/member/GetMaterialByGradeAndCourse", R.id.spn_book_add_teaching_plan, "数学 三年级上册");
        choose(form, mark, "/teacherWork/v3/getUnits", R.id.spn_lesson_add_teaching_plan, "第2课");
        // Choosing the lesson asks for its class hours, with the lesson's id as unit id.
        assertEquals("l12", StudentStart.sent(mark, "/cloudteach/lessonplan/classHours").getString("unitId"));
        StudentStart.tap(StudentStart.waitShows(form, "第 1 课时"));
        StudentStart.tap(form, "确定");
        JSONObject add = StudentStart.sent(mark, "/cloudteach/lessonplan/addLessonPlan");
        assertEquals("2", add.getString("subjectId"));
        assertEquals("b301", add.getString("bookId"));
        assertEquals("l12", add.getString("unitId"));
        assertEquals("[1]", add.getString("classHours").replace(" ", ""));
        TestApp.waitFor(form::isFinishing);
        // The result intent carries the new plan as a serializable extra, and its id is the one
        // the add reply gave.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("lp3", ((net.fenrezo.xuelets.ui.model.M_TeachingPlan) shadowOf(form).getResultIntent()
                .getSerializableExtra(AddTeachingPlanActivity.RESULT_TEACHING_PLAN)).lessonPlanId);
    }

    /**
     * A new plan's photo, opened as the plans open it once the photo is picked: its 教案说明 chosen, 发布 uploads it and
     * hands the uploaded page in.
     */
    @Test
    public void aNewPlansPhotoIsPublished() throws Exception {
        TeachingPlanActivity plans = plans();
        M_Resource photo = new M_Resource();
        photo.setPath(TestApp.putPhoto().getPath());
        photo.setFileName("IMG_20251214_0800.jpg");
        ArrayList<M_Resource> picked = new ArrayList<>();
        picked.add(photo);
        ArrayList<Integer> hours = new ArrayList<>();
        hours.add(1);
        // Opens the file screen as the plans screen would once a photo is picked: plan id lp3,
        // hour 1 and the picked photo. The 4 is passed as it stands.
        HandwritingFileActivity.show(plans, "lp3", hours, picked, 4);
        HandwritingFileActivity pages = StudentStart.next(HandwritingFileActivity.class);
        StudentStart.tap(StudentStart.waitShows(pages, "请选择教案说明"));
        View choice = StudentStart.popup("教学设计");
        StudentStart.tap(StudentStart.find(choice, "教学设计"));
        StudentStart.tap(StudentStart.find(choice, "确定"));
        // Waits until the chosen description shows, so publishing sends it.
        StudentStart.waitShows(pages, "教学设计");
        int mark = StudentStart.mark();
        StudentStart.tap(pages, "发布");
        Activity upload = StudentStart.next(SimpleUploadActivity.class);
        // Returns from the upload screen to the file screen, which then sends the publish request.
        StudentStart.returnTo(pages, upload);
        JSONObject publish = StudentStart.sent(mark, "/cloudteach/lessonplan/uploadHandwritingFile");
        assertEquals("lp3", publish.getString("lessonPlanId"));
        String files = publish.getString("handwritingFiles");
        // The file list must name the picked file and carry hour 1 as its property list; spaces
        // are removed before matching.
        assertTrue(files, files.contains("IMG_20251214_0800.jpg") && files.replace(" ", "").contains("\"property\":[1]"));
        TestApp.waitFor(pages::isFinishing);
    }
}
