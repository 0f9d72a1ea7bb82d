/*
 * A text view that works as a "get verification code" button with a countdown. startCountDown
 * disables the view and shows the remaining seconds on each one-second tick. When time runs out,
 * reset restores the finished text, re-enables the view and notifies the TickCallback. XML
 * attributes can override the countdown text, the finished text and the length in seconds. The
 * timer is built on the first start, so it keeps the length in force at that moment.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

import net.fenrezo.android.common.R;

public class CaptchaView extends AppCompatTextView {
    private static final int COUNT_DOWN_INTERVAL = 1000;

    private CountDownTimer mCountDownTimer;
    /**
     * False until the first tick after a start, then true until reset.
     */
    private boolean mIsCountDown;
    public String mFinishedText = "获取验证码";
    private int mCountDownTime = 60 * 1000;
    private String mCountDownText = "s重新获取";

    // 计时回调监听
    private OnTickListener mOnTickListener;

    // 计时结束回调
    private TickCallback mTickCallback;

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CaptchaView);
        String countDownText = typedArray.getString(R.styleable.CaptchaView_cvCountDownText);
        String finishedText = typedArray.getString(R.styleable.CaptchaView_cvFinishedText);
        // -1 marks the attribute as absent, so the 60-second default is kept.
        int countDownSeconds = typedArray.getInt(R.styleable.CaptchaView_cvCountDownSeconds, -1);
        typedArray.recycle();
        if (!TextUtils.isEmpty(countDownText)) {
            mCountDownText = countDownText;
        }
        if (!TextUtils.isEmpty(finishedText)) {
            mFinishedText = finishedText;
        }
        if (countDownSeconds != -1) {
            // Seconds are converted to the milliseconds that CountDownTimer expects.
            mCountDownTime = countDownSeconds * 1000;
        }
    }

    public String getFinishedText() {
        return mFinishedText;
    }

    public boolean isCountDown() {
        return mIsCountDown;
    }

    /**
     * Runs when the timer finishes and from stopAndReset. It also fires the finish callback, so a
     * manual reset notifies listeners as well.
     */
    public void reset() {
        mIsCountDown = false;
        setText(mFinishedText);
        setEnabled(true);
        if (mTickCallback != null) {
            mTickCallback.onTickFinish();
        }
    }

    public void setCountDown(boolean countDown) {
        mIsCountDown = countDown;
    }

    public void setCountDownText(String countDownText) {
        mCountDownText = countDownText;
    }

    /**
     * Milliseconds. It has no effect once the timer exists, because the timer is created only on
     * the first start.
     */
    public void setCountDownTime(int countDownTime) {
        mCountDownTime = countDownTime;
    }

    public void setFinishedText(String finishedText) {
        mFinishedText = finishedText;
    }

    public void setOnTickListener(OnTickListener onTickListener) {
        mOnTickListener = onTickListener;
    }

    public void setTickCallback(TickCallback tickCallback) {
        mTickCallback = tickCallback;
    }

    public void startCountDown() {
        setEnabled(false);
        mIsCountDown = false;
        if (mCountDownTimer == null) {
            // The 200 ms over the full length make the first tick, which comes at once, show 60
            // rather than 59 after integer division. For example, 60200 / 1000 gives 60.
            mCountDownTimer = new CountDownTimer(mCountDownTime + COUNT_DOWN_INTERVAL / 5, COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mIsCountDown = true;
                    // Shows whole seconds left followed by mCountDownText; the last tick shows a
                    // value near 1.
                    setText(String.format(Locale.getDefault(), "%d%s", millisUntilFinished / 1000, mCountDownText));
                    if (mOnTickListener != null) {
                        mOnTickListener.onTick(millisUntilFinished, CaptchaView.this);
                    }
                }

                @Override
                public void onFinish() {
                    reset();
                }
            };
        }
        // Calling start again on the existing timer restarts it from its full length.
        mCountDownTimer.start();
    }

    public void stop() {
        if (mCountDownTimer != null) {
            // Cancelling does not run onFinish, so the view stays disabled with its last text
            // until reset is called.
            mCountDownTimer.cancel();
        }
    }

    public void stopAndReset() {
        stop();
        reset();
    }

    public interface OnTickListener {
        void onTick(long millisUntilFinished, CaptchaView captchaView);
    }

    public interface TickCallback {
        void onTickFinish();
    }
}
