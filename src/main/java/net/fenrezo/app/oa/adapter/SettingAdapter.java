/*
 * Base list adapter for a settings screen with three row layouts, chosen by each entity's
 * itemType: type 1 is a title row, type 2 an empty row, and anything else a normal row with a bind
 * or unbind button. Subclasses supply the three bind methods. The adapter itself draws the button
 * state from isBound and registers clicks on the add and bound views. triggerBound toggles one
 * entity, hands the whole data list to OASettingUtils.dealChangedEntity, then redraws every row.
 */
package net.fenrezo.app.oa.adapter;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.SettingEntity;
import net.fenrezo.app.oa.util.OASettingUtils;

public abstract class SettingAdapter extends XLBaseAdapter<SettingEntity, XLBaseViewHolder> {

    public SettingAdapter() {
        registerMultiItem(0, R.layout.oa_item_setting_normal);
        registerMultiItem(1, R.layout.oa_item_setting_title);
        registerMultiItem(2, R.layout.oa_item_setting_empty);
    }

    /**
     * The full list is passed, not just the toggled entity, so dealChangedEntity can adjust other
     * rows; notifyDataSetChanged then refreshes all of them.
     */
    public void triggerBound(SettingEntity entity) {
        entity.isBound = !entity.isBound;
        OASettingUtils.dealChangedEntity(mData);
        notifyDataSetChanged();
    }

    @Override
    protected int getItemType(SettingEntity entity) {
        return entity.itemType;
    }

    abstract protected void bindTitle(XLBaseViewHolder holder, SettingEntity entity);

    abstract protected void bindEmpty(XLBaseViewHolder holder, SettingEntity entity);

    abstract protected void bindNormal(XLBaseViewHolder holder, SettingEntity entity);

    @Override
    protected void convert(XLBaseViewHolder holder, SettingEntity item) {

        if (holder.getItemViewType() == 1) {
            bindTitle(holder, item);
        } else if (holder.getItemViewType() == 2) {
            bindEmpty(holder, item);
        } else {
            holder.setBackgroundRes(R.id.tv_setting_bound, item.isBound ? R.drawable.oa_shape_round_square_transparent_stroke_4 : R.drawable.oa_shape_round_square_green_4);
            holder.setTextColor(R.id.tv_setting_bound, XLApp.get().getResources().getColor(item.isBound ? R.color.text_light_gray : android.R.color.white));
            holder.setText(R.id.tv_setting_bound, item.isBound ? "解绑" : "绑定");
            bindNormal(holder, item);
        }

        holder.addOnClickListener(R.id.tv_setting_add);
        holder.addOnClickListener(R.id.tv_setting_bound);
    }
}
