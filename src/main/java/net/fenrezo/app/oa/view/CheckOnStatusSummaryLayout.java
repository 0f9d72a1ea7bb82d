/*
 * Builds a vertical list of five attendance-status rows from a statistics DTO, and opens a detail
 * screen when a row with a positive count is tapped. bindData rebuilds the rows from scratch and
 * records each one by its numeric status id. refreshData rewrites only the counts of rows already
 * built, so it does nothing before bindData. Each row carries its status id and label as a Pair
 * tag, which onClick reads together with the filter range last given to setFilterTime.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.StuCheckOnDetailActivity;
import net.fenrezo.app.oa.model.RE_StudentAttStatistics;

public class CheckOnStatusSummaryLayout extends LinearLayout implements View.OnClickListener {
    private long mFilterStartDate;
    private long mFilterEndDate;
    private String mFilterPeriodType;

    public CheckOnStatusSummaryLayout(Context context) {
        super(context);
        initViews();
    }

    public CheckOnStatusSummaryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CheckOnStatusSummaryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    //按状态缓存条目视图，以便刷新数据

    private SparseArray<View> mTagStringPairs = new SparseArray<>(5);

    private void initViews() {
        setOrientation(VERTICAL);
    }

    public void bindData(RE_StudentAttStatistics.StudentAttStatisticsDTO data) {
        // Clearing both the children and the map keeps every id pointing at a current row; without
        // the map clear, refreshData could update detached views.
        removeAllViews();
        mTagStringPairs.clear();
        createStatusView("2", "迟到", data.lateTime);
        createStatusView("3", "早退", data.retreatTime);
        createStatusView("1", "缺卡", data.absenceTime);
        createStatusView("5", "旷课", data.absenteeismTime);
        createStatusView("7", "请假", data.leaveTime);
    }

    public void refreshData(RE_StudentAttStatistics.StudentAttStatisticsDTO data) {
        refreshData("2", data.lateTime);
        refreshData("3", data.retreatTime);
        refreshData("1", data.absenceTime);
        refreshData("5", data.absenteeismTime);
        refreshData("7", data.leaveTime);
    }

    private void createStatusView(String statusId, String defaultTag, int value) {
        // Inflated with a null parent, so the item root's layout_ attributes are ignored and
        // addView applies this LinearLayout's default parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.oa_item_check_on_manage_student, null);
        view.setTag(Pair.create(statusId, defaultTag));
        bindData(view, defaultTag, value);
        addView(view);


        // Keyed by the int form of statusId, so a row created for "2" and the refreshData lookup
        // for "2" meet at key 2.
        mTagStringPairs.put(ConvertUtil.toInt(statusId), view);
    }

    /**
     * A null or empty label keeps the current text, which is how refreshData updates only the
     * count. A count of zero or below shows 0 with no arrow and removes the click listener. For
     * example, value 3 shows 3 with the right arrow and makes the row open the detail screen.
     */
    private void bindData(View view, String status, int value) {
        TextView tvStatus = view.findViewById(R.id.tv_oaCheckStatus_text);
        if (!TextUtils.isEmpty(status)) {
            tvStatus.setText(status);
        }
        TextView tvNum = view.findViewById(R.id.tv_oaCheckStatus_count);
        if (value <= 0) {
            tvNum.setText("0次");
            tvNum.setCompoundDrawables(null, null, null, null);
            tvNum.setTextColor(0xFFB5B7BC);
            view.setOnClickListener(null);
        } else {
            tvNum.setText(value + "次");
            tvNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.le_arrow_right_icon, 0);
            view.setOnClickListener(this);
            tvNum.setTextColor(0xFF878B94);
        }
    }

    private void refreshData(String statusId, int value) {
        View view = mTagStringPairs.get(ConvertUtil.toInt(statusId));
        if (view == null) {
            return;
        }
        bindData(view, null, value);
    }

    /**
     * Stored only for the next row click; rows already built are not rebound.
     */
    public void setFilterTime(long startTime, long endTime, String periodType) {
        this.mFilterStartDate = startTime;
        this.mFilterEndDate = endTime;
        this.mFilterPeriodType = periodType;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Pair)) {
            return;
        }
        // The cast is unchecked. createStatusView is the only place in this class that sets row
        // tags, and it always uses two strings.
        Pair<String, String> pair = (Pair<String, String>) tag;
        StuCheckOnDetailActivity.startSelf(v.getContext(), pair.first, pair.second, mFilterStartDate, mFilterEndDate, mFilterPeriodType);
    }
}
