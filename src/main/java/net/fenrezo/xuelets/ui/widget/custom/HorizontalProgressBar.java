/*
 * Draws a horizontal bar with a background, a fill sized by mPercent, an optional left label, and
 * a right label that falls back to the current value. It can also grow the fill from zero on a
 * timer. setMax and setValue derive mPercent from mCurrentValue and mMaxValue, onDraw reads it on
 * every pass, and startAnimation overwrites it tick by tick from the timer thread until it reaches
 * the same ratio again. With a listener set, a press fills the view with the clicked color and a
 * release reports the view tag. trans2Selected and trans2Normal swap the fill and right text
 * colors.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.xuelets.R;

public class HorizontalProgressBar extends View {
    private RectF mBackgroundRect;
    private Paint mBackPaint;
    private RectF mForegroundRect;

    private int mWidth;
    private int mHeight;

    private Paint mPaint;

    private int mTempFontColor;
    private int mTempRightTextColor;

    private int mLeftTextColor;
    private int mRightTextColor;
    private float mRightTextSize;

    private int mFrontColor;

    private int mBackColor;
    private int mClickedColor;
    /**
     * Fraction of the width to fill, normally 0..1; it is 0 whenever mMaxValue is not positive.
     */
    private float mPercent;
    /**
     * Above zero, the background and fill are drawn as rounded rectangles, otherwise as plain
     * ones; without attributes it stays 0.
     */
    private float mRadius;
    private int mMaxValue;
    private int mCurrentValue;
    private int mSelectedColor;

    private String mLeftText;
    private String mRightText;
    private float mLeftTextSize;
    private int mRightTextPos;
    private int mLeftTextPos;
    private float mTextPadding;
    private float mTextVerticalPos;
    private ITouchProgressbarListener mTouchListener;
    private boolean mIsTouchDown;

    private boolean mIsDrawProgress = true;
    private boolean mIsShowRightText;

    private Timer mProgressTimer;
    private TimerTask mProgressTimerTask;
    /**
     * Value the running animation has reached so far; the timer task adds mStep to it on each
     * tick.
     */
    private float mTempValue;
    private float mStep;

    public HorizontalProgressBar(Context context) {
        super(context, null);
        init(context, null);
    }


    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        if (attrs != null) {
            // Each getter's index is the attribute's position in the styleable array; anything not
            // set in the layout falls back to the app's color and dimension resources.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar);
            mBackColor = array.getColor(0, getResources().getColor(R.color.gray_lighter));
            mFrontColor = array.getColor(1, getResources().getColor(R.color.yellow));
            mClickedColor = array.getColor(7, getResources().getColor(R.color.purple_light));
            mLeftTextColor = array.getColor(2, getResources().getColor(R.color.black_light));
            mSelectedColor = array.getColor(8, getResources().getColor(R.color.orange_light));
            mLeftTextSize = array.getDimension(3, getResources().getDimensionPixelSize(R.dimen.horizontal_progress_left_text_size));
            mTextPadding = array.getDimension(9, getResources().getDimensionPixelSize(R.dimen.horizontal_progress_horizontal_text_padding));
            mRightTextColor = array.getColor(4, getResources().getColor(R.color.gray_darker));
            mRightTextSize = array.getDimension(5, getResources().getDimensionPixelSize(R.dimen.horizontal_progress_right_text_size));
            mRadius = array.getDimension(6, 0f);
            array.recycle();
        } else {
            mBackColor = getResources().getColor(R.color.gray_lighter);
            mFrontColor = getResources().getColor(R.color.yellow);
            mClickedColor = getResources().getColor(R.color.purple_light);
            mLeftTextColor = getResources().getColor(R.color.black_light);
            mSelectedColor = getResources().getColor(R.color.orange_light);
            mLeftTextSize = getResources().getDimensionPixelSize(R.dimen.horizontal_progress_left_text_size);
            mTextPadding = getResources().getDimensionPixelSize(R.dimen.horizontal_progress_horizontal_text_padding);
            mRightTextColor = getResources().getColor(R.color.gray_darker);
            mRightTextSize = getResources().getDimensionPixelSize(R.dimen.horizontal_progress_right_text_size);
        }
        mBackgroundRect = new RectF(0, 0, 0, 0);
        mForegroundRect = new RectF(0, 0, 0, 0);
        mBackPaint = new Paint();
        mBackPaint.setColor(mBackColor);

        // Keep the configured colors so trans2Normal can put them back after trans2Selected
        // replaced them.
        mTempFontColor = mFrontColor;
        mTempRightTextColor = mRightTextColor;
    }


    public synchronized int getValue() {
        return mCurrentValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mWidth = getWidth();
        mHeight = getHeight();

        // While pressed, the clicked color covers the whole view and no progress is drawn, though
        // the labels below are still painted over it.
        if (mIsTouchDown) {
            canvas.drawColor(mClickedColor);
        } else {
            if (mRadius > 0) {
                mBackgroundRect.set(0, 0, mWidth, mHeight);
                canvas.drawRoundRect(mBackgroundRect, mRadius, mRadius, mBackPaint);
            } else {
                canvas.drawColor(mBackColor);
            }
            if (mIsDrawProgress) {
                mPaint.setColor(mFrontColor);

                if (mRadius <= 0) {
                    canvas.drawRect(0, 0, mWidth * mPercent, mHeight, mPaint);
                } else {
                    if (mPercent > 0) {
                        // Keep the fill at least two radii wide so its rounded ends fit: with
                        // width 300, mPercent 0.02 and radius 10, 300 * 0.02 = 6 is under 10, so
                        // the fill is drawn 20 wide.
                        if (getWidth() * mPercent < mRadius) {
                            mForegroundRect.set(0, 0, mRadius * 2, mHeight);
                        } else {
                            mForegroundRect.set(0, 0, mWidth * mPercent, mHeight);
                        }
                        canvas.drawRoundRect(mForegroundRect, mRadius, mRadius, mPaint);
                    }
                }
            }
        }

        // Baseline at 65% of the height, e.g. 26 for a 40 px bar, which puts the text near the
        // vertical middle.
        mTextVerticalPos = mHeight * 0.65f;

        if (!TextUtils.isEmpty(mLeftText)) {
            mPaint.setColor(mLeftTextColor);
            mPaint.setTextSize(mLeftTextSize);
            canvas.drawText(mLeftText, mLeftTextPos, mTextVerticalPos, mPaint);
        }

        // An explicit right text wins; the current value appears only when no right text is set
        // and setIsShowRightText(true) was called.
        if (!TextUtils.isEmpty(mRightText)) {
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);

            // Right-align the text with mTextPadding to spare: width 300, text 40 wide and padding
            // 10 give x = 250.
            mRightTextPos = (int) (mPaint.measureText(mRightText) + mTextPadding);
            canvas.drawText(mRightText, getWidth() - mRightTextPos, mTextVerticalPos, mPaint);
        } else if (mIsShowRightText) {
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);

            mRightTextPos = (int) (mPaint.measureText(String.valueOf(mCurrentValue)) + mTextPadding);
            canvas.drawText(String.valueOf(mCurrentValue), getWidth() - mRightTextPos, mTextVerticalPos, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // Without a listener, the view behaves like a plain View and no press state is tracked.
        if (mTouchListener == null) {
            result = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                // With a listener, down, up and cancel are consumed (result stays true) so the
                // view keeps receiving the gesture; other actions get the default handling.
                case MotionEvent.ACTION_DOWN:
                    mIsTouchDown = true;
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsTouchDown = false;
                    postInvalidate();
                    // A cancel also reaches the listener, so a gesture taken away by a parent
                    // still counts as a touch up.
                    mTouchListener.onTouchUp(getTag());
                    break;
                default:
                    result = super.onTouchEvent(event);
                    break;
            }
        }
        return result;
    }

    public void setIsDrawProgress(boolean isShow) {
        mIsDrawProgress = isShow;
    }

    public void setIsShowRightText(boolean isShow) {
        mIsShowRightText = isShow;
    }

    public void setLeftText(String text) {
        mLeftText = text;

        mPaint.setTextSize(mLeftTextSize);
        // Left text starts mTextPadding from the left edge; onDraw sets the text size again before
        // drawing.
        mLeftTextPos = (int) mTextPadding;

        postInvalidate();
    }

    public void setMax(int max) {
        // Recomputes mPercent from the current value as it stands, without redrawing: current 30
        // with max 120 gives 0.25.
        mMaxValue = max;
        if (mMaxValue > 0) {
            mPercent = 1.0f * mCurrentValue / mMaxValue;
        } else {
            mPercent = 0;
        }
    }

    public void setRightText(String text) {
        mRightText = text;
        postInvalidate();
    }

    public void setTouchListener(ITouchProgressbarListener touchListener) {
        mTouchListener = touchListener;
    }

    public synchronized void setValue(int value) {
        // Clamp into 0..mMaxValue: with max 100, 150 becomes 100 and -5 becomes 0. mMaxValue
        // starts at 0, so setMax must come first or every value becomes 0.
        value = Math.max(0, value);
        mCurrentValue = Math.min(mMaxValue, value);
        // Syncing mTempValue makes a running animation's next tick reach the target, so that
        // animation ends at once.
        mTempValue = mCurrentValue;
        if (mMaxValue > 0) {
            mPercent = 1.0f * mCurrentValue / mMaxValue;
        } else {
            mPercent = 0;
        }
        postInvalidate();
    }

    public void startAnimation() {
        startAnimation(1000, 20);
    }

    public void startAnimation(long duration, long intervalTime) {
        // A value of 0 starts no animation; the bar keeps the state setValue gave it.
        if (mCurrentValue > 0) {
            // Spread the value over duration / intervalTime ticks, with integer division: the
            // defaults give 1000 / 20 = 50 ticks, so a value of 80 grows by 1.6 per tick.
            mStep = 1.0f * mCurrentValue / (duration / intervalTime);

            mTempValue = 0;

            // Stop any earlier run so two timers never update mPercent together.
            if (mProgressTimer != null) {
                mProgressTimer.cancel();
            }
            // The task holds this local timer, so it cancels its own timer even after a later call
            // has replaced mProgressTimer.
            final Timer progressTimer = new Timer();
            mProgressTimer = progressTimer;

            if (mProgressTimerTask != null) {
                mProgressTimerTask.cancel();
            }

            mProgressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's thread, not the UI thread, which is why the redraw is
                    // requested with postInvalidate.
                    mTempValue += mStep;
                    // The last tick snaps to the exact value and stops both task and timer, so the
                    // bar ends at the ratio setValue set.
                    if (mTempValue >= mCurrentValue) {
                        mTempValue = mCurrentValue;
                        progressTimer.cancel();
                        cancel();
                    }
                    mPercent = mTempValue / mMaxValue;
                    postInvalidate();
                }
            };

            mProgressTimer.scheduleAtFixedRate(mProgressTimerTask, 0, intervalTime);
        }
    }

    public void trans2Normal() {
        mFrontColor = mTempFontColor;
        mRightTextColor = mTempRightTextColor;
        postInvalidate();
    }

    public void trans2Selected() {
        mFrontColor = mSelectedColor;
        mRightTextColor = mSelectedColor;
        postInvalidate();
    }

    /**
     * Gets the view's tag, so one listener can tell several bars apart.
     */
    public interface ITouchProgressbarListener {
        void onTouchUp(Object tag);
    }
}
