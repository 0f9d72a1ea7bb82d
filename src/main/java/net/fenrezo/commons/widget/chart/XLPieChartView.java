/*
 * Draws a pie chart from an ordered map of labels to integer values, with a legend of colored dots
 * and labels stacked to its right. The constructor reads text size, text color, stroke width and
 * inset from XML attributes. bindData stores the data and colors and measures the total and the
 * widest label. calcSize then lays out the pie square and the legend column once the view has a
 * width. onDraw walks the map in insertion order, drawing each slice clockwise from the top along
 * with its legend row, and skips drawing while the diameter is zero.
 */
package net.fenrezo.commons.widget.chart;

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

import net.fenrezo.commons.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 饼状图，右侧带图例
 */

public class XLPieChartView extends View {

    /**
     * Legend geometry in pixels: dot size, gap from pie to dot, and gap from dot to label.
     */
    private static final int COLOR_CIRCLE_SIZE = DisplayUtil.dip2px(5);
    private static final int PIE_COLOR_CIRCLE_MARGIN = DisplayUtil.dip2px(20);
    private static final int COLOR_CIRCLE_TEXT_MARGIN = DisplayUtil.dip2px(5);
    private static final int HALF_COLOR_CIRCLE_SIZE = COLOR_CIRCLE_SIZE / 2;
    private int mTextColor;
    private int mPieDiameter;
    private int mTextHeight;
    private float mPieStrokeWidth;
    private int mTextWidth;
    private int mPieLeftSpace;
    private int mTextBaseLine;
    private int mDecreaseRadius;
    private RectF mPieRect;
    /**
     * Drawing cursors shared by drawPie and drawText, reset at the start of each onDraw and
     * advanced per entry.
     */
    private float mStartAngle;
    private int mCurrentIndex;
    private int mColorCircleX;
    private int mTextX;
    private int mTotalValue;
    private LinkedHashMap<String, Integer> mDataList;
    private List<Integer> mPieColorList;
    private Paint mPaint = new Paint();
    private boolean mIsDrawFillPie;
    private int mTextVerticalMargin;
    private int mColorSize;

    public XLPieChartView(Context context) {
        this(context, null, 0);
    }

