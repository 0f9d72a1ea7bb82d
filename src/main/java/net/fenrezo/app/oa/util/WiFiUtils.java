/*
 * Reads Wi-Fi information from the system WifiManager into WiFiEntity objects. getWiFiList returns
 * the latest scan results with the connected network from getConnectedWiFi placed in them, skips
 * that network's scan duplicate by BSSID, and sorts by WiFiEntity's ordering.
 */
package net.fenrezo.app.oa.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.app.oa.entity.WiFiEntity;

public class WiFiUtils {
    public static List<WiFiEntity> getWiFiList() {
        List<WiFiEntity> result = new ArrayList<>();
        try {
            WifiManager wifiManager = (WifiManager) XLApp.get()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> wifiResultList = wifiManager.getScanResults();
            // When the scan list is empty, the connected network is not added either, so the
            // result is empty.
            if (CommonUtil.isEmpty(wifiResultList)) {
                return result;
            }

            String connectedMac = null;
            WiFiEntity connectedWiFi = getConnectedWiFi();
            if (connectedWiFi.isConnected) {
                connectedMac = connectedWiFi.mac;
                result.add(connectedWiFi);
            }

            for (ScanResult scanResult : wifiResultList) {
                // A case-insensitive BSSID match drops the scan copy of the connected network,
                // which was already added above.
                if (CommonUtil.equalsIgnoreCase(scanResult.BSSID, connectedMac)) {
                    continue;
                }
                result.add(new WiFiEntity(scanResult.SSID, scanResult.BSSID, false));
            }
            Collections.sort(result);
        } catch (Exception e) {
            // The exception is logged and whatever was collected so far is returned, unsorted if
            // the failure came before the sort.
            LogManager.e(e);
        }
        return result;
    }

    @NonNull
    public static WiFiEntity getConnectedWiFi() {
        try {
            if (XLLibCoreUtils.isWifiConnected(XLApp.get())) {
                WifiManager wifiManager = (WifiManager) XLApp.get()
                        .getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Android reports <unknown ssid> when the name is unavailable; that case falls
                // through to the not-connected entry.
                if (!TextUtils.equals("<unknown ssid>", wifiInfo.getSSID())) {
                    return new WiFiEntity(cleanSSID(wifiInfo.getSSID()), wifiInfo.getBSSID(), true);
                }
            }
        } catch (Exception e) {
            LogManager.e(e);
        }
        // Fallback labelled "Wi-Fi not connected" with an empty mac; getWiFiList adds an entry
        // only when its isConnected is set.
        return new WiFiEntity("未连接Wi-Fi", "", false);
    }

    /**
     * getSSID wraps names that decode as UTF-8 in double quotes. This strips one surrounding pair,
     * so "Office" in quotes becomes Office, while a lone quote character is kept.
     */
    private static String cleanSSID(@NonNull String ssid) {
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
