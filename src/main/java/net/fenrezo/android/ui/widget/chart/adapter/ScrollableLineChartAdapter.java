/*
 * Draws each entry as a pair of line segments, foreground from the first ChartModel and background
 * from the second, that run from the midpoint with one neighbour to the entry's value and on to
 * the midpoint with the other, so the segments of adjacent items join into one continuous line.
 * Position 0 is treated as the rightmost item and the last position as the leftmost, and their
 * outer ends are 0.
 */
package net.fenrezo.android.ui.widget.chart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.ColorInt;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.ui.widget.chart.GradientLineView;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartScrollHelper;

public class ScrollableLineChartAdapter extends BaseScrollableChartAdapter<ScrollableLineChartAdapter.ViewHolder> {
    public ScrollableLineChartAdapter(ChartScrollHelper chartScrollHelper, @NonNull List<ArrayChartDataModel> dataList) {
        super(chartScrollHelper, dataList);
    }

    /**
     * Average of this item's value and the item at position + 1.
     */
    private float getLeftValue(int position, ArrayChartDataModel model, boolean isFore) {
        // The leftmost item has no position + 1 neighbour, so its left end is 0.
        if (isLeftmostItem(position)) {
            return 0;
        }
        ArrayChartDataModel nextModel = getItem(position + 1);
        // Index 0 of the model's list feeds the foreground line and index 1 the background.
        int currentItemIndex = isFore ? 0 : 1;
        float center = model.getList().get(currentItemIndex).getValue();
        float nextCenter = nextModel.getList().get(currentItemIndex).getValue();
        // With foreground values 10, 20, 40 at positions 0, 1, 2, position 1 gets a left value of
        // 30 and position 2 a right value of (40 + 20) / 2 = 30, so the two segments meet.
        return (center + nextCenter) / 2;
    }

    /**
     * Average of this item's value and the item at position - 1.
     */
    private float getRightValue(int position, ArrayChartDataModel model, boolean isFore) {
        if (isRightmostItem(position)) {
            return 0;
        }
        ArrayChartDataModel nextModel = getItem(position - 1);
        int currentItemIndex = isFore ? 0 : 1;
        float center = model.getList().get(currentItemIndex).getValue();
        float nextCenter = nextModel.getList().get(currentItemIndex).getValue();
        return (center + nextCenter) / 2;
    }

    private boolean isLeftmostItem(int position) {
        // With a single item, position 0 is both leftmost and rightmost and both ends are 0.
        return position == getItemCount() - 1;
    }

    private boolean isRightmostItem(int position) {
        return position == 0;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_line_chart, parent, false);
        // Width is also reapplied on every bind by the base adapter.
        setItemViewWidth(itemView);
        return new ViewHolder(itemView);
    }

    @Override
    void onBindViewHolder(ViewHolder holder, int position, ArrayChartDataModel model) {
        ArrayChartDataModel.ChartModel foreChartModel = model.getList().get(0);
        ArrayChartDataModel.ChartModel backChartModel = model.getList().get(1);
        float foreValue = foreChartModel.getValue();
        float foreLeftValue = getLeftValue(position, model, true);
        float foreRightValue = getRightValue(position, model, true);
        float backValue = backChartModel.getValue();
        float backLeftValue = getLeftValue(position, model, false);
        float backRightValue = getRightValue(position, model, false);
        boolean isLeftMost = isLeftmostItem(position);
        boolean isRightMost = isRightmostItem(position);
        // Only the foreground line of the item at mCurrentItem is bound highlighted; the
        // background never is.
        holder.setLineValue(holder.mLineFore, foreLeftValue, foreValue, foreRightValue, mCurrentItem == position, isLeftMost, isRightMost, foreChartModel.getColor());
        holder.setLineValue(holder.mLineBack, backLeftValue, backValue, backRightValue, false, isLeftMost, isRightMost, backChartModel.getColor());
    }

    public class ViewHolder extends BaseChartHighLightViewHolder {
        GradientLineView mLineFore;
        GradientLineView mLineBack;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvLabel = itemView.findViewById(R.id.tv_label_bar_chart);
            mLineFore = itemView.findViewById(R.id.glv_line_fore);
            mLineBack = itemView.findViewById(R.id.glv_line_back);
        }

        @Override
        void highLightData(boolean on) {
            // Only the foreground line reacts to centering, matching the bind-time flags.
            mLineFore.setHighLight(on);
        }

        void setLineValue(GradientLineView lineView, float foreLeftValue, float foreValue, float foreRightValue, boolean isHighline, boolean isLeftMost, boolean isRightMost, @ColorInt int color) {
            // The three values are drawn relative to mMaxValue as read at bind time.
            lineView.bindData(foreLeftValue, foreValue, foreRightValue, mMaxValue, isHighline, isLeftMost, isRightMost, color);
        }
    }
}
