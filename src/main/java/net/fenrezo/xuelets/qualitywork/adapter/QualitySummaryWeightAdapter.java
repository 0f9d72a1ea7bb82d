/*
 * Shows a value-weight list of title rows (type 1) and content rows (type 0). Only the title at
 * adapter position 0 gets a clickable "权重系数" label and a blank spacer. Every other title row hides
 * both, so recycled holders never keep them visible.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.QualitySumWeightEntity;

/**
 * 价值观权重的适配器
 */
public class QualitySummaryWeightAdapter extends XLBaseAdapter<QualitySumWeightEntity, XLBaseViewHolder> {
    public QualitySummaryWeightAdapter() {
        //标题
        registerMultiItem(1, R.layout.hw_item_value_weight_title_layout);
        //内容
        registerMultiItem(0, R.layout.hw_item_value_weight);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, QualitySumWeightEntity item) {
        // The content and weight texts are set before the switch for rows of both types. This
        // means mItemListBean must be non-null even for title rows.
        holder.setText(R.id.tv_valueWeight_content, item.mItemListBean.title);
        holder.setText(R.id.tv_valueWeight_value, item.mItemListBean.weight);
        switch (getItemType(item)) {
            case 1: {
                holder.setText(R.id.tv_titleLayout_title, item.title);
                // The label gets a ripple background and is registered as a child-click target, so
                // taps on it go through the adapter's child click handling.
                if (holder.getLayoutPosition() == 0) {
                    holder.setVisibility(R.id.tv_titleLayout_rightText, View.VISIBLE);
                    holder.setText(R.id.tv_titleLayout_rightText, "权重系数");
                    UIUtils.trySetRippleBg(holder.getView(R.id.tv_titleLayout_rightText));
                    holder.addOnClickListener(R.id.tv_titleLayout_rightText);
                } else {
                    holder.setVisibility(R.id.tv_titleLayout_rightText, View.GONE);
                }
                // The spacer follows the same position-0 rule, so only the first title row gets
                // it.
                if (holder.getLayoutPosition() == 0) {
                    holder.setVisibility(R.id.view_titleLayout_blank, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.view_titleLayout_blank, View.GONE);
                }
                break;
            }
        }
    }

    @Override
    protected int getItemType(QualitySumWeightEntity entity) {
        // Returns 1 or 0, which picks the title or the content layout registered in the
        // constructor.
        return entity.itemType;
    }
}
