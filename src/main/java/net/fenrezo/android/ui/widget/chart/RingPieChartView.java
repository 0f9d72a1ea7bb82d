/*
 * Draws a donut chart whose segments sweep clockwise from the top in list order, each successive
 * ring thinner by a fixed step, with an animated reveal, an optional blurred shadow and an
 * animated total in the centre. bindData copies the list, runs ChartHelper.calcAngle on it, sets
 * the total and starts a one-second animator. The animator moves mAnimatorAngle from -90 to 270
 * and redraws on each frame. drawArc uses each item's temp value as its sweep in degrees and stops
 * at mAnimatorAngle, while drawCenterText shows the matching share of the total. onMeasure sets
 * the diameter, centre and ring width that all drawing depends on.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

/**
 * 中间带圆洞的圆环饼图
 * 自定义圆环的宽度和带层级的效果
 */
public class RingPieChartView extends View {

    /**
     * Kept as set when neither measure spec is EXACTLY; otherwise onMeasure replaces it with the
     * available space.
     */
    private int mPieDiameter = DisplayUtil.dip2px(210);                       //饼图直径，不包括阴影半径
    private int mCenterHoleSize = DisplayUtil.dip2px(115);                    //中间的洞的直径
    /**
     * The ring at index i is i × offset thinner. With ring width 95 and offset 10, the rings are
     * 95, 85 and 75 wide.
     */
    private int mRingWidthOffset = 0;                //每层圆环宽度的递减值
    private int mRingWidth;                         //圆环宽度
    /**
     * Either the sum of the bound data or a total passed in by the caller; 0 makes the chart draw
     * only the grey background ring.
     */
    private float mTotalData;                       //是需要绘制饼图的总和

    private String mCenterLabelText;                //中心描述信息
    private float mCenterLabelSize = DisplayUtil.sp2px(12);                 //中心描述信息的字体大小
    private float mCenterValueSize = DisplayUtil.sp2px(20);                 //中心数值的字体大小
    private int mCenterLabelColor = Color.parseColor("#999999");                  //中心描述信息的颜色
    private int mCenterValueColor = Color.parseColor("#212121");                  //中心数值的颜色
    private boolean mShowRingWhenEmpty = true;             //在数据为0时，是否显示灰色背景环
    private boolean mShowCenterInfo = true;                //是否显示中间文字，中间会文字会动态计算数值

    private String mUnit;                           //数值单位
    private ChartValueFormatter mValueFormatter;    //数值格式化工具

    private RectF mPieRectF;                        //饼图在屏幕上占用的矩形区域
    private Point mPieCenter;                       //饼图圆心

    private Paint mPiePaint;
    private Paint mTextPaint;

    private List<BaseChartDataModel> mDataList;
    private final float START_ANGLE = -90;          //起始角度为顶部
    private final float TOTAL_ANGLE = 360;          //扫描的总角度
    /**
     * The current end angle of the reveal. Arcs and the centre value are drawn only up to it.
     */
    private float mAnimatorAngle = START_ANGLE;     //动态更改的角度值
    private ValueAnimator mAnimator;

    private int mShadowRadius = DisplayUtil.dip2px(5);
    private final int mShadowColor = Color.parseColor("#CCCCCC");
    private Paint mShadowPaint;
    /**
     * Offscreen copy of the arcs, whose alpha provides the shadow shape.
     */
    private Bitmap mPieBitmapCopy;
    private Canvas mPieCanvasCopy;

    /**
     * Set on every animation frame and on every requestLayout, so that the copy is recreated at
     * the current canvas size.
     */
    private boolean mInvalidateCanvasCopy = true;   //View发生变化的时候，需要复制画饼填充的Canvas

    public RingPieChartView(Context context) {
        this(context, null);
    }

