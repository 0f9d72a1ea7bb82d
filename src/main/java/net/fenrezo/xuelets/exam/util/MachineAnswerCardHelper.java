/*
 * Places grading controls over a scanned answer-sheet image and turns the teacher's input back
 * into result beans for saving. bindData stores the questions and results, builds or numbers the
 * result list, clears the view and asks it to load the image. When the view calls onImageReady
 * with the image size, layout computes relative positions: one score field (EditData) per question
 * in subjective mode, or one right/wrong mark (ImageData) per layout entry in objective mode.
 * Validation, batch marking and getSaveSubmitModel then read mDataModelList, which must already be
 * filled by that layout pass.
 */
package net.fenrezo.xuelets.exam.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.QuestionInnerDTO;
import net.fenrezo.xuelets.exam.model.RE_GetCorrectResult;
import net.fenrezo.xuelets.exam.view.ExamCardRightWrongView;
import net.fenrezo.xuelets.exam.view.MachineAnswerCardView;
import net.fenrezo.xuelets.homework.R;

/**
 * Description: 阅卷机答题卡辅助类
 */
public class MachineAnswerCardHelper implements MachineAnswerCardView.Listener {

    /**
     * Receives this helper as its listener in the constructor, so onImageReady fires after each
     * image load.
     */
    private final MachineAnswerCardView mAnswerCardView;
    /**
     * Filled by layout in question order; in objective mode ResultBean.index points into this
     * list.
     */
    private final List<MachineAnswerCardView.DataModel> mDataModelList;
    // 答卷图片url
    private String mAnswerImageUrl;
    /**
     * Parallel to mResultList: layout reads mResultList.get(i) for question i.
     */
    private List<M_QuestionListDTO> mQuestionList;
    // 是否为主观题量阅
    private boolean mIsSubjective;
    // 是否可编辑
    private boolean mEditable;
    // 是否是订正后的答卷图片分布
    private boolean mIsCorrect;
    // 存储接口初始化的数据模型
    private List<RE_GetCorrectResult.WrapperBean.ResultListBean> mResultList;
    private final Config mConfig;

    public MachineAnswerCardHelper(MachineAnswerCardView answerCardView) {
        mConfig = new Config();
        mAnswerCardView = answerCardView;
        mAnswerCardView.setListener(this);
        mDataModelList = new ArrayList<>();
    }

    /**
     * @param answerImageUrl 图片url
     * @param questionList   试题数据
     * @param resultList     接口数据
     * @param isSubjective   量阅类型 true-主观量阅 | false-客观量阅
     * @param editable       是否可编辑 true-可编辑 | false-只读
     * @param isCorrect      是否订正的答卷图
     */
    public void bindData(String answerImageUrl, List<M_QuestionListDTO> questionList, List<RE_GetCorrectResult.WrapperBean.ResultListBean> resultList, boolean isSubjective, boolean editable, boolean isCorrect) {
        mAnswerImageUrl = answerImageUrl;
        mQuestionList = questionList;
        // Must run after mQuestionList is assigned, because an empty resultList is rebuilt from
        // the questions.
        initResultList(resultList);
        mIsSubjective = isSubjective;
        mEditable = editable;
        mIsCorrect = isCorrect;

        // Binding an empty list removes the marks of the previous sheet right away; the real
        // models arrive in onImageReady once the new image is measured.
        mDataModelList.clear();
        // 分析前 先清空view
        mAnswerCardView.bindData(mDataModelList);
        mAnswerCardView.bindAnswerCard(answerImageUrl);
    }

