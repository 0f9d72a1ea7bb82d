/*
 * Shows attendance statistics rows with five counts: late, leaving early, missing record, absent
 * and on leave. The name column shows the class name in grade mode and the student name otherwise.
 * setGradeType switches between the two modes. Zero counts are drawn in a lighter grey so non-zero
 * values stand out.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnClassStatisticsDTO;

/**
 * 考勤管理 考勤统计
 */

public class CheckOnStatisticsAdapter extends XLBaseAdapter<CheckOnClassStatisticsDTO, XLBaseViewHolder> {
    public CheckOnStatisticsAdapter() {
        super(R.layout.oa_item_check_on_statistics);
    }

    /**
     * Read on every bind, so rows already bound keep the old name column until they are bound
     * again after setGradeType.
     */
    private boolean mGradeType = false;

    private void setRecordValue(XLBaseViewHolder holder, @IdRes int textViewRes, int value) {
        // A count of 0 still shows the text "0" but in #878B94; any other value uses #3C4351,
        // which is also the fallback colour.
        boolean isEmpty = value == 0;
        String valueStr = String.valueOf(value);
        holder.setText(textViewRes, valueStr);
        TextView textView = holder.getView(textViewRes);
        textView.setTextColor(ColorUtil.parseColor(isEmpty ? "#878B94" : "#3C4351", "#3C4351"));
    }

    public void setGradeType(boolean gradeType) {
        mGradeType = gradeType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, CheckOnClassStatisticsDTO item) {
        //年级统计是班级统计
        if (mGradeType) {
            holder.setText(R.id.tv_oaCheckStatistics_name, item.className);
        } else {
            holder.setText(R.id.tv_oaCheckStatistics_name, item.studentName);
        }
        setRecordValue(holder, R.id.tv_oaCheckStatistics_late, item.lateTime);
        setRecordValue(holder, R.id.tv_oaCheckStatistics_leaveEarly, item.retreatTime);
        setRecordValue(holder, R.id.tv_oaCheckStatistics_lackRecord, item.absenceTime);
        setRecordValue(holder, R.id.tv_oaCheckStatistics_absent, item.absenteeismTime);
        setRecordValue(holder, R.id.tv_oaCheckStatistics_leave, item.leaveTime);
        // The divider is hidden only when this item is the same object as the last element.
        holder.setVisibility(R.id.split_line, getItem(getDataSize() - 1) != item ? View.VISIBLE : View.GONE);
    }
}
