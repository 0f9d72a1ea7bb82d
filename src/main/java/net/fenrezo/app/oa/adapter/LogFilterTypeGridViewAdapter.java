/*
 * Renders each filter type as a checkbox whose checked state, text colour and background follow
 * the model's isCheck. Checkbox clicks are reported as child clicks. The model's check state is
 * only read here, so the bound view reflects isCheck as of the last bind.
 */
package net.fenrezo.app.oa.adapter;

import android.widget.CheckBox;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.IdNameModel;

public class LogFilterTypeGridViewAdapter extends XLBaseAdapter<IdNameModel, XLBaseViewHolder> {

    public LogFilterTypeGridViewAdapter() {
        super(R.layout.oa_item_cb_log_type_filter);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, IdNameModel item) {
        CheckBox cbType = holder.getView(R.id.oa_cb_log_type_filter);
        cbType.setText(item.getName());
        cbType.setChecked(item.isCheck());

        // Colours are reapplied on every bind so a recycled checkbox matches the current item, not
        // the previous one.
        refreshTextColor(cbType, item.isCheck());

        holder.addOnClickListener(R.id.oa_cb_log_type_filter);
    }

    /**
     * Checked items get white text on one rounded background, and unchecked items get dark text on
     * another. Text colour and background are switched together.
     */
    private void refreshTextColor(CheckBox checkBox, boolean isCheck) {
        checkBox.setTextColor(mContext.getResources().getColor(isCheck ? R.color.white : R.color.color212121));
        checkBox.setBackgroundDrawable(mContext.getResources().getDrawable(isCheck ? R.drawable.oa_shape_round_square_4285f4_2 : R.drawable.oa_shape_round_square_f0f2f5_2));
    }
}
