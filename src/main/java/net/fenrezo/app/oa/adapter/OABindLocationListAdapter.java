/*
 * Binds location rows with a key, a value, and a bind button whose background, text colour and
 * label depend on isBound. The button always registers a child click, bound or not.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Color;
import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.SettingEntity;

public class OABindLocationListAdapter extends XLBaseAdapter<SettingEntity, XLBaseViewHolder> {

    public OABindLocationListAdapter() {
        super(R.layout.oa_item_setting_normal);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SettingEntity item) {
        helper.setText(R.id.tv_setting_key, item.key);

        // Unlike the settings list, the value view is always shown here, even when extra is empty.
        helper.setVisibility(R.id.tv_setting_value, View.VISIBLE);
        helper.setText(R.id.tv_setting_value, item.extra);

        // Bound rows get the outlined background, grey text and "已绑定". Unbound rows get the green
        // background, white text and "绑定".
        helper.setBackgroundRes(R.id.tv_setting_bound, item.isBound ? R.drawable.oa_shape_round_square_transparent_stroke_4 : R.drawable.oa_shape_round_square_green_4);
        helper.setTextColor(R.id.tv_setting_bound, item.isBound ? 0xFF757575 : Color.WHITE);
        helper.setText(R.id.tv_setting_bound, item.isBound ? "已绑定" : "绑定");
        helper.addOnClickListener(R.id.tv_setting_bound);
    }

}
