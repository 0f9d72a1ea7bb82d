// Stand-in for vivo push's com.vivo.push.PushClient: vivo push is not supported on this device.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) { return INSTANCE; }

    public boolean isSupport() { return false; }
}
