/*
 * Shows the student answers to a subjective answer-card question for correcting. A titled item
 * becomes a plain text header. An answered item is drawn by a CardSubView, which gets the current
 * order and the work id. Any other item uses the base adapter's student row.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.view.card.CardSubView;

public class CardSubCorrectAdapter extends BaseQuestionAnswerAdapter {

    public boolean isChecked;

    public CardSubCorrectAdapter(List<StuWorkDetailDTO> data) {
        super(data);
        registerMultiItem(TYPE_NORMAL, R.layout.item_sub_card_question_answer_detail);
        registerMultiItem(TYPE_NORMAL_UNDO, R.layout.item_card_obj_question_undo);
        registerMultiItem(TYPE_HEADER, R.layout.header_card_sub_question_answer_detail);
    }

    private String order;

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, StuWorkDetailDTO item) {
        int itemType = getItemType(item);
        switch (itemType) {
            case TYPE_HEADER:
                // The header layout's root view must be a TextView, since the title is set on the
                // item view directly.
                TextView tittle = (TextView) helper.itemView;
                tittle.setText(item.tittle);
                break;
            case TYPE_NORMAL_UNDO:
                super.convert(helper, item);
                break;
            // Order is pushed before bindData, and the wrapper argument is passed as null.
            default:
                ((CardSubView) helper.itemView).setOrder(order);
                ((CardSubView) helper.itemView).bindData(item, null, mWorkId);
                break;
        }

    }

    @Override
    protected int getItemType(StuWorkDetailDTO item) {
        // A title is checked before the finish status, so a titled item is always a header even if
        // it has a status.
        if (!TextUtils.isEmpty(item.tittle)) {
            return TYPE_HEADER;
        }
        if (!CommonUtil.isZero(item.finishStatus)) {
            return TYPE_NORMAL;
        }
        return TYPE_NORMAL_UNDO;
    }


}
