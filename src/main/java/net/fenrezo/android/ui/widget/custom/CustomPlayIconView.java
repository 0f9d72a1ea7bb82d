/*
 * Draws one red rounded rectangle whose size and corner radius follow mRectRatio, so the same
 * shape is a full circle at 0 and a smaller rounded square at 1. changeToRect and changeToCircle
 * animate that ratio over 200 ms, redrawing on each frame.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record button: a round dot while idle that turns into a rounded square while recording.
 */
public class CustomPlayIconView extends View {
    private static final long ANIM_DURATION = 200;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    //0为圆,1为方块
    private float mRectRatio;
    private ValueAnimator mAnimator;

    public CustomPlayIconView(Context context) {
        this(context, null);
    }

    public CustomPlayIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFF5252);
    }

    public void changeToRect() {
        animateTo(1f);
    }

    public void changeToCircle() {
        animateTo(0f);
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animation starts from the current ratio and cancels any running one first, so
        // switching midway reverses smoothly from where the shape is instead of jumping.
        mAnimator = ValueAnimator.ofFloat(mRectRatio, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRectRatio = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The square is half the size of the dot; its corners go from round to a small radius.
        float half = size / 2f * (1f - 0.5f * mRectRatio);
        // Example with size 100: at ratio 0, half is 50 and radius is 50, which is a circle; at 1,
        // half is 25 and radius is 5; at 0.5, half is 37.5 and radius is 22.5.
        float radius = half * (1f - 0.8f * mRectRatio);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRect.set(cx - half, cy - half, cx + half, cy + half);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
