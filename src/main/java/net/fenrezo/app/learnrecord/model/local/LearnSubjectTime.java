/*
 * Supplies three progress bars from one duration record, for the current, average and maximum
 * values. getProgress picks the raw value by index, getMax sizes the axis, and getTopText formats
 * the value. Indexes outside 0 to 2 give 0 progress and an empty caption.
 */
package net.fenrezo.app.learnrecord.model.local;

import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;
import net.fenrezo.app.learnrecord.model.dto.LearningTrendAbove;

public class LearnSubjectTime extends LearnRecordBaseModel {
    /**
     * Ten hours in seconds (36000), used as the axis maximum when there is no record.
     */
    public static final int MAX_HOUR = 10 * 3600;
    public String[] labText = new String[]{"今日", "历史平均", "历史最高"};
    private LearningTrendAbove studyDuration;

    public LearnSubjectTime(LearningTrendAbove studyDuration) {
        super(4);
        this.studyDuration = studyDuration;
    }

    public LearnSubjectTime(int type) {
        super(type);
    }

    public int getMax() {
        if (studyDuration == null) {
            return MAX_HOUR;
        }
        // The axis covers the larger of the current and maximum durations. The last value in
        // ChartHelper's range list becomes the maximum.
        List<Integer> ranges = ChartHelper.getChartRange(6, Math.max(studyDuration.getDuration(), studyDuration.getMaxDuration()));
        return ranges.get(ranges.size() - 1);
    }

    public String getLabText(int index) {
        if (getDateType() == 1) {
            // The replacement is written into the array itself, so it stays for later calls on
            // this instance.
            labText[0] = "昨日";
        }
        return index > 2 ? "" : labText[index];
    }

    public String getTopText(int index) {
        String time = "0小时";
        float progress = getProgress(index);
        if (progress == 0) {
            time = "0小时";
        } else if (progress < 60) {
            // Float concatenation keeps a decimal, so 45 shows as 45.0 with the seconds suffix.
            // 150 takes the minutes branch as 2.5, and 5400 becomes 90 minutes and then 1.5 hours.
            time = progress + "秒";
        } else {
            float minutes = progress / 60;
            if (minutes < 60) {
                time = ConvertUtil.toFloatWithPoint(minutes, 1) + "分钟";
            } else {
                time = ConvertUtil.toFloatWithPoint(minutes / 60, 1) + "小时";
            }
        }
        return time;
    }

    public float getProgress(int index) {
        float result = 0;
        if (studyDuration == null) {
            return 0;
        }
        switch (index) {
            case 0:
                result = studyDuration.getDuration();
                break;
            case 1:
                result = studyDuration.getAvgDuration();
                break;
            case 2:
                result = studyDuration.getMaxDuration();
                break;
        }
        return result;
    }

}
