/*
 * Binds exit-slip rows for the gate view: student, class, creation time, initiator, allowed leave
 * time and status. The face photo and the allow button are shown only when their flags pass
 * CommonUtil.isOne. Click listeners are registered only on the views that are shown, so the host
 * receives child clicks for them alone.
 */
package net.fenrezo.app.oa.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;

public class GuardOutTicketAdapter extends XLBaseAdapter<RE_GetOutTicketList.WrapperDTO, XLBaseViewHolder> {

    private ImageOption imageOption;

    public GuardOutTicketAdapter() {
        super(R.layout.oa_item_guard_out_ticket);
        imageOption = new ImageOption();
        imageOption.setErrorDrawableId(R.mipmap.oa_face_default);
        imageOption.setLoadingDrawableId(R.mipmap.oa_face_default);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_GetOutTicketList.WrapperDTO dto) {
        holder.setText(R.id.tv_guard_out_ticket_name, dto.studentName);
        holder.setText(R.id.tv_guard_out_ticket_class, dto.className);
        holder.setText(R.id.tv_guard_out_ticket_time, DateTimeUtil.toYYYYMMddHHmm(dto.createTime));
        holder.setText(R.id.tv_guard_out_ticket_creator, "批条发起人：" + dto.sponner);
        holder.setText(R.id.tv_guard_out_ticket_allow_time, "允许出校时间：" + dto.getLeaveTimeStr());

        // 批条状态：1 已出校，2 已撤回，其他为未出校
        switch (dto.bStatus) {
            case 1:
                // Status 1 is built as HTML: the "已出校" label in green, then in small type the
                // handler's name and the real leave time formatted like the creation time.
                holder.setText(R.id.tv_guard_out_ticket_status, Html.fromHtml(String.format("<font color = '#1AC151'>%s</font><small> (处理人:%s  %s)</small>", "已出校", dto.manager, DateTimeUtil.toYYYYMMddHHmm(dto.realLeaveTime))));
                break;
            case 2:
                holder.setText(R.id.tv_guard_out_ticket_status, "已撤回");
                break;
            default:
                holder.setText(R.id.tv_guard_out_ticket_status, "未出校");
                break;
        }
        // Visibility is set in both branches because holders are recycled, and a photo shown for
        // one slip must be hidden for the next if it lacks the flag.
        ImageView iv = holder.getView(R.id.iv_guard_out_ticket_head);
        //判断是否启用人脸识别
        if (CommonUtil.isOne(dto.isFaceAttend)) {
            iv.setVisibility(View.VISIBLE);
            holder.bindImage(R.id.iv_guard_out_ticket_head, dto.facePath, imageOption);
            holder.addOnClickListener(R.id.iv_guard_out_ticket_head);
        } else {
            iv.setVisibility(View.GONE);
        }
        // The allow button appears, and becomes clickable, only when isAllowLeave passes isOne.
        // Otherwise it is hidden in the same way as the photo.
        if (CommonUtil.isOne(dto.isAllowLeave)) {
            holder.setVisibility(R.id.tv_guard_out_ticket_allow, View.VISIBLE);
            holder.addOnClickListener(R.id.tv_guard_out_ticket_allow);
        } else {
            holder.setVisibility(R.id.tv_guard_out_ticket_allow, View.GONE);
        }
    }
}
