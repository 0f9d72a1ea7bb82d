/*
 * Shows sub-center entries in three row layouts, picked by each entry's own item type, and fills
 * the name, description and icon in whichever layout was chosen.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.v3.fragment.SubCenterFragmentV3;

public class SubCenterAdapter extends XLBaseAdapter<SubCenterFragmentV3.SubCenterListEntity, XLBaseViewHolder> {

    /**
     * Item types 1, 2 and 3 are tied to three layouts. The type comes straight from the entry's
     * itemType field, so it must be one of these values.
     */
    public SubCenterAdapter() {
        registerMultiItem(1, R.layout.sub_center_item_big);
        registerMultiItem(2, R.layout.item_sub_center_v3);
        registerMultiItem(3, R.layout.item_sub_center_row2);
    }


    @Override
    protected int getItemType(SubCenterFragmentV3.SubCenterListEntity subCenterListEntity) {
        return subCenterListEntity.itemType;
    }

    @Override
    protected void convert(XLBaseViewHolder vh, SubCenterFragmentV3.SubCenterListEntity subCenterListEntity) {
        vh.setText(R.id.tv_subCenter_name, subCenterListEntity.name);
        vh.setText(R.id.tv_subCenter_describe, subCenterListEntity.describe);
        // The entry supplies a drawable resource id, which is set as the icon view's background,
        // not as its image.
        vh.setBackgroundRes(R.id.iv_subCenter_appIconRes, subCenterListEntity.appIconRes);
    }
}
