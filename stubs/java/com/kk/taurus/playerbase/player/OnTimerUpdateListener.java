// Stand-in for kk PlayerBase's OnTimerUpdateListener: receivers implementing it get the play progress once a second.
package com.kk.taurus.playerbase.player;

public interface OnTimerUpdateListener {
    void onTimerUpdate(int curr, int duration, int bufferPercentage);
}
