/*
 * Builds a filter list of group headers and checkable apps from one flat list, choosing the layout
 * from each item's type field. Ticking a box writes straight into that item's isChecked, so the
 * data list itself holds the selection.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_MagicStore_Filter;

public class MagicStoreFilterAdapter extends XLBaseAdapter<M_MagicStore_Filter, XLBaseViewHolder> {
    public List<M_MagicStore_Filter> mDataList=null;

    public MagicStoreFilterAdapter() {
        // 1: group header, 2: selectable app
        registerMultiItem(1, R.layout.item_magic_store_filter_app_group);
        registerMultiItem(2, R.layout.item_magic_store_filter_app);
    }

    @Override
    protected void convert(final XLBaseViewHolder holder, final M_MagicStore_Filter item) {
        // Any type other than 1 is drawn as a selectable app row.
        if (getItemType(item) == 1) {
            initParentView(holder, item);
        } else {
            initChildView(holder, item);
        }
    }

    @Override
    protected int getItemType(M_MagicStore_Filter item) {
        return item.type;
    }

    private void initParentView(XLBaseViewHolder holder, M_MagicStore_Filter item) {
        holder.setText(R.id.textView, item.name);
    }

    private void initChildView(XLBaseViewHolder holder, final M_MagicStore_Filter item) {
        UIUtils.trySetRippleBg(holder.itemView);
        holder.setText(R.id.textView,item.name);

        CheckBox checkBox = holder.getView(R.id.checkbox);
        // The old listener is removed first: a recycled row still carries a listener bound to its
        // previous item, and setChecked would otherwise copy this item's state into that one.
        checkBox.setOnCheckedChangeListener(null);
        holder.setChecked(R.id.checkbox,item.isChecked);
        // The new listener captures this row's item, so later taps update only it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.isChecked = isChecked;
            }
        });
    }
}
