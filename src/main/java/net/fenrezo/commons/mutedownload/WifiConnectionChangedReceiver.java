/*
 * Stops all background APK downloads when Wi-Fi goes away, either because the Wi-Fi network
 * reports DISCONNECTED or because the Wi-Fi radio is reported disabled.
 */
package net.fenrezo.commons.mutedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiConnectionChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Other network states such as CONNECTING are ignored.
                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    // disconnected
                    MuteDownloadHelper.getInstance().cancelAll();
                }
                break;
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // A missing state extra defaults to disabled, so such a broadcast also cancels the
                // downloads.
                final int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                switch (wifistate) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        // Wifi disable
                        MuteDownloadHelper.getInstance().cancelAll();
                        break;
                }
                break;
        }
    }
}
