/*
 * Lists district options by their value text and gives the selected one a different background
 * color.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.SchoolOptionDTO;

public class DistrictSelectAdapter extends XLBaseAdapter<SchoolOptionDTO, XLBaseViewHolder> {

    public DistrictSelectAdapter() {
        super(R.layout.sm_item_district_select);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, SchoolOptionDTO item) {
        TextView tvName = helper.getView(R.id.tv_item_districtSelect_districtName);
        tvName.setText(item.value);
        // The color is worked out again on every bind from isSelected, so changing the flag and
        // refreshing the row moves the highlight.
        tvName.setBackgroundColor(Color.parseColor(item.isSelected ? "#F7F7F7" : "#EEEEEE"));
    }


}
