// Stand-in for RongCloud's io.rong.push.PushManager: takes vendor tokens and raw push data; raw data is handed
// to the app's PushMessageReceiver broadcasts in the real SDK; here it is logged (no push server).
package io.rong.push;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String token;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void onReceiveToken(Context context, PushType type, String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void onPushRawData(Context context, PushType type, String data) {
        Log.i("PushManager", type + ": " + data);
    }
}
