/*
 * Renders a choice question as a column of option views built from the server's option list.
 * Single choice (11) and multiple choice (12) get lettered options, and type 2 gets judge-style
 * options. initParams first loads the saved answer ids into mUserAnswer; in show-answer mode, a
 * type 2 question without isRw has that answer replaced from the server list. Taps edit
 * mUserAnswer's id and content lists together, track the selected views in mSelectedOptionViewList
 * and store the answer on the parent. A single-choice pick then moves the parent to the next
 * question.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.view.RequireView;

/**
 * 描述：选择题
 */
public class LearnSelectQuestionFragment extends BaseLearnQuestionFragment {

    /**
     * View-tag key holding each option's answer id; selecting and removing read it back to edit
     * the answer lists.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
    /**
     * Made once in onCreate and shared by every option view added to the container.
     */
    private LinearLayout.LayoutParams mOptionLayoutParams;
    private int mOptionItemHeight;

    /**
     * Views currently rendered as selected. It is recreated on each generateView call and emptied
     * before a single-choice pick.
     */
    private List<SelectOptionView> mSelectedOptionViewList;

    LinearLayout mLlQuestionContainer;

    public static LearnSelectQuestionFragment newInstance(int position, M_LearnQuestion questions, UserAnswer preUserAnswer) {
        LearnSelectQuestionFragment fragment = new LearnSelectQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_QUESTION_INDEX", position);
        args.putSerializable(" PARAM_QUESTION", questions);
        args.putSerializable("PARAM_USER_ANSWER", preUserAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindUserAndServerAnswer() {
        // Passes the question type, the server options, the user's ids and the isRw flag to the
        // answer view to draw the result.
        mQuestionAnswerView.showSelectResult(ConvertUtil.toInt(mQuestion.getQType()), false, mServerAnswerList, mUserAnswer.answerIdList, mQuestion.isRw());
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // The steps below use mQuestion, mUserAnswer and mParent, so they run after the base
        // class. initUserAnswer resets the lists first, and alignJudgeUserAnswer may then
        // overwrite them.
        super.initParams(savedInstanceState);

        initUserAnswer();
        alignJudgeUserAnswer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Margins and minimum height are read from dimension resources here rather than once per
        // option view.
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int vMargin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, vMargin, 0, vMargin);

        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);
    }


    @Override
    protected void initFragmentViews() {
        // The scroll container is given as parent for layout params only; the view is attached on
        // the next line.
        mChildRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_learn_select_question, mSvContainer, false);
        mSvContainer.addView(mChildRootView);

        mTvQuestionType = (TextView) mChildRootView.findViewById(R.id.tv_question_type_learn);
        mRequireView = (RequireView) mChildRootView.findViewById(R.id.ll_require_learn);
        mLlQuestionContainer = (LinearLayout) mChildRootView.findViewById(R.id.ll_questionContainer_learn);

