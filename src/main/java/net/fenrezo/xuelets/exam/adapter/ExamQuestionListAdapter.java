/*
 * Renders the teacher's list of exam questions as two kinds of rows: group headers and question
 * rows. The layout for each row comes from the item's own itemType. Group headers show a
 * Chinese-numeral section number, the type name, the question count and the total score. Question
 * rows show the title, attachments or an audio player, the options, an optional statistics panel,
 * the correct answer and any knowledge points. Three flags set from outside shape the statistics
 * panel. Only setUnderLineAndNotify rebinds the rows, so the other two setters take effect the
 * next time rows are bound.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.text.Html;
import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.TinyImageTextView;
import net.fenrezo.android.ui.question.view.KnowledgePointLayout;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.FileTypeIconLayout;

public class ExamQuestionListAdapter extends XLBaseAdapter<M_QuestionListDTO, XLBaseViewHolder> {

    /**
     * Every item's itemType must be one of these two registered values, because getItemType
     * returns that field unchanged to pick the layout.
     */
    public ExamQuestionListAdapter() {
        registerMultiItem(PARAM_ITEM_TYPE_NORMAL, R.layout.hw_item_exam_question_detail_teach);
        registerMultiItem(PARAM_ITEM_TYPE_GROUP, R.layout.hw_item_exam_question_list_group);
    }

    /**
     * These flags are read on every bind of a question row. With all three false, the right-hand
     * statistics panel stays hidden.
     */
    private boolean mIsUnderLine = false;
    private boolean mIsShowRightPart = false;
    private boolean mIsOverSubmitTime = false;

    public static final int PARAM_ITEM_TYPE_NORMAL = 0;
    public static final int PARAM_ITEM_TYPE_GROUP = 1;

    @Override
    protected void convert(XLBaseViewHolder holder, M_QuestionListDTO item) {
        if (getItemType(item) == PARAM_ITEM_TYPE_GROUP) {
            // qIndex is zero-based, so qIndex 0 is shown with the Chinese numeral for one. A group
            // row returns here without touching any question-row view.
            holder.setText(R.id.tv_exam_question_list_group, String.format("%s、%s (共%d题：共%d分)", NumberUtils.numberToChinese(item.qIndex + 1), item.qTypeName, item.questionCount, item.score));
            return;
        }
        MagicImageTextView titleMagicTextView = holder.getView(R.id.tv_question_detail_title);
        MagicImageTextView optionMagicTextView = holder.getView(R.id.tv_question_detail_options);

        String questionContent = item.content;
        // Translation question types get a direction prefix in front of their content; all other
        // types keep the content unchanged.
        if (ExamQuestionHelper.isQuestionToChinese(item.questionType)) {
            questionContent = "英译中：" + questionContent;
        } else if (ExamQuestionHelper.isQuestionToEnglish(item.questionType)) {
            questionContent = "中译英：" + questionContent;
        }
        // qSubIndex is also zero-based. For example, qSubIndex 2 with score 5 renders as "3. (5分)
        // …", with the score in grey.
        titleMagicTextView.bindData(String.format("%d. <font color = '#757575'>(%d分)</font> %s", item.qSubIndex + 1, item.score, questionContent));
        FileTypeIconLayout fileIconLayout = holder.getView(R.id.ll_question_detail_files_icons);
        fileIconLayout.bindData(item.questFileDTOs);
        // Rows are recycled, so every branch below sets the visibility of the options, the file
        // icons and the tape player explicitly. A reused row then never keeps the previous item's
        // state.
        fileIconLayout.setVisibility(View.VISIBLE);

        if (ExamQuestionHelper.isNotShowQuestionOptionView(item)) {
            optionMagicTextView.setVisibility(View.GONE);
            // 听力显示
            if (ExamQuestionHelper.isShowQuestionAudioView(item)) {
                fileIconLayout.setVisibility(View.GONE);
                TapePlayView tapePlayView = holder.getView(R.id.tpv_question_detail_tape_play);
                tapePlayView.bindData(-1, item.questFileDTOs.get(0).fileUrl, false);
                holder.setVisibility(R.id.tpv_question_detail_tape_play, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tpv_question_detail_tape_play, View.GONE);
            }
        } else {
            optionMagicTextView.bindData(ExamQuestionHelper.getOptionStr(item.answerDTOs));
            optionMagicTextView.setVisibility(View.VISIBLE);
            holder.setVisibility(R.id.tpv_question_detail_tape_play, View.GONE);
        }

        // Label choice: in underline mode, "答题情况" is shown for select/judge questions and once the
        // submit time is over. Otherwise the label shows marking progress such as "批改: 3/40",
        // built from markCount and stuCount, and the wrong-count view is hidden.
        if (mIsShowRightPart) {
            holder.setVisibility(R.id.ll_question_detail_right_part, View.VISIBLE);
            if (mIsUnderLine) {
                if (ExamQuestionHelper.isQuestionSelectOrJudge(item.questionType)) {
                    holder.setText(R.id.tv_question_detail_statistic, "答题情况");
                } else if (mIsOverSubmitTime) {
                    holder.setText(R.id.tv_question_detail_statistic, "答题情况");
                } else {
                    holder.setText(R.id.tv_question_detail_statistic, String.format("批改: %d/%d", item.markCount, item.stuCount));
                }
                holder.setVisibility(R.id.tv_question_detail_wrong_count, View.GONE);
            } else {
                holder.setText(R.id.tv_question_detail_statistic, "详细统计");
                holder.setVisibility(R.id.tv_question_detail_wrong_count, View.VISIBLE);
                // The wrong count uses the first colour when it is above zero and grey when it is
                // zero.
                holder.setText(R.id.tv_question_detail_wrong_count, Html.fromHtml(String.format("错题人数<br/><big><font color = '%s'>%d</big>", item.wrongCount > 0 ? "#4285f4" : "#999999", item.wrongCount)));
            }
        } else {
            holder.setVisibility(R.id.ll_question_detail_right_part, View.GONE);
        }
        // The click listener is registered on every bind, whatever text the label shows, so the
        // host's child-click callback receives taps from every question row.
        holder.addOnClickListener(R.id.tv_question_detail_statistic);
        UIUtils.trySetRippleBg(holder.getView(R.id.tv_question_detail_statistic));

        // Question type 4 hides the correct-answer view. All other types show the text from
        // getRightAnswer under a "正确答案" heading.
        if (item.questionType != 4) {
            String answer = ExamQuestionHelper.getRightAnswer(item, item.questionType);
            TinyImageTextView answerTime = holder.getView(R.id.tv_question_detail_answer);
            answerTime.bindData("正确答案：<br/>" + answer);
            holder.setVisibility(R.id.tv_question_detail_answer, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_question_detail_answer, View.GONE);
        }

        KnowledgePointLayout layoutQuestionDetailPoints = holder.getView(R.id.ll_question_detail_points);
        // The knowledge-point layout is hidden when the list is empty and bound otherwise.
        if (CommonUtil.isEmpty(item.qTagKnowledgePoint)) {
            layoutQuestionDetailPoints.setVisibility(View.GONE);
        } else {
            layoutQuestionDetailPoints.setVisibility(View.VISIBLE);
            layoutQuestionDetailPoints.bindData(item.qTagKnowledgePoint);
        }

    }

    @Override
    protected int getItemType(M_QuestionListDTO paramDTO) {
        return paramDTO.itemType;
    }

    /**
     * This is the only setter that rebinds all rows immediately.
     */
    public void setUnderLineAndNotify(boolean isUnderLine) {
        mIsUnderLine = isUnderLine;
        notifyDataSetChanged();
    }

    /**
     * Does not rebind. Rows already on screen keep the old panel state until they are bound again.
     */
    public void setShowRightPart(boolean showRightPart) {
        mIsShowRightPart = showRightPart;
    }

    public void setOverSubmitTime(boolean overSubmitTime) {
        mIsOverSubmitTime = overSubmitTime;
    }
}
