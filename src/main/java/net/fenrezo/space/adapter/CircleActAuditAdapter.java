/*
 * Binds pending activity registrations to item_circle_act_audit rows with the applicant's avatar,
 * real name and description. It registers both the deny and agree buttons for child clicks, so the
 * hosting screen handles each decision.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_CircleRegisterDetail;

public class CircleActAuditAdapter extends XLBaseAdapter<M_CircleRegisterDetail.CheckBean, XLBaseViewHolder> {

	public CircleActAuditAdapter() {
		super(R.layout.item_circle_act_audit);
	}

	@Override
	protected void convert(XLBaseViewHolder holder, M_CircleRegisterDetail.CheckBean topicBean) {
		// The avatar uses the common default image option for its placeholder.
		holder.bindImage(R.id.iv_icon_circle_act_audit, topicBean.icon, ImageManager.getCommonProvider().getDefaultOption());
		holder.setText(R.id.tv_name_circle_act_audit, topicBean.realName);
		holder.setText(R.id.tv_describe_circle_act_audit, topicBean.userDescribe);
		holder.addOnClickListener(R.id.tv_deny_circle_act_audit);
		holder.addOnClickListener(R.id.tv_agree_circle_act_audit);
	}

}
