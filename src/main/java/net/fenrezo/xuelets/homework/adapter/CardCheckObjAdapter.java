/*
 * Shows the student answers to an objective answer-card question. A row with a title becomes a
 * header. An answered row is drawn as a fill-in-the-blank or a selection card, chosen by the
 * wrapper's itemType. An unanswered row uses the base adapter's student row. setWrapper must be
 * called before binding, because header rows, answered rows and the type choice all read
 * mWrapperBean.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.view.card.CardHeaderObjView;
import net.fenrezo.xuelets.homework.view.card.CardViewBase;

public class CardCheckObjAdapter extends BaseQuestionAnswerAdapter {

    private RE_V3GetQuestionAnswerDetail.WrapperBean mWrapperBean;
    private String mQueType;
    private String order;

    public void setOrder(String order) {
        this.order = order;
    }

    public void setQuestionType(String queType) {
        mQueType = queType;
    }

    @Override
    public void setWorkId(String workId) {
        mWorkId = workId;
    }

    public CardCheckObjAdapter(List<StuWorkDetailDTO> data) {
        super(data);
        // These four registrations cover every type that getItemType returns.
        registerMultiItem(TYPE_HEADER, R.layout.item_card_obj_question_header);
        registerMultiItem(FILL_BLANK, R.layout.item_card_check_fill_blank);
        registerMultiItem(SELECTION, R.layout.item_card_selection_view);
        registerMultiItem(TYPE_NORMAL_UNDO, R.layout.item_card_obj_question_undo);
    }

    public void setWrapper(RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean) {
        mWrapperBean = wrapperBean;
    }

    /**
     * 10 and 11 stay clear of the base type values 0, 1, 2, 3 and 6, so the layouts do not
     * collide.
     */
    public static final int FILL_BLANK = 10;
    public static final int SELECTION = 11;


    @Override
    protected void convert(XLBaseViewHolder helper, StuWorkDetailDTO item) {
        int itemType = getItemType(item);
        switch (itemType) {
            // The header's root view must be a CardHeaderObjView. Its label comes from the
            // wrapper's item label or sort, and its position from the holder.
            case TYPE_HEADER:
                ((CardHeaderObjView) helper.itemView).bindData(item, mWrapperBean, helper.getAdapterPosition(), String.valueOf(mWrapperBean.getItemLabelOrSort()));
                break;
            case TYPE_NORMAL_UNDO:
                super.convert(helper, item);
                break;
            // Both the fill-blank and the selection layouts must have a CardViewBase as root view,
            // since both are bound through this cast.
            default:
                ((CardViewBase) helper.itemView).bindData(item, mWrapperBean, mWorkId);
                break;
        }

    }


    @Override
    protected int getItemType(StuWorkDetailDTO item) {
        // A title wins over the finish status, so a titled item is always a header.
        if (!TextUtils.isEmpty(item.tittle)) {
            return TYPE_HEADER;
        }
        // A non-zero finishStatus marks an answered row, e.g. no title, a non-zero status and
        // wrapper itemType 3 give FILL_BLANK; any other itemType gives SELECTION.
        if (!CommonUtil.isZero(item.finishStatus)) {
            // item type 3 is a fill-in-the-blank question
            if (mWrapperBean.itemType == 3) {
                return FILL_BLANK;
            } else {
                return SELECTION;
            }
        }
        // No title and a zero finishStatus leave the undone student row.
        return TYPE_NORMAL_UNDO;
    }


}
