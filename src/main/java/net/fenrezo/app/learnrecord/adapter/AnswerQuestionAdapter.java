/*
 * Binds practice questions to list items with a numbered type title, rich content and a
 * right/wrong mark. The number comes from the adapter position in history mode and from the
 * question's realPosition otherwise.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class AnswerQuestionAdapter extends XLBaseAdapter<QuestionDto.QuestionDetailBean, XLBaseViewHolder> {
    private boolean isHistoryType;

    public AnswerQuestionAdapter(boolean isHistoryType) {
        super(R.layout.item_practice_question_detail);
        this.isHistoryType = isHistoryType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, QuestionDto.QuestionDetailBean item) {
        TextView titleTV = holder.getView(R.id.tv_practice_question_title);
        MagicImageTextView contentTV = holder.getView(R.id.tv_practice_question_content);
        ImageView resultIV = holder.getView(R.id.iv_practice_question_result);
        // Numbering is 1-based, so a pos of 2 produces the title "3." followed by the question
        // type's title.
        int pos = isHistoryType ? holder.getAdapterPosition() : item.realPosition;

        titleTV.setText(String.format("%s.%s", pos + 1, QuestionUtil.QuestionTitle(item.type)));
        contentTV.bindData(item.content);

        // rw 0 shows the red cross and rw 1 shows the green tick. Any other value keeps resource
        // 0, which leaves the image empty.
        int resultRes = 0;
        switch (item.rw) {
            case 0:
                resultRes = R.mipmap.red_x;
                break;
            case 1:
                resultRes = R.mipmap.green_true;
                break;
        }
        resultIV.setImageResource(resultRes);
    }
}
