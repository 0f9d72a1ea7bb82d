/*
 * Shows the outcome of a finished challenge: a medal, a level suggestion, counts of right and
 * wrong answers, the time taken and a numbered grid of questions marked correct or wrong. Callers
 * launch it through start or startByReview, which pack the server check, the questions and the
 * user's answers into the intent. initParams unpacks them, builds the index-to-correctness map
 * with generateAnswerState, then writes that outcome into the question models with saveUserAnswer.
 * bindData then fills the views found in initViews. A grid tap opens that question for checking,
 * and the challenge button restarts practice or continues review.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;
import net.fenrezo.xuelets.magicwork.view.MagicResultMedalView;

public class MagicWorkResultActivity extends XLBaseSwipeBackActivity implements CircleNumberGridLayout.ICircleClickedListener, LoadingIndicatorView.IListener {
    /**
     * Intent keys; the private ones are only written by this class's own start methods.
     */
    public static final String PARAM_SERVER_ANSWER = "PARAM_SERVER_ANSWER";
    private static final String PARAM_TYPE_REVIEW = "PARAM_TYPE_REVIEW";
    public static final String PARAM_PRACTICE_ID = "PARAM_PRACTICE_ID";
    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    public static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";
    public static final String PARAM_ANSWER_STATE = "PARAM_ANSWER_STATE";
    private static final String PARAM_SERVER_CHECK = "PARAM_SERVER_CHECK";
    private static final String PARAM_TAKE_TIME = "PARAM_TAKE_TIME";
    public static final String PARAM_IS_PAY = "PARAM_IS_PAY";
    public static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    public static final String PARAM_NOW_TERM = "PARAM_NOW_TERM";

    /**
     * Kept protected so the no-challenge subclass can drive loading and error states while it
     * fetches data.
     */
    protected LoadingIndicatorView mLoadingIndicatorView;
    //答题情况
    private TextView mResultTextView;
    private VerticalTitleTextView mCorrectTitleText;
    private VerticalTitleTextView mWrongTitleText;
    private VerticalTitleTextView mTimeTileText;
    private VerticalTitleTextView mScoreTitleText;
    private MagicResultMedalView mMagicResultMedalView;

    private CircleNumberGridLayout mAnswerLayout;
    //问题列表
    protected RE_GetMagicWorkQuestion mServerQuestionResult;
    protected RE_MagicResult.MagicResultEntity mServerCheck;
    /**
     * Recomputed by getUserAnswerStateList each time the grid is built.
     */
    protected int mWrongAmount;
    protected int mCorrectAmount;
    //用户答
    protected HashMap<Integer, M_AnsQue> mUserAnswerList;
    /**
     * Question index to true when answered correctly; a missing index is shown as wrong.
     */
    protected HashMap<Integer, Boolean> mUserAnswerStateList;

    /**
     * Elapsed time in milliseconds, as passed to the millisecond clock formatter in bindData.
     */
    protected int mTakeTime;
    protected String mUnitId;
    protected String mAppType;
    //答题建议
    private TextView mSuggestTextView;
    private View mSuggestContainerView;

    protected String mIsPay;

    private View mView;
    /**
     * True only when launched through startByReview; it switches the bottom button and hides the
     * score row.
     */
    protected boolean mIsFromReview;
    protected String mBookId;
    protected boolean mIsNowTerm;
    protected ImageButton mImageButton;
    protected TextView mTextView;

    /**
     * Launches a normal result page; PARAM_TYPE_REVIEW is not set, so mIsFromReview reads as
     * false.
     */
    public static void start(Context context, RE_MagicResult serverCheck, String unitId, int takeTime,
                             RE_GetMagicWorkQuestion serverQuestionResult, HashMap<Integer, M_AnsQue> userAnswerList, String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkResultActivity.class);
        intent.putExtra(PARAM_SERVER_CHECK, serverCheck);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_TAKE_TIME, takeTime);
        intent.putExtra(PARAM_SERVER_ANSWER, serverQuestionResult);
        intent.putExtra(PARAM_USER_ANSWER, userAnswerList);
        intent.putExtra(PARAM_IS_PAY, isPay);
        intent.putExtra(PARAM_APP_TYPE, appType);
        context.startActivity(intent);
    }


    /**
     * 从复习进入结果页
     */
    public static void startByReview(Context context, RE_MagicResult serverCheck, String unitId, int takeTime,
                                     RE_GetMagicWorkQuestion serverQuestionResult,
                                     HashMap<Integer, M_AnsQue> userAnswerList,
                                     String isPay, String bookId, boolean isNowTerm) {
        Intent intent = new Intent(context, MagicWorkResultActivity.class);
        intent.putExtra(PARAM_SERVER_CHECK, serverCheck);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_TAKE_TIME, takeTime);
        intent.putExtra(PARAM_SERVER_ANSWER, serverQuestionResult);
        intent.putExtra(PARAM_USER_ANSWER, userAnswerList);
        intent.putExtra(PARAM_IS_PAY, isPay);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_NOW_TERM, isNowTerm);
        // Marks the launch as coming from review; this changes both the button image in bindData
        // and the button action in onClick.
        intent.putExtra(PARAM_TYPE_REVIEW, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_work_result);
        StatusBarUtil.setTransparent(this);
        bindData();
    }


    /**
     * Expects initParams and initViews to have run: it reads the check result, the answer state
     * map and the bound views. With no check result nothing is shown.
     */
    protected void bindData() {
        if (mServerCheck == null) {
            return;
        }
        // 建议
        String suggest = mServerCheck.getLevel();
        // The suggestion row is only made visible when there is text; otherwise it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(suggest)) {
            mSuggestContainerView.setVisibility(View.VISIBLE);
            mSuggestTextView.setText(suggest);
        }

        if (mIsFromReview) {
            mView.setVisibility(View.GONE);
            mScoreTitleText.setVisibility(View.GONE);
            int score = ConvertUtil.toInt(mServerCheck.getScore());
            // A score of 10 in review offers a fresh review and shows the exit text; any other
            // score offers to retry the same review.
            if (10 == score) {
                mImageButton.setImageResource(R.mipmap.start_new_review);
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mImageButton.setImageResource(R.mipmap.ic_challenge_again);
                mTextView.setVisibility(View.GONE);
            }
        }

        // 奖章
        mMagicResultMedalView.setScoreDrawable(PracticeResultConfig.getLevelIcon(this, mServerCheck.getScore(), true));
        // 评估
        mResultTextView.setText(mServerCheck.getScoreContext());
        mAnswerLayout.setOnCircleClickListener(this);
        // Building the grid also resets and recounts mCorrectAmount and mWrongAmount, so the count
        // texts below must be set after this call.
        mAnswerLayout.bindData(getUserAnswerStateList());

        // formatSpan appends 题 in a smaller size, e.g. 7 becomes 7题.
        mCorrectTitleText.setText(formatSpan(mCorrectAmount), "答对");
        mWrongTitleText.setText(formatSpan(mWrongAmount), "答错");
        mTimeTileText.setText(DateTimeUtil.smartFormatMillionForClock(mTakeTime), "用时");
        mScoreTitleText.setText(mServerCheck.getPoint(), "得分");

        // Started last so the medal animates with its score drawable already set.
        mMagicResultMedalView.startAnim();

    }

    /**
     * Fills mUserAnswerStateList with question index mapped to correct, where a resultCode of zero
     * means correct. Correcting results are read at the same index as the questions, so the two
     * lists must line up one to one. With no server check or no correcting questions, the map is
     * left empty.
     */
    protected void generateAnswerState() {
        if (mServerCheck == null || CommonUtil.isEmpty(mServerCheck.getCorrectingQuestions())) {
            mUserAnswerStateList = new HashMap<>();
            return;
        }

        int size = mServerCheck.getCorrectingQuestions().size();
        mUserAnswerStateList = new HashMap<>(size);
        for (int i = 0; i < mServerQuestionResult.getQuestions().size(); i++) {
            mUserAnswerStateList.put(i, CommonUtil.isZero(mServerCheck.getCorrectingQuestions().get(i).resultCode));
        }

        for (Map.Entry<Integer, M_AnsQue> userAnswer : mUserAnswerList.entrySet()) {
            List<String> answerIds = mServerCheck.getCorrectingQuestions().get(userAnswer.getKey()).rightAnswerIds;
            List<M_UserAnswerOption> answers = userAnswer.getValue().getAnswers();
            for (M_UserAnswerOption option : answers) {
                option.setUserCorrect(answerIds.contains(option.getAnswerId()));
            }
        }

    }

    /**
     * Builds one grid cell per question, numbered from 1, and tallies the counts. Example: three
     * questions with states {0: true, 1: false} give cells 1 Correct, 2 Wrong, 3 Wrong, so
     * mCorrectAmount is 1 and mWrongAmount is 2.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList() {
        mCorrectAmount = 0;
        mWrongAmount = 0;
        int size = mServerQuestionResult.getQuestions().size();
        List<M_CircleNumberGrid> result = new ArrayList<M_CircleNumberGrid>(size);
        for (int i = 0; i < size; i++) {
            M_CircleNumberGrid state = new M_CircleNumberGrid();
            state.setText(String.valueOf(i + 1));
            QuestionState.OptionStateEnum optionStateEnum;
            // An index with no recorded state is counted as wrong rather than skipped, so every
            // question is counted once.
            if (!mUserAnswerStateList.containsKey(i)) {
                optionStateEnum = QuestionState.OptionStateEnum.Wrong;
                mWrongAmount++;
            } else {
                boolean userAnswerState = mUserAnswerStateList.get(i);
                if (userAnswerState) {
                    optionStateEnum = QuestionState.OptionStateEnum.Correct;
                    mCorrectAmount++;
                } else {
                    optionStateEnum = QuestionState.OptionStateEnum.Wrong;
                    mWrongAmount++;
                }
            }

            state.setOptionStateEnum(optionStateEnum);
            result.add(state);
        }

        return result;
    }

    @Override
    protected void initParams() {

        // Swipe-back is turned off, so the page closes only through its buttons or back
        // navigation.
        mSwipeBackHelper.setSwipeBackEnable(false);
        if (getIntent() == null) {
            return;
        }
        RE_MagicResult serverCheck = (RE_MagicResult) getIntent().getSerializableExtra(PARAM_SERVER_CHECK);
        mServerCheck = serverCheck.getMagicResult();
        mTakeTime = getIntent().getIntExtra(PARAM_TAKE_TIME, 0);
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mAppType = getIntent().getStringExtra(PARAM_APP_TYPE);
        mServerQuestionResult = (RE_GetMagicWorkQuestion) getIntent().getSerializableExtra(PARAM_SERVER_ANSWER);
        mUserAnswerList = (HashMap<Integer, M_AnsQue>) getIntent().getSerializableExtra(PARAM_USER_ANSWER);
        // Must run before saveUserAnswer, which reads mUserAnswerStateList to set each question's
        // right/wrong flag.
        generateAnswerState();
        saveUserAnswer();
        mIsPay = getIntent().getStringExtra(PARAM_IS_PAY);
        mIsFromReview = getIntent().getBooleanExtra(PARAM_TYPE_REVIEW, false);
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mIsNowTerm = getIntent().getBooleanExtra(PARAM_NOW_TERM, false);

        //排名入口
        M_RaceRankInfo.tryGoRanking(this, serverCheck.ranking, ConvertUtil.toInt(serverCheck.getMagicResult().getScore()));

    }

    /**
     * Copies the user's answers and outcome into each M_Question so the question screens opened
     * from the grid can show them. The rw flag is 1 only for a recorded true state; a null or
     * false state gives 0.
     */
    private void saveUserAnswer() {
        for (int i = 0; i < mServerQuestionResult.getQuestions().size(); i++) {
            M_Question question = mServerQuestionResult.getQuestions().get(i);
            Boolean state = mUserAnswerStateList.get(i);
            question.setRw(state != null && state ? "1" : "0");

            // For choice and judge types, each option is flagged by whether the user picked it;
            // other types copy what the user entered and whether it was right.
            boolean isSelectOrJudgeQue = isSelectOrJudge(question.getQType());

            M_AnsQue userAnsQue = mUserAnswerList.get(i);
            // Type 3 also sets isStuans from correctness, so a blank counts as the student's
            // answer only when it was filled in correctly.
            boolean isFill = ConvertUtil.toInt(question.getQType()) == 3;
            for (M_Question.AnswersEntity stuAns : question.getAnswers()) {
                if (isSelectOrJudgeQue) {
                    stuAns.setIsStuans(isUserSelect(userAnsQue, stuAns.getAnswerId()) ? "1" : "0");
                } else {
                    M_UserAnswerOption userOption = userAnsQue.findAnswer(stuAns.getAnswerId());
                    // Options the user did not answer keep their server values.
                    if (userOption == null) {
                        continue;
                    }
                    stuAns.setsContent(userOption.getUserAnswer());
                    stuAns.setUserAnswerResult(userOption.isUserCorrect() ? 1 : 0);
                    if (isFill) {
                        stuAns.setIsStuans(userOption.isUserCorrect() ? "1" : "0");
                    }
                }
            }

        }
    }

    private boolean isSelectOrJudge(String qType) {
        int questionType = ConvertUtil.toInt(qType);
        // Types 2, 11 and 12 are treated as pick-from-options questions; a non-numeric type goes
        // through ConvertUtil.toInt before the comparison.
        return questionType == 2 || questionType == 11 || questionType == 12;
    }

    /**
     * True if any chosen option carries the same answer id, compared without regard to case.
     */
    private boolean isUserSelect(M_AnsQue mAnsQue, String answerId) {
        for (M_UserAnswerOption option : mAnsQue.getAnswers()) {
            if (CommonUtil.equalsIgnoreCase(option.getAnswerId(), answerId)) {
                return true;
            }
        }
        return false;
    }

    private SpannableString formatSpan(int amount) {
        SpannableString result = new SpannableString(amount + "题");
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        // The span covers only the last character, so for 12题 the digits keep the view's size and
        // 题 is drawn at 12dp.
        result.setSpan(sizeSpan, result.length() - 1, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    @Override
    protected void initViews() {

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.title_left_button), R.drawable.selector_transparent_white_circle);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.fl_magicWork_resultProgress);

        mResultTextView = (TextView) bindView(R.id.magicWork_result_text);
        mCorrectTitleText = (VerticalTitleTextView) bindView(R.id.magicWork_result_correct);
        mWrongTitleText = (VerticalTitleTextView) bindView(R.id.magicWork_result_wrong);
        mTimeTileText = (VerticalTitleTextView) bindView(R.id.magicWork_result_takeTime);
        mScoreTitleText = (VerticalTitleTextView) bindView(R.id.magicWork_result_score);
        mAnswerLayout = (CircleNumberGridLayout) bindView(R.id.magicWork_result_answer);

        mSuggestTextView = (TextView) bindView(R.id.magicResult_suggest);
        mSuggestContainerView = bindView(R.id.magicResult_suggestContainer);
        mMagicResultMedalView = (MagicResultMedalView) bindView(R.id.magic_work_result_medal);
        mImageButton = (ImageButton) bindViewWithClick(R.id.magicWork_result_challenge);
        mTextView = (TextView) bindViewWithClick(R.id.magicWork_result_challenge_exit);
        mView = bindView(R.id.view_line);

        // The loading indicator is given the result container and the challenge button, the views
        // it works with while loading.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.sv_magicWork_resultContainer), mImageButton);
    }

    @Override
    public void onCircleClicked(int position) {

        // The question screen gets the unit id as its book id on a normal result, and the review's
        // book id when opened from review.
        String bookId = mUnitId;
        if (mIsFromReview) {
            bookId = mBookId;
        }
        MagicWorkQuestionActivity.startCheck(this, position, mUnitId, bookId,
                mServerCheck.getChallengeId(), mServerQuestionResult, mUserAnswerList,
                mUserAnswerStateList, mIsPay, mAppType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow and the exit text both just close the page.
        if (id == R.id.title_left_button || id == R.id.magicWork_result_challenge_exit) {
            finish();
        } else if (id == R.id.magicWork_result_challenge) {
            if (mIsFromReview) {
                // Same score-of-10 rule as bindData, so the action matches the image the button
                // shows.
                if (10 == ConvertUtil.toInt(mServerCheck.getScore())) {
                    ReviewStartActivity.start(this,mBookId,mIsNowTerm);
                } else {
                    MagicWorkQuestionActivity.startAnswer(this, mBookId, mIsNowTerm);
                }
            } else {
                MagicWorkQuestionActivity.startAnswer(this, mUnitId, mServerCheck.getPracticeId(), mIsPay, mAppType);
            }
            // The result page closes after starting the next screen, so it does not stay beneath
            // it.
            finish();
        }
    }

    /**
     * Nothing to reload here, since all data arrives in the intent.
     */
    @Override
    public void onErrorReLoadData() {

    }
}
