/*
 * Covers three things: the update check started from AppUpdateAskActivity, the update screen shown
 * for a newer version, and the background download of an update the user closes. The backend reply
 * for version/index is read from a file. The second test writes its own reply, carrying the APK's
 * MD5, and deletes it afterwards so other tests see no update. Before closing the update screen,
 * the test makes Wi-Fi the active network, which is the case its name says the download runs in.
 */
package net.fenrezo.android.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.mutedownload.MuteDownloadHelper;
import net.fenrezo.android.common.router.AppUpdateAskActivity;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.xuelets.TestApp;

/** The update check from its ask screen, the update screen, and the mute download of a declined update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckTest {
    /**
     * Update package the backend serves. Its MD5 is written into the reply and later matched by
     * isApkDownloaded.
     */
    private static final File APK = new File("stubs/backend/files/update/app-6.0.0.apk");

    private Application app;

    @Before
    public void setUp() {
        app = TestApp.init();
    }

    @Test
    public void askScreenChecksAndSaysTheAppIsUpToDate() throws Exception {
        AppUpdateAskActivity ask = Robolectric.buildActivity(AppUpdateAskActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(ask::isFinishing);
        assertEquals("已经是最新版", ShadowToast.getTextOfLatestToast());
        assertTrue(XLAppUpdateHelper.isUpdateChecked());
        assertFalse(XLAppUpdateHelper.hasNewVersion());
        // Reads the platform field from the recorded request, confirming the check really reached
        // the backend.
        assertEquals("2", TestApp.lastRequest("/version/index").getJSONObject("fields").getString("platform"));
    }

    @Test
    public void newVersionOpensTheUpdateScreenAndADeclinedUpdateDownloadsOnWifi() throws Exception {
        // The stand-in offers no update; this reply, for this test only, offers one.
        File reply = new File("stubs/backend/data/openapi_version_index.json");
        String md5 = MD5Util.md5(APK);
        // fileMd5 is computed from the local APK, so the downloaded file can match the reply.
        Files.write(reply.toPath(), ("{\"state\":\"1\",\"message\":\"\",\"upDetail\":{\"ver\":\"6.0.0\",\"upexplain\":\"修复问题\","
                + "\"upgrade\":\"1\",\"force\":\"0\",\"upgradeurl\":\"https://dl.example/update/app-6.0.0.apk\",\"fileMd5\":\"" + md5 + "\"}}")
                .getBytes(StandardCharsets.UTF_8));
        AppUpdateAskActivity ask = Robolectric.buildActivity(AppUpdateAskActivity.class).setup().get();
        Intent[] opened = new Intent[1];
        try {
            // 5.9.22 is older than the offered 6.0.0, so the helper starts the update screen from
            // the ask activity.
            XLAppUpdateHelper.updateVersion(ask, "5.9.22", true);
            TestApp.waitFor(() -> opened[0] != null || (opened[0] = shadowOf(ask).getNextStartedActivity()) != null);
        } finally {
            // Deleted in finally, so a failed wait cannot leave the update reply behind for later
            // tests.
            reply.delete();
        }
        assertTrue(XLAppUpdateHelper.hasNewVersion());
        // The update screen is built from the intent the helper started, and shows the version and
        // explanation from the reply.
        XLAppUpdateActivity screen = Robolectric.buildActivity(XLAppUpdateActivity.class, opened[0]).setup().get();
        assertEquals("发现新版6.0.0", ((TextView) screen.findViewById(R.id.tv_title_update)).getText().toString());
        assertEquals("修复问题", ((TextView) screen.findViewById(R.id.tv_content_update)).getText().toString());

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Closing the screen finishes it and, with Wi-Fi active, starts the mute download.
        screen.findViewById(R.id.iv_close_update).performClick();
        assertTrue(screen.isFinishing());
        // Downloaded means a file for this package, version 6.0.0 and this MD5 is in place.
        TestApp.waitFor(() -> MuteDownloadHelper.isApkDownloaded(app.getPackageName(), "6.0.0", md5));

        // A second screen built from the same intent finds the downloaded file, shows the
        // downloaded marker and changes its action button text.
        XLAppUpdateActivity again = Robolectric.buildActivity(XLAppUpdateActivity.class, opened[0]).setup().get();
        TestApp.waitFor(() -> again.findViewById(R.id.tv_update_downloaded).getVisibility() == View.VISIBLE);
        assertEquals("安装", ((TextView) again.findViewById(R.id.tv_do_update)).getText().toString());
    }
}
