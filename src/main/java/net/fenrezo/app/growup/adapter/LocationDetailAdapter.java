/*
 * Lists places by name and address, giving each row a ripple or pressed background and hiding the
 * address line when it is empty.
 */
package net.fenrezo.app.growup.adapter;

import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.LocationDetail;

public class LocationDetailAdapter extends XLBaseAdapter<LocationDetail, XLBaseViewHolder> {

    public LocationDetailAdapter() {
        super(R.layout.item_location_detail);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, LocationDetail item) {
        UIUtils.trySetRippleBg(helper.getView(R.id.ll_location_root), R.drawable.selector_transparent_gray);
        helper.setText(R.id.tv_location_name, item.getName());
        // A null or empty address hides the line; both branches set visibility so a recycled row
        // does not keep an earlier state.
        if (TextUtils.isEmpty(item.getAddress())) {
            helper.setVisibility(R.id.tv_location_address, View.GONE);
        } else {
            helper.setVisibility(R.id.tv_location_address, View.VISIBLE);
        }
        // Text is set even when the line is hidden, which replaces any address left over from a
        // reused row.
        helper.setText(R.id.tv_location_address, item.getAddress());
    }
}
