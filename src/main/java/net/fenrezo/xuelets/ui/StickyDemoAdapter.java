/*
 * Recycler adapter that renders each String item by setting it as the text of the single TextView
 * in the sticky_demo_adapter row layout.
 */
package net.fenrezo.xuelets.ui;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.R;

public class StickyDemoAdapter extends XLBaseAdapter<String, BaseViewHolder> {
    public StickyDemoAdapter() {
        super(R.layout.sticky_demo_adapter);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_adapter_sticky_demo, item);
    }
}
