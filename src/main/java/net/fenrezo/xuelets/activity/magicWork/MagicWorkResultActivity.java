/*
 * Shows the outcome of a finished challenge: a score icon, the result text, an optional
 * suggestion, counts of correct and wrong questions, the time taken, and a numbered circle per
 * question colored by its outcome. Everything arrives as Intent extras that start writes and
 * initParams reads. bindData then derives the circles and the counts from the server's question
 * list and the per-question state map. Tapping a circle reopens the questions in check mode at
 * that position with the same data. The restart button starts a fresh attempt and closes this
 * screen, and students also get a button that opens their log.
 */
package net.fenrezo.xuelets.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_AnsQue;
import net.fenrezo.xuelets.model.M_CircleNumberGrid;
import net.fenrezo.xuelets.model.M_Question;
import net.fenrezo.xuelets.model.re.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.ui.CircleNumberGridLayout;
import net.fenrezo.xuelets.ui.CircleNumberGridLayout.ICircleClickedListener;
import net.fenrezo.xuelets.ui.VerticalTitleTextView;
import net.fenrezo.xuelets.utils.UIUtils;

public class MagicWorkResultActivity extends BaseActivity implements ICircleClickedListener {
    private static final String PARAM_RESULT_SCORE = "PARAM_RESULT_SCORE";
    private static final String PARAM_RESULT_TEXT = "PARAM_RESULT_TEXT";
    private static final String PARAM_SUGGEST_TEXT = "PARAM_SUGGEST_TEXT";
    public static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";
    public static final String PARAM_SERVER_ANSWER = "PARAM_SERVER_ANSWER";
    public static final String PARAM_PRACTICE_ID = "PARAM_PRACTICE_ID";
    public static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    public static final String PARAM_ANSWER_STATE = "PARAM_ANSWER_STATE";
    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    private static final String PARAM_TAKE_TIME = "PARAM_TAKE_TIME";
    private ImageView mScoreImageView;
    private TextView mResultTextView;
    private VerticalTitleTextView mCorrectTitleText;
    private VerticalTitleTextView mWrongTitleText;
    private VerticalTitleTextView mTimeTileText;
    private CircleNumberGridLayout mAnswerLayout;
    private TextView mSuggestTextView;
    private View mSuggestContainerView;

    /**
     * Server question list; its order sets the circle numbers and the position passed on when a
     * circle is tapped.
     */
    private RE_GetMagicWorkQuestion mServerQuestionResult;
    //题目 - 编号
    private HashMap<String, M_AnsQue> mUserAnswerList;
    //题目 - 状态（实际答案是/否正确）
    private HashMap<String, Boolean> mUserAnswerStateList;
    private String mResultScore;
    private String mResultText;
    private String mSuggestText;
    /**
     * Filled only by getUserAnswerStateList, so they hold valid values only after that call.
     */
    private int mCorrectAmount;
    private int mWrongAmount;
    private int mTakeTime;
    private String mPracticeId;
    private String mChallengeId;
    private String mUnitId;

