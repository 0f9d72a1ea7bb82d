/*
 * Renders an exam question list with four kinds of rows, chosen by each item's itemType. The kinds
 * are group headers, normal rows with the correct answer, the student answer and a right/wrong
 * mark, subjective rows with only a title, and answer-card rows. convert sends each row to one of
 * three private init methods. Answer-card rows read the shared group list supplied through
 * setGroupQuestionList, indexed by the item's qIndex, so that list must be set before those rows
 * bind. mIsUnderLine is fixed in the constructor and changes both the header's card button and the
 * answer text.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.view.View;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.TinyImageTextView;
import net.fenrezo.android.ui.question.view.KnowledgePointLayout;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.exam.util.MachineAnswerCardHelper;
import net.fenrezo.xuelets.exam.view.MachineAnswerCardView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.FileTypeIconLayout;

public class ExamQuestionListStuAdapter extends XLBaseAdapter<M_QuestionListDTO, XLBaseViewHolder> {

    /**
     * These values must match the itemType carried by each item, since getItemType returns that
     * field directly to pick one of the four registered layouts.
     */
    public static final int PARAM_ITEM_TYPE_NORMAL = 0;
    public static final int PARAM_ITEM_TYPE_ANSWER = 1;
    public static final int PARAM_ITEM_TYPE_SUBJECTIVE = 2;
    public static final int PARAM_ITEM_TYPE_GROUP = 3;

    /**
     * Both fields are public, and convert reads them on every bind.
     */
    public boolean mIsUnderLine;
    public List<M_QuestionGroupListDTO> mGroupQuestionList;

    public ExamQuestionListStuAdapter(boolean isUnderLine) {
        registerMultiItem(PARAM_ITEM_TYPE_GROUP, R.layout.hw_item_exam_question_list_group);
        registerMultiItem(PARAM_ITEM_TYPE_NORMAL, R.layout.hw_item_exam_question_detail_stu);
        registerMultiItem(PARAM_ITEM_TYPE_ANSWER, R.layout.hw_item_exam_question_detail_stu_answer);
        registerMultiItem(PARAM_ITEM_TYPE_SUBJECTIVE, R.layout.hw_item_exam_question_detail_stu_subjective);
        mIsUnderLine = isUnderLine;
    }

    @Override
    protected int getItemType(M_QuestionListDTO paramDTO) {
        return paramDTO.itemType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_QuestionListDTO item) {

        if (getItemType(item) == PARAM_ITEM_TYPE_GROUP) {
            holder.setText(R.id.tv_exam_question_list_group, String.format("%s、%s (共%d题：共%d分)", NumberUtils.numberToChinese(item.qIndex + 1), item.qTypeName, item.questionCount, item.score));
            // The answer-card button appears only when the logged-in user is not a student,
            // underline mode is on and the group is select/judge. The click listener is added in
            // every case, including when the button is hidden.
            if (!LoginManager.getInstance().isStudent() && mIsUnderLine && ExamQuestionHelper.isQuestionSelectOrJudge(item.questionType)) {
                holder.setVisibility(R.id.tv_exam_question_list_group_card, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_exam_question_list_group_card, View.GONE);
            }
            holder.addOnClickListener(R.id.tv_exam_question_list_group_card);
        } else if (getItemType(item) == PARAM_ITEM_TYPE_SUBJECTIVE) {
            initSubjectiveView(holder, item);
        } else if (getItemType(item) == PARAM_ITEM_TYPE_ANSWER) {
            initAnswerView(holder, item);
        } else {
            initNormalView(holder, item);
        }

    }

    /**
     * Binds a full question row: title, options or audio, a combined correct-answer and
     * student-answer block, a right/wrong icon and knowledge points.
     */
    private void initNormalView(XLBaseViewHolder holder, M_QuestionListDTO item) {
        MagicImageTextView titleMagicTextView = holder.getView(R.id.tv_question_detail_title);
        String questionContent = getContentStr(item);
        titleMagicTextView.bindData(String.format("%d. <font color = '#757575'>(%d分)</font> %s", item.qSubIndex + 1, item.score, questionContent));
        MagicImageTextView optionMagicTextView = holder.getView(R.id.tv_question_detail_options);
        FileTypeIconLayout fileIconLayout = holder.getView(R.id.ll_question_detail_files_icons);
        fileIconLayout.bindData(item.questFileDTOs);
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
        String answerContent;
        // In underline mode, type 3 shows only the correct answer. The format then has one
        // placeholder, and String.format ignores the two extra arguments passed below.
        if (mIsUnderLine && item.questionType == 3) {
            answerContent = "正确答案：<br/>%s";
        } else {
            answerContent = "正确答案：<br/>%s<br/>学生答案：<br/><font color='%s'>%s</font>";
        }

        String importantContent = String.format(answerContent
                , ExamQuestionHelper.getRightAnswer(item, item.questionType)
                , CommonUtil.isOne(item.rw) ? "#00B84C" : "#FF5647"
                , ExamQuestionHelper.getUserAnswerStr(item));

        TinyImageTextView answerTime = holder.getView(R.id.tv_question_detail_answer);
        answerTime.bindData(importantContent);

        // Type 4 hides the right/wrong icon. All other types show it.
        if (item.questionType == 4) {
            holder.setVisibility(R.id.tv_question_detail_result, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_question_detail_result, View.VISIBLE);
            holder.bindImage(R.id.tv_question_detail_result, CommonUtil.isOne(item.rw) ? R.mipmap.ic_green_right_transparent : R.mipmap.ic_red_wrong_transparent);
        }
        KnowledgePointLayout layoutQuestionDetailPoints = holder.getView(R.id.ll_question_detail_points);
        if (CommonUtil.isEmpty(item.qTagKnowledgePoint)) {
            layoutQuestionDetailPoints.setVisibility(View.GONE);
        } else {
            layoutQuestionDetailPoints.setVisibility(View.VISIBLE);
            layoutQuestionDetailPoints.bindData(item.qTagKnowledgePoint);
        }
    }

    private void initAnswerView(XLBaseViewHolder holder, M_QuestionListDTO item) {
        // Returns without binding anything when no group list has been set, or when the group at
        // this qIndex has no results.
        if (CommonUtil.isEmpty(mGroupQuestionList)) {
            return;
        }
        // qIndex is used directly as a position in the group list, so the list order must follow
        // qIndex numbering.
        M_QuestionGroupListDTO questionGroupListDTO = mGroupQuestionList.get(item.qIndex);
        if (questionGroupListDTO == null
                || CommonUtil.isEmpty(questionGroupListDTO.resultList)) {
            return;
        }
        MachineAnswerCardView machineAnswerCardView = holder.getView(R.id.cv_exam_question_answer);
        new MachineAnswerCardHelper(machineAnswerCardView)
                .bindData(item.imageInfo.fileKey, mGroupQuestionList.get(item.qIndex).questionDTOs, mGroupQuestionList.get(item.qIndex).resultList, mGroupQuestionList.get(item.qIndex).qType == 4, false, true);
    }

    private void initSubjectiveView(XLBaseViewHolder holder, M_QuestionListDTO item) {
        MagicImageTextView titleMagicTextView = holder.getView(R.id.tv_question_detail_title);
        // For English question types, the correct answer is appended under the title. Other types
        // show the title alone.
        if (ExamQuestionHelper.isQuestionEnglish(item.questionType)) {
            titleMagicTextView.bindData(String.format("%d. <font color = '#757575'>(%d分)</font> %s<br/>正确答案：<br/>%s"
                    , item.qSubIndex + 1
                    , item.score
                    , getContentStr(item)
                    , ExamQuestionHelper.getRightAnswer(item, item.questionType)));
        } else {
            titleMagicTextView.bindData(String.format("%d. <font color = '#757575'>(%d分)</font> %s", item.qSubIndex + 1, item.score, getContentStr(item)));
        }
    }

    /**
     * Does not rebind. Answer-card rows already on screen change only after the host notifies the
     * adapter.
     */
    public void setGroupQuestionList(List<M_QuestionGroupListDTO> groupQuestionList) {
        mGroupQuestionList = groupQuestionList;
    }

    /**
     * Holds the translation prefix logic shared by the normal and subjective rows. Content for
     * other types is returned unchanged.
     */
    private String getContentStr(M_QuestionListDTO item) {
        String questionContent = item.content;
        if (ExamQuestionHelper.isQuestionToChinese(item.questionType)) {
            questionContent = "英译中：" + questionContent;
        } else if (ExamQuestionHelper.isQuestionToEnglish(item.questionType)) {
            questionContent = "中译英：" + questionContent;
        }
        return questionContent;
    }

}
