/*
 * Binds each chapter row: a 0–100 progress bar and a rate label from the item's rate string, click
 * hooks for the select and challenge views, and a background and divider chosen by chapterType.
 * Together these let consecutive rows read as one card split across rows. The unit header appears
 * only on rows of type 1 or 2, and the last row in the data gets extra bottom space.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.UnitDTO;
import net.fenrezo.xuelets.homework.view.HorizontalProgressBar;

public class ChapterSelectAdapter extends XLBaseAdapter<UnitDTO.ChapterBean, XLBaseViewHolder> {

    public ChapterSelectAdapter() {
        super(R.layout.hw_item_chapter);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, UnitDTO.ChapterBean item) {
        HorizontalProgressBar progressBar = holder.getView(R.id.hpb_finish_rate);
        // With a max of 100, a rate such as "87.5" is parsed to 87.5 and cast to 87, so the bar
        // fills 87 percent.
        progressBar.setMax(100);
        progressBar.setValue((int) ConvertUtil.toFloat(item.rate));
        holder.setText(R.id.tv_chapter_name, item.unitName);
        // For scoreContext "A" and rate "87.5" this shows "A 87.5%"; the raw rate string is shown,
        // not the truncated bar value.
        holder.setText(R.id.tv_chapter_rate, String.format("%s %s%s", item.scoreContext, item.rate, "%"));
        holder.addOnClickListener(R.id.tv_chapter_select);
        holder.addOnClickListener(R.id.tv_chapter_challenge);
        UIUtils.trySetRippleBg(holder.getView(R.id.tv_chapter_challenge));
        // Types 1 and 2 carry the unit header. Type 2 gets a top-rounded background and a divider
        // below. Type 1 gets a fully rounded background and no divider.
        if (2 == item.chapterType || 1 == item.chapterType) {
            holder.setVisibility(R.id.tv_unit_name, View.VISIBLE);
            holder.setText(R.id.tv_unit_name, item.bigUnitName);
            if (2 == item.chapterType) {
                holder.setVisibility(R.id.tv_magic_work_view_line, View.VISIBLE);
                holder.setBackgroundRes(R.id.ll_chapterDetail_container, R.drawable.hw_round_square_top_white_8);
            } else {
                holder.setVisibility(R.id.tv_magic_work_view_line, View.GONE);
                holder.setBackgroundRes(R.id.ll_chapterDetail_container, R.drawable.hw_round_square_white_8);
            }
        } else {
            holder.setVisibility(R.id.tv_unit_name, View.GONE);
            // Type 0 is a plain white middle row with a divider. Any other type gets a
            // bottom-rounded background and no divider.
            if (item.chapterType == 0) {
                holder.setBackgroundRes(R.id.ll_chapterDetail_container, R.color.white);
                holder.setVisibility(R.id.tv_magic_work_view_line, View.VISIBLE);
            } else {
                holder.setBackgroundRes(R.id.ll_chapterDetail_container, R.drawable.hw_round_square_bottom_white_8);
                holder.setVisibility(R.id.tv_magic_work_view_line, View.GONE);
            }
        }
        // indexOf finds the first matching element, so an item equal to an earlier one is not
        // treated as last. The margin is reset to 0 in the else branch because recycled views keep
        // the 16dp margin they got as the last row.
        if (getData().indexOf(item) == getData().size() - 1) {
            ((RecyclerView.LayoutParams) holder.getConvertView().getLayoutParams()).setMargins(0, 0, 0, DisplayUtil.dip2px(16));
        } else {
            ((RecyclerView.LayoutParams) holder.getConvertView().getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }
}
