/*
 * Binds people offered as approvers: avatar, name, role, and a checkbox that appears only in
 * multi-select mode and mirrors each item's selected and enabled flags. A divider under each row
 * is hidden on the last row so the list has no trailing line.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;
import android.widget.CheckBox;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;

/**
 * 选择审批人
 */

public class ApproveSelectPersonAdatper extends XLBaseAdapter<IApproveSelectPersonItem, XLBaseViewHolder> {

    // 单选模式，不显示checkbox
    private boolean mSingleSelected;

    public ApproveSelectPersonAdatper(boolean singleSelected) {
        super(R.layout.oa_item_approve_selectperson);
        mSingleSelected = singleSelected;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, IApproveSelectPersonItem item) {

        UIUtils.trySetRippleBg(holder.getView(R.id.fl_oaApprove_selectPersonItem));

        CheckBox checkBox = holder.getView(R.id.cb_oaApprove_selectPerson);
        // Both branches set visibility, and the multi-select branch resets checked and enabled on
        // every bind, because row views are recycled between items.
        if (mSingleSelected) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isSelected());
            checkBox.setEnabled(item.isEnable());
        }
        holder.bindImage(R.id.iv_oaApprove_selectPersonAvatar,
                item.getIcon(),
                ImageManager.getCommonProvider()
                        .getOrangeAvatarOption()
        );
        holder.setText(R.id.tv_oaApprove_selectPersonName, item.getUserName());
        holder.setText(R.id.tv_oaApprove_selectPersonRole, item.getRole());

        // indexOf compares with equals and scans from the start; in a list of 4, an item at index
        // 3 matches 4 - 1 and its divider is hidden.
        if (getData().indexOf(item) == getDataSize() - 1) {
            holder.setVisibility(R.id.view_oaApprove_selectPersonLine, View.GONE);
        } else {
            holder.setVisibility(R.id.view_oaApprove_selectPersonLine, View.VISIBLE);
        }

    }
}
