/*
 * Shows subject tiles with a name and a background chosen from the subject's status and id.
 */
package net.fenrezo.xuelets.card.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.card.model.RE_CardSubject;
import net.fenrezo.xuelets.magicwork.R;

public class CardMyWorkAdapter extends XLBaseAdapter<RE_CardSubject.CardSubject, XLBaseViewHolder> {

    public CardMyWorkAdapter() {
        super(R.layout.item_card_my_work);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, RE_CardSubject.CardSubject item) {
        helper.setText(R.id.tv_cardMyWork_subject, item.subjectName);

        // Status is checked first, so a zero status gives the grey background even for subjectId
        // "000". Otherwise "000" gets the wrong-answer background, and every other id gets the
        // subject background.
        helper.setBackgroundRes(R.id.fl_cardMyWork_layout, CommonUtil.isZero(item.status) ?
                R.mipmap.bg_my_task_grey : "000".equals(item.subjectId)
                ? R.mipmap.bg_my_task_wrong : R.mipmap.bg_my_task_subject);
    }
}
