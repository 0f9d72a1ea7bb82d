/*
 * Adapts one mid-section DTO for a two-slice pie chart and its legend. The int type picks one of
 * two pairings: when CommonUtil.isZero(type) holds, the left and right values are the mastered and
 * not-mastered counts; otherwise they are the newly practiced and reviewed counts. The labels and
 * colours switch on the same test, so text, numbers and slices stay matched. A null DTO makes
 * every count 0 and the duration "0".
 */
package net.fenrezo.app.learnrecord.model.local;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.learnrecord.model.dto.HpMidDTO;

public class LearnKnowLedge extends LearnRecordBaseModel {
    private HpMidDTO mHpMidDTO;

    public LearnKnowLedge(HpMidDTO hpMidDTO) {
        super(7);
        mHpMidDTO = hpMidDTO;
    }

    public int getLeftText(int type) {
        return mHpMidDTO == null ? 0 : CommonUtil.isZero(type) ? mHpMidDTO.getMasteredCount() : mHpMidDTO.getNewPracticedCount();
    }

    public int getRightText(int type) {
        return mHpMidDTO == null ? 0 : CommonUtil.isZero(type) ? mHpMidDTO.getNotMasteredCount() : mHpMidDTO.getReviewedCount();
    }

    public String getLeftLabText(int type) {
        return CommonUtil.isZero(type) ? "已掌握" : "新练习";
    }

    public String getRightLabText(int type) {
        return CommonUtil.isZero(type) ? "待巩固" : "复习";
    }

    @ColorInt
    public int getLeftColor(int type) {
        return CommonUtil.isZero(type) ? 0xff4cdd1d : 0xff3ea6ff;
    }

    @ColorInt
    public int getRightColor(int type) {
        return CommonUtil.isZero(type) ? 0xffffa127 : 0xffd1beeb;
    }

    public int getPracticedCount() {
        return mHpMidDTO == null ? 0 : mHpMidDTO.getPracticedCount();
    }

    public int getWrongQuestionCount() {
        return mHpMidDTO == null ? 0 : mHpMidDTO.getWrongQuestionCount();
    }

    public int getQuestionCount() {
        return mHpMidDTO == null ? 0 : mHpMidDTO.getQuestionCount();
    }

    public String getPraciticedDuration() {
        // Divides the stored duration by 60 in float and passes it to ConvertUtil.toFloatWithPoint
        // with precision 1; for example, 135 becomes 2.25 before that call. A zero duration
        // short-circuits to "0".
        return mHpMidDTO == null || mHpMidDTO.getStudyDuration() == 0 ? "0" : String.valueOf(ConvertUtil.toFloatWithPoint((float) mHpMidDTO.getStudyDuration() / 60, 1));
    }

    public List<BaseChartDataModel> getPieChartView(int type) {
        List<BaseChartDataModel> baseChartDataModels = new ArrayList<>();
        // The right-hand pair is added before the left, so the chart receives the right slice
        // first.
        baseChartDataModels.add(new BaseChartDataModel(getRightColor(type), getRightText(type)));
        baseChartDataModels.add(new BaseChartDataModel(getLeftColor(type), getLeftText(type)));
        return baseChartDataModels;
    }
}
