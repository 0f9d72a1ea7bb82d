/*
 * Binds one user search result into a row: the avatar loads from the icon with the common orange
 * avatar option, and the name, position name and remark go into three labels.
 */
package net.fenrezo.xuelets.app.user.personinfo.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;

public class UserSearchAdapter extends XLBaseAdapter<RE_QueryUserDetails.UserInfoDTO, XLBaseViewHolder> {

    public UserSearchAdapter() {
        super(R.layout.item_user_search);
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, RE_QueryUserDetails.UserInfoDTO item) {
        // Each bind overwrites all four views, so a recycled row keeps nothing from the result
        // shown before.
        viewHolder.bindImage(R.id.iv_userSearch_avatar, item.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        viewHolder.setText(R.id.tv_userSearch_name, item.realName);
        viewHolder.setText(R.id.tv_userSearch_role, item.positionName);
        viewHolder.setText(R.id.tv_userSearch_content, item.remark);
    }
}
