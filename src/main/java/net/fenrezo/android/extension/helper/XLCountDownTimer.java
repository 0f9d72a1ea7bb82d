/*
 * Wraps Android's CountDownTimer so it can resume from the time left. Each tick stores
 * millisUntilFinished in mMillisLeft and forwards it to the listener, so stopCountDown followed by
 * startCountDown() continues from the last tick. Each start cancels the previous timer and builds
 * a new one with the fixed interval.
 */
package net.fenrezo.android.extension.helper;

import android.os.CountDownTimer;

@Deprecated
public class XLCountDownTimer {

    private long mCountdownInterval = 1000;
    private long mMillisLeft;
    private ITimeListener mITimeListener = null;
    private CountDownTimer mCountDownTimer;

    public interface ITimeListener {
        void onTimeTick(long millis);

        void onFinish();
    }

    public XLCountDownTimer(long millisLeft) {
        this(millisLeft, 1000);
    }

    public XLCountDownTimer(long millisLeft, long countdownInterval) {
        mMillisLeft = millisLeft;
        mCountdownInterval = countdownInterval;
    }

    public void setMillisLeft(long millisLeft) {
        mMillisLeft = millisLeft;
    }

    public long getMillisLeft() {
        return mMillisLeft;
    }

    public void setITimeListener(ITimeListener listener) {
        mITimeListener = listener;
    }

    public void startCountDown() {
        startCountDown(mMillisLeft);
    }

    public void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void startCountDown(long millis) {
        stopCountDown();
        mMillisLeft = millis;
        mCountDownTimer = new CountDownTimer(mMillisLeft, mCountdownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 10000 ms at a 1000 ms interval that is stopped after the tick
                // reporting about 7000 restarts from about 7000.
                mMillisLeft = millisUntilFinished;
                if (mITimeListener != null) {
                    mITimeListener.onTimeTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mITimeListener != null) {
                    mITimeListener.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

}
