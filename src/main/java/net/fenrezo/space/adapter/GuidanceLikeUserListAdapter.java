/*
 * Binds each user who liked a guidance post into a row showing a circular avatar, the user name,
 * the identity label and the time of the like. The time is passed through
 * DateTimeUtil.friendlyTime1 rather than shown raw.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_GuidancePriseUser;

public class GuidanceLikeUserListAdapter extends XLBaseAdapter<M_GuidancePriseUser, XLBaseViewHolder> {

    public GuidanceLikeUserListAdapter() {
        super(R.layout.item_praise_user);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_GuidancePriseUser item) {
        holder.bindImage(R.id.iv_praise_head, item.iconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
        holder.setText(R.id.tv_praise_username, item.userName);
        holder.setText(R.id.tv_praise_class, item.identifyName);
        holder.setText(R.id.tv_praise_time, DateTimeUtil.friendlyTime1(item.createTime));
    }
}
