/*
 * Checks SimpleUploadActivity, which takes two attachment lists and an extra string, uploads the
 * files, and returns them split back into their original lists. Each file's content includes
 * System.nanoTime, so its MD5 differs between runs. Each returned file key is compared with the
 * lower-case MD5 of that file's bytes. An intent with no lists makes the screen cancel and finish
 * during setup.
 */
package net.fenrezo.android.common.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.xuelets.TestApp;

/** The upload screen of two attachment lists: one batch up, the results split back into the two lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleUploadTest {

    @Test
    public void uploadsBothListsAndReturnsThemSplit() throws Exception {
        Application app = TestApp.init();
        // The different prefixes keep the two files' MD5s apart, so a swap between the lists would
        // fail the key checks.
        byte[] first = ("first " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        byte[] second = ("second " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent(app, SimpleUploadActivity.class)
                .putExtra(SimpleUploadActivity.PARAM_FIRST_ATTACH_LIST, list(app, "a.txt", first))
                .putExtra(SimpleUploadActivity.PARAM_SECOND_ATTACH_LIST, list(app, "b.txt", second))
                .putExtra(SimpleUploadActivity.PARAM_EXTRA, "homework-7");

        Activity screen = Robolectric.buildActivity(SimpleUploadActivity.class, intent).setup().get();
        // The upload runs asynchronously. The screen finishes once it has set its result.
        TestApp.waitFor(screen::isFinishing);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("homework-7", SimpleUploadActivity.getExtra(result));
        assertEquals(MD5Util.md5(first).toLowerCase(), SimpleUploadActivity.getFirstList(result).get(0).getFileKey());
        assertEquals(MD5Util.md5(second).toLowerCase(), SimpleUploadActivity.getSecondList(result).get(0).getFileKey());
    }

    @Test
    public void nothingToUploadCancelsAtOnce() {
        Application app = TestApp.init();
        // With no list extras at all, the screen sets RESULT_CANCELED and finishes during setup,
        // before any upload.
        Activity screen = Robolectric.buildActivity(SimpleUploadActivity.class, new Intent(app, SimpleUploadActivity.class)).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /**
     * Writes the bytes to a file in the app's files directory and wraps its path in a single-item
     * M_Resource list, the form the activity's list extras take.
     */
    private static ArrayList<M_Resource> list(Application app, String name, byte[] bytes) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        M_Resource resource = new M_Resource();
        resource.setPath(file.getPath());
        ArrayList<M_Resource> list = new ArrayList<>();
        list.add(resource);
        return list;
    }
}
