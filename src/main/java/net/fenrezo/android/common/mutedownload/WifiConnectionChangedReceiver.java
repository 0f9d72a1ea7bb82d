/*
 * Cancels the helper's tracked silent downloads when Wi-Fi goes away. That happens on a
 * network-state broadcast whose state is DISCONNECTED, or on a Wi-Fi-state broadcast that reports
 * WIFI_STATE_DISABLED. Any other action does nothing.
 */
package net.fenrezo.android.common.mutedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiConnectionChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "android.net.wifi.STATE_CHANGE":
                // wifi连接上与否
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    MuteDownloadHelper.getInstance().cancelAll();
                }
                break;
            case "android.net.wifi.WIFI_STATE_CHANGED":
                // 判断当前wifi打开/关闭
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    MuteDownloadHelper.getInstance().cancelAll();
                }
                break;
        }
    }

}
