/*
 * Lists attendance groups. The row at adapter position 0 is shown as the default setting, with a
 * fixed explanation, a settings icon and no delete icon. Later rows show member count and total
 * working time, and register a delete click.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckGroupDTO;

public class CheckOnSettingAdapter extends XLBaseAdapter<CheckGroupDTO, XLBaseViewHolder> {

    public CheckOnSettingAdapter() {
        super(R.layout.oa_item_check_setting_list);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, CheckGroupDTO item) {
        // The special case depends only on position, so the default group must be the first
        // element of the data.
        if (holder.getAdapterPosition() == 0) {
            holder.setVisibility(R.id.iv_oaSetting_itemCancel, View.GONE);
            holder.setImageResource(R.id.iv_oaSetting_icon, R.mipmap.oa_ic_blue_setting);
            holder.setText(R.id.tv_oaSetting_itemName, item.groupName);
            holder.setText(R.id.tv_oaSetting_content, "不在考勤组中的成员，使用默认考勤设置");
        } else {
            holder.setVisibility(R.id.iv_oaSetting_itemCancel, View.VISIBLE);
            holder.setImageResource(R.id.iv_oaSetting_icon, R.mipmap.oa_ic_blue_check_on);
            holder.setText(R.id.tv_oaSetting_itemName, item.groupName);
            // allAttendanceMinutes is multiplied by 60 because the formatter takes seconds; 480
            // minutes becomes 28800 seconds.
            holder.setText(R.id.tv_oaSetting_content,
                    String.format("成员：%d人  |  总工时 ： %s", item.groupNum, DurationUtil.formatSecondForClockFriendly3(item.allAttendanceMinutes * 60)));
            // The delete click is registered only on non-default rows, matching the icon being
            // visible only there.
            holder.addOnClickListener(R.id.iv_oaSetting_itemCancel);

        }
    }
}