        // Adds 20dp of top padding when the parent reports isSmartCoachV2.
        if (mParent.isSmartCoachV2()) {
            mChildRootView.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
        }
    }


    @Override
    public void bindDatas() {
        initQuestionView();
    }

    /**
     * Builds one judge option per server option, all in single-select mode; bindJudge receives
     * CommonUtil.isNotZero of answerContent. The tag is set again after generateOption, so options
     * in states that generateOption leaves untagged also carry their id.
     */
    private void generateJudgeView(final List<AnswersBean> list, final boolean clickable) {
        HashMap<String, QuestionState.OptionStateEnum> stateMap = QuestionUtils.getSelectOptionState(mUserAnswer.answerIdList, this.mServerAnswerList, clickable, false, true);
        for (int i = 0; i < list.size(); i++) {
            AnswersBean optionModel = list.get(i);
            QuestionState.OptionStateEnum state = stateMap.get(optionModel.answerId);
            SelectOptionView itemView = generateOption(optionModel.answerId, state, true);
            itemView.bindJudge(CommonUtil.isNotZero(optionModel.answerContent), "", state);
            itemView.setTag(TEXT_TAG_ANSWER_ID, optionModel.answerId);
        }
    }

    /**
     * Adds the view to the container right away, in list order. Only the Empty and Selected states
     * get the id tag and a click listener, so any other state gives a display-only option.
     * Selected views join mSelectedOptionViewList so that a later single-choice tap can clear
     * them. Taps do nothing unless canModify() is true.
     */
    private SelectOptionView generateOption(String answerId, QuestionState.OptionStateEnum stateEnum, final boolean isSingleSelect) {
        SelectOptionView itemView = new SelectOptionView(getContext());
        mLlQuestionContainer.addView(itemView, mOptionLayoutParams);
        itemView.setBackgroundResource(R.drawable.transparent_gray_selector);
        itemView.setMinimumHeight(mOptionItemHeight);
        if (stateEnum == QuestionState.OptionStateEnum.Empty || stateEnum == QuestionState.OptionStateEnum.Selected) {
            itemView.setTag(TEXT_TAG_ANSWER_ID, answerId);

            if (stateEnum == QuestionState.OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(itemView);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canModify()) {
                        selectAnswer((SelectOptionView) v, isSingleSelect);
                    }
                }
            });
        }
        return itemView;
    }

    private void generateSelectView(final List<AnswersBean> list, final boolean isSingleSelect, final boolean clickable) {
        // stateMap is keyed by answer id. An id missing from it gives a null state, which is
        // neither Empty nor Selected.
        HashMap<String, QuestionState.OptionStateEnum> stateMap = QuestionUtils.getSelectOptionState(mUserAnswer.answerIdList, this.mServerAnswerList, clickable, false, true);

        // Letters start at 65, ASCII 'A', and advance once per option, so the third option is
        // labelled C.
        int asciiForA = 65;
        for (int i = 0; i < list.size(); i++) {
            AnswersBean optionModel = list.get(i);
            String optionName = String.valueOf((char) asciiForA++);
            QuestionState.OptionStateEnum state = stateMap.get(optionModel.answerId);
            SelectOptionView itemView = generateOption(optionModel.answerId, state, isSingleSelect);
            itemView.bindSelect(optionName, optionModel.answerContent, state);

            // Multiple choice switches to the round option style.
            if (!isSingleSelect) {
                itemView.changeToRoundOption();
            }
        }
    }

    private void generateView(boolean clickable) {
        // A fresh list drops views from any earlier build; types other than 11, 12 and 2 add no
        // options.
        mSelectedOptionViewList = new ArrayList<>();

        int questionType = ConvertUtil.toIntForServer(mQuestion.getQType());
        // 11: single choice, 12: multiple choice, 2: true/false
        switch (questionType) {
            case 11:
                generateSelectView(mServerAnswerList, true, clickable);
                break;
            case 12:
                generateSelectView(mServerAnswerList, false, clickable);
                break;
            case 2:
                generateJudgeView(mServerAnswerList, clickable);
                break;
        }
    }

    private void selectAnswer(final SelectOptionView itemView, boolean isSingleSelect) {
        // In multiple choice, tapping an option that is already selected deselects it and stops.
        // In single choice, that tap clears the option and selects it again, saving the same
        // answer once more.
        if (itemView.getCurrentState() == QuestionState.OptionStateEnum.Selected && !isSingleSelect) {
            removeSelect(itemView);
            return;
        }
        if (isSingleSelect) {
            //单选,清除其他选择项
            for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                SelectOptionView otherItemView = mSelectedOptionViewList.get(i);
                removeSelect(otherItemView);
            }
        }
        itemView.changeRender(QuestionState.OptionStateEnum.Selected);
        mSelectedOptionViewList.add(itemView);

        String answerId = String.valueOf(itemView.getTag(TEXT_TAG_ANSWER_ID));
        // The content list also receives the id, as in initUserAnswer. applyAnswersInSelectJudge
        // then runs on both lists, and the answer is stored on the parent under this question's
        // index.
        mUserAnswer.answerIdList.add(answerId);
        mUserAnswer.answerContentList.add(answerId);
        mUserAnswer.applyAnswersInSelectJudge();
        mParent.putUserAnswer(mQuestionIndex, mUserAnswer);

        // Only single choice moves on by itself; multiple choice waits for more taps.
        if (isSingleSelect && mParent != null) {
            mParent.slideToNext();
        }
    }

    private void removeSelect(SelectOptionView itemView) {
        itemView.changeRender(QuestionState.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(itemView);
        // Removes by the tag object, which drops the first equal id from each list.
        Object postBeanTag = itemView.getTag(TEXT_TAG_ANSWER_ID);
        mUserAnswer.answerIdList.remove(postBeanTag);
        mUserAnswer.answerContentList.remove(postBeanTag);
        mUserAnswer.applyAnswersInSelectJudge();
    }

    private void initQuestionView() {
        // Binds the question text, audio and attachment list with its attachment label before the
        // options are generated.
        mRequireView.bindDataWithTextColor(null, mQuestion.getContent(),
                mQuestion.audioUrl, mQuestion.audioDuration, "附件：",
                mQuestion.getQuestionFileList(),
                mQuestionTextColor);

        // Options are clickable only while the parent is not showing answers.
        generateView(!mParent.isShowAnswer());

    }

    private void initUserAnswer() {
        // All three answer lists are cleared even when nothing was saved, so an empty saved list
        // leaves no answer. Each saved id fills the id and content lists and gets an
        // M_UserAnswerOption with empty text.
        List<String> answerIdList = mQuestion.getUserAnswerList();
        mUserAnswer.answerIdList.clear();
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answers.clear();
        if (CommonUtil.isEmpty(answerIdList)) {
            return;
        }
        for (int i = 0; i < answerIdList.size(); i++) {
            String optionID = answerIdList.get(i);
            mUserAnswer.answerIdList.add(optionID);
            mUserAnswer.answerContentList.add(optionID);
            mUserAnswer.answers.add(new M_UserAnswerOption(optionID,""));
        }
    }

    private void alignJudgeUserAnswer() {
        // Applies only in show-answer mode to type 2 questions whose isRw is false. It replaces
        // the user's answer with the first server option whose isCorrect is not one and stops
        // there. If every option has isCorrect one, the answer stays empty.
        if (!mParent.isShowAnswer()) {
            return;
        }
        int questionType = ConvertUtil.toInt(mQuestion.getQType());
        if (questionType != 2) {
            return;
        }
        if (mQuestion.isRw()) {
            return;
        }

        mUserAnswer.answerIdList.clear();
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answers.clear();
        for (AnswersBean optionServerBean : mServerAnswerList) {
            if (!CommonUtil.isOne(optionServerBean.isCorrect)) {
                mUserAnswer.answerIdList.add(optionServerBean.answerId);
                mUserAnswer.answerContentList.add(optionServerBean.answerId);
                mUserAnswer.answers.add(new M_UserAnswerOption(optionServerBean.answerId,""));
                break;
            }
        }
    }
}