    /**
     * Keeps or builds one ResultListBean per question and numbers every ResultBean with a running
     * index across all questions. For example, questions with 3 and 2 layout entries get indices
     * 0, 1, 2 and 3, 4, which match the positions of their ImageData in mDataModelList.
     */
    private void initResultList(List<RE_GetCorrectResult.WrapperBean.ResultListBean> resultList) {
        if (CommonUtil.isEmpty(resultList)) {
            mResultList = new ArrayList<>();
            // With no results and no questions, mResultList stays an empty list rather than null.
            if (CommonUtil.isEmpty(mQuestionList)) {
                return;
            }
            int index = 0;
            for (int i = 0; i < mQuestionList.size(); i++) {
                M_QuestionListDTO questionListDTO = mQuestionList.get(i);
                if (questionListDTO == null) {
                    continue;
                }

                RE_GetCorrectResult.WrapperBean.ResultListBean resultListBean = new RE_GetCorrectResult.WrapperBean.ResultListBean();
                resultListBean.qId = questionListDTO.questionId;
                // sort is 1-based; getSaveSubmitModel renumbers it the same way.
                resultListBean.sort = i + 1;
                // Empty score makes EditData.setScore show an empty field.
                resultListBean.score = "";

                List<RE_GetCorrectResult.WrapperBean.ResultListBean.ResultBean> resultBeanList = new ArrayList<>();
                if (!CommonUtil.isEmpty(questionListDTO.layoutDTOList)) {
                    for (int j = 0; j < questionListDTO.layoutDTOList.size(); j++) {
                        RE_GetCorrectResult.WrapperBean.ResultListBean.ResultBean resultBean = new RE_GetCorrectResult.WrapperBean.ResultListBean.ResultBean();
                        resultBean.index = index++;
                        resultBeanList.add(resultBean);
                    }
                }
                resultListBean.result = resultBeanList;
                mResultList.add(resultListBean);
            }
        } else {
            int index = 0;
            for (int i = 0; i < resultList.size(); i++) {
                RE_GetCorrectResult.WrapperBean.ResultListBean resultListBean = resultList.get(i);
                if (resultListBean == null) {
                    continue;
                }

                // Normalizes the server score text with ExamQuestionHelper.filterDotZeroNum before
                // it reaches the score field.
                resultListBean.score = ExamQuestionHelper.filterDotZeroNum(resultListBean.score);

                // A question without result entries stays in the list but takes no indices.
                if (CommonUtil.isEmpty(resultListBean.result)) {
                    continue;
                }
                for (int j = 0; j < resultListBean.result.size(); j++) {
                    RE_GetCorrectResult.WrapperBean.ResultListBean.ResultBean resultBean = resultListBean.result.get(j);
                    resultBean.index = index++;
                }
            }
            // The caller's list itself is kept, so later edits in getSaveSubmitModel change the
            // caller's beans too.
            mResultList = resultList;
        }
    }

