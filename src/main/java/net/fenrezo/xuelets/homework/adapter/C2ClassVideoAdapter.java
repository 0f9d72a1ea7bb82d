/*
 * Lists course videos in one layout and marks a single selected row. The selection is kept as a
 * data index and shown by text colour and by the border of the row's container.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_GetMoocsByUnit;

public class C2ClassVideoAdapter extends XLBaseAdapter<RE_GetMoocsByUnit.GetMoocsByUnitDTO, XLBaseViewHolder> {
    private static final int GREEN_COLOR_HEX = 0xFF49B441;

    private int mSelectPos;

    public C2ClassVideoAdapter() {
        super(R.layout.c2_class_video_item);
        // Starts at -1, which matches no position of an item held in the data, so the list starts
        // with no row highlighted.
        mSelectPos = -1;
    }

    public void changeSelectPos(int pos) {
        mSelectPos = pos;
        // The whole list is refreshed because both the previously selected row and the new one
        // must be rebound.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, RE_GetMoocsByUnit.GetMoocsByUnitDTO item) {
        helper.setText(R.id.tv_classVideo_itemTxt, item.moocName);

        // A row is selected when its index in the data equals the stored position, e.g. after
        // changeSelectPos(2) the third item turns green.
        final boolean selected = getData().indexOf(item) == mSelectPos;
        helper.setTextColor(R.id.tv_classVideo_itemTxt, selected ? GREEN_COLOR_HEX : 0xFF212121);

        final View containerView = helper.getView(R.id.fl_classVideo_container);
        // Both borders have a transparent fill and 10dp corners; selected rows get a 2dp green
        // stroke, others a 0.5dp grey one.
        Drawable d = selected
                ? XLRoundDrawable.backGroundColor(Color.TRANSPARENT)
                .setAllRoundDp(10)
                .setStrokeWidthDp(2)
                .setFrameColor(GREEN_COLOR_HEX)
                .build()
                : XLRoundDrawable.backGroundColor(Color.TRANSPARENT)
                .setAllRoundDp(10)
                .setStrokeWidthDp(0.5f)
                .setFrameColor(0xFF9E9E9E)
                .build();
        containerView.setBackgroundDrawable(d);
    }
}
