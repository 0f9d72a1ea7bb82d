/*
 * Draws each entry as two overlapping bars, a foreground from the entry's first ChartModel and a
 * background from its second, both scaled against the shared mMaxValue. The foreground of the
 * selected item is painted in its solid color and every other item in its start-to-end gradient;
 * highlighting flips the same choice as the center changes, while the background bar is always
 * solid.
 */
package net.fenrezo.android.ui.widget.chart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.ColorInt;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.ui.widget.chart.RoundBarView;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartScrollHelper;

public class ScrollableBarChartAdapter extends BaseScrollableChartAdapter<ScrollableBarChartAdapter.ViewHolder> {

    public ScrollableBarChartAdapter(ChartScrollHelper chartScrollHelper, @NonNull List<ArrayChartDataModel> dataList) {
        super(chartScrollHelper, dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bar_chart, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    void onBindViewHolder(ViewHolder holder, int position, ArrayChartDataModel model) {
        // Each model must hold at least two ChartModels, or get throws.
        ArrayChartDataModel.ChartModel foreChartModel = model.getList().get(0);
        ArrayChartDataModel.ChartModel backChartModel = model.getList().get(1);
        holder.setBarHeight(holder.mBarFore, foreChartModel.getValue());
        holder.setBarHeight(holder.mBarBack, backChartModel.getValue());
        // The last argument chooses the gradient, so only the item at mCurrentItem binds with a
        // solid foreground.
        holder.setBarColor(holder.mBarFore, foreChartModel.getColor(), foreChartModel.getStartColor(), foreChartModel.getEndColor(), mCurrentItem != position);
        holder.setBarColor(holder.mBarBack, backChartModel.getColor(), backChartModel.getStartColor(), backChartModel.getEndColor(), false);

    }

    public class ViewHolder extends BaseChartHighLightViewHolder {
        RoundBarView mBarFore;
        RoundBarView mBarBack;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvLabel = itemView.findViewById(R.id.tv_label_bar_chart);
            mBarFore = itemView.findViewById(R.id.rbv_bar_fore);
            mBarBack = itemView.findViewById(R.id.rbv_bar_back);
        }

        @Override
        void highLightData(boolean on) {
            // getItem returns null for the -1 position of a holder no longer bound, so there is
            // nothing to recolor.
            ArrayChartDataModel model = getItem(getAdapterPosition());
            if (model == null) {
                return;
            }
            ArrayChartDataModel.ChartModel foreChartModel = model.getList().get(0);
            int colorRes = foreChartModel.getColor();
            int startColor = foreChartModel.getStartColor();
            int endColor = foreChartModel.getEndColor();

            // Matches onBindViewHolder: highlighted means solid color, otherwise the gradient.
            setBarColor(mBarFore, colorRes, startColor, endColor, !on);
        }

        /**
         * Either the two-color array or the single color is applied; the unused argument is
         * ignored.
         */
        void setBarColor(RoundBarView barView, @ColorInt int colorRes, @ColorInt int startColorRes, @ColorInt int endColorRes, boolean isGradient) {
            if (isGradient) {
                barView.setColors(new int[]{startColorRes, endColorRes});
            } else {
                barView.setColor(colorRes);
            }
        }

        void setBarHeight(RoundBarView barView, float value) {
            // Uses mMaxValue as it stands at bind time, so a later setMaxValue affects only bars
            // bound afterwards.
            barView.bindData(value, mMaxValue);
        }
    }
}
