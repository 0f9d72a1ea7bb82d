/*
 * Custom view that draws a horizontal bar chart: a title row with an optional color legend,
 * vertical percentage grid lines with labels, and one row per option holding a stack of thin
 * colored bars. With only a primary list, bars grow rightward on a single 0–100% scale. With a
 * secondary list, the width is split in two: primary bars grow right from the left name column,
 * and secondary bars grow left from the right name column, so the middle line reads 100%. bindData
 * stores the model, estimates the name column width, finds the largest bar percent, and then
 * animates a shared progress value toward it. Each animation frame invalidates the view, and
 * onDraw redraws using the sizes computed in onMeasure. If data arrives before a width is known,
 * onMeasure replays bindData.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.model.DoublePillarChartModel;

public class HorizontalDoublePillarChart extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Fraction of the text size added to a row's center to place the baseline, so the option name
     * looks vertically centered on its bars.
     */
    private static final float FONT_BASE_LINE_VERTICAL_PERCENT = 0.34f;
    /**
     * Grid labels from left to right. The single chart uses only indices 0 to 4, while the double
     * chart uses all nine, with 100% on the middle line.
     */
    private static final String[] UNIT_LIST = {"0%", "25%", "50%", "75%", "100%", "75%", "50%", "25%", "0%"};
    private static final int CATEGORY_TITLE_MARGIN = DisplayUtil.dip2px(18f);
    private static final int CATEGORY_COLOR_PICKER_TEXT_MARGIN = DisplayUtil.dip2px(6f);
    private static final int CATEGORY_ITEM_MARGIN = DisplayUtil.dip2px(16f);
    private static final int COLOR_PICKER_SIZE = DisplayUtil.dip2px(13f);
    private static final int TITLE_CHART_VERTICAL_MARGIN = DisplayUtil.dip2px(8f);
    private static final int OPTION_MIN_HEIGHT = DisplayUtil.dip2px(24f);
    private static final int OPTION_CHART_HORIZONTAL_MARGIN = DisplayUtil.dip2px(9f);
    private static final int CHART_UNIT_VERTICAL_MARGIN = DisplayUtil.dip2px(2f);
    private static final int TEXT_BOTTOM_MARGIN = DisplayUtil.dip2px(1f);
    private static final int DP_1 = DisplayUtil.dip2px(1f);
    private static final int DP_3 = DisplayUtil.dip2px(3f);
    private static final int DP_5 = DisplayUtil.dip2px(5f);
    private static final int SP_13 = DisplayUtil.sp2px(13f);
    private DoublePillarChartModel mChartData;
    private Paint mPaint;
    private RectF mTempRect;
    /**
     * Animated progress shared by all bars, clamped to 0..1 and capped per bar by that bar's own
     * percent.
     */
    private float mCurrentPercent;
    /**
     * Largest bar percent in the bound model and the animation target. It is accumulated as a side
     * effect of getMaxLongTextSize, so bindData zeroes it first.
     */
    private float mMaxOptionPercent;
    private ValueAnimator mChartAnimator;
    private int mTitleColor;
    private int mOptionColor;
    private int mSplitColor;
    private int mUnitColor;
    /**
     * Content width without padding, set in onMeasure. A value of 0 means no width has been
     * measured, and it blocks drawing.
     */
    private int mRealWidth;
    private int mRealHeight;
    /**
     * Width reserved for one name column: the margin plus the longest name's character count times
     * the text size, an estimate rather than a measured text width.
     */
    private int mOptionTextWidth;
    /**
     * Half the width of the "100%" label, kept free at the right edge of a single chart so the
     * last centered label fits.
     */
    private int m100PercentHalfWidth;
    private int mTitleHeight;
    /**
     * True when only the primary list has options; the bars then use the whole width instead of
     * half.
     */
    private boolean mIsSingleChart;
    /**
     * Set when bindData runs before a width exists, so onMeasure knows to call bindData again.
     */
    private boolean mIsNeedRender;

    public HorizontalDoublePillarChart(Context context) {
        this(context, null, 0);
    }

    public HorizontalDoublePillarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalDoublePillarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalDoublePillarChart);
        mTitleColor = a.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_titleColor, Color.parseColor("#b8d3ff"));
        mOptionColor = a.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_optionColor, Color.parseColor("#ddffffff"));
        mSplitColor = a.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_splitColor, Color.parseColor("#5e96f2"));
        mUnitColor = a.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_splitColor, Color.argb(130, 0xff, 0xff, 0xff));
        a.recycle();

        // Target values are set in bindData; this view receives every frame through
        // onAnimationUpdate.
        mChartAnimator = new ValueAnimator();
        mChartAnimator.setDuration(1000);
        mChartAnimator.addUpdateListener(this);
        mChartAnimator.setStartDelay(100);

        mTitleHeight = SP_13;

        //绘制内容时使用样式不变，所以在构造函数中初始化完成
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(SP_13);
        mPaint.setStyle(Paint.Style.FILL);
        // Measured with the 13sp size just set; every draw pass resets the paint to this same
        // size.
        m100PercentHalfWidth = (int) (mPaint.measureText("100%") * 0.5f);

        // Reused for every rectangle so drawing allocates nothing per frame.
        mTempRect = new RectF();
    }

    private void prepareDrawData(List<DoublePillarChartModel.OptionModel> primaryOption, List<DoublePillarChartModel.OptionModel> secondOption) {
        // Single mode needs primary options and no secondary ones, whereas drawUnit picks its
        // scale only from whether the secondary list is empty.
        mIsSingleChart = !CommonUtil.isEmpty(primaryOption) && CommonUtil.isEmpty(secondOption);

        // Both sides share one name column width so the layout stays symmetric. Example: a longest
        // name of 4 characters gives 9dp + 4 × 13sp.
        int longTextSize = Math.max(getMaxLongTextSize(primaryOption), getMaxLongTextSize(secondOption));
        mOptionTextWidth = OPTION_CHART_HORIZONTAL_MARGIN + longTextSize * SP_13;
    }

    private int getMaxLongTextSize(List<DoublePillarChartModel.OptionModel> chartModels) {
        int result = 0;
        if (CommonUtil.isEmpty(chartModels)) {
            return result;
        }
        for (int i = 0; i < chartModels.size(); i++) {
            DoublePillarChartModel.OptionModel optionModel = chartModels.get(i);
            result = Math.max(result, optionModel.getName().length());
            for (int j = 0; j < optionModel.getOptionChartList().size(); j++) {
                float currentPercent = optionModel.getOptionChartList().get(j).getPercent();
                // Side effect: tracks the largest percent across every bar of both lists, which
                // bindData then uses as the animation target.
                if (currentPercent > mMaxOptionPercent) {
                    mMaxOptionPercent = currentPercent;
                }
            }
        }
        return result;
    }


    /**
     * A null model is ignored and keeps the previous chart. If no width has been measured yet, the
     * model is stored and a layout requested, and onMeasure calls this again once a width exists.
     */
    public void bindData(DoublePillarChartModel chartData) {
        if (chartData == null) {
            return;
        }
        mChartData = chartData;
        if (mRealWidth <= 0) {
            mIsNeedRender = true;
            requestLayout();
            return;
        }
        mIsNeedRender = false;

        // Both values are reset before prepareDrawData because getMaxLongTextSize only ever raises
        // mMaxOptionPercent. Without the reset, a smaller new maximum would be ignored and the
        // bars would start from the old progress.
        mMaxOptionPercent = 0;
        mCurrentPercent = 0;
        prepareDrawData(mChartData.getPrimaryOptionInfo(), mChartData.getSecondOptionInfo());

        // Animates from 0 to the largest percent, and each bar stops at its own percent in
        // drawOptionChart. Rebinding restarts the animation from zero.
        mChartAnimator.setFloatValues(mCurrentPercent, mMaxOptionPercent);
        mChartAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        mCurrentPercent = (float) animation.getAnimatedValue();
        // Clamped so a bar never draws wider than its full span, even when a percent above 1 is
        // supplied.
        if (mCurrentPercent < 0) {
            mCurrentPercent = 0;
        }

        if (mCurrentPercent > 1) {
            mCurrentPercent = 1;
        }
        invalidate();
    }

    /**
     * draw 顺序影响到视觉上的层高，依次绘制：
     * 1.单位的线条和数字
     * 2.Title文字及颜色指示器
     * 3.Model的option文字和选项柱形图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRealWidth <= 0) {
            return;
        }
        if (mChartData == null) {
            return;
        }

        // All following coordinates are relative to the padded content area, matching mRealWidth
        // and mRealHeight.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        drawUnit(canvas);

        drawTitle(canvas);

        drawOption(canvas);
    }

    private void drawUnit(Canvas canvas) {
        mPaint.setTextSize(SP_13);

        int optionCount;
        float halfOptionChartMaxWidth;
        // Example for the double chart: width 1000 and name column 200 give (1000 − 400) / 8 = 75,
        // so lines sit at 200, 275, … 800, with 100% at 500. The single case divides in int
        // arithmetic, dropping any pixel fraction.
        if (CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
            optionCount = 4;
            halfOptionChartMaxWidth = (mRealWidth - mOptionTextWidth - m100PercentHalfWidth) / 4;
        } else {
            optionCount = 8;
            halfOptionChartMaxWidth = (mRealWidth - 2.0f * mOptionTextWidth) / 8;
        }

        mPaint.setTextAlign(Paint.Align.CENTER);
        float lineX;
        // Lines run from below the title row to just above the bottom label row, whose baseline
        // sits 1dp above the content bottom.
        int startY = mTitleHeight + TITLE_CHART_VERTICAL_MARGIN;
        float endY = mRealHeight - mTitleHeight - CHART_UNIT_VERTICAL_MARGIN;
        for (int i = 0; i <= optionCount; i++) {
            lineX = mOptionTextWidth + i * halfOptionChartMaxWidth;

            mPaint.setColor(mSplitColor);
            canvas.drawLine(lineX, startY, lineX, endY, mPaint);

            mPaint.setColor(mUnitColor);
            canvas.drawText(UNIT_LIST[i], lineX, mRealHeight - TEXT_BOTTOM_MARGIN, mPaint);
        }

    }

    private void drawTitle(Canvas canvas) {
        mPaint.setColor(mTitleColor);
        mPaint.setTextSize(SP_13);
        mPaint.setTextAlign(Paint.Align.LEFT);
        float colorPickerLeft = 0;
        // The primary title starts at the left edge and the second title is right-aligned by its
        // measured width; both use the title height as their baseline.
        if (!TextUtils.isEmpty(mChartData.getPrimaryTitle())) {
            canvas.drawText(mChartData.getPrimaryTitle(), 0, mTitleHeight, mPaint);
        }

        float textWidth;
        if (!TextUtils.isEmpty(mChartData.getSecondTitle())) {
            textWidth = mPaint.measureText(mChartData.getSecondTitle());
            canvas.drawText(mChartData.getSecondTitle(), mRealWidth - textWidth, mTitleHeight, mPaint);
        }

        if (CommonUtil.isEmpty(mChartData.getDataCategoryInfo())) {
            return;
        }

        // The legend starts after the primary title plus a margin, or at the left edge when there
        // is no primary title.
        if (!TextUtils.isEmpty(mChartData.getPrimaryTitle())) {
            textWidth = mPaint.measureText(mChartData.getPrimaryTitle());
            colorPickerLeft += textWidth + CATEGORY_TITLE_MARGIN;
        }

        float textLeft;
        for (int i = 0; i < mChartData.getDataCategoryInfo().size(); i++) {
            DoublePillarChartModel.DataCategoryInfo dataCategoryInfo = mChartData.getDataCategoryInfo().get(i);

            mPaint.setColor(dataCategoryInfo.getColor());
            // Each legend entry is a 13dp color square, a 6dp gap, the name, then a 16dp gap
            // before the next square. colorPickerLeft carries the running x position.
            mTempRect.set(colorPickerLeft, DP_3, colorPickerLeft + COLOR_PICKER_SIZE, DP_3 + COLOR_PICKER_SIZE);
            canvas.drawRect(mTempRect, mPaint);

            textLeft = colorPickerLeft + COLOR_PICKER_SIZE + CATEGORY_COLOR_PICKER_TEXT_MARGIN;
            mPaint.setColor(mTitleColor);
            canvas.drawText(dataCategoryInfo.getName(), textLeft, mTitleHeight, mPaint);

            textWidth = mPaint.measureText(dataCategoryInfo.getName());
            colorPickerLeft = textLeft + textWidth + CATEGORY_ITEM_MARGIN;
        }
    }

    private void drawOption(Canvas canvas) {
        if (CommonUtil.isEmpty(mChartData.getPrimaryOptionInfo()) && CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
            return;
        }
        // Moves the origin to the top of the bar area, so row positions in drawOption start at
        // zero. The translation is not undone, so it must come after drawUnit and drawTitle.
        canvas.translate(0, mTitleHeight + TITLE_CHART_VERTICAL_MARGIN);

        drawOption(canvas, mChartData.getPrimaryOptionInfo(), true);
        drawOption(canvas, mChartData.getSecondOptionInfo(), false);
    }

    private void drawOption(Canvas canvas, List<DoublePillarChartModel.OptionModel> optionInfo, boolean isPrimaryOption) {
        if (CommonUtil.isEmpty(optionInfo)) {
            return;
        }

        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(SP_13);

        // Center of the name column; secondary names are drawn at the mirrored x near the right
        // edge.
        float textLeft = (mOptionTextWidth - OPTION_CHART_HORIZONTAL_MARGIN) / 2;
        // The bar area, which is the height minus the title row, both margins and the unit label
        // row, is split evenly among this list's options. Example: a 100px area with 4 options
        // gives 25px rows centered at 12.5, 37.5, 62.5 and 87.5.
        float optionHeight = (mRealHeight - mTitleHeight - TITLE_CHART_VERTICAL_MARGIN - CHART_UNIT_VERTICAL_MARGIN - mTitleHeight) / (float) optionInfo.size();
        float baseLineY = optionHeight / 2;
        for (int i = 0; i < optionInfo.size(); i++) {
            mPaint.setColor(mOptionColor);
            DoublePillarChartModel.OptionModel optionModel = optionInfo.get(i);

            canvas.drawText(optionModel.getName(), isPrimaryOption ? textLeft : mRealWidth - textLeft, baseLineY + mTitleHeight * FONT_BASE_LINE_VERTICAL_PERCENT, mPaint);

            if (!CommonUtil.isEmpty(optionModel.getOptionChartList())) {
                drawOptionChart(canvas, optionModel.getOptionChartList(), baseLineY, isPrimaryOption);
            }
            baseLineY += optionHeight;
        }
    }

    private void drawOptionChart(Canvas canvas, List<DoublePillarChartModel.OptionChartModel> optionChartCategories, float baseLineY, boolean isPrimaryOption) {
        float currentPercent;
        int optionChartSize = optionChartCategories.size();
        // Centers the stack of 5dp bars with 1dp gaps on the row center. Example: 3 bars occupy
        // 3×5 + 2×1 = 17dp, so the first starts about 8dp above center, because the halving is
        // done in integer arithmetic.
        float initStartY = baseLineY - ((optionChartSize * DP_5) + ((optionChartSize - 1) * DP_1)) / 2;

        // In the double chart each side gets half the space between the two name columns, and
        // secondary bars end at the right name column. In the single chart, bars may reach the
        // half-label margin at the right edge.
        float maxWidth = (mRealWidth - 2 * mOptionTextWidth) / 2;
        float startX = mRealWidth - mOptionTextWidth;
        if (mIsSingleChart) {
            startX = mRealWidth - m100PercentHalfWidth;
            maxWidth = mRealWidth - mOptionTextWidth - m100PercentHalfWidth;
        }
        for (int i = 0; i < optionChartSize; i++) {
            DoublePillarChartModel.OptionChartModel optionChart = optionChartCategories.get(i);

            mPaint.setColor(optionChart.getColor());
            currentPercent = mCurrentPercent;

            // While the shared progress is at or below the maximum, each bar stops at its own
            // percent, so shorter bars finish early while longer ones keep growing.
            if (currentPercent <= mMaxOptionPercent) {
                currentPercent = Math.min(currentPercent, optionChart.getPercent());
            } else if (currentPercent > mMaxOptionPercent) {
                currentPercent = Math.max(currentPercent, optionChart.getPercent());
            }

            float chartWidth = currentPercent * maxWidth;
            if (isPrimaryOption) {
                // Primary bars grow rightward from the left name column; secondary bars end at
                // startX and grow leftward.
                mTempRect.set(mOptionTextWidth, initStartY, mOptionTextWidth + chartWidth, initStartY + DP_5);
            } else {
                mTempRect.set(startX - chartWidth, initStartY, startX, initStartY + DP_5);
            }

            canvas.drawRect(mTempRect, mPaint);
            initStartY += DP_5 + DP_1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without data or options mRealWidth stays 0, which keeps onDraw from drawing anything.
        if (mChartData == null) {
            return;
        }

        if (CommonUtil.isEmpty(mChartData.getPrimaryOptionInfo()) && CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
            return;
        }

        // The measured width can be 0 (e.g. an unspecified spec), so the spec size is used instead.
        mRealWidth = getMeasuredWidth();
        if (mRealWidth <= 0) {
            mRealWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (mRealWidth <= 0) {
            return;
        }

        mRealWidth = mRealWidth - getPaddingLeft() - getPaddingRight();

        // With an exact height, the given size (or the current height) is used and rows stretch to
        // fill it; otherwise the height is derived from the row count.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            mRealHeight = getHeight();
            if (mRealHeight <= 0) {
                mRealHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            mRealHeight = mRealHeight - getPaddingTop() - getPaddingBottom();

        } else {

            // The height must fit the longer of the two lists, since both sides share the same
            // rows.
            int optionCount = 0;
            if (!CommonUtil.isEmpty(mChartData.getPrimaryOptionInfo())) {
                optionCount = mChartData.getPrimaryOptionInfo().size();
            }

            if (!CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
                optionCount = Math.max(optionCount, mChartData.getSecondOptionInfo().size());
            }

            // Title row, margin, 24dp per option, margin, and the unit label row, which reuses the
            // title height. Example: 3 options give 13sp + 8dp + 72dp + 2dp + 13sp.
            mRealHeight = mTitleHeight + TITLE_CHART_VERTICAL_MARGIN + optionCount * OPTION_MIN_HEIGHT + CHART_UNIT_VERTICAL_MARGIN + mTitleHeight;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRealHeight + getPaddingTop() + getPaddingBottom());
        }

        // Replays a bind that arrived before any width existed, now that mRealWidth is known;
        // bindData also clears the flag itself.
        if (mIsNeedRender) {
            bindData(mChartData);
            mIsNeedRender = false;
        }
    }

    /**
     * Cancels the animation so no further frames update the progress or call invalidate.
     */
    public void release() {
        if (mChartAnimator != null) {
            mChartAnimator.cancel();
        }
    }
}
