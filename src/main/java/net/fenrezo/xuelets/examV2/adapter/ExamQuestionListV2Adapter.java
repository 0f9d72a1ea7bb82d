/*
 * Renders an exam paper as one mixed list of three row kinds, chosen by each DTO's itemListType:
 * scanned page images, group headers for big questions, and individual small questions. Screens
 * configure the adapter through its setters. The flags decide whether a question row shows a
 * to-do/done icon or the reference and user answers, whether statistic links appear, and whether
 * an answer-card link is offered. For answered questions, setFileData puts one audio clip into the
 * tape player and the remaining result files into the resource grid.
 */
package net.fenrezo.xuelets.examV2.adapter;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.TinyImageTextView;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.xuelets.examV2.model.ExamQuestionListDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.FileTypeIconLayout;

public class ExamQuestionListV2Adapter extends XLBaseAdapter<ExamQuestionListDTO, XLBaseViewHolder> {

    /**
     * These are the values expected in ExamQuestionListDTO.itemListType; the constructor maps each
     * one to its own layout.
     */
    public static final int PARAM_ITEM_TYPE_NORMAL = 0;
    public static final int PARAM_ITEM_TYPE_GROUP = 1;
    public static final int PARAM_ITEM_TYPE_IMG = 2;

    /**
     * These presentation flags all default to false and are read during convert, so changing them
     * affects rows bound afterwards.
     */
    private boolean mIsShowTodoIcon = false;
    private boolean mIsShowGroupStatisticTxt = false;
    private boolean mIsExamMarkScan = false;
    private boolean mIsStudentView = false;

    /**
     * When true, a missing answer reads "未识别" instead of "未作答". For question types that are not
     * answer-only, the student's answer text is left out and only its label is shown.
     */
    private boolean mHasPaperImg = false;

    public ExamQuestionListV2Adapter() {
        registerMultiItem(PARAM_ITEM_TYPE_NORMAL, R.layout.hw_item_exam_question_list_v2);
        registerMultiItem(PARAM_ITEM_TYPE_GROUP, R.layout.hw_item_exam_question_list_group_v2);
        registerMultiItem(PARAM_ITEM_TYPE_IMG, R.layout.hw_item_exam_question_img_v2);
    }

    public void setExamMarkScan(boolean isExamMarkScan) {
        mIsExamMarkScan = isExamMarkScan;
    }

    /**
     * Reads questionBean.resultInfo without a null check, so convert calls it only inside the
     * branch where resultInfo is non-null. Both file views start hidden, so a reused holder shows
     * nothing stale.
     */
    public void setFileData(XLBaseViewHolder helper, ExamQuestionListDTO item) {
        RE_ExamAnswerDetail.QuestionItemDTO questionBean = item.smallQuestionBean;
        TapePlayView tpvExamDetail = helper.getView(R.id.tpv_question_detail_tape_play_answer);
        CircleResourceViewLayout xrAnswerFiles = helper.getView(R.id.tv_question_detail_userResLayout);

        xrAnswerFiles.setFixedSize(true);
        // The resource grid is sized to the screen width minus 100dp.
        xrAnswerFiles.setContainerWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(100F));
        xrAnswerFiles.setVisibility(View.GONE);
        // Students cannot open the pop-up menu on answer files.
        xrAnswerFiles.setDisablePopMenu(LoginManager.getInstance().isStudent());

        tpvExamDetail.setVisibility(View.GONE);
        List<M_Resource> resultFiles = questionBean.resultInfo.resultFileList;

