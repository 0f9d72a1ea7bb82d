/*
 * Shows one monthly statistic per tile, with its title and count, and tints the tile's background
 * with the color string from the data.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetMonthStatistics;

public class StatisticsInfoAdapter extends XLBaseAdapter<RE_GetMonthStatistics.WrapperBean, BaseViewHolder> {

    public StatisticsInfoAdapter() {
        super(R.layout.oa_item_statistics_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, RE_GetMonthStatistics.WrapperBean item) {
        helper.setText(R.id.tv_statistics_title, item.item);
        helper.setText(R.id.tv_statistics_num, String.valueOf(item.num));
        setItemBackgroundColor(helper, item.color);
    }

    private void setItemBackgroundColor(BaseViewHolder helper, String color) {
        try {
            // The background must be a GradientDrawable. mutate gives this view its own drawable
            // state, so recoloring one tile leaves others loaded from the same resource unchanged.
            // Color.parseColor throws on a null or unrecognized string, which sends control to the
            // fallback.
            GradientDrawable drawable = (GradientDrawable) helper.itemView.getBackground().mutate();
            drawable.setColor(Color.parseColor(color));
            helper.itemView.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            // 颜色无法解析时使用默认蓝色
            GradientDrawable drawable = (GradientDrawable) helper.itemView.getBackground();
            drawable.setColor(0xFF378CFF);
            helper.itemView.setBackgroundDrawable(drawable);
        }
    }
}
