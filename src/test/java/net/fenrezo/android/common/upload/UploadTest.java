/*
 * Drives the upload paths end to end under Robolectric, with TestApp.init() supplying the
 * application and the server each test talks to. The first two tests work on M_Resource files
 * written by resource(): one launches SimpleTempUploadActivity and reads back its result intent,
 * the other uploads one file first so the check can split it from a new one. The block test calls
 * init, uploadBlock and complete in that order, passing the host and savetoken from the init reply
 * into each later call, and then downloads the joined file. The static call() helper turns each
 * asynchronous XLCall into a blocking return value.
 */
package net.fenrezo.android.common.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.upload.activity.SimpleTempUploadActivity;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.common.upload.model.Re_BlockComplete;
import net.fenrezo.android.common.upload.model.Re_BlockInit;
import net.fenrezo.android.common.upload.model.Re_BlockUpload;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.xuelets.TestApp;

/** File uploads against the backend stand-in: multipart from the upload screen, the check for files it holds, the block upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTest {

    /**
     * Set again by setUp before each test; resource(), the split test and the download target all
     * place their files under this application's directories.
     */
    private Application app;

    @Before
    public void setUp() {
        app = TestApp.init();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadScreenSendsItsFileAndReturnsItsKey() throws Exception {
        // System.nanoTime() in the text makes the content, and so its MD5 key, differ on each run,
        // so a file from an earlier run cannot match this one.
        M_Resource resource = resource("notes.txt", "notes " + System.nanoTime());
        byte[] bytes = Files.readAllBytes(new File(resource.getPath()).toPath());
        // Wrapped in an ArrayList so the intent takes the Serializable overload of putExtra, under
        // the key the screen reads and also returns its result in.
        ArrayList<M_Resource> list = new ArrayList<>(List.of(resource));
        Intent intent = new Intent(app, SimpleTempUploadActivity.class).putExtra("PARAM_FIRST_ATTACH_LIST", list);

        // setup() runs the screen from create through resume, which starts the upload; the test
        // then blocks until the screen finishes itself.
        Activity screen = Robolectric.buildActivity(SimpleTempUploadActivity.class, intent).setup().get();
        TestApp.waitFor(screen::isFinishing);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<M_Resource> back = (List<M_Resource>) shadow.getResultIntent().getSerializableExtra("PARAM_FIRST_ATTACH_LIST");
        // The key the screen puts on the returned resource is the MD5 of the file's bytes, so it
        // is compared with the hash of the bytes read before the launch.
        assertEquals(MD5Util.md5(bytes), back.get(0).getFileKey());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tv_simpleUpload_percent)).getText().toString());
        // lastRequest gives the recorded multipart request; its files.Filedata.size must equal the
        // bytes on disk, which shows the whole file was sent.
        assertEquals(bytes.length, TestApp.lastRequest("/tempfiles/upload").getJSONObject("files")
                .getJSONObject("Filedata").getIntValue("size"));
    }

    @Test
    public void filesTheServerHoldsGetTheirKeyAndAreNotUploadedAgain() throws Exception {
        M_Resource held = resource("held.txt", "held " + System.nanoTime());
        M_Resource fresh = resource("fresh.txt", "fresh " + System.nanoTime());
        // call() blocks until the upload answers and throws if it fails, so held is on the server
        // before the check below starts.
        call(CommonApi.ready.tempUpload(new File(held.getPath())));

        List<List<M_Resource>> toUpload = new ArrayList<>();
        // The second argument receives the list still to upload; toUpload::add collects it so the
        // wait below can see it arrive.
        UploadDataHelper.getNotCheckedFileList(List.of(held, fresh), toUpload::add);
        TestApp.waitFor(() -> !toUpload.isEmpty());
        // Only fresh is left to upload; held is dropped because the server already has it.
        assertEquals(List.of(fresh), toUpload.get(0));
        // Besides being filtered out, held gets its file key set in place to the MD5 of its file,
        // while fresh stays without a key.
        assertEquals(MD5Util.md5(new File(held.getPath())), held.getFileKey());
        assertNull(fresh.getFileKey());
    }

    /** The calls in the order SingleFileTask makes them: init, one bput a block, mkfile; then the file is fetched back. */
    @Test
    public void blockUploadJoinsTheBlocksIntoTheFile() throws Exception {
        // 2500 bytes cut into 1000-byte blocks gives three blocks of 1000, 1000 and 500 bytes,
        // which matches the count 3 passed to init.
        byte[] data = new byte[2500];
        new Random().nextBytes(data);
        String md5 = MD5Util.md5(data);
        Re_BlockInit init = call(CommonApi.ready.blockUploadInit(data.length, 3, md5, "bin", System.currentTimeMillis()));
        assertTrue(init.status);
        for (int i = 0; i < 3; i++) {
            // For i = 2 the range is 2000 to min(2500, 3000) = 2500, so the last block is the
            // 500-byte tail.
            byte[] block = Arrays.copyOfRange(data, i * 1000, Math.min(data.length, i * 1000 + 1000));
            // Each block is sent to the host and with the savetoken from the init reply, along
            // with its own MD5 and its index i.
            Re_BlockUpload sent = call(CommonApi.ready.uploadBlock(init.host, init.savetoken, MD5Util.md5(block), i, block,
                    System.currentTimeMillis()));
            assertTrue(sent.status);
        }
        // Complete is called only after all three blocks are sent; the fileKey it returns must
        // equal the MD5 of the whole data given to init.
        Re_BlockComplete done = call(CommonApi.ready.blockUploadComplete(init.host, init.savetoken, System.currentTimeMillis()));
        assertTrue(done.status);
        assertEquals(md5, done.fileKey);

        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, hand the file back to the test.
        File[] fetched = new File[1];
        XLApiManager.ready().downloadFile(done.url, new File(app.getCacheDir(), "joined.bin").getPath(), false,
                new XLApiCallback<File>() {
                    @Override
                    public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                        fetched[0] = response.body();
                    }

                    @Override
                    public void onFailure(XLCall<File> call, Throwable t) {
                        // A failed download is turned into an AssertionError thrown from the
                        // callback.
                        throw new AssertionError(t);
                    }
                });
        TestApp.waitFor(() -> fetched[0] != null);
        // Byte-for-byte equality shows the blocks were joined in index order, with none lost or
        // repeated.
        assertArrayEquals(data, Files.readAllBytes(fetched[0].toPath()));
    }

    /** A block split of a file that is gone by the time it runs reports the error, so the upload can go on without blocks. */
    @Test
    public void memorySplitOfAFileThatIsGoneReportsTheError() throws Exception {
        // The file is written and bound first, then deleted before the split starts, so the helper
        // holds a path that no longer exists when it runs.
        File file = new File(app.getFilesDir(), "gone.bin");
        Files.write(file.toPath(), new byte[2500]);
        FileSplitHelper helper = new FileSplitHelper();
        helper.bindData(file);
        // Asserting the delete makes sure the file is really gone; otherwise the test would not
        // reach the error case.
        assertTrue(file.delete());

        boolean[] failed = new boolean[1];
        // onSuccess is left empty because only onError sets the flag that the wait below watches.
        helper.setCallBack(new FileSplitHelper.IProgressCallBack() {
            @Override
            public void onSuccess(List<BlockInfoModel> result) {
            }

            @Override
            public void onError() {
                failed[0] = true;
            }
        });
        helper.startMemorySplit();
        TestApp.waitFor(() -> failed[0]);
    }

    /**
     * Blocks the test thread until the call answers and returns the onReqSuccess value; a failure
     * is stored as an AssertionError and thrown here instead.
     */
    @SuppressWarnings("unchecked")
    private static <T> T call(XLCall<T> call) throws InterruptedException {
        Object[] reply = new Object[1];
        call.request(new ReqCallBack<T>() {
            @Override
            public void onReqSuccess(T result) {
                reply[0] = result;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The error goes in the same slot, so it also ends the wait below and a failure
                // can't be mistaken for a call that is still running.
                reply[0] = new AssertionError("failed: " + errorMsg);
            }
        });
        TestApp.waitFor(() -> reply[0] != null);
        // The instanceof check relies on no successful reply being an AssertionError itself.
        if (reply[0] instanceof AssertionError) throw (AssertionError) reply[0];
        return (T) reply[0];
    }

    /**
     * Writes the text as UTF-8 into the files directory and returns a new resource with only its
     * path set.
     */
    private M_Resource resource(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        M_Resource resource = new M_Resource();
        resource.setPath(file.getPath());
        return resource;
    }
}
