/*
 * Binds each school option to a row with its name and a state icon for disabled, selected or
 * unselected.
 */
package net.fenrezo.app.schoolmanage.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.SchoolOptionDTO;

public class SchoolSelectAdapter extends XLBaseAdapter<SchoolOptionDTO, XLBaseViewHolder> {
    public SchoolSelectAdapter() {
        super(R.layout.sm_item_school_select);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, SchoolOptionDTO item) {
        holder.setText(R.id.tv_item_schoolSelect_schoolName, item.value);
        // Disabled wins over selected: an option with both flags set shows the disabled icon, and
        // only options with neither flag show the unselected one.
        if (item.isDisable) {
            holder.setImageResource(R.id.iv_item_schoolSelect_img, R.mipmap.sm_ic_school_disable);
        } else if (item.isSelected) {
            holder.setImageResource(R.id.iv_item_schoolSelect_img, R.mipmap.sm_ic_school_select);
        } else {
            holder.setImageResource(R.id.iv_item_schoolSelect_img, R.mipmap.sm_ic_school_unselect);

        }
    }
}
