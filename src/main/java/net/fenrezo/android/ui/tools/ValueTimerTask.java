/*
 * Timer task that moves a float from the start value toward the stop value by step on each tick,
 * passes each new value to doWork, and stops the timer once the stop value is reached.
 */
package net.fenrezo.android.ui.tools;

import java.util.TimerTask;

@Deprecated
public abstract class ValueTimerTask extends BaseTimerTask {
    private float mStartValue;
    private float mStopValue;
    private float mStep = .02f;

    public void setStartValue(float startValue) {
        mStartValue = startValue;
    }

    public void setStep(float step) {
        mStep = step;
    }

    public void setStopValue(float stopValue) {
        mStopValue = stopValue;
    }

    @Override
    protected TimerTask generateTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // The value is clamped to the stop value: with start 0, stop 0.05 and step 0.02,
                // doWork sees about 0.02, then 0.04, then exactly 0.05, and then the timer stops.
                mStartValue += mStep;
                if (mStep > 0) {
                    mStartValue = Math.min(mStartValue, mStopValue);
                } else {
                    mStartValue = Math.max(mStartValue, mStopValue);
                }
                doWork(mStartValue);
                if (mStep > 0 && mStartValue >= mStopValue) {
                    stopTimer();
                } else if (mStep < 0 && mStartValue <= mStopValue) {
                    stopTimer();
                }
            }
        };
    }

    protected abstract void doWork(float newValue);
}
