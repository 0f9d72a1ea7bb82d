/*
 * Fills each row of a person-picker list from an invite-list entry: the checkbox mirrors the
 * entry's selected and enabled flags, the avatar, name and role are bound, and the divider line is
 * shown on every row but the last.
 */
package net.fenrezo.xuelets.jiaoan.adapter;

import android.view.View;
import android.widget.CheckBox;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.model.RE_InviteList;

public class TeachingPlanSelectPersonAdapter extends XLBaseAdapter<RE_InviteList.WrapperBean, XLBaseViewHolder> {

    public TeachingPlanSelectPersonAdapter() {
        super(R.layout.jiaoan_item_teaching_plan_select_person);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_InviteList.WrapperBean item) {
        UIUtils.trySetRippleBg(helper.getView(R.id.fl_teachingPlan_selectPersonItem));
        CheckBox cb = helper.getView(R.id.cb_teachingPlan_selectPerson);
        cb.setChecked(item.isSelected());
        cb.setEnabled(item.isEnable());
        helper.bindImage(R.id.iv_teachingPlan_selectPersonAvatar, item.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        helper.setText(R.id.tv_teachingPlan_selectPersonName, item.getUserName());
        helper.setText(R.id.tv_teachingPlan_selectPersonRole, item.getRole());
        // indexOf scans the list on every bind, and WrapperBean does not override equals, so the
        // row is matched by object identity; with three entries, the one at index 2 equals 3 - 1
        // and its divider is hidden.
        if (getData().indexOf(item) == getDataSize() - 1) {
            helper.setVisibility(R.id.view_teachingPlan_selectPersonLine, View.GONE);
        } else {
            helper.setVisibility(R.id.view_teachingPlan_selectPersonLine, View.VISIBLE);
        }
    }
}
