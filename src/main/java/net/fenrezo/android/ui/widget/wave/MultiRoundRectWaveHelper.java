/*
 * Drives one or more wave views in lockstep from a self-rescheduling Handler tied to the
 * constructing thread's Looper. Each tick pushes the same index to every view, advances it and
 * wraps it to zero at roundCount. start and stop only add or remove the pending tick, and the
 * show/hide variants also toggle the views' visibility.
 */
package net.fenrezo.android.ui.widget.wave;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class MultiRoundRectWaveHelper {
    private static final int MSG_WAVE_TICK = 3300;
    private final MultiRoundRectWaveView[] mWaveViews;
    private final int mDelayTime;

    private final int mRoundCount;


    private int mCurPos;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WAVE_TICK:
                    for (MultiRoundRectWaveView waveView : mWaveViews) {
                        waveView.setCurPos(mCurPos);
                    }

                    mCurPos++;
                    if (mCurPos >= mRoundCount) {
                        mCurPos = 0;
                    }
                    break;
            }

            // Rescheduled after every message, so the loop keeps running until stop removes the
            // pending tick.
            sendEmptyMessageDelayed(MSG_WAVE_TICK, mDelayTime);
        }
    };

    /**
     * @param roundCount 指一轮扫过的格子数
     * @param duration   指完整的一轮扫过的总时间
     */
    public MultiRoundRectWaveHelper(int roundCount, int duration, MultiRoundRectWaveView... waveViews) {
        mRoundCount = roundCount;
        // Per-cell delay: 6 cells over 1200 ms give a tick every 200 ms.
        mDelayTime = (int) (duration * 1.0f / roundCount);
        mWaveViews = waveViews;
    }

    public void hideAndStop() {
        for (MultiRoundRectWaveView waveView : mWaveViews) {
            waveView.setVisibility(View.GONE);
        }
        stop();
    }

    public void showAndStart() {
        for (MultiRoundRectWaveView waveView : mWaveViews) {
            waveView.setVisibility(View.VISIBLE);
        }
        start();
    }

    public void start() {
        // Removing first stops a restart from running two tick chains; the first tick fires at
        // once with the current index, which is not reset.
        mHandler.removeMessages(MSG_WAVE_TICK);
        mHandler.sendEmptyMessage(MSG_WAVE_TICK);
    }

    public void stop() {
        mHandler.removeMessages(MSG_WAVE_TICK);
    }
}
