/*
 * Lists the members of a space for management. Each row shows a circular avatar, the name, the
 * duty and the formatted join time. The row layout has agree and disagree buttons; here the agree
 * button is hidden and the disagree button is relabelled "移出空间" (remove from space). Clicks on
 * that button and on the row container are registered with addOnClickListener so the host can
 * handle them.
 */
package net.fenrezo.space.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.FansUserInfo;

public class MemberManageAdapter extends XLBaseAdapter<FansUserInfo, XLBaseViewHolder> {
    public MemberManageAdapter() {
        super(R.layout.item_member_list);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, FansUserInfo item) {
        ImageView view = ((ImageView) helper.getView(R.id.iv_memberManage_icon));
        ImageManager.bindImage(view, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.iv_memberManage_name, item.getUserName())
                .setText(R.id.iv_memberManage_duty, item.getDutyName())
                .setText(R.id.iv_memberManage_time, DateTimeUtil.messageTimeFormat(item.getAttendTime()))
                .setText(R.id.tv_memberManage_disagree, "移出空间")
                .addOnClickListener(R.id.tv_memberManage_disagree)
                .addOnClickListener(R.id.rl_apply_container);
        helper.setVisibility(R.id.tv_memberManage_agree, View.GONE);
        UIUtils.trySetRippleBg(helper.getView(R.id.tv_memberManage_disagree));
    }
}
