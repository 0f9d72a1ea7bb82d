/*
 * Renders a judge (true/false), single-choice or multi-choice question as a column of option views
 * and records the learner's picks into the shared user answer. initParams may first preset a judge
 * answer for review mode. bindFragmentData then builds options whose states come from
 * QuestionAnswerChecker. Clicks flow through selectAnswer and removeSelect, which keep
 * mSelectedOptionViewList, answerIdList and answerContentList in step and notify the parent.
 * getReportAnswer later turns answerIdList into feedback entries, looking up each pick in
 * mServerAnswerList to get its content or sort id.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionAnswerChecker;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;

/**
 * 选择题的界面
 * qType 2:判断 11:单选 12:多选
 */
public class ChallengeSelectQuestionFragment extends BaseChallengeQuestionFragment implements View.OnClickListener {
    /**
     * View tag key whose presence marks an option as clickable; its value is the id that
     * selectAnswer adds to answerIdList and removeSelect takes out again.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
    /**
     * View tag key holding the value kept in answerContentList: the option's sortid for choice
     * questions, or "1"/"0" for judge options.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    private MagicImageTextView mTivQuestionContent;
    private LinearLayout mLlQuestionContainer;

    /**
     * Options currently drawn as Selected, recreated on every generateView; single-select clicks
     * walk this list to clear earlier picks before adding the new one.
     */
    private List<SelectOptionView> mSelectedOptionViewList;

    /**
     * Both option sizing fields are set in onCreate and read by generateOption, so onCreate must
     * run before any options are built.
     */
    private int mOptionItemHeight;
    private LinearLayout.LayoutParams mOptionLayoutParams;

    private AudioImageIconView mAudioPlayView;

