/*
 * Lists material options as key/value pairs, showing each value as text and tinting the row whose
 * key matches the stored selection key.
 */
package net.fenrezo.space.adapter;

import android.graphics.Color;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;

public class GuidanceMaterialAdapter extends XLBaseAdapter<KeyValuePair, XLBaseViewHolder> {
    private static final int COLOR_LIGHT_GRAY = 0xfff5f5f5;
    private static final int COLOR_WHITE = Color.WHITE;

    private String mSelectKey;

    public GuidanceMaterialAdapter() {
        super(R.layout.adapter_guidance_material_item);
    }

    /**
     * Only stores the key, without notifying the adapter, so the caller must refresh the list for
     * the highlight to move.
     */
    public void setSelectKey(String selectKey) {
        mSelectKey = selectKey;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, KeyValuePair item) {
        helper.setText(R.id.tv_guidanceMaterial_name, item.getValue());
        // The item's key is compared with the selection. With no selection set, equals gets null
        // and returns false, so every row stays white.
        helper.setBackgroundColor(R.id.tv_guidanceMaterial_name, item.getKey().equals(mSelectKey) ? COLOR_LIGHT_GRAY : COLOR_WHITE);

    }
}
