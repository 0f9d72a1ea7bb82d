/*
 * Draws a ring-shaped countdown made of three parts: a filled background disc, a stroked arc that
 * gets shorter as progress grows, and up to two one-degree marks at segment boundaries. Callers
 * pass progress in degrees to setProgress, which recolors the arc paint for the current segment
 * and then invalidates. setSegmentations stores the two boundary angles, and both the recoloring
 * and the marks read them. onMeasure records the width and height that onDraw uses for the disc
 * and the arc bounds.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.app.learnrecord.R;

public class CircleTimeProgressView extends View {

    /**
     * Progress in degrees. The arc covers 360 minus this value, so 0 draws a full ring and 360
     * draws no arc.
     */
    private    float  mProgress;
    private float strokeWidth = 50f;

    private int mCircleColor;
    private int mCircleOutsideBackgroundColor;
    private int mCircleLineColor;
    private Paint  mPaint;
    private Paint  mCirclePaint;
    private Paint  mDivisionPaint;//分割线
    private int    mWidth;
    private int    mHeight;
    private RectF  rectF;

    /**
     * Segment boundaries in degrees, counted counterclockwise from the top. A zero value means
     * that boundary gets no mark.
     */
    private int mFirstPoint;
    private int mSecondPoint;

    public CircleTimeProgressView(Context context) {
        super(context);
        init();
    }

    public CircleTimeProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleTimeProgressView);
        mCircleColor = typedArray.getColor(R.styleable.CircleTimeProgressView_circle_progress_color, getResources().getColor(R.color.color_00CC99));
        mCircleOutsideBackgroundColor = typedArray.getColor(R.styleable.CircleTimeProgressView_circle_outside_background_color, Color.WHITE);
        mCircleLineColor = typedArray.getColor(R.styleable.CircleTimeProgressView_circle_line_color, Color.WHITE);
        strokeWidth = typedArray.getDimension(R.styleable.CircleTimeProgressView_circle_progress_strokeWidth, 50f);
        typedArray.recycle();

        // init must run after the attributes are read, because it copies the colors and stroke
        // width into the paints. The other two constructors skip the attributes, so their paints
        // take the field defaults.
        init();

    }

    public CircleTimeProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Picks the arc color from the remaining angle, which is negative. With firstPoint 60 and
     * secondPoint 120, progress 330 gives -30, which is >= -60, so the first color is used.
     * Progress 280 gives -80 and the second color. Progress 200 gives -160 and the third. The
     * first test is checked first, so the three bands only come out in this order when firstPoint
     * is below secondPoint.
     */
    private void circleColor() {
        // 按当前角度所处的分段切换进度颜色
        if ((int) getCurrentAngle() >= -mFirstPoint) {
            mPaint.setColor(0xFFFF3333);
        } else if ((int) getCurrentAngle() >= -mSecondPoint) {
            mPaint.setColor(0xFFFFC12B);
        } else {
            mPaint.setColor(0xFF00CC99);

        }
    }

    /**
     * Gives the negative sweep for drawArc. For example, progress 90 yields -270, which is drawn
     * counterclockwise.
     */
    private float getCurrentAngle() {
        return mProgress - 360;
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(mCircleOutsideBackgroundColor);

        mDivisionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDivisionPaint.setColor(mCircleLineColor);
        mDivisionPaint.setStrokeWidth(strokeWidth);
        mDivisionPaint.setStyle(Paint.Style.STROKE);
    }

    public float getProgress() {
        return mProgress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saved so that restore at the end undoes the rotation below.
        canvas.save();
        // The arc bounds are built on the first draw and reused after that. They are inset by the
        // stroke width on each side, so the stroke stays inside the view.
        if (rectF == null) {
            rectF = new RectF(strokeWidth, strokeWidth, mWidth - strokeWidth, mHeight - strokeWidth);
        }

        // The disc fills the largest circle that fits the shorter side. It is drawn before the arc
        // so it sits underneath.
        canvas.drawCircle(mWidth / 2, mHeight / 2, Math.min(mWidth / 2, mHeight / 2), mCirclePaint);

        //起点从正上方开始
        canvas.rotate(-90, mWidth / 2, mHeight / 2);

        // After the rotation, start angle 0 points to the top. The negative sweep runs
        // counterclockwise, so the arc's free end moves back toward the top as progress rises.
        canvas.drawArc(rectF, 0, getCurrentAngle(), false, mPaint);

        // Each mark is a one-degree stroke at the same negative angle that circleColor compares
        // against, so the color changes exactly where the arc end passes a mark.
        if (mFirstPoint != 0) {
            canvas.drawArc(rectF, -mFirstPoint, 1, false, mDivisionPaint);
        }
        if (mSecondPoint != 0) {
            canvas.drawArc(rectF, -mSecondPoint, 1, false, mDivisionPaint);
        }

        canvas.restore();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These are the raw sizes from the measure specs, read after super has set the measured
        // dimension. onDraw uses them instead of getWidth and getHeight.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * 设置进度 (进度值)
     */
    public void setProgress(float progress) {

        this.mProgress = progress;

        // The color is set before invalidate so the redraw already uses the new segment's color.
        circleColor();

        invalidate();
    }

    /**
     * 分割点
     */
    public void setSegmentations(int firstPoint, int secondPoint) {
        // This does not invalidate. New marks and color bands appear on the next redraw, for
        // example the next setProgress.
        mFirstPoint = firstPoint;
        mSecondPoint = secondPoint;
    }
}
