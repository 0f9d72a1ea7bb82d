/*
 * Draws rounded rectangles that grow from an initial size to the view's size, or to a size set by
 * setMaxSize, while fading out. While the view is running, a self-posting runnable adds one shape
 * every mLoopCreateDuration ms. onDraw removes each shape once it is mShapeLifeDuration ms old and
 * redraws every 10 ms while any shape is left. stop() only halts the creation of new shapes, so
 * the existing ones still finish; stopImmediately() also clears them.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.R;

public class WaveRoundRectView extends View {

    /**
     * Gates the creation runnable; once it is false, the next run returns without posting again,
     * which ends the loop.
     */
    private boolean mIsRunning;

    private long mLastCreateTime;

    private float mRoundPx = 0;

    private float mControlWidth;

    private float mControlHeight;

    private float mInitialWidth;

    private float mInitialHeight;

    /**
     * Once setMaxSize has been called, onSizeChanged no longer overwrites the target size with the
     * view's size.
     */
    private boolean mMaxRadiusSet;

    private final List<RoundRect> mRoundRectList = new ArrayList<>();

    private Interpolator mInterpolator = new LinearInterpolator();

    private int mLoopCreateDuration;

    //layer life duration
    private long mShapeLifeDuration;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Re-posts itself on the view's handler, so shapes keep coming until mIsRunning turns false.
     */
    private final Runnable mCreateRoundRectRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsRunning) {
                return;
            }
            newRoundRect();
            postDelayed(mCreateRoundRectRunnable, mLoopCreateDuration);
        }
    };

    public WaveRoundRectView(Context context) {
        this(context, null);
    }

    public WaveRoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Without attrs, the durations and sizes keep their field defaults and the paint keeps its
     * default color until the setters are called.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveRoundRectView);
        int color = ta.getColor(R.styleable.WaveRoundRectView_wrv_wave_color, getResources().getColor(R.color.orange));

        mInitialWidth = ta.getDimensionPixelSize(R.styleable.WaveRoundRectView_wrv_init_width, 0);

        mInitialHeight = ta.getDimensionPixelSize(R.styleable.WaveRoundRectView_wrv_init_height, 0);

        mRoundPx = ta.getDimensionPixelSize(R.styleable.WaveRoundRectView_wrv_round_corner, 0);

        mLoopCreateDuration = ta.getInt(R.styleable.WaveRoundRectView_wrv_loop_duration, 600);

        mShapeLifeDuration = ta.getInt(R.styleable.WaveRoundRectView_wrv_shape_life_duration, 2000);

        ta.recycle();

        mPaint.setColor(color);
    }

    private void newRoundRect() {
        long curTime = System.currentTimeMillis();
        // Refuses a second shape within mLoopCreateDuration ms of the last one, so an extra run of
        // the runnable cannot double the rate.
        if (curTime - mLastCreateTime < mLoopCreateDuration) {
            return;
        }

        RoundRect roundRect = new RoundRect();
        mRoundRectList.add(roundRect);
        invalidate();
        mLastCreateTime = curTime;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Creation starts on attach and stops on detach, so the wave runs whenever the view is on
        // screen.
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private final RectF mRectF = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Iterator<RoundRect> iterator = mRoundRectList.iterator();
        while (iterator.hasNext()) {
            RoundRect roundRect = iterator.next();
            Pair<Float, Float> currentValue = roundRect.getCurrentRadius();
            long passedTime = System.currentTimeMillis() - roundRect.mCreateTime;
            // Expired shapes are removed during iteration through the iterator, which is why a
            // plain for-each is not used.
            if (passedTime >= mShapeLifeDuration) {
                iterator.remove();
                continue;
            }

            mPaint.setAlpha(roundRect.getAlpha());

            // Centers each shape. Example: a target width of 200 and a current width of 120 gives
            // left 40 and right 160.
            float left = (mControlWidth - currentValue.first) * 0.5f;
            float top = (mControlHeight - currentValue.second) * 0.5f;

            mRectF.set(left, top, currentValue.first + left, currentValue.second + top);
            canvas.drawRoundRect(mRectF, mRoundPx, mRoundPx, mPaint);
        }

        // Keeps redrawing only while shapes remain; an empty list stops the redraw loop until
        // newRoundRect invalidates again.
        if (mRoundRectList.size() > 0) {
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The view's size becomes the target size unless setMaxSize has fixed it.
        if (!mMaxRadiusSet) {
            mControlWidth = w;
            mControlHeight = h;
        }
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInitialWidth(float initialWidth) {
        mInitialWidth = initialWidth;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        // A null interpolator is replaced with a linear one, so the RoundRect math can always call
        // it.
        if (interpolator == null) {
            mInterpolator = new LinearInterpolator();
        }
    }

    public void setLoopCreateDuration(int loopCreateDuration) {
        mLoopCreateDuration = loopCreateDuration;
    }

    public void setMaxSize(float width, float height) {
        mControlWidth = width;
        mControlHeight = height;
        mMaxRadiusSet = true;
    }

    public void setRoundPx(float roundPx) {
        mRoundPx = roundPx;
    }

    public void setShapeLifeDuration(long shapeLifeDuration) {
        mShapeLifeDuration = shapeLifeDuration;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    @Deprecated
    public void start() {
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        // Runs the first step at once instead of posting it, so the first shape appears without
        // delay.
        mCreateRoundRectRunnable.run();
    }

    public void stop() {
        mIsRunning = false;
    }

    public void stopImmediately() {
        mIsRunning = false;
        mRoundRectList.clear();
        invalidate();
    }

    private class RoundRect {
        private final long mCreateTime = System.currentTimeMillis();

        int getAlpha() {
            // The fraction of growth done, taken from the current width. With a linear
            // interpolator, a life of 2000 ms and an age of 1000 ms, it is 0.5, so alpha is 255 -
            // 127.5, which truncates to 127.
            float percent = (getCurrentRadius().first - mInitialWidth) / (mControlWidth - mInitialWidth);
            float alpha = 255 - mInterpolator.getInterpolation(percent) * 255;
            return (int) alpha;
        }

        Pair<Float, Float> getCurrentRadius() {
            // The age as a fraction of the shape's life; onDraw removes the shape before this
            // value reaches 1.
            float passedPercent = (System.currentTimeMillis() - mCreateTime) * 1.0f / mShapeLifeDuration;
            float width = mInitialWidth + mInterpolator.getInterpolation(passedPercent) * (mControlWidth - mInitialWidth);
            float height = mInitialHeight + mInterpolator.getInterpolation(passedPercent) * (mControlHeight - mInitialHeight);
            return Pair.create(width, height);
        }
    }

}
