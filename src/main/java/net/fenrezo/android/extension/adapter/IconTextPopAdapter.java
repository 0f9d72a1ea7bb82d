/*
 * Popup menu adapter that fills each row of the shared item layout from a MenuPopDTO, setting the
 * icon from its icon resource id and the label from its value.
 */
package net.fenrezo.android.extension.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.model.MenuPopDTO;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.tools.ArrowMenuPopup;

public class IconTextPopAdapter extends ArrowMenuPopup.Adapter<MenuPopDTO> {

    public IconTextPopAdapter() {
        super(R.layout.item_popup_menu_common_v2);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, MenuPopDTO data) {
        helper.setImageResource(R.id.iv_popupMenu_icon, data.icon);
        helper.setText(R.id.tv_popupMenu_text, data.value);
    }
}
