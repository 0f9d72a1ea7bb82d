/*
 * Lists the lessons of a textbook's chapters. An item with a big unit name uses a header layout
 * that shows the unit name above its lesson. Other items are plain lesson rows.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.UnitDTO;

public class ChapterCatalogueAdapter extends XLBaseAdapter<UnitDTO.ChapterBean, BaseViewHolder> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;

    public ChapterCatalogueAdapter() {
        registerMultiItem(TYPE_HEADER, R.layout.header_homework_select_unit);
        registerMultiItem(TYPE_NORMAL, R.layout.item_homework_lesson);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnitDTO.ChapterBean item) {
        // The ripple background is set on the lesson text on every bind, so recycled rows keep it.
        UIUtils.trySetRippleBg(new View[]{helper.getView(R.id.tv_homework_lesson)});
        // Reads the holder's view type, which came from getItemType, so it matches the layout
        // chosen for this item.
        if (TYPE_HEADER == helper.getItemViewType()) {
            helper.setText(R.id.tv_homework_unit_name, item.bigUnitName);
        }
        helper.setText(R.id.tv_homework_lesson, item.unitName);
    }

    @Override
    protected int getItemType(UnitDTO.ChapterBean item) {
        // A null or empty bigUnitName gives a plain lesson row; any text there starts a new unit
        // header.
        if (TextUtils.isEmpty(item.bigUnitName)) {
            return TYPE_NORMAL;
        } else {
            return TYPE_HEADER;
        }
    }
}
