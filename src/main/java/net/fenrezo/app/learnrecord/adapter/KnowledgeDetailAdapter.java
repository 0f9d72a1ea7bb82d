/*
 * Renders a flat list of Knowledge items as three row kinds: section headers, unit headers and
 * knowledge details. getItemType takes the kind straight from each item's type field, and convert
 * picks which fields to bind. Detail rows show the name, a star rating, a friendly last practice
 * time, a mastery label derived from star, and the share of the class that has mastered the point.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.Knowledge;

public class KnowledgeDetailAdapter extends XLBaseAdapter<Knowledge, XLBaseViewHolder> {

    /**
     * These codes must match the values in Knowledge.type. convert binds nothing for a type
     * outside these three.
     */
    public static final int TYPE_KNOWLEDGE_DETAIL = 0;
    public static final int TYPE_HEAD_SECTION = 1;
    public static final int TYPE_HEAD_UNIT = 2;

    /**
     * Compared against the string star field. Any value other than these two gets the not-mastered
     * label.
     */
    public static final String PARAM_MASTER = "2";
    public static final String PARAM_MASTER_GREAT = "3";

    public KnowledgeDetailAdapter() {
        registerMultiItem(TYPE_KNOWLEDGE_DETAIL, R.layout.item_knowledge_detail);
        registerMultiItem(TYPE_HEAD_SECTION, R.layout.item_knowledge_detail_section);
        registerMultiItem(TYPE_HEAD_UNIT, R.layout.item_knowledge_detail_unit);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, Knowledge item) {
        if (getItemType(item) == TYPE_HEAD_SECTION) {
            holder.setText(R.id.tv_knowledgeDetail_section, item.unitGroupName);
        } else if (getItemType(item) == TYPE_HEAD_UNIT) {
            holder.setText(R.id.tv_knowledgeDetail_unitName, item.unitName);
        } else if (getItemType(item) == TYPE_KNOWLEDGE_DETAIL) {
            // The star string is converted to a float by ConvertUtil.toFloat to drive the rating
            // bar.
            holder.setText(R.id.tv_knowledgeDetail_unit, item.knowledgeName)
                    .setRating(R.id.rb_knowledgeDetail_materLevel, ConvertUtil.toFloat(item.star))
                    .setText(R.id.tv_knowledgeDetail_time, String.format("最后练习：%s", DateTimeUtil.friendlyTime1(item.latestPracticeTimestamp)));
            if (CommonUtil.equals(item.star, PARAM_MASTER)) {
                holder.setText(R.id.tv_knowledgeDetail_materLevel, "掌握");
            } else if (CommonUtil.equals(item.star, PARAM_MASTER_GREAT)) {
                holder.setText(R.id.tv_knowledgeDetail_materLevel, "掌握优秀");
            } else {
                holder.setText(R.id.tv_knowledgeDetail_materLevel, "未掌握");
            }
            // The fraction is truncated to a whole percent. For example, 0.456 becomes 45.6 and
            // then 45, and anything below 0.01 becomes 0, which hides the line.
            int avgRate = (int) (item.masteredUserRateClass * 100);
            if (avgRate == 0) {
                holder.setVisibility(R.id.tv_knowledgeDetail_classAvg, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_knowledgeDetail_classAvg, View.VISIBLE);
            }
            // %% prints a literal percent sign. The text is set even when the view is hidden.
            String avgText = String.format("本班已有%s%%同学掌握", avgRate);
            holder.setText(R.id.tv_knowledgeDetail_classAvg, avgText);
        }
    }

    @Override
    protected int getItemType(Knowledge item) {
        return item.type;
    }

}
