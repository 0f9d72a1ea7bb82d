/*
 * Turns a chart value into display text; MillionFormatter truncates the value to an int and passes
 * its decimal string to ConvertUtil.toMillionCount.
 */
package net.fenrezo.android.ui.widget.chart;

import net.fenrezo.android.common.tools.ConvertUtil;

/**
 * 图表的说明文字，有时候数量过大，需要进行格式化
 */
public interface ChartValueFormatter {

    String format(float value);

    class MillionFormatter implements ChartValueFormatter {
        @Override
        public String format(float value) {
            return ConvertUtil.toMillionCount(String.valueOf((int) value));
        }

    }
}
