/*
 * Joins a device id and a channel into one string with a fixed separator, and splits such a string
 * back into its parts.
 */
package net.fenrezo.app.live.constant;

public class LiveTools {
    public static final String LIVE_JOIN_SYMBOL = "_XLDAHUALIVE_";

    public static String castDeviceAndChannel(String deviceId, String channel) {
        return deviceId + LIVE_JOIN_SYMBOL + channel;
    }

    public static String[] getDeviceAndChannel(String deviceAndChannel){
        return deviceAndChannel.split(LIVE_JOIN_SYMBOL);
    }
}
