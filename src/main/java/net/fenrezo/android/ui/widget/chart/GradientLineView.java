/*
 * Draws one cell of a line chart through three values at the left edge, the middle and the right
 * edge, each mapped vertically against a shared maximum. Below the line it can fill a vertical
 * gradient polygon, and it can mark the middle point with a dot. The end flags leave out the half
 * of the line and fill that lies past the start or end of the series. bindData stores everything
 * and redraws. onDraw shifts the canvas down so the dot is not cut at the top, maps the values to
 * y, and then draws the line, the fill and the dot in that order, reusing one Path.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

public class GradientLineView extends View {

    private Paint mLinePaint;
    private Paint mPointPaint;
    private Paint mGradientPaint;
    private LinearGradient mGradient;
    private Path mLinePath;
    private int mStrokeWidth = DisplayUtil.dip2px(3);
    private int mColor = Color.parseColor("#00FEE3");
    /**
     * Whether the middle point gets a dot; set by bindData or setHighLight.
     */
    private boolean mHighLight;

    private float mLeftValue;
    private float mCenterValue;
    private float mRightValue;
    private float mMaxValue;
    private boolean mIsLeftEnd;
    private boolean mIsRightEnd;
    /**
     * Read from the glvUseGradient attribute, default false; it is the only switch for the fill.
     */
    private boolean mUseGradient;

    /**
     * Dot diameter, plus the width of the white outline drawn around it.
     */
    private final int mPointSize = DisplayUtil.dip2px(14);
    private final int mPointStrokeWidth = DisplayUtil.dip2px(2);

    public GradientLineView(Context context) {
        super(context);
        initViews(context, null);
    }

    public GradientLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public GradientLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientLineView);
        if (a != null) {
            mStrokeWidth = (int) a.getDimension(R.styleable.GradientLineView_glvStrokeWidth, mStrokeWidth);
            mUseGradient = a.getBoolean(R.styleable.GradientLineView_glvUseGradient, mUseGradient);
            a.recycle();
        }
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        getAttributes(context, attrs);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mStrokeWidth);
        mLinePaint.setStrokeCap(Paint.Cap.SQUARE);
        mLinePaint.setStrokeJoin(Paint.Join.MITER);

        mPointPaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setStrokeWidth(mPointStrokeWidth);

        mGradientPaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        mLinePath = new Path();
    }

    /**
     * @param left           左边点的值
     * @param centerX        中间点的值
     * @param right          右边点的值
     * @param max            数据最大值
     * @param isHighLight      是否高亮
     * @param isLeftEnd      是否是左端点
     * @param isRightEnd     是否是右端点
     * @param color          线条颜色
     */
    public void bindData(float left, float centerX, float right, float max, boolean isHighLight, boolean isLeftEnd, boolean isRightEnd, @ColorInt int color) {
        // The color drives the line, the fill and the dot alike.
        mLeftValue = left;
        mCenterValue = centerX;
        mRightValue = right;
        mMaxValue = max;
        mHighLight = isHighLight;
        mIsLeftEnd = isLeftEnd;
        mIsRightEnd = isRightEnd;
        mColor = color;
        invalidate();
    }

    /**
     *  left  center  right  这三个值 绘制渐变
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //点的尺寸 + 描边的尺寸   绘制一半在当前View
        final float translateY = (mPointSize + mPointStrokeWidth) / 2f;
        canvas.translate(0,translateY); //为了填充
        int width = getMeasuredWidth();
        int height = (int) (getMeasuredHeight() - translateY);

        // A maximum of zero is treated as 1 to avoid dividing by zero.
        final float maxHeight = mMaxValue == 0 ? 1 : mMaxValue;

        // Example: value 30, maximum 60, height 200 gives (1-0.5)*200 = 100. Values above the
        // maximum land above the top, and negative values land below the bottom.
        float leftY = (1 - mLeftValue / maxHeight) * height;
        float centerY = (1 - mCenterValue / maxHeight) * height;
        float rightY = (1 - mRightValue / maxHeight) * height;

        float leftX = 0;
        float centerX = width / 2f;
        float rightX = width;

        // The line is drawn first, then the fill over it, then the dot on top. The fill and the
        // line both reset and refill mLinePath.
        drawLine(canvas, leftX, leftY, centerX, centerY, rightX, rightY);
        drawGradient(canvas, leftX, leftY, centerX, centerY, rightX, rightY, width, height);
        drawCenterPoint(canvas, width, height);
    }

    /**
     * 绘制中心点
     */
    private void drawCenterPoint(Canvas canvas, int width, int height) {
        if (!mHighLight) {
            return;
        }
        float x = width / 2f;
        float y = (1 - mCenterValue / (mMaxValue == 0 ? 1 : mMaxValue)) * height;
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(mColor);
        // The dot is first filled with the line color, then outlined in white at the same radius.
        canvas.drawCircle(x, y,mPointSize/2, mPointPaint);

        mPointPaint.setStyle(Paint.Style.STROKE);
        mPointPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y,mPointSize/2, mPointPaint);
    }

    /**
     * 绘制渐变
     */
    private void drawGradient(Canvas canvas, float leftX, float leftY, float centerX, float centerY, float rightX, float rightY, int width, int height) {
        if (!mUseGradient) {
            return;
        }
        // A vertical gradient from the 0.6 alpha variant of the color at the top to the 0.1
        // variant at the bottom. A new shader is built on every draw.
        int[] colors = {ColorUtil.calcColorWithAlpha(0.6f,mColor), ColorUtil.calcColorWithAlpha(0.1f,mColor)};
        mGradient = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP);
        mGradientPaint.setShader(mGradient);
        mLinePath.reset();
        // The polygon runs bottom-left, left point, middle, right point, bottom-right. At a left
        // end it starts at the bottom middle instead, so only the right half is filled, and the
        // right end mirrors this.
        if (!mIsLeftEnd) {//不是左端点
            mLinePath.moveTo(0, height);
            mLinePath.lineTo(leftX, leftY);
        } else {
            mLinePath.moveTo(width / 2, height);
        }
        mLinePath.lineTo(centerX, centerY);
        if (!mIsRightEnd) {//不是右端点
            mLinePath.lineTo(rightX, rightY);
            mLinePath.lineTo(width, height);
        } else {
            mLinePath.lineTo(width / 2, height);
        }
        mLinePath.close();

        canvas.drawPath(mLinePath, mGradientPaint); //渐变 直接依赖于3个数据点绘制一个path
    }

    /**
     * 绘制折线
     */
    private void drawLine(Canvas canvas, float leftX, float leftY, float centerX, float centerY, float rightX, float rightY) {
        // At a series end the middle x moves inward by half the stroke width. With square caps,
        // which reach half a stroke past the end, the visible line then stops at the view's
        // middle. Example: stroke 6 moves it 3px right for a left end or 3px left for a right end.
        // Only the line uses this shift; the fill and the dot do not.
        centerX += mStrokeWidth / 2f * (mIsLeftEnd ? 1 : (mIsRightEnd ? -1 : 0));
        mLinePaint.setColor(mColor);
        mLinePath.reset();
        // A left end starts at the middle point and draws no left half.
        if (!mIsLeftEnd) {
            mLinePath.moveTo(leftX, leftY);
            mLinePath.lineTo(centerX, centerY);
        } else {
            mLinePath.moveTo(centerX, centerY);
        }

        // A right end stops at the middle point.
        if (!mIsRightEnd) {
            mLinePath.lineTo(rightX, rightY);
        }
        canvas.drawPath(mLinePath, mLinePaint);
    }

    /**
     * 高亮/取消高亮
     */
    public void setHighLight(boolean highLight) {
        mHighLight = highLight;
        invalidate();
    }
}
