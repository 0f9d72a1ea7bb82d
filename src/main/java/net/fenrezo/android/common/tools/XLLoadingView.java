/*
 * Draws a 270-degree arc and rotates it one full turn per second while the view is attached to a
 * window. By default it is white and 32dp square. The animator is created on the first attach and
 * reused. Each update stores the angle in mStartAngle and invalidates the view, and onDraw reads
 * that angle. Detaching cancels the animator so it stops redrawing.
 */
package net.fenrezo.android.common.tools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc that shows work in progress, drawn in one colour at a square size.
 */
public class XLLoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mSize;
    /**
     * Where the arc starts, from 0 to 360 degrees, written by the animator.
     */
    private float mStartAngle;
    private ValueAnimator mAnimator;

    public XLLoadingView(Context context) {
        this(context, null);
    }

    public XLLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mSize = DisplayUtil.dip2px(32);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Width and height in pixels.
     */
    public void setSize(int size) {
        mSize = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps mSize unless the parent demands an exact size or allows a smaller
        // maximum, in which case that size wins.
        setMeasuredDimension(resolveSize(mSize, widthMeasureSpec), resolveSize(mSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the smaller side but at least 2px. A 96px view gets an 8px
        // stroke.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        mPaint.setStrokeWidth(stroke);
        // Insetting by the whole stroke keeps the stroke, which is centred on the arc's path,
        // inside the view.
        mArcRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(mArcRect, mStartAngle, 270, false, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is built only once, so attaching the view again restarts the same animator
        // instead of adding another listener.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 360f);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mStartAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Without this the animator would keep invalidating a view that is no longer shown.
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
