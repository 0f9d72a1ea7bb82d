/*
 * Builds a filter grid of section headings and checkable options, with each row's type taken from
 * the model's getType (TYPE_HEAD 1, TYPE_ITEM 0). convert routes on the holder's view type to
 * initHead or initItem. Option taps are reported through the adapter's child-click listener on the
 * checkbox. The checked state and text colour come only from the model's isCheck at bind time.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.IdNameModel;

/**
 * 审批单据列表 筛选 item
 */
public class ButtonGridViewAdapter extends XLBaseAdapter<IdNameModel, XLBaseViewHolder> {

    /**
     * Computed once when the class loads: headings get 16dp above the first section and 40dp above
     * every later one.
     */
    private static final int FIRST_HEAD_MARGIN_TOP = DisplayUtil.dip2px(16f);
    private static final int OTHER_HEAD_MARGIN_TOP = DisplayUtil.dip2px(40f);

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEAD = 1;

    public ButtonGridViewAdapter() {
        registerMultiItem(TYPE_HEAD, R.layout.oa_approvelist_itemfliterhead);
        registerMultiItem(TYPE_ITEM, R.layout.oa_approvelist_itemfilter);
    }

    private void initItem(XLBaseViewHolder holder, IdNameModel item) {
        CheckBox checkBox = holder.getView(R.id.cb_filter_item);
        checkBox.setText(item.getName());
        // Checked state and colour are both set from the model on each bind so a recycled checkbox
        // never shows the previous option's state.
        checkBox.setChecked(item.isCheck());
        refreshTextColor(checkBox, item.isCheck());
        holder.addOnClickListener(R.id.cb_filter_item);
    }

    private void refreshTextColor(CheckBox checkBox, boolean isCheck) {
        // White text when checked, otherwise color212121.
        checkBox.setTextColor(mContext.getResources().getColor(isCheck ? R.color.white : R.color.color212121));
    }

    private void initHead(XLBaseViewHolder holder, IdNameModel item) {
        View textView = holder.getView(R.id.tv_filter_item_head);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // A heading at adapter position 0 gets the 16dp margin; a heading at position 5 gets 40dp.
        layoutParams.topMargin = (holder.getAdapterPosition() == 0) ? FIRST_HEAD_MARGIN_TOP : OTHER_HEAD_MARGIN_TOP;
        holder.setText(R.id.tv_filter_item_head, item.getTitle());
    }

    @Override
    protected void convert(XLBaseViewHolder holder, IdNameModel item) {
        // Rows whose type is neither TYPE_HEAD nor TYPE_ITEM are left unbound.
        switch (holder.getItemViewType()) {
            case TYPE_HEAD:
                initHead(holder, item);
                break;
            case TYPE_ITEM:
                initItem(holder, item);
                break;
        }
    }

    @Override
    protected int getItemType(IdNameModel item) {
        return item.getType();
    }
}
