/*
 * Stateless helpers for the chart widgets: pie-slice angles from data values, axis step values,
 * text placement, clock and square layout, and hit testing around a point. The angle methods write
 * their results back into each model through setTempValue and addTempValueShift, and callers read
 * the models afterwards.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;

public class ChartHelper {

    public static final int CHART_VERTICAL_POS_TOP = 0;
    public static final int CHART_VERTICAL_POS_BOTTOM = 1;
    public static final int CHART_VERTICAL_POS_MIDDLE_LEFT = 2;
    public static final int CHART_VERTICAL_POS_MIDDLE_RIGHT = 3;

    public static void calcAngle(List<BaseChartDataModel> list, float perAngle) {
        if (CommonUtil.isEmpty(list)) {
            return;
        }

        int dataCount = list.size();
        float total = 0;
        float validAngle = 360;

        for (BaseChartDataModel model : list) {
            // Zero-valued entries are left out of the slice count, so they get no gap and end up
            // with an angle of 0.
            if (model.getValue() == 0) {
                dataCount--;
            } else {
                total += model.getValue();
            }
        }

        if (total == 0) {
            return;
        }

        // Gaps are reserved only when two or more slices are non-zero. For example, values 1, 1, 2
        // with perAngle 2 leave 354 degrees, giving 88.5, 88.5 and 177.
        if (dataCount > 1) {
            validAngle -= dataCount * perAngle;
        }

        float currentTotal = 0;
        for (BaseChartDataModel model : list) {
            float angle = model.getValue() / total * validAngle;
            currentTotal += angle;
            model.setTempValue(angle);
        }

        // Any float rounding left over is added to the first model, so the angles sum exactly to
        // validAngle.
        if (currentTotal != validAngle) {
            list.get(0).addTempValueShift(validAngle - currentTotal);
        }
    }

    public static float calcSingleAngle(List<BaseChartDataModel> list, float total) {
        if (CommonUtil.isEmpty(list) || total == 0) {
            return 0;
        }

        float maxAngle = 0;
        for (BaseChartDataModel model : list) {
            // Angles are shares of 360 against the caller's total, which need not equal the sum of
            // the list.
            float angle = model.getValue() / total * 360;
            model.setTempValue(angle);
            if (angle > maxAngle) {
                maxAngle = angle;
            }
        }
        // Returns the largest slice angle, or 360 when no slice is positive.
        return maxAngle == 0 ? 360 : maxAngle;
    }

    public static void clearPath(List<Path> paths) {
        if (CommonUtil.isEmpty(paths)) {
            return;
        }
        for (Path path : paths) {
            path.reset();
        }
    }

    /**
     * 判断点是否在以中心点为中心、边长为两倍半径的正方形内
     *
     * @param pointF 中心点
     * @param radius 半径
     * @param x      目标x
     * @param y      目标y
     */
    public static boolean contains(PointF pointF, float radius, float x, float y) {
        float left = pointF.x - radius;
        float right = pointF.x + radius;
        float top = pointF.y - radius;
        float bottom = pointF.y + radius;
        // The square is half-open: points on the left or top edge count, points on the right or
        // bottom edge do not, and a non-positive radius matches nothing.
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * 画一个时钟图
     */
    public static void drawClock(Canvas canvas, Paint paint, int padding, int width, int height, int start, int interval) {
        // width and height act as the circle centre here; the radius is the smaller of the two,
        // less the padding.
        canvas.drawCircle(width, height, Math.min(width, height) - padding, paint);
        canvas.save();
        int offset = 0;
        // When the canvas is taller than wide, the circle top sits height - width lower, so the
        // ticks shift by the same amount and start keeps the same relation to the circle top.
        if (height > width) {
            offset = height - width;
        }
        // Sixty ticks rotated 6 degrees each cover the full circle; restore then undoes the
        // accumulated rotation.
        for (int i = 0; i < 60; i++) {
            canvas.drawLine(width, offset + start, width, offset + start + interval, paint);
            canvas.rotate(6f, width, height);
        }
        canvas.restore();
    }

    public static void drawTextCenter(Canvas canvas, String text, int centerX, int centerYBaseLine, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // FontMetrics top is negative and bottom positive, so this moves the baseline by half
        // their spread; for example, top -40 and bottom 10 move it down by 15. The paint is left
        // centre-aligned afterwards.
        float fixBaseLine = centerYBaseLine - fontMetrics.top / 2 - fontMetrics.bottom / 2;
        canvas.drawText(text, centerX, (int) fixBaseLine, paint);
    }

    public static List<Integer> getChartRange(int count, double maxValue) {
        // A count below 2 is treated as one split, and a count of 0 still returns an empty list.
        int splitCount = count - 1;
        if (splitCount < 1) {
            splitCount = 1;
        }

        double delta = maxValue / (double) splitCount;
        // A zero maximum uses a step of 1, so the axis still counts 0, 1, 2 and so on.
        if (delta == 0) {
            delta = 1;
        }

        // number is the power of ten at delta's magnitude. The loop tries 0.5, 1, 1.5 up to 9.5
        // times it and keeps the first factor not below delta. For example, count 6 and maxValue
        // 230 give delta 46, number 10, factor 50 and the list 0, 50, 100, 150, 200, 250.
        int number = refreshNumber(delta);
        int currentFactor = 0;
        for (float i = 0; i < 10; i += 0.5) {
            // With number 1 the cast truncates the half steps, so single-digit deltas get
            // whole-number steps. A negative delta stops at factor 0 and yields all zeros.
            currentFactor = (int) (i * number);
            if (delta <= currentFactor) {
                break;
            }
            // no factor fits at this magnitude: retry with the next power of ten
            if (i == 9.5) {
                number *= 10;
                i = 0;
            }
        }

        List<Integer> splitRangeList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each entry is index times the step, so the list has count entries and ends at (count
            // - 1) times the step.
            splitRangeList.add(i * currentFactor);
        }
        return splitRangeList;
    }

    public static float getMaxValueWidthInPX(List<ArrayChartDataModel> list, float axisMaxData, Paint paint, int textSize) {
        if (CommonUtil.isEmpty(list)) {
            return 0;
        }

        paint.setTextSize(textSize);

        // The axis maximum seeds the search, so the result is at least its width, although an
        // empty list still returns 0.
        String maxValueString = FormatUtils.formatFloat(axisMaxData);

        for (ArrayChartDataModel multiModel : list) {
            if (CommonUtil.isEmpty(multiModel.getList())) {
                continue;
            }
            for (ArrayChartDataModel.ChartModel model : multiModel.getList()) {
                String str = FormatUtils.formatFloat(model.getValue());
                // Compares character counts rather than measured widths; only the winning string
                // is measured.
                if (str.length() > maxValueString.length()) {
                    maxValueString = str;
                }
            }
        }

        return paint.measureText(maxValueString);
    }

    public static float measureTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // FontMetrics top is negative, so this is the distance from the highest glyph top down to
        // the descent.
        return (fontMetrics.descent - fontMetrics.top);
    }

    /**
     * 将饼图矩形调整为居中的正方形
     */
    public static void refreshRect(RectF rect, int measuredWidth, int measuredHeight, int padding) {
        int tempPadding;
        // Trims the longer side equally. For example, 400 by 300 with padding 10 gives tempPadding
        // 60 and the rect 60, 10, 340, 290, a 280-pixel square.
        if (measuredWidth >= measuredHeight) {
            tempPadding = (measuredWidth - measuredHeight) / 2 + padding;
            rect.set(tempPadding, padding, (measuredWidth - tempPadding), (measuredHeight - padding));
        } else {
            tempPadding = (measuredHeight - measuredWidth) / 2 + padding;
            rect.set(padding, tempPadding, (measuredWidth - padding), (measuredHeight - tempPadding));
        }
    }

    public static float sumData(List<BaseChartDataModel> models) {
        if (CommonUtil.isEmpty(models)) {
            return 0;
        }

        float total = 0;
        for (BaseChartDataModel model : models) {
            total += model.getValue();
        }
        return total;
    }

    public static int getAngleVerticalPos(float startAngle, int startDegree) {
        // Only exactly 90 and 270 count as middle, and the difference is not normalised, so values
        // at or above 360 or below 0 fall through to TOP.
        float angle = startAngle - startDegree;
        if (angle == 90) {
            return CHART_VERTICAL_POS_MIDDLE_RIGHT;
        } else if (angle == 270) {
            return CHART_VERTICAL_POS_MIDDLE_LEFT;
        } else if (angle > 90 && angle < 270) {
            return CHART_VERTICAL_POS_BOTTOM;
        } else {
            return CHART_VERTICAL_POS_TOP;
        }
    }

    public static int refreshNumber(double delta) {
        int number = 1;
        // Returns the largest power of ten not above delta, or 1 when delta is below 10; for
        // example, 46 gives 10 and 1234 gives 1000.
        while (delta >= 10) {
            delta /= 10;
            number *= 10;
        }
        return number;
    }
}
