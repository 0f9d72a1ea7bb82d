/*
 * Shows a choice question as a column of SelectOptionView rows: single choice for type 11,
 * multiple choice for type 12, and true/false for type 2. Each option's state comes from
 * QuestionUtils.getOptionState, overlaid with any selection saved across recreation. In answer
 * mode, clicking an Empty or Selected option toggles it. Selected views are tracked in
 * mSelectedOptionViewList, and each change adds or removes its answer id on the parent's
 * submit-answer object. In single choice, a click replaces the prior selection and asks the parent
 * to move to the next question. The review text and report are built from each answer's isCorrect
 * and isStuans flags.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionState.OptionStateEnum;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;

public class SmartWorkSelectQuestionFragment extends BaseSmartWorkQuestionFragment {

    /**
     * View tag key that holds the answer id of an option row, read back when selecting,
     * deselecting and saving state.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;

    LinearLayout mLlQuestionContainer;
    MagicImageTextView mMitvQuestionContent;
    @SaveInstance
    HashMap<String, OptionStateEnum> mStateEnumHashMap;
    /**
     * Option views currently selected, in the order they were picked.
     */
    private List<SelectOptionView> mSelectedOptionViewList;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    private int mOptionItemHeight;

    public static SmartWorkSelectQuestionFragment newInstance(M_Question questionEntity, int questionIndex, boolean isShowAnswer, String workId, boolean isWorkFinish) {
        SmartWorkSelectQuestionFragment f = new SmartWorkSelectQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_QUESTION_INDEX", questionIndex);
        args.putSerializable("PARAM_QUESTION", questionEntity);
        args.putSerializable("PARAM_IS_SHOW_ANSWER", isShowAnswer);
        args.putSerializable("PARAM_WORK_ID", workId);
        args.putSerializable("PARAM_WORK_IS_FINISH", isWorkFinish);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.hw_fragment_smart_select_question;
    }

    @Override
    protected void initFragmentViews() {
        mLlQuestionContainer = bindView(R.id.ll_smartWork_selectAnswer);
        mMitvQuestionContent = bindView(R.id.tv_smartWork_selectQuestion);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One shared params object for every option row: full width, wrapped height, and the same
        // top and bottom margin.
        mOptionLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, verticalMargin, 0, verticalMargin);

        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);
    }

    @Override
    public void bindDatas() {
        generateView();

        mMitvQuestionContent.setTextColor(mQuestionTextColor);
        mMitvQuestionContent.bindData(mQuestion.getContent());
    }

    private void generateView() {
        mSelectedOptionViewList = new ArrayList<>();
        // Any type other than 11, 2 or 12 leaves the container empty.
        int questionType = ConvertUtil.toIntForServer(mQuestion.getQType());
        switch (questionType) {
            case 11:
                //单选
                generateSelectView(true);
                break;
            case 2:
                //判断
                generateJudgeView();
                break;
            case 12:
                //多选
                generateSelectView(false);
                break;
            default:
                break;
        }
    }

    private void generateJudgeView() {
        List<M_Question.AnswersEntity> answers = mQuestion.getAnswers();
        // The second argument is true outside answer mode, so the computed states reflect review
        // rather than input.
        HashMap<String, OptionStateEnum> optionState = QuestionUtils.getOptionState(answers, !isAnswerMode());
        restoreOptionState(optionState);
        M_Question.AnswersEntity answer;
        SelectOptionView optionView;
        for (int i = 0; i < answers.size(); i++) {
            answer = answers.get(i);
            OptionStateEnum optionStateEnum = optionState.get(answer.getAnswerId());
            optionView = generateOption(answer.getAnswerId(), optionStateEnum, true);
            // Content that is not zero binds as the true option; otherwise it binds as the false
            // option.
            optionView.bindJudgeNoPadding(CommonUtil.isNotZero(answer.getAnswerContent()), "", optionStateEnum);
            // Tagged again here because generateOption tags only Empty or Selected options, and
            // review rendering still needs the id.
            optionView.setTag(TEXT_TAG_ANSWER_ID, answer.getAnswerId());
        }
    }


    /**
     * Adds the row with the shared params. Only Empty or Selected options get the id tag and a
     * click listener, and Selected ones are recorded as already chosen. The listener also checks
     * answer mode at click time.
     */
    private SelectOptionView generateOption(final String answerId, OptionStateEnum optionStateEnum, final boolean isSingleSelect) {
        SelectOptionView optionView = new SelectOptionView(getContext());
        mLlQuestionContainer.addView(optionView, mOptionLayoutParams);

        optionView.setBackgroundResource(R.drawable.transparent_gray_selector);
        optionView.setMinimumHeight(mOptionItemHeight);

        if (optionStateEnum == OptionStateEnum.Empty || optionStateEnum == OptionStateEnum.Selected) {
            optionView.setTag(TEXT_TAG_ANSWER_ID, answerId);
            if (optionStateEnum == OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(optionView);
            }
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnswerMode()) {
                        selectAnswer((SelectOptionView) v, isSingleSelect);
                    }
                }
            });
        }

        return optionView;
    }

    private void generateSelectView(boolean isSingleSelect) {
        List<M_Question.AnswersEntity> answers = mQuestion.getAnswers();
        HashMap<String, OptionStateEnum> optionState = QuestionUtils.getOptionState(answers, !isAnswerMode());
        restoreOptionState(optionState);
        M_Question.AnswersEntity answer;
        SelectOptionView optionView;
        // Options are lettered in list order, A for the first, B for the second, and so on.
        char currentOption = 'A';
        for (int i = 0; i < answers.size(); i++) {
            answer = answers.get(i);
            OptionStateEnum optionStateEnum = optionState.get(answer.getAnswerId());
            optionView = generateOption(answer.getAnswerId(), optionStateEnum, isSingleSelect);
            optionView.bindSelectNoPadding(String.valueOf(currentOption++), answer.getAnswerContent(), optionStateEnum);
            if (!isSingleSelect) {
                //多选变圆角
                optionView.changeToRoundOption();
            }
        }
    }


    /**
     * In multiple choice, clicking a selected option deselects it and returns. Otherwise the view
     * is marked Selected, added to the list and reported to the parent. In single choice,
     * previously selected views are first passed to removeSelect, and the parent then moves to the
     * next question.
     */
    private void selectAnswer(SelectOptionView selectView, boolean isSingleSelect) {
        //判断在多选状态下 再次点击该项 直接取消
        if (selectView.getCurrentState() == OptionStateEnum.Selected && !isSingleSelect) {
            //取消该项
            removeSelect(selectView);
            return;
        }

        if (isSingleSelect) {
            for (int i = 0; i < mSelectedOptionViewList.size(); i++) {
                removeSelect(mSelectedOptionViewList.get(i));
            }
        }

        //选中该项
        selectView.changeRender(OptionStateEnum.Selected);
        mSelectedOptionViewList.add(selectView);

        M_SmartUserSubmitAnswer userAnswer = mParent.getUserAnswer(mQuestionIndex);
        if (userAnswer != null) {
            userAnswer.addAnswerId(String.valueOf(selectView.getTag(TEXT_TAG_ANSWER_ID)));
        }
        if (isSingleSelect && mParent != null) {
            mParent.slideToNext();
        }
    }

    /**
     * Concatenates the symbols of options flagged correct into the server answer, and of options
     * the student picked into the user answer. The user text is coloured by the question's right
     * or wrong result. With options A to D, B correct and C picked, the display shows "C" against
     * "B".
     */
    @Override
    protected void bindUserAndServerAnswer() {
        if (mQuestionAnswerView == null) {
            return;
        }

        StringBuilder userBuilder = new StringBuilder();
        StringBuilder serverBuilder = new StringBuilder();

        for (int i = 0, size = mQuestion.getAnswers().size(); i < size; i++) {
            M_Question.AnswersEntity answer = mQuestion.getAnswers().get(i);
            if (answer == null) {
                continue;
            }
            //先加服务器答案
            if (CommonUtil.isOne(answer.getIsCorrect())) {
                serverBuilder.append(generateSymbol(answer.getAnswerContent(), i));
            }
            //在拼接 用户答案
            if (CommonUtil.isOne(answer.getIsStuans())) {
                userBuilder.append(generateSymbol(answer.getAnswerContent(), i));
            }
        }

        String userText = QuestionUtils.wrapTextColor(
                userBuilder.toString(),
                QuestionUtils.getQuestionColorHex(mQuestion.isRw()));
        mQuestionAnswerView.getTvUserAnswer().setText(
                HtmlUtil.fromHtml(userText));

        mQuestionAnswerView.getTvServerAnswer().setText(serverBuilder);
    }

    /**
     * True/false questions use QuestionUtils.getJudgeSymbol on the content; other types use a
     * letter from the index, so index 0 gives "A" and index 2 gives "C".
     */
    private String generateSymbol(String answerContent, int index) {
        //判断题
        if (2 == ConvertUtil.toInt(mQuestion.getQType())) {
            return QuestionUtils.getJudgeSymbol(answerContent);
        }
        return String.valueOf((char) ('A' + index));
    }

    /**
     * Reports only options the student picked, skipping correct ones when haveWrongReport is true,
     * and returns null when there are no answers. True/false entries carry the answer content, and
     * other types carry the answer's sort value.
     */
    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean haveWrongReport) {
        if (mQuestion == null || CommonUtil.isEmpty(mQuestion.getAnswers())) {
            return null;
        }

        List<FeedBackDTO.UserAnswer> userAnswers = new ArrayList<>(mQuestion.getAnswers().size());
        FeedBackDTO.UserAnswer userAnswer;
        M_Question.AnswersEntity answer;
        boolean isCorrect;
        int qType = ConvertUtil.toInt(mQuestion.getQType());

        for (int i = 0, size = mQuestion.getAnswers().size(); i < size; i++) {
            answer = mQuestion.getAnswers().get(i);
            if (!CommonUtil.isOne(answer.getIsStuans())) {
                continue;
            }
            isCorrect = CommonUtil.isOne(answer.getIsCorrect());

            if (haveWrongReport && isCorrect) {
                continue;
            }

            userAnswer = new FeedBackDTO.UserAnswer();
            userAnswers.add(userAnswer);

            userAnswer.setAnswerId(answer.getAnswerId());
            userAnswer.setCorrect(isCorrect);
            userAnswer.setUserAnswer(
                    qType == 2
                            ? answer.getAnswerContent()
                            : answer.getSort()
            );
        }

        return userAnswers;
    }

    /**
     * Restores the Empty look, drops the view from the selected list, and removes its answer id
     * from the parent's answer object when one exists.
     */
    private void removeSelect(SelectOptionView selectView) {
        selectView.changeRender(OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(selectView);

        M_SmartUserSubmitAnswer userAnswer = mParent.getUserAnswer(mQuestionIndex);
        if (userAnswer != null) {
            userAnswer.removeAnswerId(String.valueOf(selectView.getTag(TEXT_TAG_ANSWER_ID)));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Rebuilt from the views selected right now, before the base class saves state, so the
        // saved map matches the screen.
        mStateEnumHashMap = new HashMap<>();

        if (!CommonUtil.isEmpty(mSelectedOptionViewList)) {
            for (SelectOptionView selectedOptionView : mSelectedOptionViewList) {
                String answerId = String.valueOf(selectedOptionView.getTag(TEXT_TAG_ANSWER_ID));
                mStateEnumHashMap.put(answerId, selectedOptionView.getCurrentState());
            }
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Copies each saved answer-id state over the freshly computed map, so previously selected
     * options come back Selected. It does nothing when there is no saved map.
     */
    private void restoreOptionState(HashMap<String, OptionStateEnum> optionEnumHashMap) {
        if (mStateEnumHashMap == null || optionEnumHashMap == null) {
            return;
        }

        for (Map.Entry<String, OptionStateEnum> optionStateEnumEntry : mStateEnumHashMap.entrySet()) {
            optionEnumHashMap.put(optionStateEnumEntry.getKey(), optionStateEnumEntry.getValue());
        }
    }
}
