/*
 * Draws a circular progress ring with a shape in its center. A light grey full circle goes first,
 * then an arc swept clockwise from the top for progress/max, then a filled circle, rounded square
 * or rounded right-pointing triangle chosen by mCurrentPattern. onMeasure builds the geometry once
 * per size: a square progress rect centered in the view and inset by RECT_PADDING, a center rect
 * at half its size, and the triangle path derived from that. The ring arc and the center shape
 * both use the pattern's color. setMax resets progress to 0, so max is set before progress.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressButton extends View {
    public static final int RECT_PADDING = 10;//默认矩形间隔
    public static final int CIRCLE = 1;//圆形
    public static final int ROUND_TRIANGLE = 3;//圆角 正三角
    public static final int ROUND_RECT = 2;//圆角矩形
    public static final int RADIUS = 10;//圆角矩形半径 同 矩形间距
    /**
     * The default pattern is a circle; shape values other than 1, 2 or 3 draw no center.
     */
    public CenterPatternHolder mCurrentPattern = new CenterPatternHolder(CIRCLE, 0xffff5555);
    private int progress;
    private int mProgressColor = 0xff00b2f3;
    private int max;
    private float height;
    private float width;
    private Paint mProgressPaint;
    private Paint mCenterPatternPaint;
    private RectF mProgressRect;
    private RectF mCenterRect;
    private Path mTrianglePath;

    public CircleProgressButton(Context context) {
        super(context);
        init();
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 画 中心区域
     *
     * @param canvas
     */
    private void drawCenterPattern(Canvas canvas) {
        mCenterPatternPaint.setColor(mCurrentPattern.getColor());
        switch (mCurrentPattern.getShape()) {
            case CIRCLE:
                canvas.drawCircle(mCenterRect.centerX(), mCenterRect.centerY(), mCenterRect.width() / 2, mCenterPatternPaint);//画圆形
                break;
            case ROUND_RECT:
                canvas.drawRoundRect(mCenterRect, RADIUS, RADIUS, mCenterPatternPaint);
                break;
            case ROUND_TRIANGLE:
                canvas.drawPath(mTrianglePath, mCenterPatternPaint);
                break;
        }

    }

    private void drawProgress(Canvas canvas) {
        float des;
        // A max of 0 gives no arc instead of dividing by zero. Example: progress 25 and max 100
        // give des 0.25, a 90-degree arc clockwise from -90 (the top).
        if (max != 0) {
            des = progress / (float) max;
        } else {
            des = 0;
        }
        mProgressPaint.setColor(0xffeeeeee);

        canvas.drawCircle(mProgressRect.centerX(), mProgressRect.centerY(), mProgressRect.width() / 2, mProgressPaint);//画灰色底

        mProgressPaint.setColor(mCurrentPattern.getColor());

        if (des != 0) {
            canvas.drawArc(mProgressRect, -90, des * 360, false, mProgressPaint);
        }
    }

    private void init() {
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        // The 5 px stroke is centered on the progress rect's edge, so the ring stays inside the
        // RECT_PADDING inset.
        mProgressPaint.setStrokeWidth(5);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        mCenterPatternPaint = new Paint();
        mCenterPatternPaint.setAntiAlias(true);
        mCenterPatternPaint.setStrokeCap(Paint.Cap.ROUND);
        mCenterPatternPaint.setStyle(Paint.Style.FILL);
    }

    private void initDrawRect() {
        // Example: a 200x120 view gives shortSide 120, leftPadding 40 and topPadding 0, so the
        // progress rect is (50,10,150,110). Scaling by 0.5 around its center (100,60) gives the
        // center rect (75,35,125,85).
        float shortSide = width > height ? height : width;
        float leftPadding = (width - shortSide) / 2;
        float topPadding = (height - shortSide) / 2;
        mProgressRect = new RectF(leftPadding + RECT_PADDING, topPadding + RECT_PADDING, leftPadding + shortSide - RECT_PADDING, topPadding + shortSide - RECT_PADDING);

        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f, mProgressRect.centerX(), mProgressRect.centerY());

        mCenterRect = new RectF();
        matrix.mapRect(mCenterRect, mProgressRect);
    }

    public CenterPatternHolder getCurrentPattern() {
        return mCurrentPattern;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawCenterPattern(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Geometry is rebuilt only on the first measure or a size change; onDraw depends on these
        // rects and the path existing.
        if (mProgressRect == null || width != getMeasuredWidth() || height != getMeasuredHeight()) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            initDrawRect();
            initTrianglePath();
        }
    }

    /**
     * The holder is stored as given; later changes made through its setters show only after
     * invalidate().
     */
    public void setCurrentPattern(CenterPatternHolder currentPattern) {
        mCurrentPattern = currentPattern;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        progress = 0;
        invalidate();
    }

    public void setProgress(int progress) {
        // Only the upper bound is clamped: with max 100, 150 becomes 100. postInvalidate lets this
        // be called off the UI thread, unlike setMax and setCurrentPattern, which use invalidate.
        this.progress = max <= progress ? max : progress;
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
    }


    private void initTrianglePath() {
        mTrianglePath = new Path();
        Matrix matrix = new Matrix();
        // Narrows the center rect to 75% width while keeping its left edge, so (75,35,125,85)
        // becomes (75,35,112.5,85).
        matrix.postScale(0.75f, 1, mCenterRect.left, mCenterRect.top);
        RectF trRect = new RectF();
        matrix.mapRect(trRect, mCenterRect);

        // The path outlines a right-pointing triangle with left corners rounded over RECT_PADDING
        // and a tip at the right middle rounded over 5 px on each side.
        mTrianglePath.moveTo(trRect.left, trRect.top + RECT_PADDING);
        mTrianglePath.lineTo(trRect.left, trRect.bottom - RECT_PADDING);
        mTrianglePath.quadTo(trRect.left, trRect.bottom, trRect.left + RECT_PADDING, trRect.bottom);
        mTrianglePath.lineTo(trRect.right - 5, trRect.centerY() + 5);
        mTrianglePath.quadTo(trRect.right, trRect.centerY(), trRect.right - 5, trRect.centerY() - 5);
        mTrianglePath.lineTo(trRect.left + RECT_PADDING, trRect.top);
        mTrianglePath.quadTo(trRect.left, trRect.top, trRect.left, trRect.top + RECT_PADDING);
        // Moves the shape right by a quarter of its width, 9.375 in the example, so it spans
        // 84.375 to 121.875.
        mTrianglePath.offset(trRect.width() / 4, 0);
    }

    /**
     * This is an inner, non-static class, so a new instance needs an outer button: button.new
     * CenterPatternHolder(shape, color). The no-argument form leaves shape 0, which draws no
     * center.
     */
    public class CenterPatternHolder {
        private int shape;
        private int color;

        public CenterPatternHolder() {
        }

        public CenterPatternHolder(int shape, int color) {
            this.shape = shape;
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public int getShape() {
            return shape;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setShape(int shape) {
            this.shape = shape;
        }
    }
}
