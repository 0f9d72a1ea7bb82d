/*
 * Binds each question to one row showing a 1-based number with the question's type text, a content
 * abstract, and a green tick or red cross depending on isRw.
 */
package net.fenrezo.xuelets.homework.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.homework.R;

public class QuestionListAdapter extends XLBaseAdapter<M_Question, BaseViewHolder> {

    public QuestionListAdapter(ArrayList<M_Question> list) {
        super(R.layout.hw_item_question_detail, list);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, M_Question question) {
        // The number is the layout position plus one: position 2 shows "3." followed by the type
        // string.
        viewHolder.setText(R.id.tv_question_title,
                String.format("%s.%s", viewHolder.getLayoutPosition() + 1
                        , question.getTypeString()));

        MagicImageTextView imageTextView = viewHolder.getView(R.id.tv_question_content);
        imageTextView.bindData(question.getContentAbstract());

        //是否正确
        int rightResId = question.isRw() ? R.mipmap.hw_green_true : R.mipmap.hw_red_x;
        viewHolder.setBackgroundRes(R.id.iv_question_result, rightResId);


    }


}
