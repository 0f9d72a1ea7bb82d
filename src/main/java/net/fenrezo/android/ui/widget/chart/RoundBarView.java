/*
 * Draws one vertical bar, anchored to the bottom, whose height is value / maxValue of the view
 * height, with a semicircular top as wide as the view. bindData and the color setters only store
 * state and invalidate; onDraw builds the clip path and a fresh gradient from mColors on every
 * draw.
 */
package net.fenrezo.android.ui.widget.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CompatUtil;

public class RoundBarView extends View {
    private Paint mPaint;
    private float mValue, mMaxValue;
    private RectF mRectF;
    private Path mPath;
    private int[] mColors = {Color.parseColor("#ffd738"), Color.parseColor("#80ffd738")};
    private LinearGradient mGradient;
    private final Paint mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundBarView(Context context) {
        super(context);
        initViews();
    }

    public RoundBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoundBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectF = new RectF();
        mPath = new Path();
        CompatUtil.supportClipPath(this);
    }

    public void bindData(float value, float maxValue) {
        mValue = value;
        mMaxValue = maxValue;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // Example: value 30 and max 120 on a 200 px view give a 50 px bar.
        float valueHeight = mValue / mMaxValue * height;

        // After this shift, y = 0 is the bar's top and y = valueHeight is the view's bottom.
        canvas.translate(0, height - valueHeight);
        int top = (int) (width / 2);


        mPath.reset();
        // The path runs up the left edge, over the upper half of a circle of diameter width from 9
        // to 3 o'clock, then down the right edge.
        mPath.moveTo(0, valueHeight);
        mPath.lineTo(0, top);
        mRectF.set(0, 0, width, 2 * top);
        mPath.arcTo(mRectF, -180, 180);
        mPath.lineTo(width, valueHeight);
        mPath.close();
        canvas.clipPath(mPath);


        // Rebuilt each draw because its length follows valueHeight; with null positions the colors
        // spread evenly from the bar's top to the bottom.
        mGradient = new LinearGradient(0f, 0f, 0f, valueHeight, mColors, null, Shader.TileMode.CLAMP);
        mPaint.setShader(mGradient);
        mRectF.set(0, 0, width, valueHeight);
        try {
            canvas.drawRect(mRectF, mPaint);
        } catch (Exception e) {
            // If the gradient draw throws, the bar is filled with the first color instead.
            try {
                mBasePaint.setColor(mColors[0]);
                canvas.drawRect(mRectF, mBasePaint);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }

    public void setColor(@ColorInt int color) {
        // Two equal entries give a solid fill while still passing LinearGradient the two colors it
        // requires.
        mColors = new int[]{color, color};
        invalidate();
    }

    public void setColors(@ColorInt int[] colors) {
        mColors = colors;
        invalidate();
    }
}
