/*
 * Binds a correctly answered card into a CardInListView, with a date label shown only when
 * showDate is set. It also registers the "again" view so the host's child-click listener receives
 * its taps.
 */
package net.fenrezo.xuelets.card.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.card.model.M_Card;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.view.CardInListView;

/**
 * 卡片复习记录-已答对
 */
public class CardReviewDoneAdapter extends XLBaseAdapter<M_Card, XLBaseViewHolder> {

    public CardReviewDoneAdapter() {
        super(R.layout.item_card_review_done);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_Card item) {
        CardInListView cardInListView = helper.getView(R.id.cv_cardReviewDone_card);
        cardInListView.bindData(item);

        helper.setText(R.id.tv_cardReviewDone_date, DateTimeUtil.chineseYearMonthDay(item.createTime));
        // The date text is set even when hidden, so the label's visibility depends only on
        // showDate.
        helper.setVisibility(R.id.tv_cardReviewDone_date, item.showDate ? View.VISIBLE : View.GONE);

        // This registration makes the tap reach CardReviewDoneActivity's OnItemChildClickListener,
        // which calls reviewAgain with this row's position.
        helper.addOnClickListener(R.id.tv_cardReviewDone_again);
    }
}
