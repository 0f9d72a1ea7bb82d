/*
 * Lists one subject's wrong questions as numbered rows, showing a title only on the first row, a
 * divider on all but the last, a corrected or pending status icon, the wrong count and the
 * question abstract.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class MistakeDetailSubjectAdapter extends XLBaseAdapter<RE_WrongTaskQuestion.WrongQuestionBean, BaseViewHolder> {
    public MistakeDetailSubjectAdapter() {
        super(R.layout.lr_item_mistake_detail_subject);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final RE_WrongTaskQuestion.WrongQuestionBean item) {
        // Position is found by equals-based indexOf over the data, so the row numbering, title and
        // divider all depend on it; equal items would share the first match's index.
        int pos = getData().indexOf(item);
        //显示第一条数据的title
        holder.getView(R.id.tv_title).setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        //分割线，只在最后一条不显示
        holder.getView(R.id.view_divier_line).setVisibility(pos != (getItemCount() - 1) ? View.VISIBLE : View.GONE);
        // Numbers from 1, for example the third item reads "3." followed by the title QuestionUtil
        // gives for its question type.
        holder.setText(R.id.tv_question_title, String.format("%s.%s", pos + 1, QuestionUtil.QuestionTitle(item.qType)));
        //错题状态：待订正和已订正
        if (CommonUtil.isOne(item.correctedState)) {
            holder.setImageResource(R.id.iv_question_status, R.mipmap.lr_img_mistake_question_wait_correct);
        } else {
            holder.setImageResource(R.id.iv_question_status, R.mipmap.lr_img_mistake_question_correct);
        }
        //做错次数
        holder.setText(R.id.tv_question_count, String.valueOf(item.wrongCount));
        MagicImageTextView magicImageTextView = holder.getView(R.id.tv_question_content);
        // The abstract is bound through MagicImageTextView instead of setText.
        magicImageTextView.bindData(item.contentAbstract);
    }
}
