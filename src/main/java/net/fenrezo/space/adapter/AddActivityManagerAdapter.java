/*
 * Binds each manager M_Musers to an item_manage_member row with avatar, name, duty and unit.
 * Clicks on the remove button are registered through holder.addOnClickListener so the hosting
 * screen can handle them.
 */
package net.fenrezo.space.adapter;

import android.view.View;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Musers;

/**
 * 添加圈子管理员适配器
 */

public class AddActivityManagerAdapter extends XLBaseAdapter<M_Musers, XLBaseViewHolder> {

	public AddActivityManagerAdapter() {
		super(R.layout.item_manage_member);
	}

	@Override
	protected void convert(XLBaseViewHolder holder, M_Musers item) {
		holder.bindImage(R.id.iv_member_icon, item.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
		holder.setText(R.id.tv_member_name, item.getUserName());
		holder.setText(R.id.tv_member_position, item.getDutyName());
		holder.setText(R.id.tv_member_group, item.getUnit());

		// The remove button is hidden on the signed-in user's own row, so users cannot remove
		// themselves. equals is called on the item's user id, so that id must be non-null.
		holder.setVisibility(R.id.tv_member_remove, item.getUserId().equals(LoginManager.getInstance().getUserId()) ? View.GONE : View.VISIBLE);

		holder.addOnClickListener(R.id.tv_member_remove);
	}
}
