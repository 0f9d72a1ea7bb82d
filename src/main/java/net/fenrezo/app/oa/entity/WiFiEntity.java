/*
 * Describes a Wi-Fi network by SSID, MAC and connection state. Sorting orders networks by SSID,
 * while equality and hashing go by MAC address with letter case ignored, so the same access point
 * in different case counts as one.
 */
package net.fenrezo.app.oa.entity;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;

import java.util.Locale;

public class WiFiEntity implements Comparable {

    public String SSID;
    public String mac;
    public boolean isConnected;

    public WiFiEntity(String SSID, String mac, boolean isConnected) {
        this.SSID = SSID;
        this.mac = mac;
        this.isConnected = isConnected;
    }

    @Override
    public int compareTo(Object o) {
        // Any object that is not a WiFiEntity makes this one compare as greater.
        if (!(o instanceof WiFiEntity)) {
            return 1;
        }
        return StringUtil.compare(SSID, ((WiFiEntity) o).SSID);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && WiFiEntity.class == o.getClass()) {
            return CommonUtil.equalsIgnoreCase(mac, ((WiFiEntity) o).mac);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Lowercasing with Locale.ROOT keeps the hash consistent with the case-insensitive equals;
        // mac must be non-null here.
        return mac.toLowerCase(Locale.ROOT).hashCode();
    }
}
