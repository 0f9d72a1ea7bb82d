/*
 * Result screen shown after a magic-work challenge. start() packs display strings, ids, the time
 * taken and three serializable objects into the intent: the server question set, the user's
 * answers and a per-question correctness map. initParams unpacks them, initViews binds views, and
 * bindData fills the views. bindData needs both earlier steps done, because it reads those fields
 * and views. A tapped answer circle opens review mode in MagicWorkQuestionActivity with all the
 * data. The challenge button starts a fresh attempt with the same unit and practice and closes
 * this screen.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_AnsQue;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.xuelets.ui.model.M_Question;
import net.fenrezo.xuelets.ui.model.re.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.ui.widget.custom.CircleNumberGridLayout;
import net.fenrezo.xuelets.ui.widget.custom.MagicResultMedalView;
import net.fenrezo.xuelets.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.utils.helper.QuestionUtils;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class MagicWorkResultActivity extends XLBaseActivity implements CircleNumberGridLayout.ICircleClickedListener {
    private static final String PARAM_RESULT_SCORE = "PARAM_RESULT_SCORE";
    private static final String PARAM_RESULT_POINT = "PARAM_RESULT_POINT";
    private static final String PARAM_RESULT_TEXT = "PARAM_RESULT_TEXT";
    private static final String PARAM_SUGGEST_TEXT = "PARAM_SUGGEST_TEXT";
    /**
     * Extra key for the time taken; it is read as an int and defaults to 0 when missing.
     */
    private static final String PARAM_TAKE_TIME = "PARAM_TAKE_TIME";//做题用时

    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    public static final String PARAM_PRACTICE_ID = "PARAM_PRACTICE_ID";
    public static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    public static final String PARAM_SERVER_ANSWER = "PARAM_SERVER_ANSWER";
    public static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";
    public static final String PARAM_ANSWER_STATE = "PARAM_ANSWER_STATE";
    public final static String PARAM_IS_PAY = "PARAM_IS_PAY";
    public final static String PARAM_APP_TYPE = "PARAM_APP_TYPE";


    private String mAppType;
    private String mResultScore;
    private String mResultPoint;//个人得分 百分制
    private String mResultText;
    private String mSuggestText; // 命中建议，可能不存在

    private String mUnitId;
    private String mPracticeId;
    private String mChallengeId;
    private String mIsPay;
    private int mTakeTime;//用时


    /**
     * User answers keyed by question id; they are not shown here, only passed on to the review
     * screen.
     */
    private HashMap<String, M_AnsQue> mUserAnswerList;
    /**
     * Per-question result keyed by question id: true means correct, false means wrong, and an
     * absent id is also treated as wrong.
     */
    private HashMap<String, Boolean> mUserAnswerStateList;
    private RE_GetMagicWorkQuestion mServerQuestionResult;

    /**
     * Filled as a side effect of getUserAnswerStateList; both are 0 until it runs.
     */
    private int mCorrectAmount;
    private int mWrongAmount;

    private TextView mResultTextView;
    private CircleNumberGridLayout mAnswerLayout;
    private VerticalTitleTextView mCorrectTitleText;
    private VerticalTitleTextView mWrongTitleText;
    private VerticalTitleTextView mTimeTileText;//用时
    private VerticalTitleTextView mScoreTitleText;

    private View mSuggestContainerView;
    private TextView mSuggestTextView;
    private MagicResultMedalView mMagicResultMedalView;

    /**
     * Appends the unit character and shrinks only that last character to 12dp, leaving the number
     * at its default size; for example 5 becomes "5题" with just the final character at 12dp.
     */
    private SpannableString formatSpan(int number) {
        SpannableString spannableString = new SpannableString(number + "题");
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * @param context
     * @param resultScore  等级
     * @param resultText   文本描述  如  一星满满战力！
     * @param score        得分     百分制
     * @param takeTime     用时
     * @param serverAnswer 所有问题
     * @param userAnswer   自己提交的答案
     * @param answerState  /用于底部圆点显示
     */
    public static void start(Context context
            , String resultScore
            , String score
            , String resultText
            , String suggest
            , String unitId
            , String practiceId
            , String challengeId
            , int takeTime
            , RE_GetMagicWorkQuestion serverAnswer
            , HashMap<String, M_AnsQue> userAnswer
            , HashMap<String, Boolean> answerState
            , String isPay
            , String appType) {
        Intent intent = new Intent(context, MagicWorkResultActivity.class);
        intent.putExtra(PARAM_RESULT_SCORE, resultScore);
        intent.putExtra(PARAM_RESULT_POINT, score);
        intent.putExtra(PARAM_RESULT_TEXT, resultText);
        intent.putExtra(PARAM_SUGGEST_TEXT, suggest);

        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_PRACTICE_ID, practiceId);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(PARAM_TAKE_TIME, takeTime);
        intent.putExtra(PARAM_SERVER_ANSWER, serverAnswer);
        intent.putExtra(PARAM_USER_ANSWER, userAnswer);
        intent.putExtra(PARAM_ANSWER_STATE, answerState);
        intent.putExtra(PARAM_IS_PAY, isPay);
        intent.putExtra(PARAM_APP_TYPE, appType);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_magic_work_result);
        StatusBarUtil.setTransparent(this);
        bindData();
    }

    void bindData() {
        // The medal icon is chosen from the level string mResultScore, not from the numeric score.
        Drawable resultResId = UIUtils.getMagicWorkScoreIcon(this,mResultScore, true);
        mMagicResultMedalView.setScoreDrawable(resultResId);

        mResultTextView.setText(mResultText);

        mAnswerLayout.setOnCircleClickListener(this);
        // getUserAnswerStateList also sets mCorrectAmount and mWrongAmount, so it must run before
        // the two count labels below.
        mAnswerLayout.bindData(getUserAnswerStateList());

        mCorrectTitleText.setText(formatSpan(mCorrectAmount), "答对");
        mWrongTitleText.setText(formatSpan(mWrongAmount), "错误");

        // The time shown is mTakeTime as passed in; a missing extra shows the formatting of 0.
        mTimeTileText.setText(DateTimeUtil.smartFormatMillionForClock(mTakeTime), "用时");
        mScoreTitleText.setText(mResultPoint, "得分");

        // Started last, after the score drawable has been set on the medal view.
        mMagicResultMedalView.startAnim();


    }

    /**
     * Builds one numbered circle per server question, in server order, labelled from 1, and
     * recounts correct and wrong from scratch. For example, three questions with states {q1:true,
     * q3:false} give labels 1, 2, 3, one correct and two wrong, because q2 is absent.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList() {
        mCorrectAmount = 0;
        mWrongAmount = 0;

        // The total comes from the server's question list, not the state map, so unanswered
        // questions still get a circle and count as wrong.
        int size = mServerQuestionResult.getQuestions().size();
        List<M_CircleNumberGrid> tempList = new ArrayList<>(size);


        for (int i = 0; i < size; i++) {
            // Each list element is cast to M_Question to get the id used as the state map key.
            String id = ((M_Question) mServerQuestionResult.getQuestions().get(i)).getQuestionId();
            M_CircleNumberGrid circleNumber = new M_CircleNumberGrid();
            circleNumber.setText(String.valueOf(i + 1));
            QuestionUtils.OptionStateEnum state;//用于底部圆点显示
            if (!mUserAnswerStateList.containsKey(id)) {
                state = QuestionUtils.OptionStateEnum.Wrong;
                mWrongAmount++;
            }//作为错误
            else if (mUserAnswerStateList.get(id)) {//做对
                state = QuestionUtils.OptionStateEnum.Correct;
                mCorrectAmount++;
            } else {
                state = QuestionUtils.OptionStateEnum.Wrong;
                mWrongAmount++;
            }
            circleNumber.setOptionStateEnum(state);
            tempList.add(circleNumber);
        }

        return tempList;
    }


    @Override
    protected void initParams() {
        // When there is no intent, every field keeps its default: null strings and objects, and 0
        // time.
        if (getIntent() != null) {
            mTakeTime = getIntent().getIntExtra(PARAM_TAKE_TIME, 0);

            mResultScore = getIntent().getStringExtra(PARAM_RESULT_SCORE);
            mResultPoint = getIntent().getStringExtra(PARAM_RESULT_POINT);
            mResultText = getIntent().getStringExtra(PARAM_RESULT_TEXT);
            mSuggestText = getIntent().getStringExtra(PARAM_SUGGEST_TEXT);

            mPracticeId = getIntent().getStringExtra(PARAM_PRACTICE_ID);
            mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
            mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
            mAppType = getIntent().getStringExtra(PARAM_APP_TYPE);

            // These three casts are unchecked and rely on start() having put objects of these
            // exact types.
            mServerQuestionResult = (RE_GetMagicWorkQuestion) getIntent().getSerializableExtra(PARAM_SERVER_ANSWER);
            mUserAnswerList = (HashMap<String, M_AnsQue>) getIntent().getSerializableExtra(PARAM_USER_ANSWER);
            mUserAnswerStateList = (HashMap<String, Boolean>) getIntent().getSerializableExtra(PARAM_ANSWER_STATE);
            mIsPay=getIntent().getStringExtra(PARAM_IS_PAY);
        }
    }

    @Override
    protected void initViews() {

        // The back button gets a ripple background where supported, using the given drawable.
        net.fenrezo.commons.tools.UIUtils.trySetRippleBg(bindViewWithClick(R.id.title_left_button), R.drawable.selector_transparent_white_circle);

        mResultTextView = bindView(R.id.magicWork_result_text);

        mCorrectTitleText = bindView(R.id.magicWork_result_correct);
        mWrongTitleText = bindView(R.id.magicWork_result_wrong);
        mTimeTileText = bindView(R.id.magicWork_result_takeTime);
        mScoreTitleText = bindView(R.id.magicWork_result_score);
        mAnswerLayout = bindView(R.id.magicWork_result_answer);

        mSuggestTextView = bindView(R.id.magicResult_suggest);
        mSuggestContainerView = bindView(R.id.magicResult_suggestContainer);

        mMagicResultMedalView = bindView(R.id.magic_work_result_medal);
        // The challenge-again button only needs a click binding; onClick handles it by id.
        bindViewWithClick(R.id.magicWork_result_challenge);

        // The suggestion block is made visible only for non-empty text; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(mSuggestText)) {
            mSuggestContainerView.setVisibility(View.VISIBLE);
            mSuggestTextView.setText(mSuggestText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.magicWork_result_challenge:
                // Restarts answering with the same unit, practice, payment and app type, and
                // closes this result so the old result is not left on the back stack.
                MagicWorkQuestionActivity.startAnswer(this,mUnitId,mPracticeId,mIsPay,mAppType);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCircleClicked(int position) {


        // Opens review at the tapped circle's position, with the full question set, answers and
        // states. This screen stays open, so going back returns here.
        MagicWorkQuestionActivity.startCheck(this
                , position
                , mUnitId
                , mPracticeId
                , mChallengeId
                , mServerQuestionResult
                , mUserAnswerList
                , mUserAnswerStateList
                ,mIsPay
                ,mAppType);


    }

}
