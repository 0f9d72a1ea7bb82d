/*
 * Draws a toggle switch: a pill-shaped track whose colour fades between a normal and a selected
 * colour, and a round knob that slides between the two ends. Two ValueAnimators share this view as
 * update listener and drive onDraw through the fields they write; the colour one is built at
 * construction, the position one on the first measure from the measured size. setBoxChecked plays
 * them forward or in reverse, and a call made before the first measure is remembered and replayed
 * from onMeasure.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

public class RoundCheckBox extends View implements ValueAnimator.AnimatorUpdateListener {

    private RectF mBGRect;
    private boolean mIsChecked;
    private int mCurBgColor;
    /**
     * Knob centre in pixels, -1 until the first draw places it at the unchecked end; mCircleShift
     * is the gap between knob and track edge.
     */
    private int mCircleCenterX = -1, mCircleShift;
    private int mCircleColor;
    private ValueAnimator mColorAnim;
    private ValueAnimator mShiftAnim;
    private Paint mPaint;
    /**
     * Set when setBoxChecked runs before the position animator exists.
     */
    private boolean mHasWaitingCall;

    public RoundCheckBox(Context context) {
        super(context);
        initViews(context, null);
    }

    public RoundCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public RoundCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundCheckBox);
        int normalColor = ta.getColor(R.styleable.RoundCheckBox_rcb_normal_color, 0xFF9c9c9c);
        int selectColor = ta.getColor(R.styleable.RoundCheckBox_rcb_selected_color, 0xFF23C865);
        mCircleColor = ta.getColor(R.styleable.RoundCheckBox_rcb_circle_color, 0xffffffff);
        mCircleShift = ta.getDimensionPixelSize(R.styleable.RoundCheckBox_rcb_circle_margin, DisplayUtil.dip2px(1.5f));
        ta.recycle();

        mBGRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mColorAnim = ValueAnimator.ofInt(normalColor, selectColor);
        // ArgbEvaluator blends each colour channel separately; interpolating the packed integers
        // directly would pass through unrelated colours.
        mColorAnim.setEvaluator(new ArgbEvaluator());
        mColorAnim.addUpdateListener(this);
        mCurBgColor = normalColor;
    }

    public boolean getBoxChecked() {
        return mIsChecked;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both animators report here, so the source decides which field changes.
        if (animation == mColorAnim) {
            mCurBgColor = (int) animation.getAnimatedValue();
        }
        if (animation == mShiftAnim) {
            mCircleCenterX = (int) animation.getAnimatedValue();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (getWidth() <= 0 || height <= 0) {
            return;
        }
        // Radius leaves mCircleShift around the knob: height 30 and shift 2 give radius 13 and a
        // resting centre of 2 + 13 = 15, the track's vertical middle.
        int radius = (int) (0.5f * height - mCircleShift);
        if (mCircleCenterX == -1) mCircleCenterX = mCircleShift + radius;
        int radiusY = height / 2;
        mBGRect.set(0, 0, getWidth(), height);
        mPaint.setColor(mCurBgColor);
        // A corner radius of half the height makes the track ends semicircular.
        canvas.drawRoundRect(mBGRect, radiusY, radiusY, mPaint);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(mCircleCenterX, radiusY, radius, mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Built once, so its ends keep the first measured size: height 30, width 60 and shift 2
        // make the knob run from 15 to 45.
        if (mShiftAnim == null) {
            int offset = (int) (0.5f * getMeasuredHeight() - mCircleShift);
            mShiftAnim = ValueAnimator.ofInt(offset + mCircleShift, getMeasuredWidth() - mCircleShift - offset);
            mShiftAnim.addUpdateListener(this);
        }
        if (mHasWaitingCall) {
            mHasWaitingCall = false;
            // Replays the stored state: a stored true starts both animations, while a stored false
            // does nothing because wasChecked then also reads false.
            setBoxChecked(mIsChecked);
        }
    }

    public void setBoxChecked(boolean checked) {
        boolean wasChecked = mIsChecked;
        mIsChecked = checked;
        if (mShiftAnim == null) {
            mHasWaitingCall = true;
            return;
        }
        // Checking always plays forward from the start, even when already checked; unchecking
        // reverses only after a checked state, so repeated false calls do nothing.
        if (checked) {
            mColorAnim.start();
            mShiftAnim.start();
        } else if (wasChecked) {
            mColorAnim.reverse();
            mShiftAnim.reverse();
        }
    }

    public void switchChecked() {
        setBoxChecked(!mIsChecked);
    }
}
