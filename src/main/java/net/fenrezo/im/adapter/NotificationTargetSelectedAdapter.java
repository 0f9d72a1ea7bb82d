/*
 * Binds the chosen notification targets into the shared row layout, with a delete icon whose taps
 * are reported through the adapter's child-click listener; mTargeType, fixed at construction,
 * decides whether rows without an icon keep their avatar.
 */
package net.fenrezo.im.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.util.notification.NotificationConstant;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

public class NotificationTargetSelectedAdapter extends XLBaseAdapter<ITargetItemModel, XLBaseViewHolder> {

    private final int mTargeType;

    public NotificationTargetSelectedAdapter(@Nullable List<ITargetItemModel> data, int targeType) {
        super(R.layout.im_item_notification_target_selected, data);
        mTargeType = targeType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ITargetItemModel item) {
        // Compares by reference with the last element, so the divider is hidden only on the row
        // holding that exact object.
        if (getData().get(getDataSize() - 1) == item) {
            holder.setVisibility(R.id.split_line, View.GONE);
        } else {
            holder.setVisibility(R.id.split_line, View.VISIBLE);
        }
        // For person targets the avatar always shows, even with an empty icon, which is then
        // passed to bindImage; other target types hide the avatar when no icon is set.
        if (!NotificationConstant.isTargetTypePerson(mTargeType) && TextUtils.isEmpty(item.getIcon())) {
            holder.setVisibility(R.id.iv_avatar, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_avatar, View.VISIBLE);
            holder.bindImage(R.id.iv_avatar, item.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        }
        holder.setText(R.id.tv_name, item.getName());
        holder.addOnClickListener(R.id.iv_delete);
    }
}
