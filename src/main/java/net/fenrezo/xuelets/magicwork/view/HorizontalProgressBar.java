/*
 * Draws a horizontal bar whose filled width is the ratio of the current value to the maximum, with
 * optional text near the left and right edges, and reacts to touch when a listener is set. init
 * reads colors, text sizes, padding and corner radius from XML attributes or resource defaults.
 * The setters store state and request a redraw, and onDraw draws only from fields. Call setMax
 * before setValue, because setValue clamps to the maximum it sees. startAnimation replays the fill
 * from zero on a timer thread that updates mPercent and posts redraws.
 */
package net.fenrezo.xuelets.magicwork.view;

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

import net.fenrezo.xuelets.magicwork.R;

public class HorizontalProgressBar extends View {

    /**
     * Shared by the foreground fill and both texts; onDraw sets its color and text size again
     * before each use.
     */
    private Paint mPaint;
    //自定义属性初始化
    private int mBackColor;
    private int mFrontColor;
    private int mClickedColor;
    private int mLeftTextColor;
    private int mSelectedColor;
    private float mLeftTextSize;
    private float mTextPadding;
    private int mRightTextColor;
    private float mRightTextSize;
    /**
     * Saved in init so trans2Normal can restore it after trans2Selected has overwritten
     * mFrontColor.
     */
    private int mTempFontColor;   //临时进度条前景色
    private int mTempRightTextColor;   //临时右侧文字颜色

    /**
     * Stays 0 until setLeftText sets it to the padding.
     */
    private int mLeftTextPos;   //左侧文字位置
    /**
     * Recomputed on each draw as padding plus measured text width, then subtracted from the view
     * width.
     */
    private int mRightTextPos;  //右侧文字位置


    /**
     * When false, only the background and the texts are drawn.
     */
    private boolean mIsDrawProgress = true;
    /**
     * Checked only when mRightText is empty; the current value is then drawn as the right text.
     */
    private boolean mIsShowRightText; //右侧文字不使用，是否显示进度的数字

    private String mLeftText;  //左侧文字
    private String mRightText;    //右侧文字
    private int mCurrentValue;                   // 当前进度
    private int mMaxValue;                          // 最大进度
    /**
     * Derived as current / max, e.g. 30 of 120 gives 0.25; stays 0 while the max is not positive.
     */
    private float mPercent;                    // 当前进度与最大进度的比例

    private float mTextVerticalPos;           // 文本垂直位置
    private int mWidth;
    private int mHeight;

    private boolean mIsTouchDown;   //是否触摸

    /**
     * Zero means square corners drawn with drawColor/drawRect; without attrs it is never set, so
     * it stays 0.
     */
    private float mRadius;    //圆角

    private RectF mBackgroundRect;   //背景
    private RectF mForegroundRect;   //前景
    private Paint mBackPaint;    //背景画笔

    /**
     * Value the animation has reached so far; setValue jumps it to the real value.
     */
    private float mTempValue;
    /**
     * Amount added to mTempValue on each timer tick.
     */
    private float mStep;

    /**
     * Kept so a new animation can cancel the previous timer and task.
     */
    private Timer mProgressTimer;
    private TimerTask mProgressTimerTask;

    private ITouchProgressbarListener mTouchListener;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Every attribute falls back to a resource default; must run before any setter, since
     * setLeftText uses mPaint.
     */
    private void init(Context context, AttributeSet attrs) {

        mPaint = new Paint();
        // 设置当前的绘制样式，为填充
        mPaint.setStyle(Paint.Style.FILL);
        // 设置抗锯齿：绘制出的图片会比较平滑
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

            // A TypedArray must be recycled once all values have been read.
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
        // Used only for the rounded background; the square case paints mBackColor with drawColor.
        mBackPaint = new Paint();
        mBackPaint.setColor(mBackColor);

        // Snapshot of the starting colors that trans2Normal copies back.
        mTempFontColor = mFrontColor;
        mTempRightTextColor = mRightTextColor;

    }

