/*
 * Binds each answer-card item to the shared question-image row layout, loading only the item's
 * small image URL through the exam helper.
 */
package net.fenrezo.xuelets.examV2.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.examV2.model.ExamAnswerCardDTO;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.R;

public class ExamAnswerCardListAdapter extends XLBaseAdapter<ExamAnswerCardDTO, XLBaseViewHolder> {

    public ExamAnswerCardListAdapter() {
        super(R.layout.hw_item_exam_question_img_v2);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, ExamAnswerCardDTO item) {
        ExamV2Helper.adapterLoadExamImage(mContext, helper, item.smallUrl);
    }
}
