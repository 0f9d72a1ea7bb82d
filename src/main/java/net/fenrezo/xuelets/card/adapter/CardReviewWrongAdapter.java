/*
 * Binds a wrongly answered card into a CardInListView together with its date. It registers the
 * "more" view so that taps on it reach any child-click listener set on this adapter.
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
 *  卡片复习记录-未答对
 */
public class CardReviewWrongAdapter extends XLBaseAdapter<M_Card, XLBaseViewHolder> {

    public CardReviewWrongAdapter() {
        super(R.layout.item_card_review_wrong);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_Card item) {
        CardInListView cardInListView = helper.getView(R.id.cv_cardReviewWrong_card);
        cardInListView.bindData(item);
        helper.setText(R.id.tv_cardReviewWrong_date, DateTimeUtil.chineseYearMonthDay(item.createTime));
        // Unlike the correct-answer adapter, this hides the whole date container instead of just
        // the text. The date text is still set either way.
        helper.setVisibility(R.id.fl_cardReviewWrong_layout, item.showDate ? View.VISIBLE : View.GONE);

        // Without this registration, taps on "more" would not reach a child-click listener.
        helper.addOnClickListener(R.id.tv_cardReviewWrong_more);
    }
}
