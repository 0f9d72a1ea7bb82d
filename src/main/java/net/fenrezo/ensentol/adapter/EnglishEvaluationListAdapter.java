/*
 * Binds one category item per row of a recycler list: its icon, a category line, a title, a count
 * of its stages, and a completion label that is shown only when some progress exists.
 */
package net.fenrezo.ensentol.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_Type;

public class EnglishEvaluationListAdapter extends XLBaseAdapter<M_Type, XLBaseViewHolder> {
    public EnglishEvaluationListAdapter() {
        super(R.layout.item_englishevaluation_list);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Type item) {
        helper.bindImage(R.id.iv_english_icon, item.getSmallUrl());
        // When isNew is "1" the category line is left blank and its description moves into the
        // title.
        helper.setText(R.id.tv_english_category, CommonUtil.equals("1", item.getIsNew()) ? "" : item.getEkDesc());
        // With isNew "1", a name "A" and a description "B" give the title "A-B"; any other value
        // shows the name alone.
        helper.setText(R.id.tv_english_title, CommonUtil.equals("1", item.getIsNew()) ? item.getEkName() + "-" + item.getEkDesc() : item.getEkName());
        helper.setText(R.id.tv_learn_point_count, String.format("共 %s 道关卡", item.getChildNum()));
        // A percent that converts to 0 or below hides the completion label.
        if (ConvertUtil.toInt(item.getPercent()) <= 0) {
            helper.setVisibility(R.id.tv_percentage, View.GONE);
        } else {
            helper.setVisibility(R.id.tv_percentage, View.VISIBLE);
            // The doubled percent sign prints a literal one, so a percent of "40" shows as 40
            // followed by %.
            helper.setText(R.id.tv_percentage, String.format("已完成%s%%", item.getPercent()));
        }
    }
}
