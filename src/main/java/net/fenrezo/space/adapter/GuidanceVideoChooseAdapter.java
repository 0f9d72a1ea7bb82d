/*
 * Lists videos to choose from as text chips. The chip at the selected position gets white text on
 * a highlighted rounded background, and the rest get grey text on a plain rounded background.
 * setSelectPos rebinds every row so that the highlight moves.
 */
package net.fenrezo.space.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_FileResource;

public class GuidanceVideoChooseAdapter extends XLBaseAdapter<M_FileResource, XLBaseViewHolder> {

    /**
     * Defaults to 0, so the first item starts highlighted.
     */
    private int mSelectPos;

    public GuidanceVideoChooseAdapter(@Nullable List<M_FileResource> data) {
        super(R.layout.guidance_video_choose_item, data);

    }

    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
        // A full refresh is used because both the previously selected row and the newly selected
        // row must redraw.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_FileResource item) {
        helper.setText(R.id.tv_guidanceVideo_choose, item.fileName);
        TextView titleTv = (TextView) helper.getView(R.id.tv_guidanceVideo_choose);

        // The row's position is found with indexOf, which relies on M_FileResource equality and
        // returns the first match.
        int index = getData().indexOf(item);
        if (index == mSelectPos) {
            titleTv.setTextColor(Color.WHITE);
            Drawable bg = XLRoundDrawable.backGroundColor(Color.parseColor("#4285F4")).setAllRoundDp(2.0F).build();
            titleTv.setBackgroundDrawable(bg);
        } else {
            titleTv.setTextColor(Color.parseColor("#757575"));
            Drawable bg = XLRoundDrawable.backGroundColor(Color.parseColor("#F2F2F2")).setAllRoundDp(2.0F).build();
            titleTv.setBackgroundDrawable(bg);
        }

    }
}
