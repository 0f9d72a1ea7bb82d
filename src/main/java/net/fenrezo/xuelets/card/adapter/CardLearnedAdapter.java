/*
 * Shows one row per mastered subject, with the subject name and the number of finished cards. The
 * count is put into the text through %s, so a null value would print as "null".
 */
package net.fenrezo.xuelets.card.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.card.model.RE_CardSubject;
import net.fenrezo.xuelets.magicwork.R;

/**
 * 卡片查看-已掌握
 */
public class CardLearnedAdapter extends XLBaseAdapter<RE_CardSubject.CardSubject, XLBaseViewHolder> {

    public CardLearnedAdapter() {
        super(R.layout.item_card_learned);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, RE_CardSubject.CardSubject item) {
        helper.setText(R.id.tv_cardLearned_subjectName, item.subjectName);
        helper.setText(R.id.tv_cardLearned_done, String.format("已消灭卡片%s", item.finishCards));
    }
}
