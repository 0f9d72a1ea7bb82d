/*
 * Binds approval records to list rows: each row shows the applicant's avatar, the creation time, a
 * name line, two summary lines chosen by the record's apply type, and a coloured status label. The
 * mode passed to the constructor changes two behaviours. In mode 3, rows are shaded by read state.
 * In mode 2, in-progress records read as waiting instead of naming the current approver. The
 * switch in convert fills three local strings, which are then written to the name, title and cause
 * views in one place.
 */
package net.fenrezo.app.oa.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.ApproveCommonEntity;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.util.OASettingUtils;

public class ApproveListAdapter extends XLBaseAdapter<ApproveCommonEntity, XLBaseViewHolder> {

    /**
     * List mode fixed at construction; convert only tests it against 3 (background shading) and 2
     * (in-progress label).
     */
    private int mType;

    public ApproveListAdapter(int type) {
        super(R.layout.oa_approvelist_item);
        mType = type;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ApproveCommonEntity item) {
        // The background is set only in mode 3, and both branches set it so a recycled row never
        // keeps the previous row's shade; read state "1" gives #F5F5F5 (white is the fallback
        // passed to parseColor), any other value gives white.
        if (mType == 3) {
            int bgColor = CommonUtil.equals(item.getReadState(), "1") ? ColorUtil.parseColor("#F5F5F5", R.color.white, holder.itemView.getContext()) : ContextCompat.getColor(holder.itemView.getContext(), R.color.white);
            holder.itemView.setBackgroundColor(bgColor);
        }

        holder.bindImage(R.id.iv_avatar,
                item.getIcon(),
                ImageManager.getCommonProvider()
                        .getOrangeAvatarOption());
        holder.setText(R.id.tv_date_time, DateTimeUtil.toYYYYMMddHHmm(item.getCreateTime()));
        // The strings start empty, so an apply type outside 1–7 leaves title and cause blank and
        // the name line reads realName + " 的申请".
        String type = "";
        String title = "";
        String cause = "";
        // Cases 2–5 and 7 read the nested bean for that apply type and call its getters directly,
        // so the item must carry the bean that matches its apply type.
        switch (item.getApplyType()) {
            case 1:
                title = "申请标题: " + item.getGeneral().getTitle();
                cause = "申请内容: " + item.getGeneral().getContent();
                type = "通用";
                break;
            case 2:
                //请假
                RE_ApproveDetailList.WrapperDTO.LeaveBean leave = item.getLeave();
                title = "请假类型: " + leave.getLeaveName();
                cause = "起止时间: " + DateTimeUtil.chineseYearMonthDayHHMM(leave.getBeginTime())
                        + "~" + DateTimeUtil.chineseYearMonthDayHHMM(leave.getEndTime());
                type = "请假";
                break;
            case 3:
                //出差
                RE_ApproveDetailList.WrapperDTO.TravelBean travelBean = item.getTravel();
                // Travel puts the time range in the title and the place in the cause line, the
                // reverse of leave and meeting, which put times in the cause line.
                title = "起止时间: " + DateTimeUtil.toChineseYYYYMMddAMPM(travelBean.getBeginTime())
                        + "~" + DateTimeUtil.toChineseYYYYMMddAMPM(travelBean.getEndTime());
                cause = "出差地点: " + travelBean.getAddress();
                type = "出差";
                break;
            case 4:
                RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement = item.getProcurement();
                title = "采购事由: " + procurement.getContent();
                cause = "期望交付日期: " + DateTimeUtil.chineseYearMonthDay(procurement.getDeliveryTime());
                type = "采购";
                break;
            case 5:
                RE_ApproveDetailList.WrapperDTO.MeetingBean meeting = item.getMeeting();
                title = "会议名称: " + meeting.getMeetingName();
                cause = "起止时间: " + DateTimeUtil.chineseYearMonthDayHHMM(meeting.getBeginTime())
                        + "~" + DateTimeUtil.chineseYearMonthDayHHMM(meeting.getEndTime());
                type = "会议";
                break;
            case 6:
                // Reimbursement reads its date and amount from the item itself rather than from a
                // nested bean.
                title = "日期: " + DateTimeUtil.chineseYearMonthDay(item.getReimburTime());
                cause = "报销金额(元): " + FormatUtils.formatMoney(item.getReimburMoney());
                type = "报销";
                break;
            case 7:
                RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean timeCard = item.getTimeCard();
                // The title joins the shift's day and its shift time with a space, both passed
                // through the shared date and time helpers.
                title = "补卡班次: " + DateTimeUtil.chineseYearMonthDay(timeCard.getCheckDayDate())
                        + " " + OASettingUtils.filterTimeSecond(timeCard.getCheckShiftTimeStr());
                cause = "补卡时间: " + OASettingUtils.filterTimeSecond(timeCard.getCheckTime());
                type = "补卡";
                break;
        }
        // With real name R and apply type 2, this reads R + " 的请假申请".
        holder.setText(R.id.tv_name, item.getRealName() + " 的" + type + "申请");
        holder.setText(R.id.tv_title, title);
        holder.setText(R.id.tv_cause, cause);

        TextView view = holder.getView(R.id.tv_status);
        // States: 3 approved, 2 rejected, 1 in progress, 5 withdrawn. Any other state clears the
        // status view's text.
        if (item.getState() == 3) {
            view.setTextColor(mContext.getResources().getColor(R.color.color_1ac151));
            view.setText("审批通过");
        } else if (item.getState() == 2) {
            view.setTextColor(mContext.getResources().getColor(R.color.color_f03c3c));
            view.setText("审批未通过");
        } else if (item.getState() == 1) {
            view.setTextColor(mContext.getResources().getColor(R.color.color_f4ab42));
            // Mode 2 shows a fixed waiting label; other modes prefix the current approver's name,
            // so approver N gives "N审批中".
            if (mType == 2) {
                view.setText("待审批");
            } else {
                view.setText(item.getCurApproveName() + "审批中");
            }
        } else if (item.getState() == 5) {
            view.setText("已撤回");
            view.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else {
            view.setText("");
        }
    }
}
