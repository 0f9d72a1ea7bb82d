/*
 * Renders one day of attendance statistics per row, and the constructor key picks the kind of
 * detail every row shows. Key 6 shows a leave period with a link to its approval, 5 shows shifts
 * with any make-up punches, 4 shifts missing a punch, 3 bare shift times, and any other key the
 * actual punch time per shift. convert writes the date header, then dispatches on the key to one
 * addTimeView method. Each of these clears the row's ll_statistics_action_time container and
 * inflates child views into it. Links open ApproveDetailActivity and cast the adapter context to
 * Activity.
 */
package net.fenrezo.app.oa.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.model.CheckOnStatisticShiftDTO;
import net.fenrezo.app.oa.model.CheckStatisticActionDTO;

public class StatisticsActionAdapter extends XLBaseAdapter<CheckStatisticActionDTO, XLBaseViewHolder> {
    /**
     * Fixed for the adapter's life. It selects the rendering branch in convert and, in the
     * late/early branch, whether the check-in or the check-out time is shown.
     */
    private int mKey;

    public StatisticsActionAdapter(int key) {
        super(R.layout.oa_item_statistics_action);
        mKey = key;
    }

    private void addTimeViewAbsent(XLBaseViewHolder holder, CheckStatisticActionDTO item) {
        LinearLayout llTime = holder.getView(R.id.ll_statistics_action_time);
        // Rows are recycled, so earlier child views must be removed first or they would pile up on
        // each rebind.
        llTime.removeAllViews();

        if (CommonUtil.isEmpty(item.shiftsDetail)) {
            return;
        }

        for (int i = 0; i < item.shiftsDetail.size(); i++) {
            CheckOnStatisticShiftDTO temp = item.shiftsDetail.get(i);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.oa_view_statistic_action_shift, null);
            TextView tvTime = layout.findViewById(R.id.tv_statistics_action_time);

            String timeText;
            // A non-positive checkInDatetime selects the missed check-in text, and any positive
            // value selects the missed check-out text. For example, a checkInDatetime of 0 yields
            // the check-in label.
            timeText = String.format("班次 %s\n%s", temp.getFormatTime(), temp.checkInDatetime <= 0 ? "签到未打卡" : "签退未打卡");

            tvTime.setText(timeText);
            llTime.addView(layout);
        }
    }

    /**
     * Shows a single block regardless of shift details: the start and end times stacked around a
     * separator line, plus a look link.
     */
    private void addTimeViewAskLeave(XLBaseViewHolder holder, final CheckStatisticActionDTO item) {
        LinearLayout llTime = holder.getView(R.id.ll_statistics_action_time);
        llTime.removeAllViews();

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.oa_view_check_statistic_detail_ask_leave, null);

        TextView tvTime = layout.findViewById(R.id.tv_statisticDetailAskLeave_time);
        String timeText = String.format("%s\n至\n%s", DateTimeUtil.toYYYYMMddHHmm(item.startTime), DateTimeUtil.toYYYYMMddHHmm(item.endTime));
        tvTime.setText(timeText);

        TextView tvLook = layout.findViewById(R.id.tv_statisticDetailAskLeave_look);
        UIUtils.trySetRippleBg(tvLook);
        tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the approval detail for this leave's applyId with the same constant 1 the
                // repair links pass; mContext must be an Activity for the cast to succeed.
                ApproveDetailActivity.actionStart((Activity) mContext, item.applyId, 1);
            }
        });

        llTime.addView(layout);
    }

    private void addTimeViewLateOrEarly(XLBaseViewHolder holder, CheckStatisticActionDTO item) {
        LinearLayout llTime = holder.getView(R.id.ll_statistics_action_time);
        llTime.removeAllViews();

        if (CommonUtil.isEmpty(item.shiftsDetail)) {
            return;
        }

        for (int i = 0; i < item.shiftsDetail.size(); i++) {
            CheckOnStatisticShiftDTO temp = item.shiftsDetail.get(i);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.oa_view_statistic_action_shift, null);
            TextView tvTime = layout.findViewById(R.id.tv_statistics_action_time);

            String timeText;
            // Key 1 shows the check-in time, and any other key reaching here shows the check-out
            // time. For example, a key of 2 formats checkOutDatetime as hours and minutes.
            long lTime = mKey == 1 ? temp.checkInDatetime : temp.checkOutDatetime;
            timeText = String.format("班次 %s\n打卡时间  %s", temp.getFormatTime(), DateTimeUtil.toHourMinsTime(lTime));

            tvTime.setText(timeText);
            llTime.addView(layout);
        }
    }

    /**
     * Lists only each shift's time range, with no punch information.
     */
    private void addTimeViewNotWork(XLBaseViewHolder holder, CheckStatisticActionDTO item) {
        LinearLayout llTime = holder.getView(R.id.ll_statistics_action_time);
        llTime.removeAllViews();

        if (CommonUtil.isEmpty(item.shiftsDetail)) {
            return;
        }

        for (int i = 0; i < item.shiftsDetail.size(); i++) {
            CheckOnStatisticShiftDTO temp = item.shiftsDetail.get(i);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.oa_view_statistic_action_shift, null);
            TextView tvTime = layout.findViewById(R.id.tv_statistics_action_time);

            String timeText;
            timeText = String.format("班次 %s", temp.getFormatTime());
            tvTime.setText(timeText);
            llTime.addView(layout);
        }
    }

    /**
     * Each shift gets its time line followed by up to two make-up entries, one for check-in and
     * one for check-out, each with its own link.
     */
    private void addTimeViewRepair(XLBaseViewHolder holder, CheckStatisticActionDTO item) {
        LinearLayout llTime = holder.getView(R.id.ll_statistics_action_time);
        llTime.removeAllViews();

        if (CommonUtil.isEmpty(item.shiftsDetail)) {
            return;
        }

        for (int i = 0; i < item.shiftsDetail.size(); i++) {
            final CheckOnStatisticShiftDTO temp = item.shiftsDetail.get(i);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.oa_view_statistic_action_shift, null);
            TextView tvTime = layout.findViewById(R.id.tv_statistics_action_time);

            String timeText;
            timeText = String.format("班次 %s", temp.getFormatTime());

            tvTime.setText(timeText);
            llTime.addView(layout);

            // A make-up entry is added only when an apply id is present and its time is positive,
            // so an id with a zero time is skipped.
            if (!TextUtils.isEmpty(temp.patchInApplyId) && temp.patchInDatetime > 0) {
                LinearLayout layout1 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.oa_view_check_statistic_detail_repair, null);

                TextView vTime = layout1.findViewById(R.id.tv_statisticDetailRepair_time);
                String repairText = String.format("签到补卡 %s", DateTimeUtil.toHourMinsTime(temp.patchInDatetime));
                vTime.setText(repairText);
                TextView vLook = layout1.findViewById(R.id.tv_statisticDetailRepair_look);
                UIUtils.trySetRippleBg(vLook);
                vLook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // temp is final per iteration, so each listener opens the approval for its
                        // own shift rather than the last one.
                        ApproveDetailActivity.actionStart((Activity) mContext, temp.patchInApplyId, 1);
                    }
                });
                llTime.addView(layout1);
            }

            if (!TextUtils.isEmpty(temp.patchOutApplyId) && temp.patchOutDatetime > 0) {
                LinearLayout layout2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.oa_view_check_statistic_detail_repair, null);

                TextView vTime = layout2.findViewById(R.id.tv_statisticDetailRepair_time);
                String repairText = String.format("签退补卡 %s", DateTimeUtil.toHourMinsTime(temp.patchOutDatetime));

                vTime.setText(repairText);
                TextView vLook = layout2.findViewById(R.id.tv_statisticDetailRepair_look);
                UIUtils.trySetRippleBg(vLook);
                vLook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Links to the check-out make-up approval of this shift.
                        ApproveDetailActivity.actionStart((Activity) mContext, temp.patchOutApplyId, 1);
                    }
                });
                llTime.addView(layout2);
            }


        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, CheckStatisticActionDTO item) {
        try {

            // The date header is set only when checkDay is non-empty and parses to a positive
            // millisecond value, shown as a dotted date with the weekday.
            if (!TextUtils.isEmpty(item.checkDay)) {
                long lCheckDay = item.getCheckDayLong();
                if (lCheckDay > 0) {
                    String checkDayText = String.format("%s （%s）", DateTimeUtil.toYYYYMMddDot(lCheckDay), DateTimeUtil.getWeekByMillis(lCheckDay));
                    helper.setText(R.id.tv_statistics_action_date, checkDayText);
                }
            }
            // Runs after the date header, so the key 6 branch can replace it with a fixed label.
            switch (mKey) {
                case 6:
                    helper.setText(R.id.tv_statistics_action_date, "请假时间");
                    addTimeViewAskLeave(helper, item);
                    break;
                case 5:
                    addTimeViewRepair(helper, item);
                    break;
                case 4:
                    addTimeViewAbsent(helper, item);

                    break;
                case 3:
                    addTimeViewNotWork(helper, item);
                    break;
                // Every key outside 3 to 6 lands here, and addTimeViewLateOrEarly then splits on
                // key 1 versus the rest.
                default:
                    addTimeViewLateOrEarly(helper, item);
                    break;
            }
        } catch (Exception e) {
        }

    }

}
