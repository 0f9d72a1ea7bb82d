/*
 * Fills the view with a background colour, then draws one filled sine band per wave colour. Each
 * later band has a larger amplitude and a higher baseline. A ValueAnimator sweeps mPhase through 0
 * to 2π every 3 seconds without end, and each update redraws. stop() cancels the animator,
 * release() also drops it, and detaching calls stop().
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A background colour with waves moving across its lower part; setColor takes the background
 * first, then one colour per wave.
 */
public class MultiWaveView extends View {
    private int mBackgroundColor = 0xFF1F86FB;
    /**
     * The array length sets how many waves are drawn, four by default.
     */
    private int[] mWaveColors = {0x19FFFFFF, 0x19FFFFFF, 0x00FFFFFF, 0x00FFFFFF};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ValueAnimator mAnimator;
    private float mPhase;

    public MultiWaveView(Context context) {
        this(context, null);
    }

    public MultiWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int backgroundColor, int... waveColors) {
        mBackgroundColor = backgroundColor;
        // Because the parameter is varargs, a call with no wave colours gives an empty array and
        // only the background is drawn.
        mWaveColors = waveColors;
        invalidate();
    }

    public void start() {
        if (mAnimator == null) {
            // A full 0 to 2π sweep shifts each wave by exactly one period, so the repeat joins
            // without a visible jump.
            mAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
            mAnimator.setDuration(3000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // The isStarted check keeps repeated start() calls from restarting a running cycle from
        // phase 0.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public void release() {
        stop();
        if (mAnimator != null) {
            // Removing the listener and nulling the field lets the next start() build a fresh
            // animator.
            mAnimator.removeAllUpdateListeners();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        int w = getWidth();
        int h = getHeight();
        // The background is painted even at zero size; the guard then skips the waves, whose x / w
        // would divide by zero.
        if (w == 0 || h == 0) {
            return;
        }
        for (int i = 0; i < mWaveColors.length; i++) {
            // For h = 200, wave 0 has amplitude 8 and baseline 150, and wave 1 has amplitude 16
            // and baseline 140.
            float amplitude = h * 0.04f * (i + 1);
            float base = h * (0.75f - 0.05f * i);
            // Even-indexed waves move one way and odd ones the other; adding i offsets each wave's
            // starting phase.
            float shift = mPhase * (i % 2 == 0 ? 1 : -1) + i;
            mPath.reset();
            // The path starts at the bottom-left, traces the curve and closes along the bottom
            // edge, so the fill covers the area under the wave.
            mPath.moveTo(0, h);
            // Sampled every 8 px; when w is not a multiple of 8 the last sample falls short of w
            // and lineTo(w, h) closes the gap.
            for (int x = 0; x <= w; x += 8) {
                mPath.lineTo(x, (float) (base + amplitude * Math.sin(2 * Math.PI * x / w + shift)));
            }
            mPath.lineTo(w, h);
            mPath.close();
            mPaint.setColor(mWaveColors[i]);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