    /**
     * The three collections are passed as Serializable extras and read back with
     * getSerializableExtra under the same keys; takeTime is read with a default of 0.
     */
    public static void start(Context context, String resultScore, String resultText,
                             String suggestText, String unitId, String practiceId, String challengeId, int takeTime,
                             RE_GetMagicWorkQuestion serverAnswerList, HashMap<String, M_AnsQue> userAnswerList,
                             HashMap<String, Boolean> userAnswerStateList) {
        Intent intent = new Intent(context, MagicWorkResultActivity.class);
        intent.putExtra(PARAM_RESULT_SCORE, resultScore);
        intent.putExtra(PARAM_RESULT_TEXT, resultText);
        intent.putExtra(PARAM_SUGGEST_TEXT, suggestText);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_PRACTICE_ID, practiceId);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(PARAM_TAKE_TIME, takeTime);
        intent.putExtra(PARAM_SERVER_ANSWER, serverAnswerList);
        intent.putExtra(PARAM_USER_ANSWER, userAnswerList);
        intent.putExtra(PARAM_ANSWER_STATE, userAnswerStateList);
        context.startActivity(intent);
    }


    @Override
    protected void initViews() {
        TextView headerTitleText = (TextView) bindView(R.id.txt_title_common_activity_title);
        headerTitleText.setText("评测结果");
        headerTitleText.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) bindViewWithClick(R.id.img_title_left_common_activity_title);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.return_red);
        mScoreImageView = (ImageView) bindView(R.id.img_resultScore_result);
        mResultTextView = (TextView) bindView(R.id.txt_result_result);
        mCorrectTitleText = (VerticalTitleTextView) bindView(R.id.v_t_t_correct_result);
        mWrongTitleText = (VerticalTitleTextView) bindView(R.id.v_t_t_wrong_result);
        mTimeTileText = (VerticalTitleTextView) bindView(R.id.v_t_t_time_result);
        mAnswerLayout = (CircleNumberGridLayout) bindView(R.id.answer_layout_result);
        mSuggestTextView = (TextView) bindView(R.id.tv_suggest_result);
        mSuggestContainerView = (View) bindView(R.id.ll_result_suggest_container);

        //======只显示隐藏========
        if (XLLoginHelper.getInstance().isStudent()) {
            View logView = findViewById(R.id.txt_log_result);
            logView.setVisibility(View.VISIBLE);
            logView.setOnClickListener(this);
        }
        // The restart button is wired for every user.
        bindViewWithClick(R.id.txt_restart_result);
        //======只显示隐藏========

        if (!TextUtils.isEmpty(mSuggestText)) {
            mSuggestContainerView.setVisibility(View.VISIBLE);
            mSuggestTextView.setText(mSuggestText);
        }

    }

    @Override
    protected void initParams() {
        // bindData needs the question list and the state map, so start must have supplied both.
        if (getIntent() != null) {
            mTakeTime = getIntent().getIntExtra(PARAM_TAKE_TIME, 0);
            mResultScore = getIntent().getStringExtra(PARAM_RESULT_SCORE);
            mResultText = getIntent().getStringExtra(PARAM_RESULT_TEXT);
            mSuggestText = getIntent().getStringExtra(PARAM_SUGGEST_TEXT);
            mPracticeId = getIntent().getStringExtra(PARAM_PRACTICE_ID);
            mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
            mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
            mServerQuestionResult = (RE_GetMagicWorkQuestion) getIntent().getSerializableExtra(PARAM_SERVER_ANSWER);
            //noinspection unchecked
            mUserAnswerList = (HashMap<String, M_AnsQue>) getIntent().getSerializableExtra(PARAM_USER_ANSWER);
            //noinspection unchecked
            mUserAnswerStateList = (HashMap<String, Boolean>) getIntent().getSerializableExtra(PARAM_ANSWER_STATE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_work_result);
        bindData();
    }

    void bindData() {
        mScoreImageView.setImageDrawable(UIUtils.getMagicWorkScoreIcon(mResultScore, true));
        mResultTextView.setText(mResultText);
        mAnswerLayout.setOnCircleClickListener(this);
        // This call resets and fills mCorrectAmount and mWrongAmount, so it must come before the
        // two count texts below, which would otherwise show 0 or stale values.
        mAnswerLayout.bindData(getUserAnswerStateList());
        mCorrectTitleText.setText(String.format("%d道", mCorrectAmount), "正确");
        mWrongTitleText.setText(String.format("%d道", mWrongAmount), "错误");
        // mTakeTime is shown formatted as minutes and seconds.
        mTimeTileText.setText(DatetimeUtils.chineseMinuteAndSecond(mTakeTime), "所花时间");
    }

    //region <<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 题目状态生成
    public List<M_CircleNumberGrid> getUserAnswerStateList() {

        // Counters are reset first so a repeated call does not add to earlier totals.
        mCorrectAmount = 0;
        mWrongAmount = 0;
        int size = mServerQuestionResult.getQuestions().size();
        List<M_CircleNumberGrid> answerStateList = new ArrayList<>(size);
        MagicWorkQuestionActivity.OptionStateEnum optionStateEnum;
        for (int i = 0; i < size; i++) {
            // Each question is read as M_Question to get the id that keys the state map.
            String questionId = ((M_Question) mServerQuestionResult.getQuestions().get(i)).getQuestionId();
            M_CircleNumberGrid numberGrid = new M_CircleNumberGrid();
            // Circles are numbered from 1 in server order, so index i shows i + 1.
            numberGrid.setText(String.valueOf(i + 1));
            //未做题
            if (!mUserAnswerStateList.containsKey(questionId)) {
                // A question absent from the state map counts as wrong: with questions q1, q2, q3
                // and states {q1: true, q3: false}, the result is 1 correct and 2 wrong.
                optionStateEnum = MagicWorkQuestionActivity.OptionStateEnum.Wrong;
                mWrongAmount++;
            } else {
                if (mUserAnswerStateList.get(questionId)) {
                    optionStateEnum = MagicWorkQuestionActivity.OptionStateEnum.Correct;
                    mCorrectAmount++;
                } else {
                    optionStateEnum = MagicWorkQuestionActivity.OptionStateEnum.Wrong;
                    mWrongAmount++;
                }
            }
            numberGrid.setOptionStateEnum(optionStateEnum);
            answerStateList.add(numberGrid);
        }
        return answerStateList;
    }
    //endregion  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 题目状态生成

    //region <<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 点击事件
    @Override
    public void onCircleClicked(int position) {
        // Passes the tapped index, which matches the question's index in the server list, together
        // with all the data this screen received.
        MagicWorkQuestionActivity.startCheck(this, position, mUnitId, mPracticeId, mChallengeId, mServerQuestionResult, mUserAnswerList, mUserAnswerStateList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left_common_activity_title:
                finish();
                break;
            case R.id.txt_log_result:
                UserMagicWorkLog.show(this, 0, mUnitId);
                break;
            case R.id.txt_restart_result:
                // Starts a new attempt for the same unit and practice, then finishes so that back
                // does not return to this result.
                MagicWorkQuestionActivity.startAnswer(this, mUnitId, mPracticeId);
                finish();
                break;
        }
    }
    //endregion  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 点击事件


}
