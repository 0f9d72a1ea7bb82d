/*
 * Binds each destroyed card into a CardInListView. That view does all the drawing, and the adapter
 * only hands it the M_Card.
 */
package net.fenrezo.xuelets.card.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.card.model.M_Card;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.view.CardInListView;

/**
 * 卡片查看-已消灭
 */
public class CardHistoryDoneAdapter extends XLBaseAdapter<M_Card, XLBaseViewHolder> {

    public CardHistoryDoneAdapter() {
        super(R.layout.item_card_history_done);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_Card item) {
        CardInListView cardInListView = helper.getView(R.id.cv_cardHistory_card);
        cardInListView.bindData(item);
    }
}
