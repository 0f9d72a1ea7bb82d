// Stand-in for OPPO (Heytap) push's com.heytap.msp.push.HeytapPushManager: not supported on this device.
package com.heytap.msp.push;

public class HeytapPushManager {
    public static boolean isSupportPush() { return false; }
}
