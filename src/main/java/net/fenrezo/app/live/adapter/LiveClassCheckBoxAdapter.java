/*
 * Shows each choosable class as a checkbox row labelled with its class name and ticked from the
 * wrapper's isChecked flag, with a ripple on the whole row.
 */
package net.fenrezo.app.live.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.live.model.RE_LiveClassChoose;
import net.fenrezo.app.oa.R;

public class LiveClassCheckBoxAdapter extends XLBaseAdapter<RE_LiveClassChoose.WrapperBean, XLBaseViewHolder> {
    public LiveClassCheckBoxAdapter() {
        super(R.layout.oa_item_live_class_cb);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, RE_LiveClassChoose.WrapperBean dto) {
        holder.setText(R.id.cb_live_class, dto.className);
        // The check state is re-read from the model on every bind, so a toggle survives recycling
        // only if stored in isChecked.
        holder.setChecked(R.id.cb_live_class, dto.isChecked);
        UIUtils.trySetRippleBg(new View[]{holder.itemView});
    }
}