    public synchronized int getValue() {
        return mCurrentValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on every draw, so the bar follows layout changes without caching.
        mWidth = getWidth();
        mHeight = getHeight();

        // While pressed, one flat color replaces the background and the progress, but the texts
        // are still drawn on top.
        if (mIsTouchDown) {
            canvas.drawColor(mClickedColor);
        } else {
            if (mRadius > 0) {
                mBackgroundRect.set(0, 0, mWidth, mHeight);
                canvas.drawRoundRect(mBackgroundRect, mRadius, mRadius, mBackPaint);
            } else {
                canvas.drawColor(mBackColor);    //画背景
            }


            if (mIsDrawProgress) {
                mPaint.setColor(mFrontColor);

                if (mRadius <= 0) {
                    canvas.drawRect(0, 0, mWidth * mPercent, mHeight, mPaint); //完成进度色
                } else {
                    if (mPercent > 0) {
                        // Keeps a rounded fill at least twice the radius wide, e.g. width 300,
                        // percent 0.02, radius 10: 6 < 10, so the fill is 20 wide. Nothing is
                        // drawn at 0.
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
        // Baseline at 65% of the height, e.g. height 40 puts the text at y = 26.
        mTextVerticalPos = mHeight * 0.65f;

        if (!TextUtils.isEmpty(mLeftText)) {
            //左侧文字
            mPaint.setColor(mLeftTextColor);
            mPaint.setTextSize(mLeftTextSize);
            canvas.drawText(mLeftText, mLeftTextPos, mTextVerticalPos, mPaint);
        }

        // Explicit right text takes priority over the numeric value.
        if (!TextUtils.isEmpty(mRightText)) {
            //右侧文字
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);
            // E.g. padding 12 and text width 30 give 42, so the text is drawn from width - 42 and
            // ends 12 px before the right edge.
            mRightTextPos = (int) (mTextPadding + mPaint.measureText(mRightText));
            canvas.drawText(mRightText, getWidth() - mRightTextPos, mTextVerticalPos, mPaint);
        } else if (mIsShowRightText) {
            //右侧文字
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);
            mRightTextPos = (int) (mTextPadding + mPaint.measureText(String.valueOf(mCurrentValue)));
            canvas.drawText(String.valueOf(mCurrentValue), getWidth() - mRightTextPos, mTextVerticalPos, mPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a listener, default handling applies and touches never change the look.
        if (mTouchListener == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming DOWN is what makes the following UP or CANCEL arrive here.
                mIsTouchDown = true;
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL also notifies the listener, exactly like UP.
            case MotionEvent.ACTION_CANCEL:
                mIsTouchDown = false;
                postInvalidate();
                mTouchListener.onTouchUp(getTag());
                return true;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * No redraw is requested; the flag takes effect on the next draw.
     */
    public void setIsDrawProgress(boolean isDrawProgress) {
        mIsDrawProgress = isDrawProgress;
    }

    public void setIsShowRightText(boolean isShowRightText) {
        mIsShowRightText = isShowRightText;
    }

    public void setLeftText(String leftText) {
        mLeftText = leftText;
        // The size set here has no lasting effect, because onDraw sets the size again before
        // drawing the text.
        mPaint.setTextSize(mLeftTextSize);
        mLeftTextPos = (int) mTextPadding;
        postInvalidate();
    }

    /**
     * Recomputes the ratio for the stored value without redrawing and without clamping it;
     * clamping happens only in setValue.
     */
    public void setMax(int max) {
        mMaxValue = max;
        if (max > 0) {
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
        mTouchListener = touchListener;
    }

    /**
     * Clamps into 0..max, e.g. with max 100, -5 becomes 0 and 130 becomes 100; while max is 0,
     * every value becomes 0.
     */
    public synchronized void setValue(int value) {
        value = Math.max(0, value);
        value = Math.min(mMaxValue, value);
        mCurrentValue = value;
        // Putting the animation state at the target makes a running task reach the end on its next
        // tick.
        mTempValue = mCurrentValue;
        if (mMaxValue > 0) {
            mPercent = mCurrentValue * 1.0f / mMaxValue;
        } else {
            mPercent = 0;
        }
        postInvalidate();
    }

    public void startAnimation() {
        // 1000 ms in 20 ms steps, i.e. 50 ticks.
        startAnimation(1000, 20);
    }

    public void trans2Normal() {
        mFrontColor = mTempFontColor;
        mRightTextColor = mTempRightTextColor;
        postInvalidate();
    }

    public void trans2Selected() {
        // Both colors become the selected color; the originals stay in the temp fields.
        mRightTextColor = mFrontColor = mSelectedColor;
        postInvalidate();
    }

    /**
     * Returns at once for a value of 0 or less. stepTime must be positive and at most totalTime so
     * totalStep is at least 1, e.g. value 80, 1000/20 = 50 steps, 1.6 per tick.
     */
    public void startAnimation(long totalTime, long stepTime) {
        if (mCurrentValue <= 0) {
            return;
        }
        long totalStep = totalTime / stepTime;
        mStep = mCurrentValue * 1.0f / totalStep;
        mTempValue = 0;

        // Cancels a previous timer so only one animation writes mPercent.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        // A final local lets the task cancel its own timer even after a later call replaces
        // mProgressTimer.
        final Timer progressTimer = new Timer();
        mProgressTimer = progressTimer;

        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
        mProgressTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, which is why postInvalidate is used instead of
                // invalidate.
                mTempValue += mStep;
                // The last tick snaps to the exact value and stops both the task and the timer
                // thread.
                if (mTempValue >= mCurrentValue) {
                    mTempValue = mCurrentValue;
                    progressTimer.cancel();
                    cancel();
                }
                mPercent = mTempValue * 1.0f / mMaxValue;
                postInvalidate();
            }
        };

        // A delay of 0 means the first step is applied immediately.
        mProgressTimer.scheduleAtFixedRate(mProgressTimerTask, 0, stepTime);
    }

    /**
     * Told on touch release, receiving the view's tag.
     */
    public interface ITouchProgressbarListener {
        void onTouchUp(Object tag);
    }

}
