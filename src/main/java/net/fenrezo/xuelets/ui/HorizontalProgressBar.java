/*
 * Draws a horizontal bar with a front-colored fill over a background; the fill covers the fraction
 * mPercent of the width. An optional left label and a right-aligned label, or the current value,
 * are drawn on top. Colors and text sizes are read once at construction from XML attributes,
 * falling back to app resources. setMax and setValue keep mPercent in step with the value, while
 * startAnimation grows it from zero on a Timer thread, so redraws go through postInvalidate. While
 * a touch listener is set, a press repaints the bar in the clicked color, and release or cancel
 * hands the view's tag to the listener.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.xuelets.R;

public class HorizontalProgressBar extends View {

	private Paint mPaint;
	private int mBackColor;
	private int mFrontColor;
	private int mLeftTextColor;
	private float mLeftTextSize;
	private int mLeftTextPos;
	private int mRightTextPos;
    /**
     * Solid fill drawn over the whole view while a press is held, hiding both the background and
     * the progress fill.
     */
    private int mClickedColor;

	int mMaxValue;
	int mCurrentValue;
	/**
	 * Filled fraction of the width, read by onDraw; written by setMax, setValue and each animation
	 * tick, and 0 whenever the max is not positive.
	 */
	float mPercent;

	private String mLeftText;
	private float mTextPadding;
	private String mRightText;
	private boolean mIsDrawProgress = true;
	private int mRightTextColor;
	private float mRightTextSize;
	private boolean mIsShowRightText;
	/**
	 * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; it can only become true while a
	 * touch listener is set.
	 */
	private boolean mIsTouchDown;

    private ITouchProgressbarListener mTouchListener;

    private int mSelectedColor;
    /**
     * Front and right-text colors as first resolved, kept so trans2Normal can undo trans2Selected.
     */
    private int mTempFontColor;
    private int mTempRightTextColor;
   

    public HorizontalProgressBar(Context context) {
		this(context, null);
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(context, attrs);
	}

	/**
	 * Each attribute falls back to an app resource when it is missing from XML, or when the view
	 * is built in code with no AttributeSet; the TypedArray is recycled once every value is read.
	 */
	private void initAttr(Context context, AttributeSet attrs) {
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		Resources res = getResources();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar);
			mBackColor = a.getColor(R.styleable.HorizontalProgressBar_backColor, res.getColor(R.color.mProgressBarBackColor));
			mFrontColor = a.getColor(R.styleable.HorizontalProgressBar_frontColor, res.getColor(R.color.mProgressBarFrontColor));
            mClickedColor =  a.getColor(R.styleable.HorizontalProgressBar_clickedColor, res.getColor(R.color.mLightGrey));
            mLeftTextColor = a.getColor(R.styleable.HorizontalProgressBar_leftTextColor,res.getColor(R.color.questionContentColor));
            mSelectedColor = a.getColor(R.styleable.HorizontalProgressBar_selectedColor, res.getColor(R.color.lightBlue));
			mLeftTextSize = a.getDimension(R.styleable.HorizontalProgressBar_leftTextSize,
					res.getDimensionPixelSize(R.dimen.mBigTextHorizontalProgressBar));
			mTextPadding = a.getDimension(R.styleable.HorizontalProgressBar_textPadding,
                    res.getDimensionPixelSize(R.dimen.mTextHorizontalProgressBar));
			mRightTextColor = a.getColor(R.styleable.HorizontalProgressBar_rightTextColor, res.getColor(R.color.mWindowTitle));
			mRightTextSize = a.getDimension(R.styleable.HorizontalProgressBar_rightTextSize,
                    res.getDimensionPixelSize(R.dimen.mTextSmallHorizontalProgressBar));
			a.recycle();
		} else {
			mBackColor = res.getColor(R.color.mProgressBarBackColor);
			mFrontColor = res.getColor(R.color.mProgressBarFrontColor);
			mClickedColor =  res.getColor(R.color.mLightGrey);
			mLeftTextColor = res.getColor(R.color.questionContentColor);
            mSelectedColor =  res.getColor(R.color.lightBlue);

			mLeftTextSize = res.getDimensionPixelSize(R.dimen.mBigTextHorizontalProgressBar);
			mTextPadding = res.getDimensionPixelSize(R.dimen.mTextHorizontalProgressBar);
            mRightTextColor = res.getColor(R.color.mWindowTitle1);
			mRightTextSize = res.getDimensionPixelSize(R.dimen.mTextSmallHorizontalProgressBar);
		}
        mTempFontColor = mFrontColor;
        mTempRightTextColor = mRightTextColor;

    }

    public ITouchProgressbarListener getTouchListener() {
        return mTouchListener;
    }

    /**
     * Synchronized with setValue; the returned value has already been clamped to 0..max by
     * setValue.
     */
    public synchronized int getValue() {
		return mCurrentValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // A press replaces the background and hides the fill, but the labels below are still drawn
        // over it.
        if (mIsTouchDown) {
            canvas.drawColor(mClickedColor);

        } else {
            canvas.drawColor(mBackColor);
            if (mIsDrawProgress) {
                mPaint.setColor(mFrontColor);
                canvas.drawRect(0, 0, getWidth() * mPercent, getHeight(), mPaint);
            }
        }
		// Both labels share one baseline at 65% of the view height.
		float bottomY = getHeight() * 0.65f;
		if (!TextUtils.isEmpty(mLeftText)) {
			mPaint.setColor(mLeftTextColor);
			mPaint.setTextSize(mLeftTextSize);
            canvas.drawText(mLeftText, mLeftTextPos, bottomY, mPaint);
        }

		// Explicit right text takes priority over the value. It is right-aligned with mTextPadding
		// to spare by starting at width minus (text width + padding); for example, width 300, text
		// 40 and padding 10 start it at x 250.
		if (!TextUtils.isEmpty(mRightText)) {
			mPaint.setColor(mRightTextColor);
			mPaint.setTextSize(mRightTextSize);
			mRightTextPos = (int) (mPaint.measureText(mRightText) + mTextPadding);
			canvas.drawText(mRightText, getWidth() - mRightTextPos, bottomY, mPaint);
		} else if (mIsShowRightText) {
			mPaint.setColor(mRightTextColor);
			mPaint.setTextSize(mRightTextSize);
			mRightTextPos = (int) (mPaint.measureText(String.valueOf(mCurrentValue)) + mTextPadding);
			canvas.drawText(String.valueOf(mCurrentValue), getWidth() - mRightTextPos, bottomY, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener the view keeps the default touch handling and never shows the pressed
		// color.
		if (mTouchListener == null) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsTouchDown = true;
				postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
			// Cancel is handled like release, so the listener is notified even when the gesture is
			// taken away.
			case MotionEvent.ACTION_CANCEL:
				mIsTouchDown = false;
				postInvalidate();
				mTouchListener.onTouchUp(getTag());
				break;
			default:
				return super.onTouchEvent(event);
		}
		// Consuming the down event is what makes the view receive the later up or cancel.
		return true;

	}

	public void setIsDrawProgress(boolean isDrawProgress) {
		this.mIsDrawProgress = isDrawProgress;
	}

	public void setIsShowRightText(boolean isShowRightText) {
		mIsShowRightText = isShowRightText;
	}

	public void setLeftText(String leftText) {
		mLeftText = leftText;
		mPaint.setTextSize(mLeftTextSize);
        // The left label always starts mTextPadding from the left edge.
        mLeftTextPos = (int) mTextPadding;
        postInvalidate();
	}

	/**
	 * Only the fraction is recomputed, and the stored value is not re-clamped, so set the max
	 * before calling setValue, which clamps against it.
	 */
	public void setMax(int maxValue) {
		mMaxValue = maxValue;
		if (mMaxValue > 0) {
			mPercent = mCurrentValue * 1.0f / mMaxValue;
		} else {
			mPercent = 0;
		}
	}

	public void setRightText(String rightText) {
		mRightText = rightText;
		postInvalidate();
	}

	public void setTouchListener(ITouchProgressbarListener touchListener) {
		this.mTouchListener = touchListener;
	}

	public synchronized void setValue(int curValue) {
		// Clamps into 0..mMaxValue, so with the default max of 0 every value becomes 0; with max
		// 10, 15 becomes 10 (fraction 1.0) and -3 becomes 0.
		mCurrentValue = Math.min(mMaxValue, Math.max(0, curValue));
		// Moving the animation counter to the new value makes a running animation reach its end on
		// its next tick and stop.
		mTempValue = mCurrentValue;
		if (mMaxValue > 0) {
			mPercent = mCurrentValue * 1.0f / mMaxValue;
		} else {
			mPercent = 0;
		}
		postInvalidate();
	}

	/**
	 * Animation state shared with the timer thread: the active timer and task, the value currently
	 * drawn and the increment per tick.
	 */
	Timer mProgressTimer;
	TimerTask mProgressTimerTask;
	float mTempValue;
	float mStep;

	public void startAnimation() {
		// One second at 20 ms per tick, which is 50 ticks.
		startAnimation(1000, 20);
	}

	public void startAnimation(long duration, long period) {
		// A zero value does not animate; otherwise the value is spread over duration / period
		// ticks, so 40 over 50 ticks adds 0.8 per tick.
		if (mCurrentValue > 0) {
			mStep = mCurrentValue * 1.0f / (duration / period);
		} else {
			return;
		}

		mTempValue = 0;
		// Any earlier timer and task are cancelled so only one animation updates mPercent at a
		// time.
		if(mProgressTimer != null) mProgressTimer.cancel();
		final Timer progressTimer = new Timer();
		mProgressTimer = progressTimer;
		if(mProgressTimerTask != null ) mProgressTimerTask.cancel();
		// The task cancels the timer it was created with, not the field, so a newer animation
		// started meanwhile keeps running.
		mProgressTimerTask = new TimerTask() {
			@Override
			public void run() {
				mTempValue += mStep;
				// The last tick snaps to the exact value before stopping, so the bar ends at the
				// same fraction setValue gives.
				if (mTempValue >= mCurrentValue) {
					mTempValue = mCurrentValue;
					progressTimer.cancel();
					cancel();
				}
				mPercent = mTempValue / mMaxValue;
				postInvalidate();
			}
		};
		// The first tick runs at once, then one every period milliseconds at a fixed rate.
		mProgressTimer.scheduleAtFixedRate(mProgressTimerTask, 0, period);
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
     * Fired on release or cancel with the view's tag, which lets one listener tell several bars
     * apart.
     */
    public interface ITouchProgressbarListener {
        void onTouchUp(Object tag);
    }
}
