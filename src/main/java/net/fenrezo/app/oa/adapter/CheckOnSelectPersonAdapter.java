/*
 * Member picker for attendance with three row kinds from itemType: 0 a member, 1 a member row that
 * also shows a group letter, and 2 a select-all row. Types 0 and 1 share the member binding below
 * the switch. Type 2 only reflects its selected flag. Each member row's divider is hidden when the
 * item is the last in the list.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;
import android.widget.CheckBox;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnMemberDTO;

/**
 * 考勤 选择人员
 */

public class CheckOnSelectPersonAdapter extends XLBaseAdapter<CheckOnMemberDTO, XLBaseViewHolder> {
    public CheckOnSelectPersonAdapter() {
        registerMultiItem(0,
                R.layout.oa_item_select_person);
        registerMultiItem(1,
                R.layout.oa_item_select_person_group);
        registerMultiItem(2,
                R.layout.oa_item_select_person_group_all);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, CheckOnMemberDTO item) {
        // The switch chooses how much of the row to bind: type 2 sets the select-all box and
        // returns early, and any unknown type returns without binding.
        int type = getItemType(item);
        switch (type) {
            case 2:
                //全选
                CheckBox checkBox = holder.getView(R.id.cb_checkOn_selectAll);
                checkBox.setChecked(item.isSelected);
                return;
            case 1:
                //组
                holder.setText(R.id.tv_checkOn_firstLetter, item.firstLetter);
            // Case 1 has no break, so after setting the letter it falls through to the member
            // binding; the group layout must therefore contain the same member view ids.
            case 0:
                //成员
                break;
            default:
                return;
        }

        UIUtils.trySetRippleBg(holder.getView(R.id.fl_checkOn_selectPersonItem));

        CheckBox checkBox = holder.getView(R.id.cb_checkOn_selectPerson);
        checkBox.setChecked(item.isSelected);

        holder.bindImage(R.id.iv_checkOn_selectPersonAvatar,
                item.userIconUrl,
                ImageManager.getCommonProvider()
                        .getOrangeAvatarOption()
        );
        holder.setText(R.id.tv_checkOn_selectPersonName, item.userName);

        // As in the approver picker, indexOf uses equals, so in a list of 10 the item at index 9
        // hides its divider.
        if (getData().indexOf(item) == getDataSize() - 1) {
            holder.setVisibility(R.id.view_checkOn_selectPersonLine, View.GONE);
        } else {
            holder.setVisibility(R.id.view_checkOn_selectPersonLine, View.VISIBLE);
        }
    }

    @Override
    protected int getItemType(CheckOnMemberDTO template) {
        return template.itemType;
    }
}
