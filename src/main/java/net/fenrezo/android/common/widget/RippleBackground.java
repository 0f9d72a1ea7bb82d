/*
 * Draws three concentric rings behind the layout's children. Each ring grows from the centre and
 * fades as one repeating 1.8-second animation advances. The animator writes its 0-to-1 progress
 * into mProgress and invalidates the view. onDraw turns that progress into each ring's radius and
 * alpha. Rings show only while the animator runs, and detaching cancels it.
 */
package net.fenrezo.android.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Rings that spread from the centre and fade while the animation runs, behind its children (e.g. a playing
 * audio icon).
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 1800;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private float mProgress;
    private int mRippleRadius;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default, and the rings are drawn there.
        setWillNotDraw(false);
        mPaint.setColor(0xFF3399FF);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /**
     * The outermost ring's radius in px; 0 (the default) means half the view's smaller side.
     */
    public void setRippleRadius(int rippleRadius) {
        mRippleRadius = rippleRadius;
        invalidate();
    }

    public void startRippleAnimation() {
        // The isStarted check stops repeated calls from restarting the cycle from zero.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stopRippleAnimation() {
        mAnimator.cancel();
        // Redraws once more, so onDraw sees the animator stopped and clears the rings.
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return mAnimator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also hides the rings before the first start and after a stop.
        if (!mAnimator.isRunning()) {
            return;
        }
        // When mRippleRadius is unset, a 200 by 300 view gets an outer radius of 100px.
        float maxRadius = mRippleRadius > 0 ? mRippleRadius : Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // The rings are offset by a third of a cycle. At progress 0.5 their phases are 0.5,
            // 0.833 and 0.167 (1.167 wrapped by the modulo).
            float phase = (mProgress + i / (float) RIPPLE_COUNT) % 1f;
            // Alpha falls from 120 at the centre to 0 at full radius. This replaces the paint
            // colour's own opaque alpha for each ring.
            mPaint.setAlpha((int) (120 * (1f - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, mPaint);
        }
    }
}
