/*
 * Drives the student homework submit flow, its resource picker and its block uploader under
 * Robolectric. Each screen is built from the Intent the previous one started, and results are fed
 * back with receiveResult. setUp signs in, grants storage permissions and builds a RouteTest.Host
 * activity that the show calls use to launch screens, so it must run before any test. The submit
 * tests go through the picker, the confirm dialog, BlockUploadActivity and the final send in that
 * order, then check the last line of TestApp.requestLines. The other tests check upload keys
 * against file MD5s, picker limits and recreation, and the detail and list screens that lead to
 * the form.
 */
package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.permission.RxPermissions;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.commons.resourceselect.activity.ResourceSelectActivity;
import net.fenrezo.commons.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.commons.upload.activity.DialogActivity;
import net.fenrezo.commons.upload.helper.BlockUploadHelper;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.ui.activity.homework.HomeworkDetailForStudentActivity;
import net.fenrezo.xuelets.ui.activity.homework.SubmitHomeworkActivity;
import net.fenrezo.xuelets.ui.activity.reappearclass.ReappearActivity;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;

/** The older homework submit: the picker's images go through BlockUploadActivity to the stand-in, then the work is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubmitHomeworkUploadTest {

    /**
     * Launching activity for the screens opened through a static show helper; its shadow queues
     * each Intent those calls start, and the tests pop them in order.
     */
    private RouteTest.Host host;
    /**
     * Application returned by TestApp.init; its files dir holds the files written for upload, and
     * its shadow grants the storage permissions.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The application is obtained first because RxPermissions.init and the permission grant
        // both take it.
        app = TestApp.init();
        SignInTest.signIn();
        RxPermissions.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the host through create, start and resume so it can start activities;
        // get() returns that running instance.
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    /** submitType 1 asks for images. */
    private SubmitHomeworkActivity open() {
        return open(1);
    }

    /**
     * Calls the screen's own static show from the host, then builds SubmitHomeworkActivity from
     * the Intent it queued, so the activity reads the same extras as a real launch. Only
     * submitType varies between tests; the other arguments stay fixed.
     */
    private SubmitHomeworkActivity open(int submitType) {
        SubmitHomeworkActivity.show(host, 0, "w101", "1", "", "100", submitType, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SubmitHomeworkActivity.class, intent).setup().get();
    }

    /**
     * Depth-first walk that appends each visible ResourceView under v to out in child order, so
     * out.get(0) is the first visible tile in the layout. A hidden ResourceView is left out, but
     * if it is a ViewGroup its children are still searched.
     */
    private static void views(View v, List<ResourceView> out) {
        if (v instanceof ResourceView && v.getVisibility() == View.VISIBLE) out.add((ResourceView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void submitUploadsThePickedImageAndSendsTheWork() throws Exception {
        SubmitHomeworkActivity screen = open();
        List<ResourceView> tiles = new ArrayList<>();
        // Collects the visible tiles of the multiresource container; the first is tapped below as
        // the add-image tile.
        views(screen.findViewById(net.fenrezo.xuelets.R.id.multiresource), tiles);
        // the add-image tile opens the picker (the current MultiResourceView keeps image-tile taps for its preview)
        screen.onClick(tiles.get(0));
        // getNextStartedActivity removes the Intent from the shadow's queue, so a later call only
        // sees launches that come after the tap.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResourceSelectActivity.class.getName(), pick.getComponent().getClassName());

        // A small real file is written so the uploader has bytes to read and hash; its content
        // does not matter.
        File image = new File(app.getFilesDir(), "answer.jpg");
        Files.write(image.toPath(), "an answer page".getBytes());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(image.getPath());
        // Answers the picker as ResourceSelectActivity would, with a list of file paths under
        // PARAM_SELECTED_LIST, without running the picker's UI.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PARAM_SELECTED_LIST", picked));

        screen.findViewById(net.fenrezo.xuelets.R.id.submit).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivity();  // the confirm dialog first
        // The dialog is built from the queued Intent so that its own button sets the result; btn_2
        // is the button that leads on to the upload.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ask).setup().get();
        dialog.findViewById(net.fenrezo.commons.R.id.btn_2).performClick();
        // Replays the dialog's real result code and Intent to the submit screen, which then starts
        // BlockUploadActivity.
        shadowOf(screen).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(BlockUploadActivity.class.getName(), up.getComponent().getClassName());
        BlockUploadActivity upload = Robolectric.buildActivity(BlockUploadActivity.class, up).setup().get();
        // Waits until the uploader has finished itself before its result is read.
        TestApp.waitFor(upload::isFinishing);
        // Success from this uploader is result code 1, not RESULT_OK (-1), and the same code is
        // replayed to the submit screen below.
        assertEquals(1, shadowOf(upload).getResultCode());
        Intent uploaded = shadowOf(upload).getResultIntent();
        @SuppressWarnings("unchecked")
        String key = ((ArrayList<ResourceHelper>) uploaded.getSerializableExtra("ResourceHelpers")).get(0).getFilekey();
        assertFalse(key.isEmpty());

        // Hands the upload result back to the submit screen, which sends the work and then
        // finishes.
        shadowOf(screen).receiveResult(up, 1, uploaded);
        TestApp.waitFor(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<String> log = TestApp.requestLines();
        // The last recorded request must be the CommitCloudWork call, and it must carry the
        // uploaded key so the work points at the file.
        String sent = log.get(log.size() - 1);
        assertTrue(sent.contains("CommitCloudWork") && sent.contains(key));
    }

    /** An image picked from the cloud disk (it has a disk id) needs no upload and is sent with the work. */
    @Test
    public void aDiskImageIsSentWithTheWork() throws Exception {
        SubmitHomeworkActivity screen = open();
        List<ResourceView> tiles = new ArrayList<>();
        views(screen.findViewById(net.fenrezo.xuelets.R.id.multiresource), tiles);
        screen.onClick(tiles.get(0));
        // A resource with only a disk id and no path, so nothing local is left to upload.
        M_Resource disk = new M_Resource();
        disk.setDiskId("d77");
        ArrayList<M_Resource> picked = new ArrayList<>();
        picked.add(disk);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("PARAM_SELECTED_LIST", picked));
        screen.findViewById(net.fenrezo.xuelets.R.id.submit).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        // Replays result code 2 with no data instead of running the dialog. Because the only pick
        // has a disk id, the screen sends at once without starting BlockUploadActivity, and the
        // wait below covers the send.
        shadowOf(screen).receiveResult(ask, 2, null);
        TestApp.waitFor(screen::isFinishing);
        List<String> log = TestApp.requestLines();
        String sent = log.get(log.size() - 1);
        // Passing sent as the message prints the whole request if the check fails.
        assertTrue(sent, sent.contains("CommitCloudWork") && sent.contains("d77"));
    }

    /** The stand-in's work 501 (type 1, due 1 September 2026) shows its submit type, and as expired after that day. */
    @Test
    public void theDetailShowsTheSubmitTypeAndThePastDeadline() throws Exception {
        HomeworkDetailForStudentActivity.show(host, 0, "501", "1", "1001", "1002");
        Intent intent = shadowOf(host).getNextStartedActivity();
        HomeworkDetailForStudentActivity detail = Robolectric.buildActivity(HomeworkDetailForStudentActivity.class, intent).setup().get();
        // Waits until the amount field reads "1道", showing the detail data has been bound, before
        // the visibility and deadline fields are read.
        TestApp.waitFor(() -> "1道".contentEquals(((TextView) detail.findViewById(net.fenrezo.xuelets.R.id.amount)).getText()));
        assertEquals(View.VISIBLE, detail.findViewById(net.fenrezo.xuelets.R.id.submit_type_view).getVisibility());
        // The deadline field shows "已过期" rather than a date for this work.
        assertEquals("已过期", ((TextView) detail.findViewById(net.fenrezo.xuelets.R.id.deadline)).getText().toString());
    }

    /** Two files of more than one block each: the second one is sent from its own first block too. */
    @Test
    public void twoFilesInBlocksAreEachUploadedWhole() throws Exception {
        ArrayList<ResourceHelper> files = new ArrayList<>();
        for (String name : new String[]{"answer1.mp4", "answer2.mp4"}) {
            // Each file is BlockUploadHelper.step + 1000 bytes: one full block plus a 1000-byte
            // tail, so every file needs two blocks. Random bytes keep the two files' MD5s apart,
            // so a key taken from the wrong file cannot match.
            byte[] data = new byte[(int) BlockUploadHelper.step + 1000];
            new Random().nextBytes(data);
            File file = new File(app.getFilesDir(), name);
            Files.write(file.toPath(), data);
            ResourceHelper helper = new ResourceHelper();
            helper.setPath(file.getPath());
            files.add(helper);
        }
        // The uploader's Intent is built directly, with no submit screen, using the same
        // "ResourceHelpers" key that the result list comes back under.
        Intent up = new Intent(app, BlockUploadActivity.class).putExtra("ResourceHelpers", files);
        BlockUploadActivity upload = Robolectric.buildActivity(BlockUploadActivity.class, up).setup().get();
        TestApp.waitFor(upload::isFinishing);

        assertEquals(1, shadowOf(upload).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<ResourceHelper> uploaded = (ArrayList<ResourceHelper>) shadowOf(upload).getResultIntent().getSerializableExtra("ResourceHelpers");
        // Results are compared by index, so the test expects them in input order. A key equal to
        // the MD5 of the whole file, in either case, shows that the second file's bytes were sent
        // from its own start.
        for (int i = 0; i < 2; i++) {
            String key = uploaded.get(i).getFilekey();
            assertTrue(key, key.equalsIgnoreCase(MD5Util.md5(new File(files.get(i).getPath()))));
        }
    }

    /** A picked file that is gone by upload time fails its upload: the screen says so and returns cancelled. */
    @Test
    public void aFailedUploadReturnsCancelled() throws Exception {
        ResourceHelper helper = new ResourceHelper();
        // Only a path is set and no file is written there, so reading it fails when the upload
        // starts.
        helper.setPath(new File(app.getFilesDir(), "gone.mp4").getPath());
        ArrayList<ResourceHelper> files = new ArrayList<>();
        files.add(helper);
        Intent up = new Intent(app, BlockUploadActivity.class).putExtra("ResourceHelpers", files);
        BlockUploadActivity upload = Robolectric.buildActivity(BlockUploadActivity.class, up).setup().get();
        TestApp.waitFor(upload::isFinishing);
        // A failed file finishes the uploader with RESULT_CANCELED, and the toast numbers the
        // files from 1.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode());
        assertEquals("第1个文件上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageWorkWithoutImagesIsRefused() {
        SubmitHomeworkActivity screen = open();
        // Submitting with no image while submitType 1 asks for images: the screen toasts and stays
        // open.
        screen.findViewById(net.fenrezo.xuelets.R.id.submit).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** The picker opened on the stand-in's cloud resources returns the one that is ticked. */
    @Test
    public void thePickerReturnsTheCloudPick() throws Exception {
        View anchor = host.getWindow().getDecorView();
        ResourceSelectHelper.showCloudSelect(host, anchor, 30, "1", "lesson1", 1, 9);
        // The picker is started later, not during the call, so the test waits for a queued Intent;
        // peek leaves it queued for getNextStartedActivity.
        TestApp.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent pick = shadowOf(host).getNextStartedActivity();
        ResourceSelectActivity picker = Robolectric.buildActivity(ResourceSelectActivity.class, pick).setup().get();
        ViewPager pager = find(picker.getWindow().getDecorView(), ViewPager.class);
        // Page index 2 of the picker's ViewPager is the cloud tab these tests tick in.
        pager.setCurrentItem(2);
        List<View> ticks = new ArrayList<>();
        // The tree is walked again on each poll because the list fills in later; clearing first
        // stops ticks from collecting duplicates across polls.
        TestApp.waitFor(() -> {
            ticks.clear();
            ticks(picker.getWindow().getDecorView(), ticks);
            return !ticks.isEmpty();
        });
        ticks.get(0).performClick();
        // The title's right-hand text confirms the ticked items and finishes the picker with them.
        picker.findViewById(net.fenrezo.commons.R.id.title_right_text).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<M_Resource> result = (ArrayList<M_Resource>) shadowOf(picker).getResultIntent()
                .getSerializableExtra("PARAM_SELECTED_LIST");
        assertEquals(1, result.size());
        assertEquals("钟面认识.png", result.get(0).getFilename());
    }

    /** A configuration change (say, dark mode) recreates the picker; the cloud tab still lists the stand-in's resources. */
    @Test
    public void theCloudTabKeepsItsListWhenThePickerIsRecreated() throws Exception {
        ResourceSelectHelper.showCloudSelect(host, host.getWindow().getDecorView(), 30, "1", "lesson1", 1, 9);
        TestApp.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ActivityController<ResourceSelectActivity> c = Robolectric.buildActivity(ResourceSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // recreate() destroys the picker and builds a new instance from saved state, as a
        // configuration change does; c.get() returns the new one.
        c.recreate();
        ResourceSelectActivity picker = c.get();
        find(picker.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
        List<View> ticks = new ArrayList<>();
        // No assert follows; waiting for at least one visible tick on the recreated cloud tab is
        // the check.
        TestApp.waitFor(() -> {
            ticks.clear();
            ticks(picker.getWindow().getDecorView(), ticks);
            return !ticks.isEmpty();
        });
    }

    /** With room left in the total, a cloud pick past the cloud limit is refused. */
    @Test
    public void cloudPicksStopAtTheCloudLimit() throws Exception {
        // Two cloud items are built here and passed to show, so their listing does not depend on
        // any request.
        ArrayList<M_Resource> cloud = new ArrayList<>();
        for (String name : new String[]{"教案.doc", "学案.doc"}) {
            M_Resource r = new M_Resource();
            r.setFilename(name);
            r.setFiletype("1");
            cloud.add(r);
        }
        ResourceSelectActivity.show(host, host.getWindow().getDecorView(), 31, SelectType.ALL, null, 9, 1, 1, 9, cloud);
        ResourceSelectActivity picker = Robolectric.buildActivity(ResourceSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        find(picker.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
        List<View> ticks = new ArrayList<>();
        TestApp.waitFor(() -> {
            ticks.clear();
            ticks(picker.getWindow().getDecorView(), ticks);
            // Waits for exactly two visible ticks, one for each item passed in.
            return ticks.size() == 2;
        });
        ticks.get(0).performClick();
        ticks.get(1).performClick();
        // The second tap is refused: its tick stays unselected and the latest toast names the
        // cloud limit.
        assertFalse(ticks.get(1).isSelected());
        assertEquals("已达到云盘资源选择数量上限", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first, pre-order search: returns v itself if it matches, else the first match among
     * its children in order, else null.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Collects every iv_resource_select view that isShown, which is false when the view or any
     * ancestor is not visible or the view is not attached to a window.
     */
    private static void ticks(View v, List<View> out) {
        if (v.getId() == net.fenrezo.commons.R.id.iv_resource_select && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) ticks(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The way the code reaches the submit form: a class-reappear task, its detail (the stand-in's work), its submit button. */
    @Test
    public void aReappearTaskLeadsThroughItsDetailToTheSubmitForm() throws Exception {
        // Built with no Intent, so the list screen starts from its own defaults.
        ReappearActivity list = Robolectric.buildActivity(ReappearActivity.class).setup().get();
        TestApp.waitFor(() -> list.findViewById(net.fenrezo.xuelets.R.id.show_detail) != null);
        // Taps the first show_detail in the tree; the Intent it starts must carry workId "501".
        StudentStart.tap(list.findViewById(net.fenrezo.xuelets.R.id.show_detail));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("501", intent.getStringExtra("workId"));
        HomeworkDetailForStudentActivity detail = Robolectric.buildActivity(HomeworkDetailForStudentActivity.class, intent).setup().get();
        TestApp.waitFor(() -> "1道".contentEquals(((TextView) detail.findViewById(net.fenrezo.xuelets.R.id.amount)).getText()));
        // The detail's submit button must start SubmitHomeworkActivity, the form the other tests
        // drive.
        detail.findViewById(net.fenrezo.xuelets.R.id.submit).performClick();
        assertEquals(SubmitHomeworkActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opened without a FilterName extra, the teacher's class-reappear title is the plain title. */
    @Test
    public void withoutAFilterNameTheTitleIsPlain() throws Exception {
        ReappearActivity list = Robolectric.buildActivity(ReappearActivity.class).setup().get();
        TextView title = list.findViewById(net.fenrezo.xuelets.R.id.title);
        // The wait uses startsWith, so it ends as soon as any title is set; the exact check that
        // follows then rejects any suffix.
        TestApp.waitFor(() -> title.getText().toString().startsWith("课堂重现"));
        assertEquals("课堂重现", title.getText().toString());
    }

    /** The required kinds are checked video, audio, images; text is asked for only when no media is allowed. */
    @Test
    public void theFirstMissingKindIsNamed() {
        // Each open builds a new screen on the same host, and the latest toast is read straight
        // after each click. Following the order in the method's doc comment, submitType 7 gives
        // the video message, 3 the audio one, and 0, which allows no media, the text one.
        open(7).findViewById(net.fenrezo.xuelets.R.id.submit).performClick();
        assertEquals("请添加视频", ShadowToast.getTextOfLatestToast());
        open(3).findViewById(net.fenrezo.xuelets.R.id.submit).performClick();
        assertEquals("请添加音频", ShadowToast.getTextOfLatestToast());
        open(0).findViewById(net.fenrezo.xuelets.R.id.submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    }

    /** Items with a file key count as uploaded: they take room and are not handed to the picker again. */
    @Test
    public void uploadedItemsAreCountedAndKeptOutOfThePicker() {
        // done has a file key and local only a path. So one item counts as uploaded and one is
        // left for the picker, and a null list counts as zero.
        M_Resource done = new M_Resource();
        done.setFilekey("k1");
        M_Resource local = new M_Resource();
        local.setPath("/sdcard/a.jpg");
        List<M_Resource> list = new ArrayList<>();
        list.add(done);
        list.add(local);
        assertEquals(1, ResourceSelectHelper.getAlreadyUploadedCount(list));
        assertEquals(1, ResourceSelectHelper.getNonUploadedRes(list).size());
        assertEquals("k1", ResourceSelectHelper.getUploadedRes(list).get(0).getFilekey());
        assertEquals(0, ResourceSelectHelper.getAlreadyUploadedCount(null));
    }
}
