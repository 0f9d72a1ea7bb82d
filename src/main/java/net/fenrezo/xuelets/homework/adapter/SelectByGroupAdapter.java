/*
 * Shows one row per learning group child with a check icon for none, some or all of its members
 * selected, and the child's name with its selected count. Taps on the arrow are registered as
 * child clicks, which the owner of the adapter handles.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.model.LearnGroupChildBean;

public class SelectByGroupAdapter extends XLBaseAdapter<LearnGroupChildBean, XLBaseViewHolder> {

    public SelectByGroupAdapter() {
        super(R.layout.hw_item_select_by_group);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, LearnGroupChildBean item) {
        ImageView ivCheck = helper.getView(R.id.iv_select_by_group_check);
        // A child with no members gets a grey icon and a dimmed name, since it has nobody who can
        // be selected.
        if (CommonUtil.isEmpty(item.groupMembers)) {
            ivCheck.setImageResource(R.mipmap.ic_check_gray);
            helper.setTextColor(R.id.tv_select_by_group_name, 0xff757575);
        } else {
            if (item.isAllSelected()) {
                ivCheck.setImageResource(R.mipmap.ic_check_right);
            } else if (item.isPartSelected()) {
                ivCheck.setImageResource(R.mipmap.ic_check_square);
            } else {
                ivCheck.setImageResource(R.mipmap.ic_check_black);
            }
            helper.setTextColor(R.id.tv_select_by_group_name, 0xff212121);
        }
        int selectedCount = AssignWorkHelper.getSelectNumInGroupChild(item);
        // The count is added only when it is above zero, e.g. 3 selected members give the name
        // followed by （3人）.
        helper.setText(R.id.tv_select_by_group_name, selectedCount > 0 ? String.format("%s（%d人）", item.groupChildName, selectedCount) : item.groupChildName);

        UIUtils.trySetRippleBg(new View[]{helper.getView(R.id.iv_select_by_group_name_arrow)});
        // Registers the arrow as a child click target, so the adapter's item-child click listener
        // receives taps on it.
        helper.addOnClickListener(R.id.iv_select_by_group_name_arrow);
    }
}
