/*
 * Shows one leave entry as a "start 至 end" date-time range and keeps the leave's id so a caller
 * can tell which entry a view belongs to.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.oa.R;

public class CheckTimeLeaveItemLayout extends FrameLayout {

    private TextView mTvLeaveTime;
    /**
     * Set only by bindData, so it stays null until the first bind.
     */
    private String mLeaveId;

    public CheckTimeLeaveItemLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CheckTimeLeaveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CheckTimeLeaveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.checktime_leave_item, this);
        mTvLeaveTime = (TextView) findViewById(R.id.tv_checkOn_leaveTime);
    }

    /**
     * Both timestamps are milliseconds formatted with DateTimeUtil.toYYYYMMddHHmm and joined by "
     * 至 ".
     */
    public void bindData(String leaveId, long startTime, long endTime) {
        String format = "%s 至 %s";
        String date = String.format(format, DateTimeUtil.toYYYYMMddHHmm(startTime), DateTimeUtil.toYYYYMMddHHmm(endTime));
        mTvLeaveTime.setText(date);
        mLeaveId = leaveId;
    }

    public String getLeaveId() {
        return mLeaveId;
    }
}
