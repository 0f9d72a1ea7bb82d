/*
 * Draws a bitmap with a circle cut through it, and animates that circle's radius to reveal or
 * close the image. startRipple chooses the direction, and a ValueAnimator then runs the radius
 * between 0 and half the view's diagonal. Each update stores the radius and redraws, and onDraw
 * XORs a filled circle of that radius onto the bitmap inside an offscreen layer. Animator start,
 * repeat, end and cancel events go to an optional IRippleCallback. Nothing is drawn until
 * setImageBitmap has supplied a bitmap.
 */
package net.fenrezo.android.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class RippleAnimationView extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    /**
     * Cached radius limit; 0 means it has not been computed from a laid-out size yet.
     */
    private float mViewHalfDiagonal = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mImageBitmap;

    private final long mExpandAnimDuration = 600;
    private final long mCloseAnimDuration = 400;
    private ValueAnimator mValueAnimator;
    private float mCurrentRadius;
    private IRippleCallback mRippleCallback;
    private boolean mIsRippleExpand;

    public RippleAnimationView(Context context) {
        super(context);

        initView();
    }

    public RippleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        mPaint.setStyle(Paint.Style.FILL);
        // With XOR, pixels where the circle overlaps opaque bitmap pixels become transparent, so
        // the circle shows as a hole in the image.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
    }

    /**
     * Listeners are detached before cancel, so the old animator neither reports onAnimateFinish
     * nor keeps writing mCurrentRadius.
     */
    private void setRippleValue() {
        if (mValueAnimator != null) {
            mValueAnimator.removeUpdateListener(this);
            mValueAnimator.removeListener(this);
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(0, getViewHalfDiagonal());
        mValueAnimator.removeUpdateListener(this);
        mValueAnimator.addUpdateListener(this);
        mValueAnimator.removeListener(this);
        mValueAnimator.addListener(this);

        // Expanding plays 0 up to the half diagonal over 600 ms. Closing calls reverse over 400
        // ms, so the hole shrinks from the half diagonal back to 0.
        if (mIsRippleExpand) {
            mValueAnimator.setDuration(mExpandAnimDuration);
            mValueAnimator.start();
        } else {
            mValueAnimator.setDuration(mCloseAnimDuration);
            mValueAnimator.reverse();
        }
    }

    /**
     * Computed lazily because width and height are 0 before layout. For example, a 300×400 view
     * gives 0.5 × 500 = 250. Once positive the value is never recomputed, so a later size change
     * keeps the old radius.
     */
    public float getViewHalfDiagonal() {
        if (mViewHalfDiagonal <= 0) {
            mViewHalfDiagonal = (float) (0.5 * Math.sqrt(getWidth()*getWidth() + getHeight()*getHeight()));
        }

        return mViewHalfDiagonal;
    }

    public boolean isRippleExpand() {
        return mIsRippleExpand;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (mRippleCallback != null) {
            mRippleCallback.onAnimateFinish();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mRippleCallback != null) {
            mRippleCallback.onAnimateFinish();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // A repeat is reported to the callback as another start.
        if (mRippleCallback != null) {
            mRippleCallback.onAnimateStart();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (mRippleCallback != null) {
            mRippleCallback.onAnimateStart();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        mCurrentRadius = (float) animation.getAnimatedValue();
        // postInvalidate schedules onDraw with the new radius and may be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImageBitmap == null) {
            return;
        }
        if (getViewHalfDiagonal() <= 0) {
            return;
        }
        // The offscreen layer limits the XOR to the bitmap, so the circle does not combine with
        // whatever lies behind the view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mImageBitmap, 0, 0, null);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCurrentRadius, mPaint);
        canvas.restoreToCount(count);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageBitmap = bitmap;
    }

    public void setRippleCallback(IRippleCallback rippleCallback) {
        mRippleCallback = rippleCallback;
    }

    public void startRipple(boolean isRippleExpand) {
        mIsRippleExpand = isRippleExpand;
        // Before layout the half diagonal is 0, so setup is posted to run later on the view's
        // queue. If the size is still 0 by then, the animator runs from 0 to 0.
        if (getViewHalfDiagonal() > 0) {
            setRippleValue();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setRippleValue();
                }
            });
        }
    }

    public void stopRipple() {
        if (mValueAnimator != null) {
            // end() jumps to the final value and fires onAnimationEnd, so the callback still
            // receives onAnimateFinish.
            mValueAnimator.end();
        }
    }


    public interface IRippleCallback {

        void onAnimateStart();

        void onAnimateFinish();
    }
}
