/*
 * Draws a chart's value axis: a label at the left edge and a horizontal rule for each step.
 * initDrawParams must run first, since it creates the text-bounds rect and stores the Paint that
 * the other methods read. refreshSplitRangeList then builds the step values with
 * ChartHelper.getChartRange and re-measures the widest label. The getters turn that rect and the
 * margins into the space a view must reserve, and drawSplit uses the same sizes.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.ColorInt;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

public class ChartCalibrationHelper {

    private static final int CALIBRATION_HORIZONTAL_MARGIN = DisplayUtil.dip2px(4f);
    private static final int BOTTOM_TEXT_TOP_MARGIN = DisplayUtil.dip2px(16f);

    private int mLeftMargin;
    private int mTopPadding;
    @ColorInt
    private int mTextColor;
    @ColorInt
    private int mCalibrationColor;

    private int mCalibrationLineHeight;
    private int mCalibrationTextSize;
    private int mCalibrationCount = 6;
    private Rect mCalibrationTextRect;
    private List<Integer> mSplitRangeList;
    private Paint mPaint;

    public void drawSplit(Canvas canvas, int width, int height) {
        int topPadding = getCalibrationTopPadding();
        // Gap between rules in whole pixels, since every operand is an int. For example, height
        // 300, top padding 10, bottom container 40 and six steps give 250 / 5 = 50.
        // mCalibrationCount must be at least 2 here or the division throws.
        float deltaY = (height - topPadding - getBottomTextContainerHeight()) / (mCalibrationCount - 1);

        canvas.save();
        canvas.translate(0, topPadding);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mCalibrationLineHeight);
        mPaint.setTextSize(mCalibrationTextSize);

        // Labels are right-aligned to this x, so they end at the left margin plus the widest label
        // width measured by refreshCalibrationTextSize.
        int startX = getLeftMargin() + mCalibrationTextRect.width();
        int rightLen = mSplitRangeList.size() - 1;
        for (int i = 0; i < mSplitRangeList.size(); i++) {
            float y = deltaY * i;

            // Reads the list from its end so the last value lands at y = 0, the top row.
            String str = "" + mSplitRangeList.get(rightLen - i);
            mPaint.setColor(mTextColor);
            // Adding half the text height to the baseline roughly centres each label on its rule.
            canvas.drawText(str, startX, y + mCalibrationTextRect.height() / 2, mPaint);
            mPaint.setColor(mCalibrationColor);
            // Each rule starts one horizontal margin right of the labels and runs to the full
            // width.
            canvas.drawLine(startX + CALIBRATION_HORIZONTAL_MARGIN, y, width, y, mPaint);
        }
        canvas.restore();
    }

    public int getBottomTextContainerHeight() {
        return mCalibrationTextRect.height() + BOTTOM_TEXT_TOP_MARGIN;
    }

    public int getBottomTextHeight() {
        return mCalibrationTextRect.height();
    }

    public int getCalibrationLineHeight() {
        return mCalibrationLineHeight;
    }

    public int getCalibrationMaxValue() {
        // The list is empty until refreshSplitRangeList runs; otherwise the last entry is count -
        // 1 times the step.
        if (CommonUtil.isEmpty(mSplitRangeList)) {
            return 0;
        }
        return mSplitRangeList.get(mSplitRangeList.size() - 1);
    }

    public int getCalibrationTextSize() {
        return mCalibrationTextSize;
    }

    public int getCalibrationTopPadding() {
        // A non-positive padding falls back to half the label height, leaving room for the top
        // label, which is centred on the y = 0 rule.
        return mTopPadding <= 0 ? mCalibrationTextRect.height() / 2 : mTopPadding;
    }

    public int getLeftMargin() {
        return mLeftMargin <= 0 ? CALIBRATION_HORIZONTAL_MARGIN : mLeftMargin;
    }

    public int getLeftTextContainerWidth() {
        return getLeftMargin() + mCalibrationTextRect.width() + CALIBRATION_HORIZONTAL_MARGIN;
    }

    public int getMaxWideTextWidth() {
        return mCalibrationTextRect.width();
    }

    public void initDrawParams(Paint paint, @ColorInt int textColor, @ColorInt int color, int lineHeight, int textSize, int calibrationMaxTextSize) {
        // The rect is created here, so every getter that reads it needs this method to have run
        // first.
        mCalibrationTextRect = new Rect(0, 0, 0, 0);

        // The Paint is kept by reference; drawSplit and the refresh methods change its size,
        // colour, style and alignment.
        mPaint = paint;
        this.mTextColor = textColor;
        this.mCalibrationColor = color;
        this.mCalibrationLineHeight = lineHeight;
        this.mCalibrationTextSize = textSize;

        mPaint.setTextSize(calibrationMaxTextSize);
        // Seeds the rect with the bounds of one reference glyph at calibrationMaxTextSize, so
        // sizes are usable before any range exists.
        mPaint.getTextBounds("正", 0, 1, mCalibrationTextRect);
    }

    public void refreshCalibrationTextSize() {
        String maxValueString = "";
        // Takes the label with the most characters as the widest, keeping the first on a tie; for
        // example, [0, 50, 100] picks "100".
        for (int i = 0; i < mSplitRangeList.size(); i++) {
            String str = mSplitRangeList.get(i) + "";
            if (str.length() > maxValueString.length()) {
                maxValueString = str;
            }
        }

        mPaint.setTextSize(mCalibrationTextSize);
        // Overwrites the rect from initDrawParams, so later widths and heights follow the current
        // labels at mCalibrationTextSize.
        mPaint.getTextBounds(maxValueString, 0, maxValueString.length(), mCalibrationTextRect);
    }

    public void refreshSplitRangeList(float maxValue) {
        // The list gets mCalibrationCount entries, so call setCalibrationCount before this for
        // drawSplit and the list to agree.
        mSplitRangeList = ChartHelper.getChartRange(mCalibrationCount, maxValue);
        refreshCalibrationTextSize();
    }

    public void setCalibrationCount(int calibrationCount) {
        this.mCalibrationCount = calibrationCount;
    }

    public void setLeftMargin(int leftMargin) {
        this.mLeftMargin = leftMargin;
    }

    public void setTopPadding(int topPadding) {
        this.mTopPadding = topPadding;
    }
}
