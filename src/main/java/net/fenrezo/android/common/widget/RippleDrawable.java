/*
 * Draws a flat background color with a circle of a second color growing out of a click point, and
 * animates that circle by itself. Each bounds change builds a new ValueAnimator that runs the
 * radius from 0 to the bounds diagonal over 500 ms. Every animated value is stored and triggers a
 * redraw, so draw only renders the current radius. The animation starts as soon as bounds are set;
 * before that there is no animator, and start, stop and isRunning do nothing.
 */
package net.fenrezo.android.common.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.ColorInt;

public class RippleDrawable extends Drawable implements Animatable {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mOriginColor;
    private int mTargetColor;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Circle center in drawable coordinates. The two-color constructor leaves it at 0,0, so the
     * ripple grows from the top-left corner.
     */
    private int mClickX;
    private int mClickY;
    private int mRadius;

    private ValueAnimator mValueAnimator;

    public RippleDrawable(@ColorInt int originColor, @ColorInt int targetColor) {
        mOriginColor = originColor;
        mTargetColor = targetColor;
    }

    public RippleDrawable(@ColorInt int originColor, @ColorInt int targetColor, int clickX, int clickY) {
        mOriginColor = originColor;
        mTargetColor = targetColor;
        mClickX = clickX;
        mClickY = clickY;
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawColor(mOriginColor);
        mPaint.setColor(mTargetColor);
        canvas.drawCircle(mClickX, mClickY, mRadius, mPaint);
    }

    @Override
    public boolean isRunning() {
        // The animator is null until onBoundsChange first runs, so this reports false before the
        // drawable has bounds.
        return null != mValueAnimator && mValueAnimator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {

        mViewWidth = Math.abs(bounds.width());
        mViewHeight = Math.abs(bounds.height());

        // the diagonal, so the circle ends up covering the whole bounds
        int radius = (int) Math.sqrt(mViewWidth * mViewWidth + mViewHeight * mViewHeight);
        // An earlier animator is cancelled before it is replaced. For 300 by 400 bounds the new
        // one runs from 0 to 500, and no point inside the bounds is farther than that from any
        // corner.
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofInt(0, radius);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mRadius = (int) valueAnimator.getAnimatedValue();
                invalidateSelf();
            }
        });
        mValueAnimator.setDuration(500);

        start();

    }

    @Override
    public void start() {
        if (null != mValueAnimator) {
            mValueAnimator.start();
        }
    }

    @Override
    public void stop() {
        if (null != mValueAnimator) {
            // end() jumps to the final radius, so stopping shows the circle filling the bounds
            // rather than freezing partway.
            mValueAnimator.end();
        }
    }
}
