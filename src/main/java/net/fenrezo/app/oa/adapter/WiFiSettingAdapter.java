/*
 * Supplies the bindings for the three row kinds SettingAdapter dispatches: an empty row with fixed
 * text saying no Wi-Fi is set, a title row, and a key/value row.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.SettingEntity;

public class WiFiSettingAdapter extends SettingAdapter {
    @Override
    protected void bindEmpty(XLBaseViewHolder holder, SettingEntity item) {
        holder.setText(R.id.tv_setting_empty, "未设置Wi-Fi");
    }

    @Override
    protected void bindNormal(XLBaseViewHolder holder, SettingEntity item) {
        holder.setText(R.id.tv_setting_key, item.key);
        // When getAvailableStr rejects the value, the row shows a placeholder meaning unknown MAC
        // address.
        holder.setText(R.id.tv_setting_value, CommonUtil.getAvailableStr(item.value, "未知mac地址"));
    }

    @Override
    protected void bindTitle(XLBaseViewHolder holder, SettingEntity item) {
        holder.setText(R.id.tv_setting_title, item.key);
        // The add button shows only while isBound is true.
        holder.setVisibility(R.id.tv_setting_add, item.isBound ? View.VISIBLE : View.GONE);
    }
}
