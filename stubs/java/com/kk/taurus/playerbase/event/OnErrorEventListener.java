// Stand-in for kk PlayerBase's OnErrorEventListener, with the SDK's error event codes.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {
    int ERROR_EVENT_DATA_PROVIDER_ERROR = -88000;
    int ERROR_EVENT_COMMON = -88011;
    int ERROR_EVENT_IO = -88015;

    void onErrorEvent(int eventCode, Bundle bundle);
}
