/*
 * Renders a two-kind list: section headers use layout type 0 and entries use type 1, with the row
 * type taken from the item's mType. convert does no binding itself and passes the adapter and
 * holder to the item's own convert method. The public convertHeader and convertItem accept the
 * Header and Item subtypes and fill their respective layouts.
 */
package net.fenrezo.app.oa.adapter;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.ApproveManageItemDTO;

/**
 * 审批管理
 */
public class ApproveManageAdapter extends XLBaseAdapter<ApproveManageItemDTO, XLBaseViewHolder> {

    public ApproveManageAdapter() {
        registerMultiItem(0,
                R.layout.oa_approvemanage_item_header);
        registerMultiItem(1,
                R.layout.oa_approvemanage_item);
    }

    @Override
    protected int getItemType(ApproveManageItemDTO item) {
        // The returned value picks a layout registered in the constructor, so mType must be 0 or
        // 1.
        return item.mType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ApproveManageItemDTO item) {
        item.convert(this, holder);
    }

    public void convertHeader(XLBaseViewHolder holder, ApproveManageItemDTO.Header item) {
        holder.setText(R.id.tv_oaApprove_multiTitle, item.mText);
    }

    public void convertItem(XLBaseViewHolder holder, ApproveManageItemDTO.Item item) {
        holder.bindImage(R.id.iv_oaApprove_type, item.mDrawableRes);
        holder.setText(R.id.tv_oaApprove_title, item.mText);
        // The ripple background is applied on every bind to the whole entry row, not to headers.
        UIUtils.trySetRippleBg(holder.itemView);

    }
}
