/*
 * Fills each row of the single Wi-Fi list layout with the entity's SSID and MAC address as plain
 * text, with no view types or click handling.
 */
package net.fenrezo.app.oa.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.WiFiEntity;

public class WiFiAdapter extends XLBaseAdapter<WiFiEntity, BaseViewHolder> {

    public WiFiAdapter() {
        super(R.layout.oa_item_wifi);
    }

    @Override
    protected void convert(BaseViewHolder helper, WiFiEntity item) {
        helper.setText(R.id.tv_wifi_ssid, item.SSID);
        helper.setText(R.id.tv_wifi_mac, item.mac);
    }
}
