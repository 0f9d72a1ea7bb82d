/*
 * Draws a circular progress ring with a filled shape in its centre: a circle, a rounded rectangle
 * or a rounded right-pointing triangle. onMeasure rebuilds the geometry whenever the measured size
 * changes. It calls initDrawRect before initTrianglePath because the triangle is derived from the
 * centre rectangle. onDraw paints the gray track, then the progress arc, then the centre shape.
 * The current CenterPatternHolder supplies both the shape and the colour used for the arc and the
 * shape, while setMax and setProgress decide how much of the ring is filled.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressButton extends View {
    /**
     * RADIUS is both the inset of the ring from the edge of the square and the corner radius of
     * the rounded shapes; CIRCLE, ROUND_RECT and ROUND_TRIANGLE are the shape codes that
     * drawCenterPattern checks.
     */
    public static final int RADIUS = 10;
    public static final int CIRCLE = 1;
    public static final int ROUND_RECT = 2;
    public static final int ROUND_TRIANGLE = 3;
    public static final int RECT_PADDING = 10;
    /**
     * getCurrentPattern returns this same object, so changes made through its setters appear only
     * after the next invalidate. Because it is an inner class, a holder can only be created with
     * an instance of this view.
     */
    public CenterPatternHolder mCurrentPattern = new CenterPatternHolder(CIRCLE, 0xffff5555);
    private Paint mProgressPaint;
    private Paint mCenterPatternPaint;
    private RectF mProgressRect;
    private RectF mCenterRect;
    private Path mTrianglePath;
    private float width;
    private float height;
    private int mProgressColor = 0xff00b2f3;


    private int max;
    private int progress;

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

    private void init() {
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(5);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        mCenterPatternPaint = new Paint();
        mCenterPatternPaint.setAntiAlias(true);
        mCenterPatternPaint.setStrokeCap(Paint.Cap.ROUND);
        mCenterPatternPaint.setStyle(Paint.Style.FILL);
    }

    private void drawCenterPattern(Canvas canvas) {
        mCenterPatternPaint.setColor(mCurrentPattern.getColor());
        // A shape code not listed here draws nothing in the centre.
        switch (mCurrentPattern.getShape()) {
            case CIRCLE: {
                canvas.drawCircle(mCenterRect.centerX(), mCenterRect.centerY(), mCenterRect.width() / 2, mCenterPatternPaint);
                break;
            }
            case ROUND_RECT: {
                canvas.drawRoundRect(mCenterRect, RADIUS, RADIUS, mCenterPatternPaint);
                break;
            }
            case ROUND_TRIANGLE: {
                canvas.drawPath(mTrianglePath, mCenterPatternPaint);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void drawProgress(Canvas canvas) {
        float sweepAngle = 0;
        // With max 0 the fraction stays 0, so only the gray track is drawn.
        if (max != 0) {
            sweepAngle = (float) progress / max;
        }

        mProgressPaint.setColor(0xffeeeeee);
        // A full light gray ring is drawn behind the progress arc as its track.
        canvas.drawCircle(mProgressRect.centerX(), mProgressRect.centerY(), mProgressRect.width() / 2, mProgressPaint);

        mProgressPaint.setColor(mCurrentPattern.getColor());
        if (sweepAngle != 0) {
            // The arc starts at -90 degrees, which is the top, and runs clockwise; progress 3 of
            // max 4 sweeps 270 degrees.
            canvas.drawArc(mProgressRect, -90, sweepAngle * 360, false, mProgressPaint);
        }
    }

    private void initDrawRect() {
        float left;
        float top;
        float temp;
        // Uses the largest centred square. A 200 x 100 view gives side 100, left 50 and top 0, so
        // after the RADIUS inset the ring rect is (60, 10, 140, 90).
        temp = width > height ? height : width;
        left = (width - temp) / 2;
        top = (height - temp) / 2;
        mProgressRect = new RectF(left + RADIUS, top + RADIUS, left + temp - RADIUS, top + temp - RADIUS);

        Matrix matrix = new Matrix();
        // Halving around the ring centre gives the centre rect; in the example above it is (80,
        // 30, 120, 70).
        matrix.postScale(0.5f, 0.5f, mProgressRect.centerX(), mProgressRect.centerY());
        mCenterRect = new RectF();
        matrix.mapRect(mCenterRect, mProgressRect);

    }

    private void initTrianglePath() {
        mTrianglePath = new Path();
        int radius = RADIUS;
        Matrix matrix = new Matrix();
        // Scaling to three quarters of the width, anchored at the top-left corner, turns the 40 x
        // 40 centre rect into 30 x 40, so the triangle is taller than it is wide.
        matrix.postScale(0.75f, 1.0f, mCenterRect.left, mCenterRect.top);
        RectF rectF = new RectF();
        matrix.mapRect(rectF, mCenterRect);
        //左上角
        mTrianglePath.moveTo(rectF.left, rectF.top + radius);
        //绘制左边竖边
        mTrianglePath.lineTo(rectF.left, rectF.bottom - radius);
        //左下角弧形
        mTrianglePath.quadTo(rectF.left, rectF.bottom, rectF.left + radius, rectF.bottom);
        //右下角到右顶点
        mTrianglePath.lineTo(rectF.right - 5, rectF.centerY() + 5);
        // The tip is rounded with a quadratic curve through the midpoint of the right edge,
        // running from 5 px below centre to 5 px above it.
        mTrianglePath.quadTo(rectF.right, rectF.centerY(), rectF.right - 5, rectF.centerY() - 5);
        //右上角到左上角
        mTrianglePath.lineTo(rectF.left + radius, rectF.top);
        mTrianglePath.quadTo(rectF.left, rectF.top, rectF.left, rectF.top + radius);
        //向右平移使三角形视觉居中
        mTrianglePath.offset(rectF.width() / 4, 0);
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
        // Geometry is rebuilt only on the first measure or after a size change; onDraw reads these
        // rects, so measuring must come before drawing.
        if (mProgressRect == null || width != getMeasuredWidth() || height != getMeasuredHeight()) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            initDrawRect();
            initTrianglePath();
        }
    }

    public CenterPatternHolder getCurrentPattern() {
        return mCurrentPattern;
    }

    public void setCurrentPattern(CenterPatternHolder currentPattern) {
        mCurrentPattern = currentPattern;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * Changing the maximum also resets progress to 0.
     */
    public void setMax(int max) {
        this.max = max;
        this.progress = 0;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Values above max are clamped to max; postInvalidate lets this be called from a thread
        // other than the UI thread.
        this.progress = max <= progress ? max : progress;
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
    }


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
