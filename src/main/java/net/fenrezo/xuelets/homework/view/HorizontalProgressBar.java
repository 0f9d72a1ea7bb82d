/*
 * Paints a flat or rounded horizontal bar whose filled width is the current value divided by the
 * maximum, with optional text at each end. While a touch listener is set and a press is held, the
 * clicked color covers the area instead of background and fill. trans2Selected and trans2Normal
 * swap the fill and right-text colors. startAnimation replays the fill from zero on a
 * java.util.Timer thread and requests redraws with postInvalidate. setMax must come before
 * setValue, because setValue clamps against the maximum stored at that moment.
 */
package net.fenrezo.xuelets.homework.view;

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

import net.fenrezo.xuelets.homework.R;

public class HorizontalProgressBar extends View {

    /**
     * 背景颜色
     */
    private int mBackColor;

    private Paint mPaint;

    /**
     * 前景色
     */
    private int mFrontColor;
    /**
     * 点击状态后的背景色
     */
    private int mClickedColor;
    /**
     * 已选中状态的前景色
     */
    private int mSelectedColor;
    /**
     * Refreshed from getWidth and getHeight at the start of each onDraw.
     */
    private int mWidth;
    private int mHeight;
    private int mRightTextPos;
    private int mLeftTextColor;
    private float mLeftTextSize;
    private int mRightTextColor;
    private float mRightTextSize;
    /**
     * 文本的垂直位置
     */
    private float mTextVerticalPos;

    /**
     * 进度条的最大值
     */
    private int mMaxValue;
    /**
     * 当前进度的数值
     */
    private float mCurrentValue;
    /**
     * 文本的间距
     */
    private float mTextPadding;
    private String mLeftText;
    private String mRightText;
    private float mPercent;
    private boolean mIsDrawProgress = true;
    /**
     * Front and right-text colors as resolved in init, restored by trans2Normal; setFrontColor
     * does not update them, so trans2Normal returns to the initial front color.
     */
    private int mTempFontColor;
    private int mTempRightTextColor;

    private boolean mIsTouchDown;
    /**
     * Left-text x, set to the text padding by setLeftText.
     */
    private int mLeftTextPos;

    private ITouchProgressbarListener mTouchListener;


    private Timer mProgressTimer;
    private TimerTask mProgressTimerTask;
    private boolean mIsShowRightText;
    /**
     * Per-tick increment and the animated value it builds up; setValue resets mTempValue to the
     * final value.
     */
    private float mStep;
    private float mTempValue;
    private RectF mBackgroundRect;
    private RectF mForegroundRect;
    /**
     * Corner radius, read only from the hbpradius attribute; a bar built without attributes keeps
     * 0 and draws flat.
     */
    private float mRadius;
    private Paint mBackPaint;


    public HorizontalProgressBar(Context context) {
        this(context, null);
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
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar);
            mBackColor = typedArray.getColor(R.styleable.HorizontalProgressBar_backColor, getResources().getColor(R.color.gray_lighter));
            mFrontColor = typedArray.getColor(R.styleable.HorizontalProgressBar_frontColor, getResources().getColor(R.color.yellow));
            mClickedColor = typedArray.getColor(R.styleable.HorizontalProgressBar_clickedColor, getResources().getColor(R.color.purple_light));
            mLeftTextColor = typedArray.getColor(R.styleable.HorizontalProgressBar_leftTextColor, getResources().getColor(R.color.black_light));
            mSelectedColor = typedArray.getColor(R.styleable.HorizontalProgressBar_selectedColor, getResources().getColor(R.color.orange_light));
            mLeftTextSize = typedArray.getDimension(R.styleable.HorizontalProgressBar_leftTextSize, getResources().getDimensionPixelSize(R.dimen.horizontal_progress_left_text_size));
            mTextPadding = typedArray.getDimension(R.styleable.HorizontalProgressBar_textPadding, getResources().getDimensionPixelSize(R.dimen.horizontal_progress_horizontal_text_padding));
            mRightTextColor = typedArray.getColor(R.styleable.HorizontalProgressBar_rightTextColor, getResources().getColor(R.color.gray_darker));
            mRightTextSize = typedArray.getDimension(R.styleable.HorizontalProgressBar_rightTextSize, getResources().getDimensionPixelSize(R.dimen.horizontal_progress_right_text_size));
            mRadius = typedArray.getDimension(R.styleable.HorizontalProgressBar_hbpradius, 0);

            typedArray.recycle();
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

