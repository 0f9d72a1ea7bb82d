/*
 * Draws a pie chart, either filled wedges or a stroked ring, from an ordered label-to-value map,
 * with a legend to its right holding one coloured dot and label per entry. bindData first totals
 * the values and measures the longest label, then lays the chart out at once if the view is
 * already sized, or after the next global layout. calcSize fits the pie and legend into the padded
 * area and centres them. onDraw walks the entries in insertion order, and for each one drawPie and
 * drawText share the running start angle and row index held in fields. One Paint is used for
 * everything, so each step sets its own style and colour before drawing.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

public class XLPieChartView extends View {

    private static final int COLOR_CIRCLE_SIZE = DisplayUtil.dip2px(5f);//每项数据前的色块大小
    private static final int PIE_COLOR_CIRCLE_MARGIN = DisplayUtil.dip2px(20f);//饼和颜色色块的间距
    private static final int COLOR_CIRCLE_TEXT_MARGIN = DisplayUtil.dip2px(5f);//颜色色块和文字间的间距
    /**
     * Serves both as the dot's radius and as the offset from the top-left of the dot's box to its
     * centre.
     */
    private static final int HALF_COLOR_CIRCLE_SIZE = COLOR_CIRCLE_SIZE / 2;

    private final Paint mPaint = new Paint();
    /**
     * A positive width switches to ring mode; the default of -1 means filled wedges.
     */
    private final float mPieStrokeWidth;
    private final int mTextColor;
    /**
     * Inset applied to every side of the pie's bounds.
     */
    private final int mDecreaseRadius;
    private final boolean mIsDrawFillPie;
    private final RectF mPieRect;
    /**
     * Row height is approximated by the measured width of "%"; the baseline sits at 80% of it
     * below the row top.
     */
    private final int mTextHeight;
    private final int mTextBaseLine;

    //计算参数
    private int mPieDiameter;//饼图直径
    private int mTextWidth;//用于对齐的文本宽度
    //刷新参数
    private int mColorSize;
    private int mPieLeftSpace;
    private int mTextVerticalMargin;
    private int mColorCircleX;
    private int mTextX;
    /**
     * Shared drawing state for one frame: onDraw resets both, drawPie advances the angle and
     * onDraw advances the index.
     */
    private float mStartAngle;
    /**
     * Sum of all values and the denominator for every sweep.
     */
    private int mTotalValue;
    //数据参数
    private LinkedHashMap<String, Integer> mDataList;
    private List<Integer> mPieColorList;
    private int mCurrentIndex;

    public XLPieChartView(Context context) {
        this(context, null, 0);
    }

    public XLPieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XLPieChartView);

        mPieStrokeWidth = ta.getDimension(R.styleable.XLPieChartView_xlPieStrokeWidth, -1f);
        mTextColor = ta.getColor(R.styleable.XLPieChartView_xlPieTextColor, Color.parseColor("#757575"));
        mDecreaseRadius = (int) ta.getDimension(R.styleable.XLPieChartView_xlPieDecreaseRadius, 0);
        float textSize = ta.getDimension(R.styleable.XLPieChartView_xlPieTextSize, DisplayUtil.sp2px(10f));

        ta.recycle();

        if (mPieStrokeWidth > 0) {
            mIsDrawFillPie = false;
            mPaint.setStrokeWidth(mPieStrokeWidth);
        } else {
            mIsDrawFillPie = true;
        }
        mPaint.setTextSize(textSize);

        // A diameter of 0 means not laid out yet: onDraw draws nothing, and bindData takes the
        // deferred path.
        mPieDiameter = 0;//初始状态

        mPieRect = new RectF();

        mTextHeight = (int) mPaint.measureText("%");
        mTextBaseLine = (int) (mTextHeight * 0.8f);
    }

    public void bindData(LinkedHashMap<String, Integer> chartData, List<Integer> pieColorList) {
        mDataList = chartData;
        mPieColorList = pieColorList;
        // Colours are reused cyclically, by entry index modulo this count.
        mColorSize = pieColorList.size();
        staticsData();//统计文字长度等
        // Once the view has been sized, binding recomputes the layout and redraws. Otherwise calcSize needs the text
        // width computed by staticsData just above.
        if (mPieDiameter > 0) {
            calcSize();
            invalidate();
        } else {
            initSize();
        }
    }

    /**
     * 初始化尺寸
     */
    public void initSize() {
        // Cleared so nothing is drawn with stale geometry until calcSize runs.
        mPieDiameter = 0;
        if (getWidth() > 0) {//已有宽度
            calcSize();
            invalidate();
        } else {
            // No size exists yet, so layout waits for the first global layout; the listener
            // removes itself, so it fires only once.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    calcSize();
                    invalidate();
                }
            });
        }
    }

    private void calcSize() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // The pie starts as tall as the content area and shrinks if pie plus legend would overflow
        // the width. With density 1 and a 90px label, the legend needs 20 + 5 + 5 + 90 = 120; at
        // 200 high and 280 wide the pie becomes 160.
        int pieBlockDiameter = availableHeight;
        int textBlockWidth = PIE_COLOR_CIRCLE_MARGIN + COLOR_CIRCLE_SIZE + COLOR_CIRCLE_TEXT_MARGIN + mTextWidth;
        if (pieBlockDiameter + textBlockWidth > availableWidth) {//饼图高度+右侧文本宽度>总宽度
            pieBlockDiameter = availableWidth - textBlockWidth;//取总宽度-右侧文本宽度 为饼图直径
        }

        mPieDiameter = pieBlockDiameter;

        if (!mIsDrawFillPie) {
            // A stroke is centred on the arc, so taking the stroke width off the diameter keeps
            // the ring's outer half inside the block; the float result is truncated to int.
            mPieDiameter -= mPieStrokeWidth;
        }
        //留出空白
        mPieLeftSpace = getPaddingLeft() + (availableWidth - (mPieDiameter + textBlockWidth)) / 2;//饼图到左侧空白
        int pieTopSpace = getPaddingTop() + (availableHeight - mPieDiameter) / 2;//饼图到顶部间距

        if (mDecreaseRadius != 0) {
            mPieRect.set(mPieLeftSpace + mDecreaseRadius, pieTopSpace + mDecreaseRadius,
                    mPieLeftSpace + mPieDiameter - mDecreaseRadius, pieTopSpace + mPieDiameter - mDecreaseRadius);//绘制饼的位置
        } else {
            mPieRect.set(mPieLeftSpace, pieTopSpace, mPieLeftSpace + mPieDiameter,
                    pieTopSpace + mPieDiameter);//绘制饼的位置
        }

        // Splits the leftover height into n + 1 equal gaps around n rows; 200 high with 3 rows of
        // 10 gives (200 - 30) / 4 = 42 after integer division.
        mTextVerticalMargin = (availableHeight - mDataList.size() * mTextHeight) / (mDataList.size() + 1);
        //饼右侧颜色色块和数据区域
        mColorCircleX = mPieLeftSpace + mPieDiameter + PIE_COLOR_CIRCLE_MARGIN;
        mTextX = mColorCircleX + COLOR_CIRCLE_SIZE + COLOR_CIRCLE_TEXT_MARGIN;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPieDiameter == 0 || CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // Android angles run clockwise from 3 o'clock, so -90 starts the first slice at 12
        // o'clock.
        mStartAngle = -90f;
        mCurrentIndex = 0;
        for (Map.Entry<String, Integer> entry : mDataList.entrySet()) {
            // This colour serves for both the slice and its legend dot; drawText then switches to
            // the text colour, and the next entry sets its own colour again.
            mPaint.setColor(mPieColorList.get(mCurrentIndex % mColorSize));
            drawPie(canvas, entry.getValue());
            drawText(canvas, entry.getKey());
            mCurrentIndex++;
        }
    }

    /**
     * 绘制扇形
     */
    private void drawPie(Canvas canvas, int value) {
        if (mIsDrawFillPie) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }

        // Each slice's sweep is its share of 360; for values 1, 1 and 2 (total 4), the sweeps are
        // 90, 90 and 180.
        float sweepAngle = value * 360f / mTotalValue;

        // With useCenter true, filled mode draws closed wedges; in ring mode only the stroked arc
        // is drawn.
        canvas.drawArc(mPieRect, mStartAngle, sweepAngle, mIsDrawFillPie, mPaint);

        mStartAngle += sweepAngle;
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas, String text) {
        // The dot is always filled, even when the pie is a ring.
        mPaint.setStyle(Paint.Style.FILL);
        // Row i's top is top padding + gap + i * (row height + gap).
        int textY = getPaddingTop() + mTextVerticalMargin + (mTextHeight + mTextVerticalMargin) * mCurrentIndex;
        // The dot's top lines up with the row top, and its centre is half a dot size in from the
        // legend column.
        canvas.drawCircle(mColorCircleX + HALF_COLOR_CIRCLE_SIZE, textY + HALF_COLOR_CIRCLE_SIZE, HALF_COLOR_CIRCLE_SIZE, mPaint);
        mPaint.setColor(mTextColor);
        canvas.drawText(text, mTextX, textY + mTextBaseLine, mPaint);
    }

    private void staticsData() {

        mTotalValue = 0;
        int maxCharCount = 0;
        String maxCountText = "";

        // The widest label is chosen by character count, not measured pixels, and empty keys are
        // skipped; if every key is empty, the measured width of "" is used.
        for (Map.Entry<String, Integer> entry : mDataList.entrySet()) {
            mTotalValue += entry.getValue();
            String key = entry.getKey();
            if (!TextUtils.isEmpty(key) && key.length() > maxCharCount) {
                maxCountText = key;
                maxCharCount = key.length();
            }
        }
        mTextWidth = (int) (mPaint.measureText(maxCountText));
    }
}
