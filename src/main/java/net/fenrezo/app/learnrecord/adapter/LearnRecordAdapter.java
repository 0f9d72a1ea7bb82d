/*
 * Hands each record model to a row view that binds itself. The adapter only maps the model's
 * getType code to a layout and passes every row the date wrapper supplied at construction.
 */
package net.fenrezo.app.learnrecord.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnRecordAdapter extends XLBaseAdapter<LearnRecordBaseModel, XLBaseViewHolder> {


    /**
     * One shared instance passed to every row; the shown code never replaces it.
     */
    private RE_BigDataNewDate.WrapperBean mBigDataNewDate;

    public LearnRecordAdapter(RE_BigDataNewDate.WrapperBean bigDataNewDate) {
        mBigDataNewDate = bigDataNewDate;
        // Each model's getType must return one of these five registered codes to get a layout.
        registerMultiItem(126, R.layout.item_view_learn_action);
        registerMultiItem(123, R.layout.item_view_learn_class_rank);
        registerMultiItem(124, R.layout.item_view_learn_class_performance);
        registerMultiItem(125, R.layout.item_view_learn_class_rank_week);
        registerMultiItem(127, R.layout.item_view_learn_knowledge);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, LearnRecordBaseModel item) {
        // Rows whose root view does not implement LearnRecordIndexViewImp are left unbound.
        if (helper.itemView instanceof LearnRecordIndexViewImp) {
            ((LearnRecordIndexViewImp) helper.itemView).bindData(item, mBigDataNewDate);
        }
    }

    @Override
    protected int getItemType(LearnRecordBaseModel item) {
        return item.getType();
    }
}
