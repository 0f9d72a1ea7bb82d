/*
 * Lists class videos by name and highlights at most one position. The highlighted row gets green
 * text and a 2dp green rounded border. Other rows get dark text and a 0.5dp gray border.
 * changeSelectPos moves the highlight and repaints the whole list.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_GetMoocsByUnit;

public class C2ClassVideoAdapter extends XLBaseAdapter<RE_GetMoocsByUnit.GetMoocsByUnitDTO, XLBaseViewHolder> {

    private static final int GREEN_COLOR_HEX = 0xff49b441;

    /**
     * -1 means no row is highlighted.
     */
    private int mSelectPos = -1;

    public C2ClassVideoAdapter() {
        super(R.layout.c2_class_video_item);
    }

    public void changeSelectPos(int newSelectPos) {
        mSelectPos = newSelectPos;
        // A full refresh repaints both the previously and the newly selected rows.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, RE_GetMoocsByUnit.GetMoocsByUnitDTO item) {
        helper.setText(R.id.tv_classVideo_itemTxt, item.moocName);

        // The position comes from indexOf, which matches by equals. If two items are equal, both
        // resolve to the first one's index.
        boolean isSelected = getData().indexOf(item) == mSelectPos;

        helper.setTextColor(R.id.tv_classVideo_itemTxt, isSelected ? GREEN_COLOR_HEX:0xff212121);

        helper.getView(R.id.fl_classVideo_container)
                .setBackgroundDrawable(isSelected ?
                        XLRoundDrawable.backGroundColor(0)
                .setAllRoundDp(10).setStrokeWidthDp(2).setFrameColor(GREEN_COLOR_HEX).build()
                        :
                        XLRoundDrawable.backGroundColor(0)
                                .setAllRoundDp(10).setStrokeWidthDp(0.5F).setFrameColor(0xff9e9e9e).build());
    }
}