    public RingPieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);
        mPieCenter = new Point();
        mPieRectF = new RectF();
        mPiePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPiePaint.setStyle(Paint.Style.STROKE);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The shadow paint is created only when the radius is positive at construction.
        if (mShadowRadius > 0) {
            mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mShadowPaint.setColor(mShadowColor);
            mShadowPaint.setMaskFilter(new BlurMaskFilter(mShadowRadius, BlurMaskFilter.Blur.NORMAL));
        }
        // BlurMaskFilter takes effect only with software rendering, so the view forces a software
        // layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setAnim();
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RingPieChartView);
        if (ta != null) {
            // getDimension returns pixels as a float, which is truncated here.
            mCenterHoleSize = (int) ta.getDimension(R.styleable.RingPieChartView_rPieCenterHoleSize, mCenterHoleSize);
            mRingWidthOffset = (int) ta.getDimension(R.styleable.RingPieChartView_rPieRingWidthOffset, mRingWidthOffset);
            mCenterLabelText = ta.getString(R.styleable.RingPieChartView_rPieCenterLabelText);
            mCenterLabelSize = ta.getDimension(R.styleable.RingPieChartView_rPieCenterLabelSize, mCenterLabelSize);
            mCenterValueSize = ta.getDimension(R.styleable.RingPieChartView_rPieCenterValueSize, mCenterValueSize);
            mCenterLabelColor = ta.getColor(R.styleable.RingPieChartView_rPieCenterLabelColor, mCenterLabelColor);
            mCenterValueColor = ta.getColor(R.styleable.RingPieChartView_rPieCenterValueColor, mCenterValueColor);
            mShowRingWhenEmpty = ta.getBoolean(R.styleable.RingPieChartView_rPieShowRingWhenEmpty, mShowRingWhenEmpty);
            mShowCenterInfo = ta.getBoolean(R.styleable.RingPieChartView_rPieShowCenterInfo, mShowCenterInfo);
            ta.recycle();
        }
    }

    private void setAnim() {
        // The animator sweeps from the top through a full turn, -90 to 270, over 1000 ms with
        // ease-in-out.
        mAnimator = ValueAnimator.ofFloat(START_ANGLE, START_ANGLE + TOTAL_ANGLE);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatorAngle = (float) animation.getAnimatedValue();
                mInvalidateCanvasCopy = true;
                invalidate();
            }
        });
    }

    /**
     * Only the list is copied, not the model objects, so later changes to the caller's list do not
     * affect the chart. The total is summed from the list that was passed in.
     */
    public void bindData(@NonNull List<BaseChartDataModel> dataList) {
        mDataList = new ArrayList<>(dataList);
        ChartHelper.calcAngle(mDataList, 0);
        mTotalData = ChartHelper.sumData(dataList);
        startAnim();
    }

    /**
     * 根据数值比例绘制饼图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList == null) {
            return;
        }
        // The shadow is skipped while the reveal runs. After it ends, the arcs are drawn again
        // into the offscreen bitmap on every draw.
        if (mShadowRadius > 0 && !mAnimator.isRunning()) {      //只在饼图动画结束以后，绘制阴影
            if (mInvalidateCanvasCopy || mPieBitmapCopy == null || mPieCanvasCopy == null) {
                // The bitmap matches the canvas size, so the shadow lines up with the arcs drawn
                // at the same coordinates.
                mPieBitmapCopy = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                mPieCanvasCopy = new Canvas(mPieBitmapCopy);
                mInvalidateCanvasCopy = false;
            }
            drawArc(mPieCanvasCopy);
            drawShadow(canvas);
        }
        drawArc(canvas);
        drawCenterText(canvas);
    }

    /**
     * 绘制饼图的阴影
     */
    private void drawShadow(Canvas canvas) {
        // extractAlpha gives the arcs' silhouette, and drawing it with the blurred grey paint
        // before the real arcs leaves a soft edge around them.
        canvas.drawBitmap(mPieBitmapCopy.extractAlpha(), 0, 0, mShadowPaint);
    }

    /**
     * 逐个绘制圆弧
     */
    private void drawArc(Canvas canvas) {
        float currentAngle = START_ANGLE;
        // A zero total draws one full grey ring at the first ring's width instead of any segments.
        if (mTotalData == 0) {
            if (mShowRingWhenEmpty) {           //数据为0时，绘制背景圆环
                drawSingleArc(canvas, currentAngle, TOTAL_ANGLE, 0, Color.GRAY);
            }
            return;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            BaseChartDataModel dataModel = mDataList.get(i);
            float sweepAngle = dataModel.getTempValue();
            // Zero-sweep items are skipped, but they still take up their index, so a ring's width
            // depends on its list position rather than its draw order.
            if (sweepAngle != 0) {
                int sectionIndex = i;
                sweepAngle = drawSingleArc(canvas, currentAngle, sweepAngle, sectionIndex, dataModel.getColor());
                currentAngle += sweepAngle;
                // Once the drawn angle reaches the animation angle, later segments are not drawn
                // on this frame.
                if (currentAngle >= mAnimatorAngle) {   //绘制到当前的动画角度时停止绘制
                    break;
                }
            }
        }
    }

    /**
     * 更新饼图画笔，绘制单个圆弧
     *
     * @return 实际绘制角度值
     */
    private float drawSingleArc(Canvas canvas, float currentAngle, float sweepAngle, int sectionIndex, @ColorInt int color) {
        // The sweep is clipped to the animation angle. For example, start 30, sweep 90 and
        // animation angle 60 give a drawn sweep of 30.
        if (currentAngle + sweepAngle >= mAnimatorAngle) {  //绘制时不得超过动画角度
            sweepAngle = mAnimatorAngle - currentAngle;
        }
        int width = mRingWidth - sectionIndex * mRingWidthOffset;
        mPiePaint.setStrokeWidth(width);
        // Placing the stroke centre half a width beyond the hole edge keeps every ring's inner
        // edge on the hole. With a 230 hole and widths 95 and 85, the radii are 162 and 157, and
        // both inner edges sit at 115.
        int radius = mCenterHoleSize / 2 + width / 2;
        mPieRectF.set(
                mPieCenter.x - radius,
                mPieCenter.y - radius,
                mPieCenter.x + radius,
                mPieCenter.y + radius);

        mPiePaint.setColor(color);
        canvas.drawArc(mPieRectF, currentAngle, sweepAngle, false, mPiePaint);

        return sweepAngle;
    }

    /**
     * 绘制中间的动态数值和描述
     */
    private void drawCenterText(Canvas canvas) {
        if (!mShowCenterInfo) {
            return;
        }
        mTextPaint.setTextSize(mCenterValueSize);
        mTextPaint.setColor(mCenterValueColor);
        // The value grows in step with the sweep. At an animation angle of 90, (90 + 90) / 360 =
        // 0.5 of the total is shown.
        float value = mTotalData * (mAnimatorAngle - START_ANGLE) / TOTAL_ANGLE;
        String valueString;
        if (mValueFormatter == null) {
            // With no formatter, the raw float is shown, for example "50.0".
            valueString = String.valueOf(value);
        } else {
            valueString = mValueFormatter.format(value);
        }
        if (!TextUtils.isEmpty(mUnit)) {
            valueString += mUnit;
        }
        // The value is centred 5 dp below the centre, and the label sits above it, a further half
        // label height up.
        ChartHelper.drawTextCenter(canvas, valueString, mPieCenter.x, mPieCenter.y + DisplayUtil.dip2px(5), mTextPaint);
        if (!TextUtils.isEmpty(mCenterLabelText)) {
            mTextPaint.setTextSize(mCenterLabelSize);
            mTextPaint.setColor(mCenterLabelColor);
            float labelHeight = ChartHelper.measureTextHeight(mTextPaint);
            ChartHelper.drawTextCenter(canvas, mCenterLabelText, mPieCenter.x, (int) (mPieCenter.y - DisplayUtil.dip2px(5) - labelHeight / 2), mTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // If either dimension is exact, the diameter becomes the smaller padded content size less
        // the shadow margins; otherwise the preset diameter is kept.
        if ((widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.UNSPECIFIED) ||
                (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED)) {
            // For example, an exact 500 × 400 with no padding and a shadow radius of 10 gives a
            // diameter of min(480, 380) = 380.
            mPieDiameter = Math.min(
                    widthSize - getPaddingLeft() - getPaddingRight() - mShadowRadius * 2,
                    heightSize - getPaddingTop() - getPaddingBottom() - mShadowRadius * 2);
        }
        // The shadow radius is added on every side so the blur is not clipped at the view edge.
        setMeasuredDimension(
                mPieDiameter + getPaddingLeft() + getPaddingRight() + mShadowRadius * 2,
                mPieDiameter + getPaddingTop() + getPaddingBottom() + mShadowRadius * 2);
        // The centre is offset by the left and top padding plus the shadow margin.
        mPieCenter.set(
                mPieDiameter / 2 + getPaddingLeft() + mShadowRadius,
                mPieDiameter / 2 + getPaddingTop() + mShadowRadius);
        // The ring width is half of what the diameter leaves after the hole; 420 and 230 give 95.
        mRingWidth = (mPieDiameter - mCenterHoleSize) / 2;
    }

    @Override
    public void requestLayout() {
        // A layout change can alter the canvas size, so the offscreen copy must be rebuilt.
        mInvalidateCanvasCopy = true;
        super.requestLayout();
    }

    public void startAnim() {
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    /**
     * The formatter is stored before binding, so it applies from the first animated frame.
     */
    public void bindData(@NonNull List<BaseChartDataModel> dataList, ChartValueFormatter valueFormatter) {
        this.mValueFormatter = valueFormatter;
        bindData(dataList);
    }

    /**
     * The given total is used instead of a sum, so the centre value climbs to this number while
     * the segments still sweep by their own angles.
     */
    public void bindData(@NonNull List<BaseChartDataModel> dataList, int totalData) {
        mDataList = new ArrayList<>(dataList);
        ChartHelper.calcAngle(mDataList, 0);
        this.mTotalData = totalData;
        startAnim();
    }


    /**
     * @param shadowRadius 阴影的半径
     */
    public void setShadowRadius(int shadowRadius) {
        // This takes effect at the next measure and draw; no redraw is requested here.
        this.mShadowRadius = shadowRadius;
    }

    public void setShowRingWhenEmpty(boolean showRingWhenEmpty) {
        this.mShowRingWhenEmpty = showRingWhenEmpty;
    }

    /**
     * The unit is appended after the formatted value on the next draw.
     */
    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    /**
     * The label is redrawn at once, since it is shown even when no animation is running.
     */
    public void setCenterLabelText(String centerLabelText) {
        this.mCenterLabelText = centerLabelText;
        invalidate();
    }

    /**
     * The formatter is applied on the next draw of the centre value.
     */
    public void setValueFormatter(ChartValueFormatter valueFormatter) {
        this.mValueFormatter = valueFormatter;
    }
}
