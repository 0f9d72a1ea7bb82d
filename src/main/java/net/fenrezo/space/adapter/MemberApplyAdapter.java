/*
 * Binds each pending member application to a row showing the avatar, name, duty and formatted
 * application time. The agree and disagree buttons are registered as child clicks, so the screen's
 * child-click handler decides what they do.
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
import net.fenrezo.space.model.re.RE_GetApplyList;

public class MemberApplyAdapter extends XLBaseAdapter<RE_GetApplyList.WrapperBean, XLBaseViewHolder> {

    public MemberApplyAdapter() {
        super(R.layout.item_member_list);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetApplyList.WrapperBean item) {
        // The applicant's icon is drawn with the common circular-avatar option.
        ImageManager.bindImage((ImageView) helper.getView(R.id.iv_memberManage_icon), item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

        helper.setText(R.id.iv_memberManage_name, item.userName)
                .setText(R.id.iv_memberManage_duty, item.dutyName)
                .setText(R.id.iv_memberManage_time, DateTimeUtil.messageTimeFormat(item.attendTime))
                .addOnClickListener(R.id.tv_memberManage_agree)
                .addOnClickListener(R.id.tv_memberManage_disagree);
        // The ripple background is applied on every bind to both buttons; the trySet name suggests
        // it may not take effect on every device.
        UIUtils.trySetRippleBg(helper.getView(R.id.tv_memberManage_agree));
        UIUtils.trySetRippleBg(helper.getView(R.id.tv_memberManage_disagree));
    }
}
