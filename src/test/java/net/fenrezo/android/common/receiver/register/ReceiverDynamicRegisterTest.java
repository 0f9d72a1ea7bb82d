/*
 * Checks that ReceiverDynamicRegister reads receivers and their intent filters from a packaged
 * manifest, and passes each filter separately to its callback. The test builds a tiny APK with the
 * aapt tool. It points a throwaway Application at that APK through getPackageResourcePath, and
 * records every filter the callback receives.
 */
package net.fenrezo.android.common.receiver.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.IntentFilter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiverDynamicRegisterTest {

    /**
     * Holds the manifest and the built APK. JUnit deletes the folder after the test.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /** A receiver's plain-action filter still takes its action when another of its filters names a data scheme. */
    @Test
    public void eachManifestFilterKeepsItsOwnData() throws Exception {
        File dir = tmp.getRoot();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"net.fenrezo.t\">"
                + "<application><receiver android:name=\"net.fenrezo.android.extension.download.DownloadReceiver\">"
                + "<intent-filter><action android:name=\"t.PLAIN\"/></intent-filter>"
                + "<intent-filter><action android:name=\"t.FILE\"/><data android:scheme=\"file\"/></intent-filter>"
                + "</receiver></application></manifest>").getBytes("UTF-8"));
        File apk = new File(dir, "t.apk");
        // Needs aapt on the path and the framework resources at this location. A nonzero exit code
        // fails the test before anything is registered.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
        List<IntentFilter> filters = new ArrayList<>();
        // The anonymous Application overrides only the resource path, so register parses this APK
        // rather than the runner's own package.
        List<?> receivers = ReceiverDynamicRegister.register(new Application() {
            @Override
            public String getPackageResourcePath() {
                return apk.getPath();
            }
        }, (context, receiver, intentFilter, activityInfo) -> filters.add(intentFilter));
        // One receiver element gives one registered receiver, however many filters it declares.
        assertEquals(1, receivers.size());
        boolean plain = false;
        for (IntentFilter filter : filters) {
            // match returns a non-negative score when the filter accepts the plain action with no
            // data. If the file scheme from the second filter had leaked into the first, the data
            // check would fail and the score would be negative.
            plain |= filter.match("t.PLAIN", null, null, null, null, "t") >= 0;
        }
        assertTrue(plain);
    }
}