        mTempFontColor = mFrontColor;
        mTempRightTextColor = mRightTextColor;
    }

    public synchronized float getValue() {
        return mCurrentValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mWidth = getWidth();
        mHeight = getHeight();

        // While pressed, neither background nor fill is drawn, but the texts are still painted on
        // top.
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
                        // A fill narrower than the radius is drawn 2 * radius wide: with width 300
                        // and radius 10, a 2% fill of 6 px is drawn 20 px wide.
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

        // Text baseline at 65% of the height, e.g. 26 px in a 40 px bar.
        mTextVerticalPos = mHeight * 0.65f;

        if (!TextUtils.isEmpty(mLeftText)) {
            mPaint.setColor(mLeftTextColor);
            mPaint.setTextSize(mLeftTextSize);
            canvas.drawText(mLeftText, mLeftTextPos, mTextVerticalPos, mPaint);
        }

        if (!TextUtils.isEmpty(mRightText)) {
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);
            // Right-aligns with padding: in a 300 px bar, a 50 px text with 10 px padding starts
            // at x 240.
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

        // Without a listener the bar acts as a plain View and never shows the pressed state.
        if (mTouchListener == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            // Returning true for ACTION_DOWN keeps the gesture's later events coming here, so the
            // up or cancel can clear the pressed state.
            case MotionEvent.ACTION_DOWN:
                mIsTouchDown = true;
                postInvalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
            // Cancel is reported like up, so the listener receives this view's tag whenever a
            // press ends.
            case MotionEvent.ACTION_UP:
                mIsTouchDown = false;
                postInvalidate();
                mTouchListener.onTouchUp(getTag());
                break;

            default:
                return super.onTouchEvent(event);
        }

        return true;
    }

    public void setFrontColor(int frontColor) {
        mFrontColor = frontColor;
        postInvalidate();
    }

    /**
     * Neither this nor setIsShowRightText redraws; the change shows at the next onDraw.
     */
    public void setIsDrawProgress(boolean isDrawProgress) {
        mIsDrawProgress = isDrawProgress;
    }

    public void setIsShowRightText(boolean isShowRightText) {
        mIsShowRightText = isShowRightText;
    }

    public void setLeftText(String leftText) {
        mLeftText = leftText;
        mPaint.setTextSize(mLeftTextSize);
        mLeftTextPos = (int) mTextPadding;
        postInvalidate();
    }

    /**
     * Recomputes the fill from the stored value without clamping it or redrawing: value 30 with
     * max 60 gives 0.5, and a max of 0 or less gives an empty fill.
     */
    public void setMax(int max) {
        // 最大值不大于0时进度为0
        mMaxValue = max;
        if (max > 0) {
            mPercent = mCurrentValue * 1.0f / max;
        } else {
            mPercent = 0;
        }
    }

    public void setRightText(String rightText) {
        mRightText = rightText;
        postInvalidate();
    }

    public void setTouchListener(ITouchProgressbarListener touchListener) {
        mTouchListener = touchListener;
    }

    /**
     * Sets both real and animated values; since the upper bound is the stored max, a bar whose max
     * is still 0 turns setValue(5) into 0.
     */
    public synchronized void setValue(float value) {
        float _value = Math.max(0, value);
        _value = Math.min(mMaxValue, _value);
        mCurrentValue = _value;
        mTempValue = _value;

        if (mMaxValue > 0) {
            mPercent = _value * 1.0f / mMaxValue;
        } else {
            mPercent = 0;
        }

        postInvalidate();
    }

    /**
     * One second in 20 ms ticks.
     */
    public void startAnimation() {
        startAnimation(1000, 20);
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
     * The tick count is the long quotient time / delay, 1000 / 20 = 50, so a value of 30 rises by
     * 0.6 per tick; if time is below delay the quotient is 0, the step is infinite and the first
     * tick jumps to the end.
     */
    public void startAnimation(long time, long delay) {

        if (mCurrentValue <= 0) {
            return;
        }

        mStep = (mCurrentValue * 1.0f) / (time / delay);
        mTempValue = 0f;

        // Cancelling the earlier timer and task keeps two animations from writing mPercent at
        // once.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        // The task captures this local timer so it stops its own timer even after a later call
        // replaces mProgressTimer.
        final Timer progressTimer = new Timer();
        mProgressTimer = progressTimer;

        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
        mProgressTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, hence postInvalidate; the last tick clamps to the
                // target value and cancels both timer and task.
                mTempValue += mStep;

                if (mTempValue >= mCurrentValue) {
                    mTempValue = mCurrentValue;
                    progressTimer.cancel();
                    cancel();
                }

                mPercent = mTempValue / mMaxValue;
                postInvalidate();
            }
        };

        // First tick at once, then one every delay milliseconds.
        mProgressTimer.scheduleAtFixedRate(mProgressTimerTask, 0, delay);
    }

    /**
     * Receives the bar's tag when a press ends by up or cancel.
     */
    public interface ITouchProgressbarListener {
        void onTouchUp(Object tag);
    }

}
