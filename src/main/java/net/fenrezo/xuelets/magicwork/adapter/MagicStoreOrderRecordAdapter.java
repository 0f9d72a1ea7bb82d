/*
 * Binds a purchased-app record: type name, production name, provider, cover image, and either an
 * "ordered" label for permanent buys or an "in trial" label with an end date.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.view.View;

import androidx.annotation.LayoutRes;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_GetBuyAppList;

public class MagicStoreOrderRecordAdapter extends XLBaseAdapter<RE_GetBuyAppList.BuyAppListItem, XLBaseViewHolder> {

    /**
     * The row layout comes from the caller, so it has to hold every view id bound in convert.
     */
    public MagicStoreOrderRecordAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_GetBuyAppList.BuyAppListItem item) {
        holder.setText(R.id.tv_magicStore_appName, item.appTypeName)
                .setText(R.id.tv_magicStore_appDescription, item.productionName)
                .setText(R.id.tv_magicStore_provider, item.provider)
                .setText(R.id.tv_magicStore_appStatus, item.forever ? "已订购" : "试用中")
                .addOnClickListener(R.id.iv_magicStore_challenge);
        holder.bindImage(R.id.iv_magicStore_appIcon, item.cover);
        // Hidden for permanent items and shown otherwise, so recycled rows never show a stale
        // date; the text is set only when visible.
        holder.setVisibility(R.id.tv_magicStore_endTime, item.forever ? View.GONE : View.VISIBLE);
        if (!item.forever)
            holder.setText(R.id.tv_magicStore_endTime, String.format("%s 到期", DateTimeUtil.toYYYYMMdd(item.endTime)));
    }
}
