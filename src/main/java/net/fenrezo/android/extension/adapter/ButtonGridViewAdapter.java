/*
 * Binds filter options into a grid with three row kinds: a head row showing a title, a selectable
 * check button, and a disabled check button. The row kind comes from each model's own type through
 * getItemType, and convert switches on the holder's view type to pick the matching init method.
 * Checked state and its colours are read from the model on every bind.
 */
package net.fenrezo.android.extension.adapter;

import android.widget.CheckBox;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;

public class ButtonGridViewAdapter extends XLBaseAdapter<BaseFilterItemModel, XLBaseViewHolder> {

    public static final int TYPE_ITEM = 0;

    public static final int TYPE_HEAD = 1;

    public static final int TYPE_UNABLE = 2;

    /**
     * Item and disabled rows share one check-button layout, so they differ only in how convert
     * binds them.
     */
    public ButtonGridViewAdapter() {
        super();
        registerMultiItem(TYPE_HEAD, R.layout.item_base_fliter_item_head);
        registerMultiItem(TYPE_ITEM, R.layout.item_base_filter_check_button);
        registerMultiItem(TYPE_UNABLE, R.layout.item_base_filter_check_button);
    }

    private void initHead(XLBaseViewHolder holder, BaseFilterItemModel filterItemModel) {
        holder.setText(R.id.tv_filter_item_head, filterItemModel.getTitle());
    }

    private void initItem(XLBaseViewHolder holder, BaseFilterItemModel filterItemModel) {
        CheckBox cbItem = holder.getView(R.id.cb_filter_item);
        cbItem.setText(filterItemModel.getName());
        cbItem.setChecked(filterItemModel.isCheck());
        // Colours follow the model's isCheck rather than the CheckBox, so a recycled view never
        // keeps another row's look.
        refreshTextColor(cbItem, filterItemModel.isCheck());
        // The click listener is registered on the CheckBox itself and not on the whole row.
        holder.addOnClickListener(R.id.cb_filter_item);
    }

    private void initUnableItem(XLBaseViewHolder holder, BaseFilterItemModel filterItemModel) {
        CheckBox cbItem = holder.getView(R.id.cb_filter_item);
        cbItem.setText(filterItemModel.getName());
        // A disabled row always shows unchecked in grey, whatever the model's isCheck says, yet it
        // still registers the same click listener as a normal item.
        cbItem.setChecked(false);
        cbItem.setTextColor(0xffa8a8a8);
        holder.addOnClickListener(R.id.cb_filter_item);
    }


    /**
     * A checked row gets white text on blue and an unchecked row gets dark text on light grey. The
     * 2dp rounded background is rebuilt on every call.
     */
    private void refreshTextColor(CheckBox cbItem, boolean isChecked) {
        int color = isChecked ? 0xffffffff : 0xff212121;
        cbItem.setTextColor(color);

        int backColor = isChecked ? 0xff4285f4 : 0xfff0f2f5;
        cbItem.setBackgroundDrawable(XLRoundDrawable.backGroundColor(backColor)
                .setAllRoundDp(2)
                .build());
    }

    @Override
    protected void convert(XLBaseViewHolder holder, BaseFilterItemModel filterItemModel) {
        // A view type other than 0, 1 or 2 matches no case, and the row is left unbound.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                initItem(holder, filterItemModel);
                break;
            case TYPE_HEAD:
                initHead(holder, filterItemModel);
                break;
            case TYPE_UNABLE:
                initUnableItem(holder, filterItemModel);
                break;
        }
    }


    @Override
    protected int getItemType(BaseFilterItemModel item) {
        return item.getType();
    }
}
