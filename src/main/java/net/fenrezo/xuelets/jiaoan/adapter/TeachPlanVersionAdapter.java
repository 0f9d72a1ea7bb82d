/*
 * Renders a plan's version history. Each row shows its creation time, a message naming the user
 * and the action, and a version label. The item at list position 0 is labelled as the current
 * version.
 */
package net.fenrezo.xuelets.jiaoan.adapter;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.model.RE_TeachPlanVersionList;

public class TeachPlanVersionAdapter extends XLBaseAdapter<RE_TeachPlanVersionList.WrapperDto.RowsDto, XLBaseViewHolder> {
    public TeachPlanVersionAdapter() {
        super(R.layout.item_teach_plan_version);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_TeachPlanVersionList.WrapperDto.RowsDto item) {
        holder.setText(R.id.tv_itemPlanVersion_time, DateTimeUtil.longToDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss"));
        // Any version above 1 reads as an edit. Only the first version tells how the document
        // began, through collectStatus: 2 is collected, 3 is saved as a copy, and any other value
        // is created.
        if (item.version > 1) {
            holder.setText(R.id.tv_itemPlanVersion_msg, String.format("%s 编辑了文档", item.userName));
        } else {
            String action = null;
            switch (item.collectStatus) {
                case 2:
                    action = "收录";
                    break;
                case 3:
                    action = "转存";
                    break;
                default:
                    action = "创建";
            }
            holder.setText(R.id.tv_itemPlanVersion_msg, String.format("%s %s了文档", item.userName, action));
        }

        // Reference check against the item at position 0, so the label follows list order. For
        // example, a version-3 row that is not first shows 3 converted by
        // NumberUtils.numberToChinese inside the 第…版 pattern.
        if (getItem(0) == item) {
            //第一个是当前版本
            holder.setText(R.id.tv_itemPlanVersion_versionName, "当前版本");
        } else {
            holder.setText(R.id.tv_itemPlanVersion_versionName, String.format("第%s版", NumberUtils.numberToChinese(item.version)));
        }
    }
}
