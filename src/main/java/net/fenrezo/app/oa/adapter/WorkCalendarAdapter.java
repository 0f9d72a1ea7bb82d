/*
 * Renders one attendance shift per row: the shift time, check-in and check-out records, their
 * status labels, make-up punch buttons and make-up approval state. convert first calls
 * initBaseView, which hides every optional view and fills times, locations and make-up buttons,
 * then reveals and colours the status labels and approval lines. Because holders are recycled,
 * this hide-then-show order matters: any view convert does not reveal stays hidden from the reset.
 * The status 3 check runs last so it can override the labels shown before it.
 */
package net.fenrezo.app.oa.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnStatisticShiftDTO;

public class WorkCalendarAdapter extends XLBaseAdapter<CheckOnStatisticShiftDTO, XLBaseViewHolder> {

    public WorkCalendarAdapter() {
        super(R.layout.work_calendar_item);
    }

    /**
     * Sets each optional view to GONE before deciding what to show, so no visibility from a
     * previously bound shift survives. The make-up buttons are registered as child clicks, so the
     * list's item-child click listener receives their taps.
     */
    private void initBaseView(XLBaseViewHolder helper, CheckOnStatisticShiftDTO item) {

        helper.setText(R.id.tv_oaCalendarItem_duty, String.format("班次 %s", item.getFormatTime()));
        helper.setVisibility(R.id.iv_calendarItem_status, View.GONE);

        //设置按钮背景
        UIUtils.trySetRippleBg(helper.getView(R.id.tv_calendarItem_apply_repair_in), helper.getView(R.id.tv_calendarItem_apply_repair_out));

        //是否正常签到
        boolean signInAllowAddress;

        //================ 上班 ================
        helper.setVisibility(R.id.tv_calendarItem_status_in, View.GONE);
        helper.setVisibility(R.id.tv_calendarItem_apply_repair_in, View.GONE);
        helper.setVisibility(R.id.tv_oaCalendarItem_apply_status_in, View.GONE);
        helper.setVisibility(R.id.tv_calendarItem_location_in, View.GONE);
        // The check-in location shows only while the make-up status is 0 or 3; statuses 1 and 2,
        // which convert labels as pending and approved, hide it.
        signInAllowAddress = item.patchInStatus == 0 || item.patchInStatus == 3;

        // A time of zero or less means no record, e.g. 0 gives the no check-in record text and no
        // location line.
        if (item.checkInDatetime <= 0) {
            helper.setText(R.id.tv_calendarItem_title_time_in, "没有签到记录");
        } else {
            helper.setText(R.id.tv_calendarItem_title_time_in, String.format("签到时间 %s", DateTimeUtil.toHourMinsTime(item.checkInDatetime)));
            if (!TextUtils.isEmpty(item.checkInDesc) && signInAllowAddress) {
                helper.setVisibility(R.id.tv_calendarItem_location_in, View.VISIBLE);
                helper.setText(R.id.tv_calendarItem_location_in, item.checkInDesc);
            }
        }
        // The make-up button follows canPatchIn alone, whether or not a check-in time exists.
        helper.setVisibility(R.id.tv_calendarItem_apply_repair_in, CommonUtil.isOne(item.canPatchIn) ? View.VISIBLE : View.GONE);
        helper.addOnClickListener(R.id.tv_calendarItem_apply_repair_in);

        //================ 下班 ================
        helper.setVisibility(R.id.tv_calendarItem_status_out, View.GONE);
        helper.setVisibility(R.id.tv_calendarItem_apply_repair_out, View.GONE);
        helper.setVisibility(R.id.tv_oaCalendarItem_apply_status_out, View.GONE);
        helper.setVisibility(R.id.tv_calendarItem_location_out, View.GONE);

        //是否正常签退
        boolean signOutAllowAddress = item.patchOutStatus == 0 || item.patchOutStatus == 3;

        if (item.checkOutDatetime <= 0) {
            helper.setText(R.id.tv_calendarItem_title_time_out, "没有签退记录");
        } else {
            // Same rule as check-in: the location appears only with a description and a make-up
            // status of 0 or 3.
            if (!TextUtils.isEmpty(item.checkOutDesc) && signOutAllowAddress) {
                helper.setVisibility(R.id.tv_calendarItem_location_out, View.VISIBLE);
                helper.setText(R.id.tv_calendarItem_location_out, item.checkOutDesc);
            }
            helper.setText(R.id.tv_calendarItem_title_time_out, String.format("签退时间 %s", DateTimeUtil.toHourMinsTime(item.checkOutDatetime)));
        }
        helper.setVisibility(R.id.tv_calendarItem_apply_repair_out, CommonUtil.isOne(item.canPatchOut) ? View.VISIBLE : View.GONE);
        helper.addOnClickListener(R.id.tv_calendarItem_apply_repair_out);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, final CheckOnStatisticShiftDTO item) {
        initBaseView(helper, item);

        // Shared by both halves: the check-out section reuses what the check-in section left here
        // when its status matches none of its cases.
        int color;
        int bgColor;

        //================ 上班 上班状态 ================
        int signInStatus = item.checkInStatus;
        String inStatus;
        // Status 4 (missing punch) is red, 1 (late) blue, 6 (leave) green. Each background is the
        // same colour at alpha 0x1A, about 10% opacity, e.g. 0xFF1895DD becomes 0x1A1895DD.
        if (signInStatus == 4) {
            helper.setVisibility(R.id.tv_calendarItem_status_in, View.VISIBLE);
            inStatus = "缺卡";
            color = 0xFFFF2933;
            bgColor = 0x1AFF2933;
        } else if (signInStatus == 1) {
            helper.setVisibility(R.id.tv_calendarItem_status_in, View.VISIBLE);
            inStatus = "迟到";
            color = 0xFF1895DD;
            bgColor = 0x1A1895DD;
        } else if (signInStatus == 6) {
            helper.setVisibility(R.id.tv_calendarItem_status_in, View.VISIBLE);
            inStatus = "请假";
            color = 0xFF00A938;
            bgColor = 0x1A00A938;
        } else {
            // Any other status still sets the missing-punch text and red colour, but the label
            // keeps the GONE from initBaseView, so nothing shows.
            inStatus = "缺卡";
            color = 0xFFFF2933;
            bgColor = 0x1AFF2933;
        }
        TextView tvCalendarItemStatusIn = helper.getView(R.id.tv_calendarItem_status_in);
        tvCalendarItemStatusIn.setTextColor(color);
        // The rounded background is rebuilt on every bind with a 1 dp border in the text colour
        // and 2 dp corners.
        tvCalendarItemStatusIn.setBackgroundDrawable(XLRoundDrawable.backGroundColor(bgColor)
                .setStrokeWidthDp(1f)
                .setAllRoundDp(2f)
                .setFrameColor(color)
                .build());
        tvCalendarItemStatusIn.setText(inStatus);

        //================ 上班 补卡状态 ================
        int patchInStatus = item.patchInStatus;
        // Only 1 (pending, grey 0xFF757575) and 2 (approved, green 0xFF2BB541) show a line; any
        // other value leaves it hidden from the reset.
        if (patchInStatus == 1) {
            helper.setVisibility(R.id.tv_oaCalendarItem_apply_status_in, View.VISIBLE);
            helper.setTextColor(R.id.tv_oaCalendarItem_apply_status_in, 0xFF757575);
            helper.setText(R.id.tv_oaCalendarItem_apply_status_in, "补卡·审批中");
        } else if (patchInStatus == 2) {
            helper.setVisibility(R.id.tv_oaCalendarItem_apply_status_in, View.VISIBLE);
            helper.setTextColor(R.id.tv_oaCalendarItem_apply_status_in, 0xFF2BB541);
            helper.setText(R.id.tv_oaCalendarItem_apply_status_in, "补卡·已通过");
        }

        //================ 下班 下班状态 ================
        int signOutStatus = item.checkOutStatus;
        String outStatus;
        // Check-out uses 2 for leaving early where check-in uses 1 for late; 4 and 6 mean the same
        // as for check-in.
        if (signOutStatus == 4) {
            helper.setVisibility(R.id.tv_calendarItem_status_out, View.VISIBLE);
            outStatus = "缺卡";
            color = 0xFFFF2933;
            bgColor = 0x1AFF2933;
        } else if (signOutStatus == 2) {
            helper.setVisibility(R.id.tv_calendarItem_status_out, View.VISIBLE);
            outStatus = "早退";
            color = 0xFF1895DD;
            bgColor = 0x1A1895DD;
        } else if (signOutStatus == 6) {
            helper.setVisibility(R.id.tv_calendarItem_status_out, View.VISIBLE);
            outStatus = "请假";
            color = 0xFF00A938;
            bgColor = 0x1A00A938;
        } else {
            // The text and colours carried over from check-in are applied but stay hidden, e.g.
            // check-in 1 and check-out 0 put the blue late text on a label that remains GONE.
            outStatus = inStatus;
        }

        TextView tvCalendarItemStatusOut = helper.getView(R.id.tv_calendarItem_status_out);
        tvCalendarItemStatusOut.setTextColor(color);
        tvCalendarItemStatusOut.setBackgroundDrawable(XLRoundDrawable.backGroundColor(bgColor)
                .setStrokeWidthDp(1f)
                .setAllRoundDp(2f)
                .setFrameColor(color)
                .build());
        tvCalendarItemStatusOut.setText(outStatus);

        //================ 下班 补卡状态 ================
        int patchOutStatus = item.patchOutStatus;
        if (patchOutStatus == 1) {
            helper.setVisibility(R.id.tv_oaCalendarItem_apply_status_out, View.VISIBLE);
            helper.setTextColor(R.id.tv_oaCalendarItem_apply_status_out, 0xFF757575);
            helper.setText(R.id.tv_oaCalendarItem_apply_status_out, "补卡·审批中");
        } else if (patchOutStatus == 2) {
            helper.setVisibility(R.id.tv_oaCalendarItem_apply_status_out, View.VISIBLE);
            helper.setTextColor(R.id.tv_oaCalendarItem_apply_status_out, 0xFF2BB541);
            helper.setText(R.id.tv_oaCalendarItem_apply_status_out, "补卡·已通过");
        }

        // both check-in and check-out in status 3: show the status image instead of the labels
        if (item.checkInStatus == 3 && item.checkOutStatus == 3) {
            // Shows the status image and hides both labels even if they were made visible above;
            // any other combination keeps the image hidden.
            helper.setVisibility(R.id.iv_calendarItem_status, View.VISIBLE);

            helper.setVisibility(R.id.tv_calendarItem_status_out, View.GONE);
            helper.setVisibility(R.id.tv_calendarItem_status_in, View.GONE);
        } else {
            helper.setVisibility(R.id.iv_calendarItem_status, View.GONE);
        }
    }
}
