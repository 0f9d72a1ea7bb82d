/*
 * Shows a user's family members with name and relationship title, and reports taps on each row's
 * chat icon as child clicks.
 */
package net.fenrezo.im.adapter;

import android.view.View;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.userDetail.FamilyMemberDTO;

public class UserDetailFamilyMemberAdapter extends XLBaseAdapter<FamilyMemberDTO, XLBaseViewHolder> {

    public UserDetailFamilyMemberAdapter() {
        super(R.layout.im_item_user_info_family_member);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, FamilyMemberDTO item) {
        helper.setText(R.id.tv_family_member_name, item.realName);
        helper.setText(R.id.tv_family_member_relationship, item.title);

        helper.addOnClickListener(R.id.iv_family_member_chat);
        // INVISIBLE, not GONE, keeps the icon's space, so the row layout stays the same when chat
        // is switched off.
        if (XLConstant.IS_RONG_YUN_CLOSE) {
            helper.setVisibility(R.id.iv_family_member_chat, View.INVISIBLE);
        }
    }
}
