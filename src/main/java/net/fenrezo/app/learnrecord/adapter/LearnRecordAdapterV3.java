/*
 * Feeds the score page's mixed list, where each model's getType value selects one of five
 * registered row layouts. Binding is left to the row view itself: if it implements
 * LearnRecordIndexViewImp, it receives the whole model through bindData.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

/**
 * @desc 成绩页
 */

public class LearnRecordAdapterV3 extends XLBaseAdapter<LearnRecordBaseModel, XLBaseViewHolder> {

    /**
     * These keys must match the values returned by LearnRecordBaseModel.getType.
     */
    public LearnRecordAdapterV3() {
        registerMultiItem(126, R.layout.item_view_learn_action_v3);
        registerMultiItem(123, R.layout.item_view_learn_class_rank);
        registerMultiItem(124, R.layout.item_view_learn_class_performance);
        registerMultiItem(125, R.layout.item_view_learn_class_rank_week);
        registerMultiItem(127, R.layout.item_view_learn_knowledge_v3);
    }

    @Override
    protected int getItemType(LearnRecordBaseModel item) {
        return item.getType();
    }

    @Override
    protected void convert(XLBaseViewHolder holder, LearnRecordBaseModel item) {
        View itemView = holder.itemView;
        // A row whose view does not implement LearnRecordIndexViewImp is left unbound.
        if (itemView instanceof LearnRecordIndexViewImp) {
            ((LearnRecordIndexViewImp) itemView).bindData(item);
        }
    }
}
