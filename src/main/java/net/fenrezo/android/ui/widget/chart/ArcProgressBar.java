/*
 * Draws a 270-degree gauge: a full track arc and, over it, a progress arc whose sweep is animated
 * toward each new value. Measurement fixes a square arc box, draw centers that box and paints both
 * arcs, and setProgress drives the redraws through a ValueAnimator.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DisplayUtil;

public class ArcProgressBar extends View {

    /**
     * Progress and max are both stored multiplied by this, so the integer animator takes 100 steps
     * per unit of progress and the motion is smoother.
     */
    public static final int RATE = 100;
    private int mProgress = 0;
    private int mMax = 100 * RATE;

    private int viewWidth, viewHeight, mStrokeWidth;
    private Paint mProgressPaint, mTotalPaint;

    // 圆弧的矩形
    private RectF drawRect;
    private ValueAnimator valueAnimator;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mStrokeWidth = DisplayUtil.dip2px(24);
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(0xFFC1FEDB);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        mTotalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTotalPaint.setColor(0xFFFECB73);
        mTotalPaint.setStrokeCap(Paint.Cap.ROUND);
        mTotalPaint.setStrokeWidth(mStrokeWidth);
        mTotalPaint.setStyle(Paint.Style.STROKE);

        drawRect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 移动画布使圆弧居中
        canvas.save();
        // drawRect starts at the origin, and this shift centers it; for a square view the shift
        // equals half the stroke width, which keeps the stroke inside the bounds.
        canvas.translate((viewWidth - drawRect.width()) / 2f, (viewHeight - drawRect.height()) / 2f);
        // 绘制 270 度的圆弧
        canvas.drawArc(drawRect, 135, 270, false, mTotalPaint);
        // With max 100 and progress 40 this gives 4000 * 270 / 10000 = 108 degrees.
        canvas.drawArc(drawRect, 135, mProgress * 270.0F / mMax, false, mProgressPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        int realHeight = (viewHeight > viewWidth) ? viewWidth : viewHeight;
        // The box is a square sized to the smaller side minus one stroke width, so a 300 by 200
        // view with a 24 px stroke gives 176 by 176.
        drawRect.set(0, 0, realHeight - mStrokeWidth, realHeight - mStrokeWidth);
    }

    public void setMax(int max) {
        // Takes effect on the next redraw, and the current progress is not rescaled.
        mMax = max * RATE;
    }

    public void setProgress(int progress) {

        // Cancelling the running animation and starting from the current mProgress lets a new
        // value take over mid-animation without a jump.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }

        valueAnimator = ValueAnimator.ofInt(mProgress, progress * RATE).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void setTotalColor(int totalColor) {
        mTotalPaint.setColor(totalColor);
    }

}
