/*
 * Binds month entries to a single-layout list, showing each month number with a "月" suffix and
 * mirroring its selected flag onto the view's selected state; select keeps a single selection.
 */
package net.fenrezo.app.oa.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.MonthEntity;

public class StatisticsMonthAdapter extends XLBaseAdapter<MonthEntity, BaseViewHolder> {

    public StatisticsMonthAdapter(List<MonthEntity> data) {
        super(R.layout.oa_item_statistics_month, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MonthEntity month) {
        // For example, month 3 renders as "3月".
        holder.setText(R.id.tv_statistics_month, String.format("%d月", month.month));
        holder.getView(R.id.tv_statistics_month).setSelected(month.selected);

    }

    /**
     * Clears every flag in the data before setting the given one, then redraws all rows so the old
     * highlight goes away.
     */
    public void select(MonthEntity month) {
        for (MonthEntity month1 : getData()) {
            month1.selected = false;
        }
        month.selected = true;
        notifyDataSetChanged();
    }
}
