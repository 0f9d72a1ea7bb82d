/*
 * Shows a list of named options with a check icon only on the entry whose code equals the selected
 * value. setSelectValue changes that value, and rows pick it up on their next bind.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.KeyValueModel;

public class NormalTextIconAdapter extends XLBaseAdapter<KeyValueModel, XLBaseViewHolder> {

    private String mSelectValue;

    public NormalTextIconAdapter(List<KeyValueModel> data) {
        super(R.layout.item_summary_filter_time, data);
    }

    public void setSelectValue(String selectValue) {
        mSelectValue = selectValue;
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, KeyValueModel item) {
        viewHolder.setText(R.id.tv_summary_time_text, item.getName());
        // item.getCode() must be non-null; a null selection shows no icon on any row.
        viewHolder.setVisibility(R.id.iv_summary_time_icon, item.getCode().equals(mSelectValue)
                ? View.VISIBLE : View.GONE);
    }
}
