/*
 * Draws a fixed-height vertical bar chart in which each data group gets its own slot: a title
 * along the bottom and its bars side by side, centred over that title. Binding data scans every
 * value for the largest one and passes it to the calibration helper. The helper's calibrated top
 * value then becomes the value that maps to full bar height, so bars line up with the grid the
 * helper draws. Drawing lays down the grid first and the bars on top. The timer task animates the
 * chart by raising a cap on bar height from 0 to 1 and redrawing after each step.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel.ChartModel;
import net.fenrezo.android.ui.widget.chart.util.ChartCalibrationHelper;

public class VerticalPillarChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * Value that fills the whole plot height; after binding it holds the calibration helper's top
     * value, not the raw data maximum.
     */
    private float mMaxValue;
    /**
     * Upper bound on any bar's height fraction; it starts at 1 so bars draw at full height until
     * an animation runs.
     */
    private float mLimitPercent;//动画 限制 柱的高度

    private int mPillarWidth;
    private int mPillarEachMargin;
    private int mPillarCorner;

    @ColorInt
    private int mTextColor;
    private int mTextSize;

    private RectF mPillarRect;
    ChartCalibrationHelper mCalibrationHelper;
    private ValueTimerTask mAnimTimerTask;

    public VerticalPillarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();

        // Reset before the timer starts so every bar grows up from the baseline.
        mLimitPercent = 0;

        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public int getSuggestHeight(int realWidth) {
        // Height is fixed at 180dp whatever width the view gets.
        return DisplayUtil.dip2px(180);
    }

    @Override
    public void doBindDataAction() {

        //计算最大值
        mMaxValue = 0;
        // With no groups, or with every value at or below zero, mMaxValue stays 0 when it is
        // handed to the helper.
        for (ArrayChartDataModel model : mDataList) {
            for (ChartModel chartModel : model.getList()) {
                if (chartModel.getValue() > mMaxValue) {
                    mMaxValue = chartModel.getValue();
                }
            }
        }

        // The helper builds its tick range from the raw maximum, and its calibrated top then
        // replaces mMaxValue, so a value equal to the top tick reaches the top gridline.
        mCalibrationHelper.refreshSplitRangeList(mMaxValue);
        //最大值加强
        mMaxValue = mCalibrationHelper.getCalibrationMaxValue();

        startAnimation();
    }

    private void drawPillars(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // The plot area lies to the right of the axis labels and between the top padding and the
        // bottom title strip.
        int pillarContentWidth = mRealWidth - mCalibrationHelper.getLeftTextContainerWidth();
        int textHeight = mCalibrationHelper.getBottomTextHeight();
        int validHeight = mRealHeight - mCalibrationHelper.getCalibrationTopPadding() - mCalibrationHelper.getBottomTextContainerHeight();

        // The content width is split into size + 1 equal parts, and group i is centred at (i + 1)
        // * width; for example, 600px with 3 groups gives centres at 150, 300 and 450.
        float width = pillarContentWidth * 1.0f / (mDataList.size() + 1);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);

        // After this shift, x and y are relative to the top-left of the plot area, which is why
        // the title y subtracts the top padding.
        canvas.translate(mCalibrationHelper.getLeftTextContainerWidth(), mCalibrationHelper.getCalibrationTopPadding());

        for (int i = 0; i < mDataList.size(); i++) {

            List<ChartModel> list = mDataList.get(i).getList();
            int size = list.size();
            String title = mDataList.get(i).getText();
            //绘制文字标题
            float titleCenterX = width * (i + 1);
            // Moves the bottom of the view into the shifted coordinates, then up half a text
            // height to place the title.
            float titleCenterY = mRealHeight - mCalibrationHelper.getCalibrationTopPadding() - textHeight / 2;

            mPaint.setColor(mTextColor);
            canvas.drawText(title, titleCenterX, titleCenterY, mPaint);

            // Left edge of the group, chosen so its bars and gaps are centred on the title; 3 bars
            // of 10px with 4px gaps span 38px, so x = centre - 19; the division is integer, so odd
            // spans round down.
            float x = titleCenterX - (mPillarWidth * size + mPillarEachMargin * (size - 1)) / 2;

            //绘制柱
            for (int k = 0; k < size; k++) {
                float pillarX = x + (mPillarWidth + mPillarEachMargin) * k;
                mPaint.setColor(list.get(k).getColor());

                float xPercent = list.get(k).getValue() / mMaxValue;

                // Clamping to the animation cap makes all bars rise at the same rate until each
                // reaches its own height; at a cap of 0.4, a bar worth 0.7 draws at 0.4 while one
                // worth 0.3 is already complete.
                xPercent = xPercent > mLimitPercent ? mLimitPercent : xPercent;

                // Bars hang up from the baseline at validHeight; with validHeight 300 and a
                // fraction of 0.25, the top sits at 225.
                mPillarRect.set(pillarX, validHeight * (1 - xPercent), pillarX + mPillarWidth, validHeight);
                canvas.drawRoundRect(mPillarRect, mPillarCorner, mPillarCorner, mPaint);
            }
        }

    }

    @Override
    public void doDrawAction(Canvas canvas) {
        // The grid is drawn first so the bars paint over it.
        mCalibrationHelper.drawSplit(canvas, mRealWidth, mRealHeight);
        drawPillars(canvas);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalPillarChartView);
        mPillarCorner = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_pillar_corner, 0);

        mTextColor = ta.getColor(R.styleable.VerticalPillarChartView_vpc_textColor, Color.parseColor("#757575"));

        mTextSize = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_textSize, DisplayUtil.sp2px(12.5f));
        mPillarWidth = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_pillar_width, DisplayUtil.dip2px(10));
        mPillarEachMargin = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_pillar_each_margin, DisplayUtil.dip2px(4));

        int splitCount = ta.getInteger(R.styleable.VerticalPillarChartView_vpc_calibration_count, 6);
        int splitColor = ta.getColor(R.styleable.VerticalPillarChartView_vpc_calibration_color, Color.parseColor("#dedede"));
        int suggestMax = ta.getInteger(R.styleable.VerticalPillarChartView_vpc_suggest_calibration_delta, 10);
        int splitHeight = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_calibration_height, DisplayUtil.dip2px(1));
        int splitTextSize = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_calibration_text_size, DisplayUtil.sp2px(12));
        ta.recycle();


        mPillarRect = new RectF(0, 0, 0, 0);

        mCalibrationHelper = new ChartCalibrationHelper();
        mCalibrationHelper.initDrawParams(mPaint, mTextColor, splitColor, splitHeight, splitTextSize, mTextSize);
        mCalibrationHelper.setCalibrationCount(splitCount);
        // Seeds the scale before any data arrives, using suggestMax * (splitCount - 1), which is
        // 10 * 5 = 50 with the defaults, so an empty chart still shows an axis.
        mCalibrationHelper.refreshSplitRangeList(suggestMax * (splitCount - 1));
        mMaxValue = mCalibrationHelper.getCalibrationMaxValue();

        mLimitPercent = 1;

        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                // Clamped to [0, 1] so a step that overshoots cannot push bars beyond full height
                // or below the baseline.
                mLimitPercent = value;
                if (mLimitPercent < 0) {
                    mLimitPercent = 0;
                }

                if (mLimitPercent > 1) {
                    mLimitPercent = 1;
                }
                // postInvalidate can be called off the UI thread, unlike invalidate.
                postInvalidate();
            }
        };
        // Steps of 0.02 from 0 to 1 make a 50-step ramp.
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(1);
    }


}
