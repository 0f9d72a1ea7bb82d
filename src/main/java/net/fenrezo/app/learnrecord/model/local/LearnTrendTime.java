/*
 * Builds grouped bar chart data from daily duration records. Each record becomes one group
 * labelled by its date, holding a class-average bar followed by the own-duration bar, both divided
 * by 60. The int constructor leaves the list null, so getModels then returns an empty list.
 */
package net.fenrezo.app.learnrecord.model.local;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.app.learnrecord.model.dto.LearningTrendAbove;

public class LearnTrendTime extends LearnRecordBaseModel {

    private List<LearningTrendAbove> studyDurations;

    public LearnTrendTime(int type) {
        super(type);
    }

    public LearnTrendTime(List<LearningTrendAbove> studyDurations) {
        super(6);
        this.studyDurations = studyDurations;
    }

    public float getTime(long duration) {
        return (float) duration / 60;
    }

    public List<ArrayChartDataModel> getModels() {
        List<ArrayChartDataModel> models = new ArrayList<>();
        if (!CommonUtil.isEmpty(studyDurations)) {
            for (LearningTrendAbove trendAbove : studyDurations) {
                List<ArrayChartDataModel.ChartModel> chartModels = new ArrayList<>();
                // Parses the yyyy-MM-dd date string and reformats it as MM.dd for the group and
                // bar labels.
                String callTime = DateTimeUtil.dateToString(DateTimeUtil.stringToDate(trendAbove.getDate(), "yyyy-MM-dd"), "MM.dd");
                float duration = getTime(trendAbove.getDuration());
                float avgTime = getTime(trendAbove.getClassAvgDuration());
                chartModels.add(new ArrayChartDataModel.ChartModel(callTime, 0xFFFF83AF, avgTime));
                chartModels.add(new ArrayChartDataModel.ChartModel(callTime, 0xFF29C0FE, duration));
                models.add(new ArrayChartDataModel(callTime, chartModels));
            }
        }
        return models;
    }

    public String getTitle() {
        // subjectId and subjectName come from the base model. The id "-1" selects the all-subjects
        // title; any other id puts the subject name into the weekly-trend title.
        return "-1".equals(subjectId) ? "所有科目一周学习趋势" : String.format("%s一周学习趋势", subjectName);
    }
}
