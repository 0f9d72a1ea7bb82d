/*
 * A View that fills a circle using one anti-aliased paint. The color comes from the
 * scv_circleColor attribute or setCircleColor, and onDraw centers the circle in the view with a
 * radius of half the width.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;

/**
 * 简单的圆形View
 */
public class SimpleCircleView extends View {
    /**
     * Shared by every draw; setCircleColor changes its color in place.
     */
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleCircleView(Context context) {
        super(context);
        initViews(context, null);
    }

    public SimpleCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SimpleCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        mPaint.setStyle(Paint.Style.FILL);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SimpleCircleView);
        int circleColor = array.getColor(R.styleable.SimpleCircleView_scv_circleColor, 0);
        array.recycle();

        // A color of 0 (fully transparent) counts as not set, so the paint keeps its default
        // color.
        if (circleColor != 0) {
            setCircleColor(circleColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() >= 0 && getHeight() >= 0) {
            //以宽度的一半作为圆半径，圆心在View中心
            int radius = getWidth() / 2;
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
        }
    }

    public void setCircleColor(int circleColor) {
        mPaint.setColor(circleColor);
        // Forces onDraw to run again with the new color.
        invalidate();
    }

}