    /**
     * Packs the question, its index and the user answer into the arguments bundle under fixed
     * keys, with both objects stored as Serializable.
     */
    public static ChallengeSelectQuestionFragment newInstance(M_ChallengeQuestion question, int questionIndex, ChallengeUserAnswer userAnswer) {
        ChallengeSelectQuestionFragment fragment = new ChallengeSelectQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        bundle.putSerializable("PARAM_QUESTION", question);
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initFragmentViews() {
        mTivQuestionContent = (MagicImageTextView) mChildRootView.findViewById(R.id.tiv_questionContent_challenge);
        mLlQuestionContainer = (LinearLayout) mChildRootView.findViewById(R.id.ll_questionContainer_challenge);
        mAudioPlayView = (AudioImageIconView) mChildRootView.findViewById(R.id.audio_challenge_select);
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        alignJudgeUserAnswer();
    }

    /**
     * 判断题在非作答模式、未答对且未超时时：
     * - 选中第一个错误的answer
     */
    private void alignJudgeUserAnswer() {
        // Only review mode is adjusted; in answer mode the learner's own picks must stay
        // untouched.
        if (mParent.isAnswerMode()) {
            return;
        }

        // Only judge questions (qType 2) are realigned; single- and multi-choice answers keep
        // their stored ids.
        if (ConvertUtil.toInt(mQuestion.qType) != 2) {
            return;
        }

        // A correct answer (rw of one) already shows the right pick, and a timed-out question
        // keeps whatever was stored.
        if (CommonUtil.isOne(mUserAnswer.rw)) {
            return;
        }

        if (mQuestion.queTimeout) {
            return;
        }

        // Both lists are emptied so the stored answer is replaced, not appended to. For options
        // [true: correct, false: incorrect], the loop leaves answerIdList = [falseId] and
        // wrongAnswerIds = [falseId], and the break stops at the first incorrect option.
        mUserAnswer.answerIdList.clear();
        mUserAnswer.wrongAnswerIds.clear();

        for (AnswersBean answersBean : mQuestion.answers) {
            if (!CommonUtil.isOne(answersBean.isCorrect)) {
                mUserAnswer.answerIdList.add(answersBean.answerId);
                mUserAnswer.wrongAnswerIds.add(answersBean.answerId);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One shared params object gives every option full width and equal top and bottom margins
        // from the dimension resource.
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int selectVerticalMargin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, selectVerticalMargin, 0, selectVerticalMargin);
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_challenge_select_question;
    }

    @Override
    protected void bindFragmentData() {
        mTivQuestionContent.bindData(mQuestion.content);
        // Without an audio url the player is removed from the layout (GONE) rather than left as an
        // empty slot.
        if (TextUtils.isEmpty(mQuestion.videoUrl)) {
            mAudioPlayView.setVisibility(View.GONE);
        } else {
            mAudioPlayView.setVisibility(View.VISIBLE);
            mAudioPlayView.bindData(mQuestion.videoUrl);
        }
        generateView(mParent.isAnswerMode());
    }

    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean ignoreUnMove) {
        // Returns null rather than an empty list when there is nothing to report: no answer at
        // all, or, when ignoreUnMove is set, an answer already marked correct.
        if (mUserAnswer == null) {
            return null;
        }

        if (ignoreUnMove && CommonUtil.isOne(mUserAnswer.rw)) {
            return null;
        }

        // Example: rightAnswerIds [a], wrongAnswerIds [b], answerIdList [a, b, c] gives a correct,
        // b wrong, c correct; with ignoreUnMove only b is reported.
        int userAnswerSize = mUserAnswer.answerIdList.size();
        List<FeedBackDTO.UserAnswer> answerList = new ArrayList<>(userAnswerSize);
        int qType = ConvertUtil.toInt(mQuestion.qType);

        String answerId;
        boolean correct;
        for (int i = 0; i < userAnswerSize; i++) {
            answerId = mUserAnswer.answerIdList.get(i);

            //rightAnswer 包含此值ID 视为正确
            //rightAnswer 不包含此值ID && wrongAnswer 包含此ID 一定是错得
            //rightAnswer 不包含此值ID && wrongAnswer 不包含此ID 疑似未选中的正确答案 视为正确
            correct = mUserAnswer.rightAnswerIds.contains(answerId) || !mUserAnswer.wrongAnswerIds.contains(answerId);
            if (ignoreUnMove && correct) {
                continue;
            }

            FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
            answerList.add(userAnswer);

            userAnswer.setAnswerId(answerId);
            userAnswer.setCorrect(correct);

            // If the id matches no server answer, the reported content stays the empty string.
            String content = "";//默认选中为空
            AnswersBean tempSelectAnswer = null;
            for (int j = 0; j < mServerAnswerList.size(); j++) {
                // Judge questions report the matched option's answerContent, while choice
                // questions report its sortid.
                if (qType == 2) {
                    tempSelectAnswer = CommonUtil.equalsIgnoreEmpty(answerId, mServerAnswerList.get(j).answerId)
                            ? mServerAnswerList.get(j) : null;
                    if (tempSelectAnswer != null) {
                        content = tempSelectAnswer.answerContent;
                        break;
                    }
                } else {
                    if (CommonUtil.equalsIgnoreEmpty(answerId, mServerAnswerList.get(j).answerId)) {
                        content = mServerAnswerList.get(j).sortid;
                        break;
                    }
                }
            }
            userAnswer.setUserAnswer(content);
        }
        return answerList;
    }

    private void generateView(boolean isAnswerMode) {
        // A fresh list is made on each build so selections from an earlier render are dropped; any
        // qType other than 2, 11 or 12 adds no options.
        mSelectedOptionViewList = new ArrayList<>();
        switch (ConvertUtil.toIntForServer(mQuestion.qType)) {
            case 2:
                generateJudgeView(mServerAnswerList, isAnswerMode);
                break;
            case 11:
                generateSelectView(mServerAnswerList, true, isAnswerMode);
                break;
            case 12:
                generateSelectView(mServerAnswerList, false, isAnswerMode);
                break;
            default:
                break;
        }
    }

    private void generateSelectView(List<AnswersBean> answersBeans, boolean isSingleSelect, boolean answerMode) {
        // The checker combines the question's answers with the learner's ids and maps each
        // answerId to a display state; the mode flag is passed through to it.
        QuestionAnswerChecker.CheckerCreator checker = QuestionAnswerChecker
                .from(mQuestion.answers)
                .setUserAnswerIdList(mUserAnswer.answerIdList);
        HashMap<String, QuestionState.OptionStateEnum> optionStateMap = checker.go(answerMode);
        // Labels are assigned in list order: the first option gets A (65), the next B, and so on,
        // so labels follow mServerAnswerList order, not sortid.
        int inputCharCode = 65;//A
        SelectOptionView optionView;
        AnswersBean answer;
        String answerId;
        for (int i = 0; i < answersBeans.size(); i++) {
            answer = answersBeans.get(i);

            answerId = answer.answerId;
            optionView = generateOption(answerId, optionStateMap.get(answerId), isSingleSelect);
            optionView.setTag(TEXT_TAG_POSITION, answer.sortid);
            optionView.bindSelect(String.valueOf((char) (inputCharCode++)), answer.answerContent, optionStateMap.get(answer.answerId));
            // Multi-select options switch to the round style; single-select keeps the default
            // look.
            if (!isSingleSelect) {
                optionView.changeToRoundOption();
            }
        }
    }

    private void generateJudgeView(List<AnswersBean> answersBeans, boolean answerMode) {
        QuestionAnswerChecker.CheckerCreator checker = QuestionAnswerChecker
                .from(mQuestion.answers)
                .setUserAnswerIdList(mUserAnswer.answerIdList);
        HashMap<String, QuestionState.OptionStateEnum> optionStateMap = checker.go(answerMode);

        AnswersBean answer;
        SelectOptionView optionView;
        for (int i = 0; i < answersBeans.size(); i++) {
            answer = answersBeans.get(i);

            QuestionState.OptionStateEnum state = optionStateMap.get(answer.answerId);

            optionView = generateOption(answer.answerId, state, true);
            // An answerContent that isNotZero treats the option as "true" and tags it "1"; any
            // other content is "false" and tagged "0". Judge options always behave as
            // single-select.
            if (CommonUtil.isNotZero(answer.answerContent)) {
                optionView.bindJudge(true, "", state);
                optionView.setTag(TEXT_TAG_POSITION, "1");
            } else {
                optionView.bindJudge(false, "", state);
                optionView.setTag(TEXT_TAG_POSITION, "0");
            }
        }
    }

    private SelectOptionView generateOption(final String optionId, QuestionState.OptionStateEnum state, final boolean isSingleSelect) {
        SelectOptionView option = new SelectOptionView(getContext());
        // The view is attached to the container before the state check, so every option is shown
        // even if it stays non-interactive.
        mLlQuestionContainer.addView(option, mOptionLayoutParams);
        option.setBackgroundResource(R.drawable.transparent_gray_selector);
        option.setMinimumHeight(mOptionItemHeight);

        // Options in any state other than Empty or Selected (result states) are returned without
        // an id tag or click listener, so they cannot be toggled.
        if (state != QuestionState.OptionStateEnum.Empty && state != QuestionState.OptionStateEnum.Selected) {
            return option;
        }

        option.setTag(TEXT_TAG_ANSWER_ID, optionId);//用于保存选中的ID
        // Options already selected from a stored answer are tracked so that a later single-select
        // click can clear them.
        if (state == QuestionState.OptionStateEnum.Selected) {
            mSelectedOptionViewList.add(option);
        }

        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAnswer((SelectOptionView) view, isSingleSelect);
            }
        });
        return option;
    }

    private void selectAnswer(final SelectOptionView optionView, boolean isSingleSelect) {
        // In multi-select, tapping a selected option deselects it. In single-select, the loop
        // below clears every tracked pick, including this one, and then the option is selected
        // again.
        if (optionView.getCurrentState() == QuestionState.OptionStateEnum.Selected &&
                !isSingleSelect) {//取消选中
            removeSelect(optionView);
            return;
        }

        if (isSingleSelect) {//清空所有选中状态
            for (int i = 0; i < mSelectedOptionViewList.size(); i++) {
                removeSelect(mSelectedOptionViewList.get(i));
            }
        }

        optionView.changeRender(QuestionState.OptionStateEnum.Selected);
        mSelectedOptionViewList.add(optionView);

        // The id and position tags are turned into strings and appended together, so the two
        // answer lists grow in parallel; onAnswering then tells the parent that the answer
        // changed.
        mUserAnswer.answerIdList.add(String.valueOf(optionView.getTag(TEXT_TAG_ANSWER_ID)));
        mUserAnswer.answerContentList.add(String.valueOf(optionView.getTag(TEXT_TAG_POSITION)));
        mParent.onAnswering();
    }

    private void removeSelect(SelectOptionView optionView) {
        // List.remove(Object) drops only the first equal entry from each list, matching the single
        // append made in selectAnswer.
        optionView.changeRender(QuestionState.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(optionView);
        String answerId = (String) optionView.getTag(TEXT_TAG_ANSWER_ID);
        mUserAnswer.answerIdList.remove(answerId);
        String pos = (String) optionView.getTag(TEXT_TAG_POSITION);
        mUserAnswer.answerContentList.remove(pos);
    }

    @Override
    protected void bindUserAndServerAnswer() {
        // The answer view gets the raw data it needs to draw the result: type, timeout flag,
        // server options, the learner's ids and whether rw marks the answer correct.
        mQuestionAnswerView.showSelectResult(ConvertUtil.toInt(mQuestion.qType),
                mQuestion.queTimeout,
                mServerAnswerList,
                mUserAnswer.answerIdList,
                CommonUtil.isOne(mUserAnswer.rw)
        );
    }

    @Override
    public void onHide2User() {
        // Stops and releases the shared audio controller so prompt audio does not keep playing
        // after the page is hidden.
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public boolean doAction(String action, Object obj) {
        // This fragment handles no actions, so it always reports false.
        return false;
    }
}
