/*
 * Checks the quiet APK download. With no active network, muteDownload leaves the version
 * undownloaded. Once a connected Wi-Fi network is set, the same call downloads it. A second
 * download for a newer version is then stopped by delivering a Wi-Fi disabled broadcast straight
 * to WifiConnectionChangedReceiver.
 */
package net.fenrezo.commons.mutedownload;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import net.fenrezo.xuelets.TestApp;

/** The quiet update download: only on Wi-Fi, kept once done, and stopped when Wi-Fi goes off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MuteDownloadTest {
    private static final String URL = "https://files.example/update/app-6.0.0.apk";

    @Test
    public void downloadsOnWifiAndStopsWhenWifiIsTurnedOff() throws Exception {
        Application app = TestApp.init();
        MuteDownloadHelper helper = MuteDownloadHelper.getInstance();

        helper.muteDownload(URL, "net.example.app", "6.0.0");
        // No active network has been set yet, so this first request must not produce a downloaded
        // APK.
        assertFalse(helper.isApkDownloaded("net.example.app", "6.0.0"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as the active one, which the helper checks before
        // downloading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        helper.muteDownload(URL, "net.example.app", "6.0.0");
        TestApp.waitFor(() -> helper.isApkDownloaded("net.example.app", "6.0.0"));

        // A different version number starts a separate download, so the finished 6.0.0 file does
        // not count for it.
        helper.muteDownload(URL, "net.example.app", "6.0.1");
        // The receiver is called directly with WIFI_STATE_DISABLED in place of a system broadcast.
        new WifiConnectionChangedReceiver().onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        // Gives the download about 25 × 20 ms = 500 ms while draining main-thread work, so a
        // download that had not been stopped would have time to finish.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(helper.isApkDownloaded("net.example.app", "6.0.1"));
    }
}
