package net.fenrezo.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.IndicatorPieChartView;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;

/**
 * Pie chart whose leader labels show a title line with a "(xx.xx%)" line below it.
 */
public class IndicatorPieChartPercentChartView extends IndicatorPieChartView {

    private static final float ANGLE_SPACE = 0.5f;
    private final int mLineAndPercentColor = 0xff999999;
    private final int mTextLeftMargin = DisplayUtil.dip2px(4);
    private final int mIndicatorDotRadius = DisplayUtil.dip2px(1.5f);

    public IndicatorPieChartPercentChartView(Context context) {
        super(context);
    }

    public IndicatorPieChartPercentChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorPieChartPercentChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For each slice, draws a slanted line from the slice's mid-angle point on the circle, a
     * horizontal segment and a dot, then the labels.
     */
    @Override
    protected void drawLineAndText(Canvas canvas, float sweepAngle, float pieRadius, BaseChartDataModel dataModel, int position) {
        // calculate point's rendering position
        float finishAngle = mStartAngle + sweepAngle / 2;
        // draw indicator line
        float xCenter = mRectF.centerX();
        // inflexion
        float xInflexion = (float) (xCenter + pieRadius * Math.cos(finishAngle * Math.PI / 180));
        // The inflexion point is on the circle at the slice's mid-angle, e.g. start 0 and sweep 90
        // give 45 degrees.
        float yCenter = mRectF.centerY();
        float yInflexion = (float) (yCenter + pieRadius * Math.sin(finishAngle * Math.PI / 180));
        // is render at left
        boolean isRenderAtLeft = xInflexion <= xCenter;
        // text
        String text = dataModel.getText();
        // Share of the total with two decimals, e.g. value 25 of total 200 gives "(12.50%)".
        String percent = String.format("(%.2f%%)", dataModel.getValue() * 100 / mTotalValue);
        // Uses the wider of the two lines, so both lines share one xText and both fit inside the
        // clamp below.
        float textWidth = Math.max(mPaint.measureText(text), mPaint.measureText(percent));
        // start
        float xStart, yStart;
        // indicator line
        float xLine, yLine;
        // line end
        float xLineEnd;
        // text x
        float xText;
        // On the left, the text ends at the line end. On the right, it starts mTextLeftMargin
        // after the line end.
        if (isRenderAtLeft) {
            xStart = xInflexion - mShiftX;
            xLine = xStart - mIndicatorLineLength;
            xLineEnd = xLine;
            xText = xLineEnd - textWidth;
        } else {
            xStart = xInflexion + mShiftX;
            xLine = xStart + mIndicatorLineLength;
            xLineEnd = xLine;
            xText = xLineEnd + mTextLeftMargin;
        }
        boolean isRenderAtTop = yInflexion <= yCenter;
        if (isRenderAtTop) {
            yStart = yInflexion - mShiftY;
        } else {
            yStart = yInflexion + mShiftY;
        }
        // judge if overlap with previous point
        yLine = yStart;
        // Only compared with the previous slice on the same side. Left labels move up and right
        // labels move down. Each label is two lines, so the gap is twice the min space. E.g. min
        // space 30, previous y 100, current 90: distance 50, so y becomes 40.
        if (position > 0 && isRenderAtLeft == mPreviousPointIsLeft) {
            // caution: at one side
            float distance = 2 * mIndicatorVerticalMinSpace - Math.abs(yLine - mPreviousPointY);
            if (distance > 0) {
                if (isRenderAtLeft) {
                    yLine -= distance;
                } else {
                    yLine += distance;
                }
            }
        }
        // record point location
        mPreviousPointIsLeft = isRenderAtLeft;
        // Stores the adjusted y, so the next slice keeps its spacing from where this label was
        // actually drawn.
        mPreviousPointY = yLine;
        // draw indicator
        mPaint.setColor(mLineAndPercentColor);
        // slanted segment
        canvas.drawLine(xInflexion, yInflexion, xStart, yLine, mPaint);
        // horizontal segment
        canvas.drawLine(xStart, yLine, xLine, yLine, mPaint);
        // draw dot
        canvas.drawCircle(xLine, yLine, mIndicatorDotRadius, mPaint);

        // With empty text, the line and dot are still drawn but no labels.
        if (!TextUtils.isEmpty(text)) {
            // The clamp runs after the line is drawn, so near the edges the text can shift away
            // from the dot.
            xText = Math.max(xText, 0);
            xText = Math.min(xText, mRealWidth - textWidth);
            // draw text
            float yText = yLine - mTextPaddingIndicator;
            // draw title
            mPaint.setColor(mTextColor);
            canvas.drawText(text, xText, yText, mPaint);
            // draw percent
            mPaint.setColor(mLineAndPercentColor);
            // The percent line sits one mIndicatorVerticalMinSpace below the title. This is also
            // why labels on one side are kept twice that far apart.
            canvas.drawText(percent, xText, yText + mIndicatorVerticalMinSpace, mPaint);
        }
    }

    @Override
    protected void drawPie(Canvas canvas, float sweepAngle, int color) {
        // draw pie
        mPaint.setColor(color);
        // Starts each slice 0.5 degrees late and shortens it by 0.5, leaving a gap. E.g. start 0,
        // sweep 90 draws 0.5 to 90.
        canvas.drawArc(mRectF, mStartAngle + ANGLE_SPACE, sweepAngle - ANGLE_SPACE, true, mPaint);
    }
}
