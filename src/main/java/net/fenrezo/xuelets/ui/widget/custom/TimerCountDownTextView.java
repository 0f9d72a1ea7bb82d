/*
 * Shows a remaining time as "mm:ss" and counts it down once per second with an Android
 * CountDownTimer. Each tick writes the remaining milliseconds back into mMillionSecond, so a later
 * start resumes from that point. The start value comes from the first attribute of the
 * TimerCountDownView styleable or from setMillionSecond. mRunning and mPausedOnDetach let the view
 * cancel its timer when it leaves the window and restart it when it is attached again. Tick and
 * finish events go to an optional ITimeListener.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class TimerCountDownTextView extends TextView {

    private int mMillionSecond = 0;
    /**
     * Divides milliseconds into seconds, and also serves as the one-second tick interval of the
     * timer.
     */
    private static final int PARAM_TRANSLATE = 1000;
    private CountDownTimer countDownTimer;
    private boolean mRunning = false;
    private boolean mPausedOnDetach = false;
    private ITimeListener mITimeListener = null;

    public interface ITimeListener {
        void onTimeTick(int millionSecond);

        void onFinish();
    }

    public TimerCountDownTextView(Context context) {
        this(context, null);
    }

    public TimerCountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimerCountDownView);
        // Defaults to 0 when the attribute is absent, which shows "00:00".
        mMillionSecond = ta.getInteger(0, mMillionSecond);
        ta.recycle();
        setTime(mMillionSecond);
    }

    public int getMillionSecond() {
        return mMillionSecond;
    }

    public void setITimeListener(ITimeListener ITimeListener) {
        mITimeListener = ITimeListener;
    }

    /**
     * Only stores the value; the text and any running timer stay as they are until setTime or
     * startCountDown is called.
     */
    public void setMillionSecond(int millionSecond) {
        this.mMillionSecond = millionSecond;
    }

    public void setTime(int millionSecond) {
        // Example: 125000 ms gives 125 seconds, so minute 2 and second 5, shown as "02:05";
        // leftover milliseconds are dropped, and minutes above 99 print with more than two digits.
        int minute = millionSecond / PARAM_TRANSLATE / 60;
        int second = (millionSecond / PARAM_TRANSLATE) % 60;
        setText(String.format("%02d:%02d", minute, second));
    }

    public void startCountDown() {
        // Cancels any earlier timer first, so two timers never update the same fields.
        stopCountDown();
        countDownTimer = new CountDownTimer(mMillionSecond, PARAM_TRANSLATE) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stored so that a restart after stop or detach continues from this remaining time
                // rather than from the first value.
                mMillionSecond = (int) millisUntilFinished;
                setTime(mMillionSecond);
                if (mITimeListener != null) {
                    mITimeListener.onTimeTick(mMillionSecond);
                }
            }

            @Override
            public void onFinish() {
                mMillionSecond = 0;
                // The listener runs before the text is reset to "00:00".
                mRunning = false;
                if (mITimeListener != null)
                    mITimeListener.onFinish();
                setTime(0);
            }
        };
        countDownTimer.start();
        mRunning = true;
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mRunning = false;
        // Clearing this keeps a timer that was stopped on purpose from restarting on a later
        // reattach.
        mPausedOnDetach = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPausedOnDetach) {
            mPausedOnDetach = false;
            startCountDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a running timer is paused; the remaining time stays in mMillionSecond for
        // onAttachedToWindow to resume from.
        if (mRunning && countDownTimer != null) {
            countDownTimer.cancel();
            mPausedOnDetach = true;
        }
    }
}