        if (CommonUtil.isEmpty(resultFiles)) {
            return;
        }
        M_Resource audio = ExamV2Helper.getAudio(resultFiles);
        // 是否包含语音文件
        if (audio != null) {
            resultFiles = ExamV2Helper.getListExclusive(resultFiles, audio);
            tpvExamDetail.bindData(audio.getAudioTime(), audio.getAvailablePathOrUrl());
            tpvExamDetail.setVisibility(View.VISIBLE);
        }
        // 除去语音，是否包含其他文件
        if (!CommonUtil.isEmpty(resultFiles)) {
            xrAnswerFiles.bindData(resultFiles);
            xrAnswerFiles.setVisibility(View.VISIBLE);
        }
    }

    public void setHasPaperImg(boolean hasPaperImg) {
        mHasPaperImg = hasPaperImg;
    }

    public void setShowGroupStatisticTxt(boolean showGroupStatisticTxt) {
        mIsShowGroupStatisticTxt = showGroupStatisticTxt;
    }

    public void setShowTodoIcon(boolean showTodoIcon) {
        mIsShowTodoIcon = showTodoIcon;
    }

    public void setStudentView(boolean isStudentView) {
        mIsStudentView = isStudentView;
    }

    /**
     * The DTO carries its own row kind, so it must hold one of the three registered constants.
     */
    @Override
    protected int getItemType(ExamQuestionListDTO item) {
        return item.itemListType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ExamQuestionListDTO item) {
        // Image and group rows return early, so everything below handles only small-question rows,
        // which read smallQuestionBean.
        if (getItemType(item) == PARAM_ITEM_TYPE_IMG) {
            ExamV2Helper.adapterLoadExamImage(mContext, helper, item.examQuestionImgUrl);
            return;
        } else if (getItemType(item) == PARAM_ITEM_TYPE_GROUP) {
            // The group title combines the big question's sort as a Chinese numeral, its
            // description, the number of entries in items, and its total score with trailing zeros
            // cleared.
            String title = String.format("%s、%s (%d小题：共%s分)",
                    NumberUtils.numberToChinese(item.bigQuestionBean.sort),
                    item.bigQuestionBean.itemDesc,
                    item.bigQuestionBean.items.size(),
                    StringUtil.clearDotEndZero(item.bigQuestionBean.score));
            helper.setText(R.id.tv_exam_question_list_group, title);
            helper.setVisibility(R.id.tv_exam_question_list_group_statistic, mIsShowGroupStatisticTxt ? View.VISIBLE : View.GONE);
            helper.addOnClickListener(R.id.tv_exam_question_list_group_statistic);
            UIUtils.trySetRippleBg(helper.getView(R.id.tv_exam_question_list_group_statistic));
            return;
        }

        RE_ExamAnswerDetail.QuestionItemDTO questionBean = item.smallQuestionBean;

        String questionContent = questionBean.questDTO.content;
        int type = questionBean.itemType;

        // Translation question types get a prefix naming the direction, placed before the score
        // and number are added.
        if (ExamV2Helper.isQuestionToChinese(type)) {
            questionContent = "英译中：" + questionContent;
        } else if (ExamV2Helper.isQuestionToEnglish(type)) {
            questionContent = "中译英：" + questionContent;
        }

        MagicImageTextView tvQuestionContent = helper.getView(R.id.tv_question_detailContent);
        // The content is passed as HTML: the score in grey parentheses first, then the sort number
        // and the question text.
        tvQuestionContent.bindData(String.format("<font color='#757575'>(%s分)</font> %d、 %s",
                StringUtil.clearDotEndZero(questionBean.score),
                questionBean.sort,
                questionContent));
        /*
         * 题目选项
         */
        MagicImageTextView tvOptions = helper.getView(R.id.tv_question_detail_options);
        // Options are built from the question's answerDTOs unless the helper says this question
        // has no option view.
        if (ExamV2Helper.isNotShowQuestionOptionView(questionBean)) {
            tvOptions.setVisibility(View.GONE);
        } else {
            String optionStr = ExamV2Helper.getOptionStr(questionBean.questDTO.answerDTOs);
            tvOptions.bindData(optionStr);
            tvOptions.setVisibility(View.VISIBLE);
        }

        List<M_Resource> questFiles = questionBean.questDTO.questFiles;
        FileTypeIconLayout fileTypeIconLayout = helper.getView(R.id.ll_question_detail_files_icons);
        if (!CommonUtil.isEmpty(questFiles)) {
            fileTypeIconLayout.bindData(ExamV2Helper.convertToFileResourceDto(questFiles), (ArrayList<M_Resource>) questFiles);
            fileTypeIconLayout.setVisibility(View.VISIBLE);
        } else {
            fileTypeIconLayout.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.tv_question_detail_statistic);
        UIUtils.trySetRippleBg(helper.getView(R.id.tv_question_detail_statistic));

        // The answer text and the answer-card link start hidden; only the resultInfo branch can
        // show them.
        TinyImageTextView answerText = helper.getView(R.id.tv_question_detail_answer);
        answerText.setVisibility(View.GONE);

        TextView answerCard = helper.getView(R.id.tv_question_detail_answer_card);
        answerCard.setVisibility(View.GONE);

        // In to-do mode only the icon is shown, picked by whether the answer is empty. Otherwise
        // answers are shown only when resultInfo exists.
        if (mIsShowTodoIcon) {
            helper.setImageResource(R.id.iv_question_detail_to_do, ExamV2Helper.isEmptyAnswer(questionBean)
                    ? R.mipmap.hw_ic_exam_question_to_do
                    : R.mipmap.hw_ic_exam_question_already_done);
            helper.setVisibility(R.id.iv_question_detail_to_do, View.VISIBLE);
        } else if (questionBean.resultInfo != null) {
            helper.setVisibility(R.id.iv_question_detail_to_do, View.GONE);
            StringBuilder builder = new StringBuilder();
            // The reference answer is left out for item type 4 and when answerDTOs is empty.
            if (questionBean.itemType != 4 && !CommonUtil.isEmpty(questionBean.questDTO.answerDTOs)) {
                builder.append("参考答案：<br/>");
                builder.append(HtmlUtil.wrapColorGreen(ExamV2Helper.getRightAnswerStr(questionBean)));
                builder.append("<br/>");
            }
            // Type 2 and select questions still list the user's answer text when a paper image
            // exists. For other types only the label is written, with no answer text after it.
            boolean isAnswerOnly = questionBean.itemType == 2 || ExamV2Helper.isQuestionSelect(questionBean.itemType);
            final String noScan = "未识别";
            final String noAnswer = "未作答";
            String answer = mHasPaperImg ? noScan : noAnswer;
            // A logged-in student sees "我的答案", and a non-student with the student-view flag sees
            // "TA的答案". Anyone else sees only the reference answer, if there is one.
            if (LoginManager.getInstance().isStudent()) {
                builder.append("我的答案：");
                if (!mHasPaperImg || isAnswerOnly) {
                    builder.append("<br/>");
                    builder.append(ExamV2Helper.getUserAnswerStr(questionBean, answer));
                }
            } else if (mIsStudentView) {
                builder.append("TA的答案：");
                if (!mHasPaperImg || isAnswerOnly) {
                    builder.append("<br/>");
                    builder.append(ExamV2Helper.getUserAnswerStr(questionBean, answer));
                }
            }
            answerText.bindData(builder.toString());
            answerText.setVisibility(View.VISIBLE);

            setFileData(helper, item);

            // The answer-card link appears only in student view on a paper that has scanned
            // images.
            if (mIsStudentView && mHasPaperImg) {
                answerCard.setVisibility(View.VISIBLE);
            }
        }
        // Statistic links are hidden for item type 3 while mark-scan mode is on; otherwise they
        // follow the group-statistic flag.
        boolean isEmptyQuestionFlag = questionBean.itemType == 3 && mIsExamMarkScan;
        helper.setVisibility(R.id.tv_question_detail_statistic, mIsShowGroupStatisticTxt && !isEmptyQuestionFlag ? View.VISIBLE : View.GONE);
        helper.addOnClickListener(R.id.tv_question_detail_statistic);
        helper.addOnClickListener(R.id.iv_question_detail_to_do);
        helper.addOnClickListener(R.id.tv_question_detail_answer_card);
        UIUtils.trySetRippleBg(helper.getView(R.id.tv_question_detail_statistic),
                helper.getView(R.id.iv_question_detail_to_do), answerCard);
    }
}
