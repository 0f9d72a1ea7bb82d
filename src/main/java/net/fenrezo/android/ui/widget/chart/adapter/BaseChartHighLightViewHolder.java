/*
 * Tracks whether a chart item is highlighted and restyles it only when that state flips: the label
 * switches between 12sp translucent white with 2dp top padding and 14sp opaque white with none,
 * and the subclass restyles its own data views through highLightData.
 */
package net.fenrezo.android.ui.widget.chart.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.DisplayUtil;

abstract class BaseChartHighLightViewHolder extends RecyclerView.ViewHolder {

    private static final int NORMAL_COLOR = Color.parseColor("#4CFFFFFF");
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_TEXT_SIZE = 12;
    private static final int SELECTED_TEXT_SIZE = 14;
    private boolean mHighLighted;
    TextView mTvLabel;

    BaseChartHighLightViewHolder(View itemView) {
        super(itemView);
    }

    private void highLightLabel(boolean on) {
        if (mTvLabel != null) {
            mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, on ? SELECTED_TEXT_SIZE : NORMAL_TEXT_SIZE);
            mTvLabel.setTextColor(on ? SELECTED_COLOR : NORMAL_COLOR);
            mTvLabel.setPadding(0, on ? 0 : DisplayUtil.dip2px(2.0F), 0, 0);
        }
    }

    abstract void highLightData(boolean on);

    void highLight(boolean on) {
        // Returns early when the requested state matches the current one, so repeated center
        // updates do no work and highLightData sees only real changes.
        if (mHighLighted && on || !mHighLighted && !on) {
            return;
        }
        mHighLighted = on;
        highLightLabel(on);
        highLightData(on);
    }
}