    /**
     * 主观题量阅时 校验各个题目的分数是否有效
     *
     * @return true-可以提交 | false-不可提交
     */
    public boolean isSubjectiveScoreValid() {
        // Returns false before layout has run, since mDataModelList is then empty; expects
        // subjective mode, where every model is an EditData.
        if (CommonUtil.isEmpty(mQuestionList) || CommonUtil.isEmpty(mDataModelList) || mQuestionList.size() != mDataModelList.size()) {
            return false;
        }

        for (int i = 0; i < mQuestionList.size(); i++) {
            EditData dataModel = (EditData) mDataModelList.get(i);
            // Empty fields or scores above the question's itemScore block submission; with
            // itemScore 10, "10" passes and "10.5" fails.
            if (TextUtils.isEmpty(dataModel.mScore) || Float.valueOf(dataModel.mScore) > mQuestionList.get(i).itemScore) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取需要提交的对象
     *
     * @return 可用于保存和提交的调整后的分值
     */
    public List<RE_GetCorrectResult.WrapperBean.ResultListBean> getSaveSubmitModel() {
        // Subjective mode copies each field's text into the bean at the same position and
        // renumbers sort from 1.
        if (mIsSubjective) {
            for (int i = 0; i < mDataModelList.size(); i++) {
                EditData dataModel = (EditData) mDataModelList.get(i);
                mResultList.get(i).score = dataModel.mScore;
                mResultList.get(i).sort = i + 1;
            }
        } else {
            for (int i = 0; i < mResultList.size(); i++) {
                RE_GetCorrectResult.WrapperBean.ResultListBean resultListBean = mResultList.get(i);
                // Objective mode clears the score and writes rw as 1 or 0 only for marks the
                // teacher has judged; unjudged marks leave rw as it was.
                resultListBean.score = null;
                resultListBean.sort = i + 1;

                if (CommonUtil.isEmpty(resultListBean.result)) {
                    continue;
                }
                for (int j = 0; j < resultListBean.result.size(); j++) {
                    // index was assigned in initResultList and follows the same order layout used
                    // to add ImageData.
                    ImageData dataModel = (ImageData) mDataModelList.get(resultListBean.result.get(j).index);
                    if (dataModel == null || dataModel.mRight == null) {
                        continue;
                    }
                    resultListBean.result.get(j).rw = dataModel.mRight ? 1 : 0;
                }
            }
        }
        return mResultList;
    }


    /**
     * Sets every editable mark to right or wrong at once; does nothing in subjective mode or
     * before layout. setRight notifies the view for each mark.
     */
    public void batchCorrectObjective(boolean isCorrect) {
        if (mIsSubjective) {
            return;
        }
        if (CommonUtil.isEmpty(mDataModelList)) {
            return;
        }

        for (MachineAnswerCardView.DataModel dataModel : mDataModelList) {
            if (dataModel instanceof ImageData) {
                ImageData imgData = (ImageData) dataModel;
                if (imgData.mEditable) {
                    imgData.setRight(isCorrect);
                }
            }
        }
    }


    /**
     * Rebuilds all models from scratch for the measured image, so repeated callbacks never
     * duplicate marks.
     */
    @Override
    public void onImageReady(int imageWidth, int imageHeight) {
        mDataModelList.clear();
        layout(imageWidth, imageHeight);
        mAnswerCardView.bindData(mDataModelList);
    }


    /**
     * Positions are computed in a reference coordinate space mConfig.mLineWidth wide and stored as
     * fractions of width and height. It returns early for a zero height, no questions, or a
     * callback for an image other than the current mAnswerImageUrl, which drops results from an
     * earlier sheet.
     */
    private void layout(int originWidth, int originHeight) {
        if (originHeight <= 0) {
            return;
        }
        if (CommonUtil.isEmpty(mQuestionList)) {
            return;
        }
        // 图片非当前图
        if (!CommonUtil.equals(mAnswerImageUrl, mAnswerCardView.getCardImgUrl())) {
            return;
        }

        int imageHeight = originHeight;
        // 处理图像高度转换问题,因为大图通过view会被缩放
        if (originWidth > 0 && originWidth != mConfig.mLineWidth) {
            float scale = 1.0f * mConfig.mLineWidth / originWidth;
            if (scale != 0) {
                imageHeight = (int) (originHeight * scale);
            }
        }

        int imageWidth = mConfig.mLineWidth;
        boolean isSubjective = mIsSubjective;
        List<M_QuestionListDTO> questionListData = mQuestionList;
        int lineStartX = mConfig.mLineLeftPadding;
        int questionCount = questionListData.size();
        int top = 0;
        for (int i = 0; i < questionCount; i++) {
            M_QuestionListDTO questionListDTO = questionListData.get(i);
            RE_GetCorrectResult.WrapperBean.ResultListBean resultListBean = mResultList.get(i);
            if (isSubjective) {
                // The first question starts one question padding from the top; later ones continue
                // from the running top.
                top = i == 0 ? mConfig.mSubjectiveQuestionPadding : top;
                int lineLeading = mConfig.getSubjectiveLineLeading(questionListDTO.subjectiveLineType);
                // 主观题留白区域,仅用于计算中间区域的数据对齐,不会绘制任何东西
                float offset = lineLeading / mConfig.getSubjectiveOffsetPercent(questionListDTO.subjectiveLineType);
                // Subjective questions have one field each, so layoutIndex is always 0.
                EditData editData = new EditData(genUniqueId(questionListDTO, i, 0));
                editData.setEditable(mEditable)
                        .setCorrect(mIsCorrect)
                        .setScore(resultListBean.score, questionListDTO.itemScore)
                        .setCenterXPercent(1.0f)
                        .setCenterYPercent(((top - offset) * 1.0f) / imageHeight);
                mDataModelList.add(editData);
                // A block advances top by its line count times its leading plus padding; 5 lined
                // lines add 5 * 89 + 104 = 549. Negative line counts count as zero.
                top += Math.max(0, questionListDTO.subjectiveLineSize) * lineLeading + mConfig.mSubjectiveQuestionPadding;
            } else {
                top = i == 0 ? mConfig.mTopPadding : top;
                if (!CommonUtil.isEmpty(questionListDTO.layoutDTOList)) {
                    // Per line number, holds the total lineLength placed so far within this
                    // question; cleared for each question.
                    mCountTemp.clear();
                    int maxTop = top;
                    int resultIndex = 0;
                    for (QuestionInnerDTO.QuestContentDTO.LayoutDTO layoutDTO : questionListDTO.layoutDTOList) {
                        int currentTop = top + Math.max(0, layoutDTO.lineNumber - 1) * mConfig.mLineLeading;
                        maxTop = Math.max(maxTop, currentTop);
                        int currentLineCount = mCountTemp.get(layoutDTO.lineNumber, 0);
                        currentLineCount += layoutDTO.lineLength;
                        mCountTemp.put(layoutDTO.lineNumber, currentLineCount);
                        int centerX = 0;
                        if (currentLineCount > 0) {
                            centerX = lineStartX + mConfig.mLineItemWidth * currentLineCount + mConfig.mLineItemPadding * (currentLineCount - 1) + mConfig.mLineItemPadding / 2;
                        } else {
                            centerX = lineStartX;
                        }
                        // Lifts the mark by a fixed 9dp converted to pixels.
                        int centerY = currentTop - ImageData.DATA_IMAGE_OFFSET;

                        Boolean right = null;
                        // The j-th layout entry is paired with the j-th result entry; a missing
                        // entry leaves the mark unjudged.
                        RE_GetCorrectResult.WrapperBean.ResultListBean.ResultBean resultBean = resultListBean.result != null && resultIndex < resultListBean.result.size() ? resultListBean.result.get(resultIndex) : null;
                        // rw becomes true or false as getSaveSubmitModel writes it (1 or 0); any
                        // other value stays null and shows the check icon.
                        if (resultBean != null && CommonUtil.isOne(resultBean.rw)) {
                            right = true;
                        } else if (resultBean != null && CommonUtil.isZero(resultBean.rw)) {
                            right = false;
                        }
                        ImageData imageData = new ImageData(genUniqueId(questionListDTO, i, resultIndex++));
                        imageData.setEditable(mEditable)
                                .setRight(right)
                                .setCorrect(mIsCorrect)
                                .setCenterXPercent((centerX * 1.0f) / imageWidth)
                                .setCenterYPercent((centerY * 1.0f) / imageHeight);
                        mDataModelList.add(imageData);
                    }
                    // The next question starts below the lowest line used by this one, plus
                    // question padding; a question with no layout entries still adds padding.
                    top = maxTop;
                }
                top += mConfig.mQuestionPadding;
            }
        }
    }

    /**
     * Produces "index_questionId_layoutIndex", e.g. question 2, entry 0 gives "2_<questionId>_0";
     * the list index keeps ids distinct even when questionId repeats.
     */
    private static String genUniqueId(M_QuestionListDTO question, int index, int layoutIndex) {
        return String.format("%s_%s_%s", index, question.questionId, layoutIndex);
    }

    /**
     * Scratch map reused across questions and layout passes.
     */
    private final SparseIntArray mCountTemp = new SparseIntArray(2);

    /**
     * Sizes in reference pixels for a sheet 1448 wide; layout divides by these to get fractions.
     * The type codes match M_QuestionListDTO.subjectiveLineType.
     */
    private static final class Config {
        public static final int SUBJECTIVE_TYPE_BLANK = 0;
        public static final int SUBJECTIVE_TYPE_LINE = 1;
        public static final int SUBJECTIVE_TYPE_GRID = 2;

        private static final int LINE_WIDTH = 1448;
        private static final int LINE_ITEM_WIDTH = 242;    //单个item宽(高) ,这个是指客观题里的每个选项之间所占大小和一个固定的padding的总和
        private static final int LINE_ITEM_PADDING = 86;    //item之间和行的左间右间隙的padding
        private static final int LINE_LEFT_PADDING = 96;    //行的左间偏移

        private static final int LINE_LEADING = 84;//行间距 虽然绘制的是距离,但是这个距离也是会有一个padding的,在客观题下,所有垂直边上都会有一定的padding
        private static final int TOP_PADDING = 124;//上下padding
        private static final int QUESTION_PADDING = 128;// 每个考题间的分割线所占的padding
        private static final int SUBJECTIVE_QUESTION_PADDING = 104;//主观题每题之间的padding

        private static final int SUBJECTIVE_LINE_LEADING = 84;

        private int mLineWidth = LINE_WIDTH;
        private int mLineItemWidth = LINE_ITEM_WIDTH;
        private int mLineLeftPadding = LINE_LEFT_PADDING;
        private int mLineItemPadding = LINE_ITEM_PADDING;

        private int mLineLeading = LINE_LEADING;
        private int mTopPadding = TOP_PADDING;
        private int mQuestionPadding = QUESTION_PADDING;
        private int mSubjectiveQuestionPadding = SUBJECTIVE_QUESTION_PADDING;

        /**
         * Height of one line in a subjective block; unknown types use the lined value 89.
         */
        public int getSubjectiveLineLeading(int subjectiveLineType) {
            switch (subjectiveLineType) {
                case SUBJECTIVE_TYPE_BLANK:
                    return 86;
                case SUBJECTIVE_TYPE_GRID:
                    return 79;
                case SUBJECTIVE_TYPE_LINE:
                default:
                    return 89;
            }
        }

        /**
         * Divisor of the line height that layout uses to raise the score field; unknown types use
         * 4.
         */
        float getSubjectiveOffsetPercent(int subjectiveLineType) {
            switch (subjectiveLineType) {
                case SUBJECTIVE_TYPE_BLANK:
                    return 1.8f;
                case SUBJECTIVE_TYPE_GRID:
                    return 2.6f;
                case SUBJECTIVE_TYPE_LINE:
                default:
                    return 4f;
            }
        }
    }

    /**
     * Score field for one subjective question; mScore holds the text that validation and saving
     * read.
     */
    public static class EditData extends MachineAnswerCardView.EditData implements TextWatcher, View.OnFocusChangeListener {

        private String mScore = "";
        private boolean mEditable;
        private int mMaxScore;
        private boolean mIsCorrect;

        public boolean isCorrect() {
            return mIsCorrect;
        }

        public EditData setCorrect(boolean correct) {
            mIsCorrect = correct;
            return this;
        }

        /**
         * Each setter notifies the view, so changes after binding redraw the field.
         */
        public EditData setEditable(boolean editable) {
            mEditable = editable;
            notifyDataChanged();
            return this;
        }

        /**
         * Null or empty scores are stored as "" so validation sees them as missing.
         */
        public EditData setScore(String score, int maxScore) {
            mScore = TextUtils.isEmpty(score) ? "" : score;
            mMaxScore = maxScore;
            notifyDataChanged();
            return this;
        }

        public String getScore() {
            return mScore;
        }

        public EditData(String uniqueId) {
            super(uniqueId);
        }

        /**
         * Editable fields get an input filter capped at mMaxScore plus the watcher and focus
         * listener; read-only fields are shown, disabled, only in correction mode and hidden
         * otherwise.
         */
        @Override
        protected void bindView(LinearLayout img) {
            EditText editText = getEditText(img);
            editText.setText(mScore);

            if (mEditable) {
                editText.setFilters(new InputFilter[]{new CustomInputFilter(editText, mMaxScore, "")});
                editText.setEnabled(true);
                setTextWatcher(editText, this);
                editText.setOnFocusChangeListener(this);
            } else {
                editText.setEnabled(false);
                if (!mIsCorrect) {
                    img.findViewById(R.id.et_score_bottomLine).setVisibility(View.GONE);
                    img.findViewById(R.id.tv_score_unit).setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                } else {
                    img.findViewById(R.id.et_score_bottomLine).setVisibility(View.VISIBLE);
                    img.findViewById(R.id.tv_score_unit).setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A value above the maximum is stored as the maximum in mScore without changing the
            // visible text; with max 10, typing "12" stores "10".
            mScore = s.toString();
            int value = ConvertUtil.toInt(mScore);
            if (value > mMaxScore) {
                mScore = String.valueOf(mMaxScore);
            }
            // Tells the view the score changed after mScore is updated.
            notifySubjectScoreChanged();
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Moves the cursor to the end of the text on focus changes; any exception is ignored.
            try {
                if (view instanceof EditText) {
                    ((EditText) view).setSelection(((EditText) view).getText().toString().length());
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Right/wrong mark for one objective answer; mRight is null until judged, which shows the
     * check icon.
     */
    public static class ImageData extends MachineAnswerCardView.ImageData implements View.OnClickListener {

        /**
         * Converted to pixels once when the class loads.
         */
        private static final int DATA_IMAGE_OFFSET = DisplayUtil.dip2px(9);//客观题选项的偏移量
        private XLPopup mRightWrongPop = null;
        private Boolean mRight = null;
        private boolean mEditable = true;
        private boolean mIsCorrect;

        public boolean isCorrect() {
            return mIsCorrect;
        }

        public ImageData setCorrect(boolean correct) {
            mIsCorrect = correct;
            return this;
        }

        public ImageData setEditable(boolean editable) {
            mEditable = editable;
            notifyDataChanged();
            return this;
        }

        public ImageData setRight(Boolean right) {
            mRight = right;
            notifyDataChanged();
            return this;
        }

        public Boolean getRight() {
            return mRight;
        }

        public ImageData(String uniqueId) {
            super(uniqueId);
        }

        @Override
        protected void bindView(ImageView img) {
            // Editable marks are always visible and clickable; read-only marks appear only in
            // correction mode, without a click listener.
            if (mEditable) {
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener(this);
                img.setClickable(true);
                img.setImageResource(getImgRes());
            } else {
                img.setOnClickListener(null);
                img.setClickable(false);
                if (!mIsCorrect) {
                    img.setVisibility(View.GONE);
                } else {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(getImgRes());
                }
            }
        }

        private int getImgRes() {
            if (mRight == null) {
                return R.mipmap.hw_icon_machineanswercard_check;
            }
            return mRight ? R.mipmap.hw_icon_machineanswercard_right : R.mipmap.hw_icon_machineanswercard_wrong;
        }

        /**
         * The first tap on an unjudged mark opens a chooser popup; later taps flip between right
         * and wrong.
         */
        @Override
        public void onClick(View v) {
            if (!mEditable) {
                return;
            }

            if (mRight == null) {
                ExamCardRightWrongView rightWrongView = new ExamCardRightWrongView(v.getContext());
                rightWrongView.setItemClickListener(new ExamCardRightWrongView.OnCardRightWrongClickListener() {
                    @Override
                    public void onRight(boolean isRight) {
                        if (mRightWrongPop != null) {
                            // Dismisses before setRight so the popup closes before the view
                            // redraws.
                            mRightWrongPop.dismiss();
                        }
                        setRight(isRight);
                    }
                });

                // The popup is built once per mark and reused on later taps.
                if (mRightWrongPop == null) {
                    mRightWrongPop = new XLPopup.Builder(v).setLayout(rightWrongView).build();
                }
                mRightWrongPop.showAsDropDown();
            } else {
                setRight(!mRight);
            }
        }
    }
}
