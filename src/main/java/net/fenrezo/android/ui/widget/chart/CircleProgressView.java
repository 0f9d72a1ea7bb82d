/*
 * Draws a filled circle in which only the bottom part is shown, in proportion to the current value
 * over the maximum value. The shown part is made by clipping the canvas from the top. setValue
 * redraws only when the value changes. setMaxValue and setPaintColor do not redraw, so their
 * effect shows at the next draw.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class CircleProgressView extends View {

    //#88ffffff 画笔颜色
    Paint mPaint;
    //当前值的进度
    private int mCurrentValue;
    private int mMaxValue = 100;
    //裁剪圆内部的框
    private Rect mClipRect;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0x88ffffff);
        mClipRect = new Rect(0, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero value or an unlaid-out view draws nothing, so the circle is fully hidden at zero.
        if (getWidth() == 0 || mCurrentValue == 0) {
            return;
        }
        int xCenter = getWidth() / 2;
        int yCenter = getHeight() / 2;
        if (mCurrentValue != 0) {
            // Example: a value of 30 with a maximum of 100 gives 0.7, so the clip starts 70% down
            // and the bottom 30% of the circle shows. A value above the maximum gives a negative
            // fraction and shows the whole circle.
            float percent = 1.0f - mCurrentValue * 1.0f / mMaxValue;
            mClipRect.set(0, (int) (getHeight() * percent), getWidth(), (getHeight()));
            canvas.clipRect(mClipRect);
        }
        // The radius is the smaller half-dimension, so the circle fits a non-square view.
        canvas.drawCircle(xCenter, yCenter, Math.min(xCenter, yCenter), mPaint);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    public void setPaintColor(@ColorInt int paintColor) {
        mPaint.setColor(paintColor);
    }

    public void setValue(int value) {
        if (mCurrentValue == value) {
            return;
        }
        mCurrentValue = value;
        invalidate();
    }


}
