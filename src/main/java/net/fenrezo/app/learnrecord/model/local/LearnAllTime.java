/*
 * Turns a list of per-subject durations into bar chart entries, one per subject and all in the
 * same fixed colour. A null subject name becomes an empty label, and each duration is divided by
 * 60.
 */
package net.fenrezo.app.learnrecord.model.local;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.app.learnrecord.model.dto.LearningTrendAbove;

public class LearnAllTime extends LearnRecordBaseModel {
    private List<LearningTrendAbove> studyDurations;

    public LearnAllTime(List<LearningTrendAbove> studyDurations) {
        super(2);
        this.studyDurations = studyDurations;
    }

    public float getTime(long duration) {
        // Float division keeps the fraction, so a duration of 90 gives 1.5.
        return (float) duration / 60;
    }

    public List<ArrayChartDataModel> getChartDataModels() {
        List<ArrayChartDataModel> chartDataModels = new ArrayList<>();
        if (!CommonUtil.isEmpty(studyDurations)) {
            for (LearningTrendAbove trendAbove : studyDurations) {
                chartDataModels.add(new ArrayChartDataModel(trendAbove.getSubjectName() == null ? "" : trendAbove.getSubjectName(), 0xff2db6ef, getTime(trendAbove.getDuration())));
            }
        }
        return chartDataModels;
    }
}
