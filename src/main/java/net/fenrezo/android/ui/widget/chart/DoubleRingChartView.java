/*
 * Draws two concentric dotted guide circles with one coloured data arc on each, plus a value and
 * an optional label in the center. The inner arc comes from list element 0 and the outer arc from
 * element 1. bindData copies the data, gets the sweep limit mMaxAngle from ChartHelper and
 * restarts a one-second animator running from START_ANGLE to START_ANGLE + mMaxAngle. Each
 * animator update stores mAnimatorAngle and invalidates the view. onDraw then clips each arc to
 * that angle and derives the center value from it. onMeasure sets mRingDiameter and mRingCenter,
 * and the drawing code relies on both.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

public class DoubleRingChartView extends View {

    /**
     * In Canvas angles 0 is at three o'clock and angles grow clockwise, so -90 starts the arcs at
     * twelve o'clock.
     */
    private final float START_ANGLE; //起始点的角度
    /**
     * The end of the animated sweep and the divisor for the center value. Both constructors start
     * it at 360, and bindData replaces it.
     */
    private float mMaxAngle;//扫过的最大角度

    private List<BaseChartDataModel> mDataList;

    //参数
    private int mRingDiameter = DisplayUtil.dip2px(160);
    private int mInsideRingWidth = DisplayUtil.dip2px(15); //线的宽度
    private int mOutsideRingWidth = DisplayUtil.dip2px(5); //线的宽度
    private int mRingGap = DisplayUtil.dip2px(5);

    //画笔
    private Paint mDotPaint;
    private Paint mRingPaint;
    private Paint mTextPaint;

    private String mCenterLabelText;
    private float mCenterLabelSize = DisplayUtil.sp2px(12);
    private int mCenterLabelColor = Color.parseColor("#8affffff");

    private float mCenterValueSize = DisplayUtil.sp2px(24);
    private int mCenterValueColor = Color.WHITE;

    //中心点位置坐标
    private Point mRingCenter;
    private RectF mRingRectF;

    private ChartValueFormatter mValueFormatter;
    /**
     * The current animated angle, in the same coordinates as START_ANGLE. Arcs are clipped to it,
     * and the center value scales with it.
     */
    private float mAnimatorAngle;
    private ValueAnimator mAnimator;
    /**
     * The data total that the center value reaches when the animation ends.
     */
    private float mTotalData;

    public DoubleRingChartView(Context context) {
        this(context, null);
    }

    public DoubleRingChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleRingChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        START_ANGLE = -90;
        mMaxAngle = 360;
        mAnimatorAngle = START_ANGLE;
        initView(context, attrs);
    }

    //画内外两个点圆及对应的数据弧
    private void drawArc(Canvas canvas) {
        // Radius of the inner ring's stroke center. Example with diameter 320, outer width 10, gap
        // 10 and inner width 30: 160-10-10-15 = 125, so the inner stroke spans 110..140. The outer
        // radius is 160-5 = 155, so its stroke spans 150..160, and the space between them is
        // exactly mRingGap.
        final int gap = mRingDiameter / 2 - mOutsideRingWidth - mRingGap - mInsideRingWidth / 2;
        final int outSizeWidth = mRingDiameter / 2 - mOutsideRingWidth / 2;
        drawDotCircle(canvas, gap);
        drawDotCircle(canvas, outSizeWidth);
        // The list must hold at least two elements, or get(1) throws. A null element only skips
        // its arc.
        BaseChartDataModel insideData = mDataList.get(0);
        if (insideData != null) {
            drawSingleArc(canvas, mInsideRingWidth, gap, insideData.getTempValue(), insideData.getColor());
        }
        BaseChartDataModel outsideData = mDataList.get(1);
        if (outsideData != null) {
            drawSingleArc(canvas, mOutsideRingWidth, outSizeWidth, outsideData.getTempValue(), outsideData.getColor());
        }
    }

    private void drawCenterText(Canvas canvas) {
        mTextPaint.setTextSize(mCenterValueSize);
        mTextPaint.setColor(mCenterValueColor);
        float value;
        // Converts the animated angle into degrees swept from the top, then scales that to data
        // units. Example: mMaxAngle 270, total 60, animator at 45 gives 135 swept, so 135*60/270 =
        // 30. At the animation's end the value equals mTotalData.
        value = mAnimatorAngle - (-90);
        value = (value * mTotalData) / mMaxAngle;
        // Without a formatter the raw float is shown, for example "30.0".
        String valueStr = mValueFormatter == null ? String.valueOf(value) : mValueFormatter.format(value);
        // The value sits 8dp below the ring center, and the label is placed 5dp plus half its
        // measured height above it, so the two stack around the center.
        ChartHelper.drawTextCenter(canvas, valueStr,
                mRingCenter.x, mRingCenter.y + DisplayUtil.dip2px(8),
                mTextPaint);
        if (!TextUtils.isEmpty(mCenterLabelText)) {
            mTextPaint.setTextSize(mCenterLabelSize);
            mTextPaint.setColor(mCenterLabelColor);
            //都可以作为通用方法放在 Utils 类里面去
            float labelH = ChartHelper.measureTextHeight(mTextPaint);
            ChartHelper.drawTextCenter(canvas, mCenterLabelText,
                    mRingCenter.x, (int) (mRingCenter.y - DisplayUtil.dip2px(5) - labelH / 2),
                    mTextPaint);
        }
    }

    private void drawDotCircle(Canvas canvas, float gap) {
        //画点构成的圆
        canvas.drawCircle(mRingCenter.x, mRingCenter.y, gap, mDotPaint);
    }

    /**
     * The gap parameter is the arc radius. The arc is drawn from START_ANGLE with a sweep clamped
     * by the animation.
     */
    private void drawSingleArc(Canvas canvas, int strokeWidth, float gap, float dataAngle, @ColorInt int color) {
        float sweepAngle;
        float endAngle = START_ANGLE + dataAngle;//转换坐标系的值 计算终点角度
        // The sweep is the smaller of the data angle and the angle swept so far. Example: data
        // angle 120 with the animator at 0 (90 swept) draws 90 degrees; once the animator passes
        // 30 it draws the full 120. A data angle above mMaxAngle stays capped at mMaxAngle.
        if (endAngle < mAnimatorAngle) {//终点角度小于当前角度 数据角度不需要矫正
            sweepAngle = dataAngle;
        } else {//终点角度大于当前角度，数据角度需要矫正
            sweepAngle = mAnimatorAngle - START_ANGLE;
        }
        mRingPaint.setStrokeWidth(strokeWidth);
        mRingPaint.setColor(color);
        // A square of side 2*gap around the center, so the arc lies on the circle of radius gap.
        mRingRectF.set(mRingCenter.x - gap, mRingCenter.y - gap, mRingCenter.x + gap, mRingCenter.y + gap);
        canvas.drawArc(mRingRectF, START_ANGLE, sweepAngle, false, mRingPaint);
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        // Any attribute left out keeps the field initializer as its default. The label text
        // becomes null when it is not set, and then no label is drawn.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleRingChartView);
        if (a != null) {
            mInsideRingWidth = (int) a.getDimension(R.styleable.DoubleRingChartView_dRingInsideStrokeSize, mInsideRingWidth);
            mOutsideRingWidth = (int) a.getDimension(R.styleable.DoubleRingChartView_dRingOutsideStrokeSize, mOutsideRingWidth);
            mRingGap = (int) a.getDimension(R.styleable.DoubleRingChartView_dRingGap, mRingGap);
            mCenterLabelText = a.getString(R.styleable.DoubleRingChartView_dRingCenterLabelText);
            mCenterLabelSize = a.getDimension(R.styleable.DoubleRingChartView_dRingCenterLabelSize, mCenterLabelSize);
            mCenterValueSize = a.getDimension(R.styleable.DoubleRingChartView_dRingCenterValueSize, mCenterValueSize);
            mCenterLabelColor = a.getColor(R.styleable.DoubleRingChartView_dRingCenterLabelColor, mCenterLabelColor);
            mCenterValueColor = a.getColor(R.styleable.DoubleRingChartView_dRingCenterValueColor, mCenterValueColor);

            a.recycle();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);
        mRingCenter = new Point();
        mRingRectF = new RectF();
        mDotPaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setStyle(Paint.Style.STROKE);
        mDotPaint.setColor(Color.LTGRAY);
        Path dotPath = new Path();
        dotPath.addCircle(0f, 0f, DisplayUtil.dip2px(0.5), Path.Direction.CW);
        // Stamps a small dot every 15px along the circle's outline, so the guide circles appear
        // dotted.
        mDotPaint.setPathEffect(new PathDashPathEffect(dotPath, 15, 1, PathDashPathEffect.Style.TRANSLATE));
        mRingPaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setAnim();
    }

    private void setAnim() {
        // The initial range uses mMaxAngle 360; startAnim replaces it with the bound data's limit.
        mAnimator = ValueAnimator.ofFloat(START_ANGLE, START_ANGLE + mMaxAngle);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatorAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * 绑定一组数据
     */
    public void bindData(@NonNull List<BaseChartDataModel> data, ChartValueFormatter formatter) {
        // The total defaults to the sum of the data, so the center value ends at that sum.
        float total = ChartHelper.sumData(data);
        bindData(data, total, formatter);
    }

    public void bindData(@NonNull List<BaseChartDataModel> data, float totalData, ChartValueFormatter formatter) {
        mValueFormatter = formatter;
        mTotalData = totalData;
        // Copies the list so later changes to the caller's list do not affect drawing; the
        // elements themselves are shared.
        mDataList = new ArrayList<>(data);
        mMaxAngle = ChartHelper.calcSingleAngle(mDataList,mTotalData);
        startAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first bindData.
        if (mDataList == null) {
            return;
        }

        drawArc(canvas);
        drawCenterText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        //当前尺寸
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // When either dimension is EXACTLY, the diameter becomes the smaller content dimension.
        // Example: exactly 400x300 with 10px padding on each side gives min(380, 280) = 280, and
        // the measured size is 300x300. Otherwise the default diameter, or the one from the last
        // measure, is kept.
        if ((widthSpecMode != MeasureSpec.AT_MOST && widthSpecMode != MeasureSpec.UNSPECIFIED) ||
                (heightSpecMode != MeasureSpec.AT_MOST && heightSpecMode != MeasureSpec.UNSPECIFIED)) {
            int min = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
            mRingDiameter = min;
        }
        //保存测量后的尺寸
        setMeasuredDimension(mRingDiameter + getPaddingLeft() + getPaddingRight(), mRingDiameter + getPaddingTop() + getPaddingBottom());
        // The center is the padding plus the radius, which drawArc and drawCenterText use.
        mRingCenter.set(getPaddingLeft() + mRingDiameter / 2, getPaddingTop() + mRingDiameter / 2);
    }

    /**
     * 设置标签文本
     */
    public void setCenterLabelText(String centerLabelText) {
        mCenterLabelText = centerLabelText;
        invalidate();
    }

    /**
     * 设置值格式化
     */
    public void setValueFormatter(ChartValueFormatter formatter) {
        // No redraw happens here; the formatter applies at the next draw.
        mValueFormatter = formatter;
    }

    /**
     * Resets the animator's range to the current mMaxAngle before each start, so every run sweeps
     * from the top.
     */
    public void startAnim() {
        mAnimator.setFloatValues(START_ANGLE, START_ANGLE + mMaxAngle);
        if (mAnimator != null) {
            mAnimator.start();
        }
    }


}
