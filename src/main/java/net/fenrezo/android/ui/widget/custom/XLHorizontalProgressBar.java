/*
 * A horizontal progress bar drawn on a canvas as a rounded background track with a rounded
 * foreground bar, whose width is the current value divided by mMaxValue. The current value lives
 * in the base class's mDataList. bindDataWithAnim moves it toward a target with a ValueAnimator
 * and redraws on each frame, while doBindDataAction only redraws. The bar switches to mMaxColor
 * once the value reaches the maximum.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.BaseCustomView;

/**
 * 支持横向进度 加载时展示动画效果
 */
public class XLHorizontalProgressBar extends BaseCustomView<Float> {
    private RectF mRectF;
    private int mRoundPx;
    private int mBackColor;
    private int mForeColor;
    private int mMaxColor;
    /**
     * A single animator, reused for every animated bind.
     */
    private ValueAnimator mAnimator;
    private int mMaxValue;

    public XLHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XLHorizontalProgressBar);
        mBackColor = ta.getColor(R.styleable.XLHorizontalProgressBar_xhp_backColor, 0x3370737B);
        mForeColor = ta.getColor(R.styleable.XLHorizontalProgressBar_xhp_foreColor, 0xFF228AFF);
        mMaxColor = ta.getColor(R.styleable.XLHorizontalProgressBar_xhp_maxColor, 0xFFFBCC56);
        mRoundPx = ta.getDimensionPixelSize(R.styleable.XLHorizontalProgressBar_xhp_rectRound, DisplayUtil.dip2px(4f));
        mMaxValue = ta.getInt(R.styleable.XLHorizontalProgressBar_xhp_maxValue, 100);
        ta.recycle();
        mRectF = new RectF();
        mAnimator = new ValueAnimator();
        mAnimator.setDuration(520);
        // Each animation frame writes the interpolated value straight into mDataList and requests
        // a redraw, so doDrawAction always paints the latest frame.
        mAnimator.addUpdateListener(animation -> {
            mDataList = (float) animation.getAnimatedValue();
            postInvalidate();
        });
    }

    public XLHorizontalProgressBar(Context context) {
        super(context);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        //画背景
        mPaint.setColor(mBackColor);
        mRectF.set(0, 0, mRealWidth, mRealHeight);
        canvas.drawRoundRect(mRectF, mRoundPx, mRoundPx, mPaint);
        //画进度
        if (mDataList >= mMaxValue) {
            mPaint.setColor(mMaxColor);
        } else {
            mPaint.setColor(mForeColor);
        }
        // The width is proportional to the value. With mRealWidth 200, mMaxValue 100 and a value
        // of 30, the bar spans 0 to 60 pixels. mDataList is a Float, so the division is done in
        // floating point.
        mRectF.set(0, 0, mRealWidth * (mDataList / mMaxValue), mRealHeight);
        canvas.drawRoundRect(mRectF, mRoundPx, mRoundPx, mPaint);
    }

    public void setMaxValue(float maxValue) {
        // The fractional part is dropped, so 99.9 becomes 99.
        mMaxValue = (int) (maxValue);
    }

    public void bindDataWithAnim(float value) {
        // Starts from the current mDataList, so a call made mid-animation continues from the value
        // already shown instead of jumping.
        mAnimator.setFloatValues(mDataList, value);
        mAnimator.start();
    }

    @Override
    public void doBindDataAction() {
        invalidate();
    }
}
