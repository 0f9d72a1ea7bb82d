/*
 * Shows the shifts being defined for a new attendance group. Each row is labelled 班次 with its
 * 1-based position and shows its check-in and check-out times, or a prompt when a time is unset.
 * The delete icon and both time views register child clicks. The first row cannot be deleted.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnShiftDTO;
import net.fenrezo.app.oa.util.OASettingUtils;

/**
 * 新建考勤组 新建时间
 */
public class CheckOnNewGroupAdapter extends XLBaseAdapter<CheckOnShiftDTO, XLBaseViewHolder> {
    public CheckOnNewGroupAdapter() {
        super(R.layout.oa_item_new_check_on_time);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, CheckOnShiftDTO item) {
        // Labels come from the adapter position, e.g. position 2 reads "班次3", so after a removal
        // the later rows must be rebound for their numbers to shift.
        int position = holder.getAdapterPosition();
        holder.setText(R.id.tv_newCheck_itemName, "班次" + (position + 1));
        // 第一个不能删除
        if (CommonUtil.isZero(position)) {
            holder.setVisibility(R.id.iv_newCheck_itemCancel, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_newCheck_itemCancel, View.VISIBLE);
        }

        TextView beginTimeView = holder.getView(R.id.tv_newCheck_itemBeginTime);
        TextView endTimeView = holder.getView(R.id.tv_newCheck_itemEndTime);
        // A null or empty time shows a grey "请选择" prompt; a set time shows in green after
        // filterTimeSecond. Colour and text are set in both branches so recycled rows stay
        // consistent.
        if (TextUtils.isEmpty(item.checkInTime)) {
            beginTimeView.setTextColor(Color.parseColor("#757575"));
            beginTimeView.setText("签到时间  请选择");
        } else {
            beginTimeView.setTextColor(Color.parseColor("#00B559"));
            beginTimeView.setText("签到时间  " + OASettingUtils.filterTimeSecond(item.checkInTime));
        }
        if (TextUtils.isEmpty(item.checkOutTime)) {
            endTimeView.setTextColor(Color.parseColor("#757575"));
            endTimeView.setText("签退时间  请选择");
        } else {
            endTimeView.setTextColor(Color.parseColor("#00B559"));
            endTimeView.setText("签退时间  " + OASettingUtils.filterTimeSecond(item.checkOutTime));
        }
        // Click targets are registered on every bind, including the delete icon even when it is
        // hidden on the first row.
        holder.addOnClickListener(R.id.iv_newCheck_itemCancel);
        holder.addOnClickListener(R.id.tv_newCheck_itemBeginTime);
        holder.addOnClickListener(R.id.tv_newCheck_itemEndTime);
    }
}
