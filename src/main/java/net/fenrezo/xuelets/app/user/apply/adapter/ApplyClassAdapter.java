/*
 * Binds each join request to an item_apply_class row: the avatar, a name shortened by
 * StringUtil.ellipsize to 10, a formatted date, the class line and an optional introduction. The
 * agree and reject buttons are registered as child click targets, so taps reach
 * ApplyClassActivity.onItemChildClick along with the row position.
 */
package net.fenrezo.xuelets.app.user.apply.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.apply.model.RE_GetJoinClassRecord;

public class ApplyClassAdapter extends XLBaseAdapter<RE_GetJoinClassRecord.WrapperBean, XLBaseViewHolder> {
    public ApplyClassAdapter() {
        super(R.layout.item_apply_class);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetJoinClassRecord.WrapperBean item) {
        helper.bindImage(R.id.iv_applyClass_avatar, item.userIcon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        helper.setText(R.id.tv_applyClass_name, StringUtil.ellipsize(item.userName, 10));
        helper.setText(R.id.tv_applyClass_date, DateTimeUtil.chineseYearMonthDay(item.createTime));
        // The "申请加入" prefix reads "applies to join", followed by the class name.
        helper.setText(R.id.tv_applyClass_des, "申请加入" + item.className);

        // Registering these ids is what lets BaseQuickAdapter route the clicks to the item-child
        // click listener.
        helper.addOnClickListener(R.id.tv_applyClass_agree);
        helper.addOnClickListener(R.id.tv_applyClass_reject);
        UIUtils.trySetRippleBg(new View[]{helper.getView(R.id.tv_applyClass_agree), helper.getView(R.id.tv_applyClass_reject)});

        TextView tv = helper.getView(R.id.tv_applyClass_introduce);
        // Rows are recycled, so visibility is set in both branches; otherwise a row could keep a
        // hidden or stale introduction from an earlier item.
        if (TextUtils.isEmpty(item.introduce)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.introduce);
        }
    }
}