    public XLPieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLPieChartView);
        // An unset stroke width reads as -1, which selects a filled pie below; a positive width
        // draws arcs as strokes instead.
        mPieStrokeWidth = typedArray.getDimension(R.styleable.XLPieChartView_xlPieStrokeWidth, -1);
        mTextColor = typedArray.getColor(R.styleable.XLPieChartView_xlPieTextColor, Color.parseColor("#757575"));
        mDecreaseRadius = (int) typedArray.getDimension(R.styleable.XLPieChartView_xlPieDecreaseRadius, 0);
        float size = typedArray.getDimension(R.styleable.XLPieChartView_xlPieTextSize, DisplayUtil.sp2px(10));
        typedArray.recycle();

        if (mPieStrokeWidth > 0) {
            mIsDrawFillPie = false;
            mPaint.setStrokeWidth(mPieStrokeWidth);
        } else {
            mIsDrawFillPie = true;
        }

        mPaint.setTextSize(size);
        mPieDiameter = 0;
        mPieRect = new RectF();
        // Row height comes from the measured width of "%", and the baseline sits at 80% of it, so
        // a 10 px row puts the baseline 8 px below the row top.
        mTextHeight = (int) mPaint.measureText("%");
        mTextBaseLine = (int) (mTextHeight * 0.8f);
    }

    private void calcSize() {
        int paddingWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int paddingHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Width the legend needs, including the widest label measured in staticsData, which must
        // run before this.
        int colorSplit = PIE_COLOR_CIRCLE_MARGIN + COLOR_CIRCLE_SIZE + COLOR_CIRCLE_TEXT_MARGIN + mTextWidth;
        mPieDiameter = Math.min(paddingHeight, paddingWidth - colorSplit);
        // In stroke mode the stroke is centered on the arc, so removing its width keeps half a
        // stroke of margin on each side.
        mPieDiameter = mIsDrawFillPie ? mPieDiameter : (int) (mPieDiameter - mPieStrokeWidth);
        // Centers the pie-plus-legend block horizontally and the pie vertically inside the
        // padding.
        mPieLeftSpace = getPaddingLeft() + (paddingWidth - (colorSplit + mPieDiameter)) / 2;
        int pieTopSpace = getPaddingTop() + (paddingHeight - mPieDiameter) / 2;
        if (mDecreaseRadius != 0) {
            // The rectangle is inset by mDecreaseRadius on every side, so its side is the diameter
            // minus twice that value.
            int radius = mPieDiameter - 2 * mDecreaseRadius;
            mPieRect.set(mPieLeftSpace + mDecreaseRadius, pieTopSpace + mDecreaseRadius,
                    radius + mPieLeftSpace + mDecreaseRadius,
                    radius + pieTopSpace + mDecreaseRadius);
        } else {
            mPieRect.set(mPieLeftSpace, pieTopSpace, mPieLeftSpace + mPieDiameter, pieTopSpace + mPieDiameter);
        }
        // Rows share the height evenly: with 100 px and 3 rows of 10 px, each gap is (100 - 30) /
        // 4 = 17 px.
        mTextVerticalMargin = (paddingHeight - mDataList.size() * mTextHeight) / (mDataList.size() + 1);
        mColorCircleX = mPieLeftSpace + mPieDiameter + PIE_COLOR_CIRCLE_MARGIN;
        mTextX = mColorCircleX + COLOR_CIRCLE_SIZE + COLOR_CIRCLE_TEXT_MARGIN;
    }

    private void drawPie(Canvas canvas, int value) {
        if (mIsDrawFillPie) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }

        // The angle is proportional to the value, so values 1 and 3 give 90 and 270 degrees, and
        // the next slice starts where this one ends.
        float span = 360f * value / mTotalValue;
        canvas.drawArc(mPieRect, mStartAngle, span, mIsDrawFillPie, mPaint);
        mStartAngle += span;
    }

    private void drawText(Canvas canvas, String text) {
        mPaint.setStyle(Paint.Style.FILL);
        // Row top for the current index: with a 17 px gap and a 10 px row height, row 1 starts 17
        // + 27 = 44 px below the padding.
        int cY = getPaddingTop() + mTextVerticalMargin + mCurrentIndex * (mTextVerticalMargin + mTextHeight);
        // The dot is drawn before the color switch, so it keeps the slice color set in onDraw.
        canvas.drawCircle(mColorCircleX + HALF_COLOR_CIRCLE_SIZE,
                cY + HALF_COLOR_CIRCLE_SIZE, HALF_COLOR_CIRCLE_SIZE, mPaint);
        mPaint.setColor(mTextColor);
        canvas.drawText(text, mTextX, cY + mTextBaseLine, mPaint);

    }

    private void staticsData() {
        String maxString = "";
        mTotalValue = 0;
        for (Map.Entry<String, Integer> entries : mDataList.entrySet()) {
            mTotalValue += entries.getValue();
            String key = entries.getKey();
            if (!TextUtils.isEmpty(key)) {
                // Keeps the longest non-empty key; on a tie, the earlier key wins.
                maxString = key.length() > maxString.length() ? key : maxString;
            }
        }
        mTextWidth = (int) mPaint.measureText(maxString);
    }

    public void bindData(LinkedHashMap<String, Integer> dataList, List<Integer> pieColorList) {
        mDataList = dataList;
        mPieColorList = pieColorList;
        // Cached for the modulo in onDraw; the color list must not be empty.
        mColorSize = mPieColorList.size();
        staticsData();

        // A positive diameter means the view is already sized, so the layout is recomputed for
        // the new data and redrawn.
        if (mPieDiameter > 0) {
            calcSize();
            invalidate();
        } else {
            initSize();
        }

    }

    /**
     * Clears the diameter so onDraw draws nothing until calcSize runs, either now or after the
     * next global layout.
     */
    public void initSize() {
        mPieDiameter = 0;
        int width = getWidth();
        //width为0说明还未完成布局，等布局完成后再计算尺寸
        if (width > 0) {
            calcSize();
            invalidate();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the layout is computed once and not on
                    // every later layout pass.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    calcSize();
                    invalidate();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPieDiameter == 0 || CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // Starting at -90 degrees puts the first slice at twelve o'clock.
        mStartAngle = -90;
        mCurrentIndex = 0;
        for (Map.Entry<String, Integer> entries : mDataList.entrySet()) {
            // Colors repeat when there are fewer colors than entries; with 3 colors, entry 3
            // reuses color 0.
            mPaint.setColor(mPieColorList.get(mCurrentIndex % mColorSize));
            drawPie(canvas, entries.getValue());
            drawText(canvas, entries.getKey());
            mCurrentIndex++;
        }
    }
}
