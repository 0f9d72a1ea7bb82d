/*
 * Binds past live sessions. Row content depends on whether the viewer is a teacher, which is fixed
 * once at construction. Teachers see the attendee count in the count slot and their entry time in
 * the time slot. Other viewers see the initiator in the time slot and their entry time in the
 * count slot. Each row also gets a date header with month-day, year and weekday, shown only when
 * showDate is set.
 */
package net.fenrezo.third.woshizaixian.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.M_LivePlan;

public class LivePlanHistoryAdapter extends XLBaseAdapter<M_LivePlan, XLBaseViewHolder> {

    private boolean mIsTeacher;

    public LivePlanHistoryAdapter(boolean isTeacher) {
        super(R.layout.item_live_plan_history);
        mIsTeacher = isTeacher;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_LivePlan item) {
        helper.setText(R.id.tv_livePlanHistory_title, item.title);
        // The two branches swap which view holds the entry time, so for non-teachers the view ids
        // do not match their content.
        if (mIsTeacher) {
            helper.setText(R.id.tv_livePlanHistory_num, "参与人数：" + item.attendCount);
            // A null firstAttendTime means the user never entered and is shown as 未进入.
            helper.setText(R.id.tv_livePlanHistory_time,
                    "进入时间:" + (item.firstAttendTime != null ?
                            DateTimeUtil.toHourMinsTime(item.firstAttendTime):"未进入"));
        } else {
            helper.setText(R.id.tv_livePlanHistory_time, "发起教师: " + item.initiatorName);
            helper.setText(R.id.tv_livePlanHistory_num,
                    "进入时间:" + (item.firstAttendTime != null ?
                            DateTimeUtil.toHourMinsTime(item.firstAttendTime):"未进入"));
        }

        // The header texts below are filled even when the header is GONE, so a recycled row always
        // shows fresh values.
        helper.setVisibility(R.id.ll_livePlanHistory_date, item.showDate ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_livePlanHistory_MD, DateTimeUtil.dateToString(new Date(item.startTime), "MM月dd日"));
        helper.setText(R.id.tv_livePlanHistory_year, DateTimeUtil.dateToString(new Date(item.startTime), "yyyy年"));
        helper.setText(R.id.tv_livePlanHistory_week, DateTimeUtil.getWeekByMillis(item.startTime));
    }
}
