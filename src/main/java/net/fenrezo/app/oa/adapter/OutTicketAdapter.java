/*
 * Binds each out-of-school ticket row: the student's name and circular avatar, the sponsor and
 * allowed leave time, the creation time, and a colored status line. The constructor fixes the row
 * layout, and convert fills it from one WrapperDTO per row.
 */
package net.fenrezo.app.oa.adapter;

import android.text.Html;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;

public class OutTicketAdapter extends XLBaseAdapter<RE_GetOutTicketList.WrapperDTO, XLBaseViewHolder> {
    public OutTicketAdapter() {
        super(R.layout.oa_item_out_ticket);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetOutTicketList.WrapperDTO item) {
        helper.setText(R.id.tv_item_out_ticket_name, item.studentName + "的批条");
        helper.bindImage(R.id.iv_item_out_ticket_head, item.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // Two lines sit in one TextView, split by the newline, and the leave time comes already
        // formatted from getLeaveTimeStr.
        helper.setText(R.id.tv_item_out_ticket_detail, String.format("批条发起人：%s\n允许出校时间：%s", item.sponner, item.getLeaveTimeStr()));
        helper.setText(R.id.tv_item_out_ticket_time, DateTimeUtil.longToDateStr(item.createTime, "yyyy-MM-dd HH:mm"));

        //0:未出校 1:已出校 其他:已撤回
        int bStatus = item.bStatus;
        // Status 1 also adds the actual leave time in small text. Every other value uses one gray
        // style, with 0 and all remaining values picking different labels.
        if (bStatus == 1) {
            helper.setText(R.id.tv_item_out_ticket_status, Html.fromHtml(String.format("<font color = '#1AC151'>%s</font><small>（%s）</small>", "已出校", DateTimeUtil.toYYYYMMddHHmm(item.realLeaveTime))));
        } else {
            helper.setText(R.id.tv_item_out_ticket_status, Html.fromHtml(String.format("<font color = '#757575'>%s</font>", bStatus == 0 ? "未出校" : "已撤回")));
        }
    }


}
