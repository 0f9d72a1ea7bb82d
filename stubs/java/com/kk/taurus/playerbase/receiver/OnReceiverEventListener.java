// Stand-in for kk PlayerBase's OnReceiverEventListener: events that receivers (covers) send to the player's host.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
