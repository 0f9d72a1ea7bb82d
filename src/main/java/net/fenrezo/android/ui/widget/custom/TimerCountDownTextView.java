/*
 * Shows a time value as text and can count it down once per second. The text comes from a
 * swappable formatter, which defaults to minutes and seconds. mMillionSecond holds the remaining
 * time and is rewritten on every tick, so startCountDown() after a stop carries on from the last
 * tick rather than the first duration. A running countdown is cancelled when the view leaves the
 * window and restarted from that remaining value when it comes back.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenrezo.android.common.R;

/**
 * 时间计时
 * 自带formatter
 */
@Deprecated
public class TimerCountDownTextView extends AppCompatTextView {

    /**
     * Milliseconds, read from the millisecond XML attribute and 0 if it is absent; each tick
     * overwrites it with the remaining time.
     */
    private int mMillionSecond = 0;//持续时间

    private IFormatter mFormatter;

    private ITimeListener mITimeListener = null;

    public TimerCountDownTextView(Context context) {
        this(context, null);
    }

    public TimerCountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimerCountDownView);
        mMillionSecond = typedArray.getInteger(R.styleable.TimerCountDownView_millisecond, mMillionSecond);
        typedArray.recycle();

        initDefaultFormatter();

        // Renders the starting value at once, so the view is not blank before any countdown
        // starts.
        setTime(mMillionSecond);

    }

    private void initDefaultFormatter() {
        mFormatter = new IFormatter() {
            //计时格式化
            @Override
            public String format(long ms) {
                // Whole seconds, then minutes and seconds, e.g. 125000 ms gives 125 s and "02:05".
                // Minutes never wrap into hours, so 3600000 ms gives "60:00".
                ms /= 1000;
                long minute = ms / 60;
                long second = ms % 60;
                return String.format("%02d:%02d", minute, second);
            }
        };
    }

    public int getMillionSecond() {
        return mMillionSecond;
    }

    public void setFormatter(IFormatter formatter) {
        this.mFormatter = formatter;
    }

    public void setITimeListener(ITimeListener ITimeListener) {
        this.mITimeListener = ITimeListener;
    }

    public void setMillionSecond(int millionSecond) {
        this.mMillionSecond = millionSecond;
    }

    /**
     * If a caller passed null to setFormatter, the default formatter is rebuilt here, so this
     * never formats with a null formatter.
     */
    public void setTime(int ms) {
        if (mFormatter == null) {
            initDefaultFormatter();
        }

        setText(mFormatter.format(ms));
    }



    public interface IFormatter {
        String format(long ms);
    }

    public interface ITimeListener {
        void onTimeTick(int mSeconds);
        void onFinish();
    }


    //倒计时功能
    private static final int PARAM_TRANSLATE = 1000;//间隔时间
    private CountDownTimer countDownTimer;
    private boolean mRunning = false;
    private boolean mPausedOnDetach = false;
    /**
     * Runs from the current mMillionSecond; a value of 0 runs no ticks and goes straight to
     * onFinish.
     */
    public void startCountDown() {

        // Cancels any earlier timer first so two timers never write to the same text.
        stopCountDown();

        countDownTimer = new CountDownTimer(mMillionSecond, PARAM_TRANSLATE) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stores the remaining time so a later start or reattach resumes from here.
                mMillionSecond = (int) millisUntilFinished;
                setTime(mMillionSecond);

                if(mITimeListener != null){
                    mITimeListener.onTimeTick(mMillionSecond);
                }
            }

            @Override
            public void onFinish() {
                // The remaining time is set to 0 first. The listener runs before the text resets
                // to zero.
                mMillionSecond = 0;
                mRunning = false;
                if(mITimeListener != null){
                    mITimeListener.onFinish();
                }
                setTime(0);
            }
        };

        countDownTimer.start();
        mRunning = true;

    }


    /**
     * Leaves mMillionSecond and the text as they were at the last tick, and clears the pause flag
     * so a later attach does not restart.
     */
    public void stopCountDown(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        mRunning = false;
        mPausedOnDetach = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a countdown that onDetachedFromWindow paused; startCountDown uses the
        // remaining time from the last tick.
        if (mPausedOnDetach) {
            mPausedOnDetach = false;
            startCountDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels without calling stopCountDown, so mRunning stays true and the pause flag can be
        // set.
        if (mRunning && countDownTimer != null) {
            countDownTimer.cancel();
            mPausedOnDetach = true;
        }
    }


}
