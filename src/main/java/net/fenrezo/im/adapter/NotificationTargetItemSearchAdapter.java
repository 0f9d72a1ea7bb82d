/*
 * Binds each selected notification target into a read-only row of the shared selected-target
 * layout. The avatar shows only when the item has an icon, the name is always set, and the delete
 * icon is always hidden, so no row here offers removal.
 */
package net.fenrezo.im.adapter;

import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

/**
 * 新增通知下 选择指定目标人和群聊 选中显示的Item
 */
public class NotificationTargetItemSearchAdapter extends XLBaseAdapter<ITargetItemModel, XLBaseViewHolder> {
    public NotificationTargetItemSearchAdapter() {
        super(R.layout.im_item_notification_target_selected);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ITargetItemModel item) {
        if (TextUtils.isEmpty(item.getIcon())) {
            holder.setVisibility(R.id.iv_avatar, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_avatar, View.VISIBLE);
            holder.bindImage(R.id.iv_avatar, item.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        }
        holder.setText(R.id.tv_name, item.getName());
        // The divider is hidden only on the row whose item indexOf finds at the last position;
        // indexOf returns the first equal element.
        if (getData().indexOf(item) == getDataSize() - 1) {
            holder.setVisibility(R.id.split_line, View.GONE);
        } else {
            holder.setVisibility(R.id.split_line, View.VISIBLE);
        }
        holder.setVisibility(R.id.iv_delete, View.GONE);
    }
}
