/*
 * Shows the result screen after an improve-basic practice round: it reads the question list, the
 * submission result and the answer counts from the launching Intent, then fills the rank icon,
 * pass badge, progress bar, level marks, accuracy figures and knowledge-point tags. bindDatas
 * reads the fields set in initParams and the views bound in initViews, so both must have run
 * before it. It hands the views to ResultNewAnimHelper with this activity as the
 * AnimHelperCallBack. onAnimShowComplete then animates the bar to its final value and redraws the
 * level marks after a delay. Clicks close the screen, open the question review, restart practice,
 * or show a solution dialog whose video plays are reported to the server.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.dialog.CloudRewardDialog;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.android.ui.widget.custom.XLHorizontalProgressBar;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.AnimHelperCallBack;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicSubmit;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QiangJiUtils;
import net.fenrezo.app.learnrecord.util.ResultNewAnimHelper;
import net.fenrezo.app.learnrecord.util.XLFlowHelper;
import net.fenrezo.app.learnrecord.view.LevelIconNameListLayout;

public class ImproveBasicQuestionResultActivity extends XLBaseActivity implements AnimHelperCallBack {
    /**
     * Intent extra keys that start writes and initParams reads back, so both sides must use the
     * same constant for each value.
     */
    public static final String PARAM_QUESTION_LIST = "PARAM_QUESTION_LIST";
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    public static final String PARAM_FEEDBACK_UNIT_ID = "PARAM_FEEDBACK_UNIT_ID";
    public static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    public static final String PARAM_RESULT = "PARAM_RESULT";
    public static final String PARAM_CORRECT_NUM = "PARAM_CORRECT_NUM";
    public static final String PARAM_TOTAL_NUM = "PARAM_TOTAL_NUM";
    public static final String PARAM_EVENPAIR_NUM = "PARAM_EVENPAIR_NUM";
    public static final String PARAM_ACHIEVE = "PARAM_ACHIEVE";
    public static final String PARAM_PARENT_SOLUTION_DTO = "PARAM_PARENT_SOLUTION_DTO";
    protected QuestionAnswerResultView mQuestionAnswerResultView;
    /**
     * Scale of the progress bar, set as its maximum in initViews and returned by getProgressValue
     * for any rank other than 0, 1 or 2.
     */
    public static final float MAX_PROGRESS_VALUE = 100.f;

    private ArrayList<RE_ImproveBasicPractise.ImproveBasicPractiseDTO> mQuestionList;
    private String mBookID;
    private String mUnitId;
    private String mFeedBackUnitID;
    private String mTopicID;
    private RE_ImproveBasicSubmit mSubmitResult;
    private int mTotalNum;
    private int mCorrect;
    private int mEvenPair;
    private int mAchieve;
    private RE_ImproveBasicPractise.ParentSolutionDTO mParentSolutionDTO;

    private ImageView mIvResultIcon;
    private ImageView mIvPassState;
    private TextView mTvResultLevel;
    private TextView mTvSuggest;
    private XLHorizontalProgressBar mPbLevel;
    private LevelIconNameListLayout mFlProgressLevelContainer;
    private TextView mTvCorrectPercent;
    private TextView mTvPracticeNum;
    private TextView mTvContinueRightNum;
    private LinearLayout mLlCorrectContainer;
    private LinearLayout mLlPracticeContainer;
    private LinearLayout mLlContinueContainer;
    private TextView mTvResultReview;
    private TextView mTvGoPractice;
    private LinearLayout mLlResultBtnContainer;
    private TextView mTvKnowledgePointTitle;
    private FlowLayoutV2 mFlKnowledgePoint;
    private LinearLayout mLlNoCompleteContainer;
    private View mViewInterval;

    /**
     * Rank figures shown on screen. They come from wrapper.nextRank when the submission reports
     * one, else from the wrapper itself, and mRankLevel records which source was used.
     */
    private int mCurrentRank;
    private int mAchieveNum;
    private int mGroupNum;
    private boolean mRankLevel = false;
    private SolutionDialog mSolutionDialog;
    /**
     * Fill returned by getProgressValue for rank 0 with no achievements, in place of zero.
     */
    public static final float BRONZE_INIT_VALUE = 3.f;

    /**
     * Packs every argument into the Intent; the list, result and parent solution are read back
     * with getSerializableExtra, so they must be Serializable.
     */
    public static void start(Context context, ArrayList<RE_ImproveBasicPractise.ImproveBasicPractiseDTO> list,
                             String bookID, String topicID, String unitId, String feedBackUnitId,
                             RE_ImproveBasicSubmit result, int correctNum, int totalNum, int evenPairNum, int achieve,
                             RE_ImproveBasicPractise.ParentSolutionDTO parentSolutionDTO) {
        Intent intent = new Intent(context, ImproveBasicQuestionResultActivity.class);
        intent.putExtra(PARAM_QUESTION_LIST, list);
        intent.putExtra(PARAM_BOOK_ID, bookID);
        intent.putExtra(PARAM_TOPIC_ID, topicID);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_FEEDBACK_UNIT_ID, feedBackUnitId);
        intent.putExtra(PARAM_RESULT, result);
        intent.putExtra(PARAM_CORRECT_NUM, correctNum);
        intent.putExtra(PARAM_TOTAL_NUM, totalNum);
        intent.putExtra(PARAM_EVENPAIR_NUM, evenPairNum);
        intent.putExtra(PARAM_ACHIEVE, achieve);
        intent.putExtra(PARAM_PARENT_SOLUTION_DTO, parentSolutionDTO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_improvebasic_question_result);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Dereferences mParentSolutionDTO; bindDatas attaches this click listener to the right
            // text only when that object has content or a video URL.
            showSolutionDialog(mParentSolutionDTO.videoUrl, mParentSolutionDTO.content);
        } else if (id == R.id.tv_improveBasic_resultReview) {
            // The review opens for the feedback unit when that id is non-empty, otherwise for the
            // regular unit.
            String unitId = mUnitId;
            if (!TextUtils.isEmpty(mFeedBackUnitID)) {
                unitId = mFeedBackUnitID;
            }
            ImproveBasicQuestionReviewActivity.start(ImproveBasicQuestionResultActivity.this, mQuestionList, mBookID, unitId, 0);
        } else if (id == R.id.tv_improveBasic_resultGoPractice) {
            finish();
            // Flag is 1 when the submission's own current rank (not the displayed nextRank) is 3,
            // else 0.
            int resultFlag = mSubmitResult.wrapper.currentRank == 3 ? 1 : 0;
            ImproveBasicQuestionActivity.startAndFinishSelf(ImproveBasicQuestionResultActivity.this,
                    mBookID, mUnitId, mTopicID, resultFlag);
        }
    }

    @Override
    protected void initParams() {
        // Unchecked cast; a missing extra leaves the list null, which bindDatas treats as empty
        // and hides the review button.
        mQuestionList = (ArrayList<RE_ImproveBasicPractise.ImproveBasicPractiseDTO>) getIntent().getSerializableExtra(PARAM_QUESTION_LIST);
        mBookID = getIntent().getStringExtra(PARAM_BOOK_ID);
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mFeedBackUnitID = getIntent().getStringExtra(PARAM_FEEDBACK_UNIT_ID);
        mTopicID = getIntent().getStringExtra(PARAM_TOPIC_ID);
        mSubmitResult = (RE_ImproveBasicSubmit) getIntent().getSerializableExtra(PARAM_RESULT);
        // Missing int extras default to 0.
        mTotalNum = getIntent().getIntExtra(PARAM_TOTAL_NUM, 0);
        mCorrect = getIntent().getIntExtra(PARAM_CORRECT_NUM, 0);
        mEvenPair = getIntent().getIntExtra(PARAM_EVENPAIR_NUM, 0);
        mAchieve = getIntent().getIntExtra(PARAM_ACHIEVE, 0);
        mParentSolutionDTO = (RE_ImproveBasicPractise.ParentSolutionDTO) getIntent().getSerializableExtra(PARAM_PARENT_SOLUTION_DTO);
        // When the achieve flag is one, the submission's ranking data is passed to
        // M_RaceRankInfo.tryGoRanking.
        if (CommonUtil.isOne(mAchieve)) {
            M_RaceRankInfo.tryGoRanking(this, mSubmitResult.ranking);
        }
    }

    @Override
    protected void initViews() {
        mIvResultIcon = bindView(R.id.iv_improveBasic_resultIcon);
        mIvPassState = bindView(R.id.iv_improveBasic_resultPassState);
        mTvResultLevel = bindView(R.id.tv_improveBasic_resultLevel);
        mTvSuggest = bindView(R.id.tv_improveBasic_resultSuggest);
        mPbLevel = bindView(R.id.pb_improveBasic_resultProgress);
        mPbLevel.setMaxValue(MAX_PROGRESS_VALUE);
        mFlProgressLevelContainer = bindView(R.id.fl_improveBasic_resultProgressMark);
        mTvCorrectPercent = bindView(R.id.tv_improveBasic_correctPercent);
        mTvPracticeNum = bindView(R.id.tv_improveBasic_resultPracticeNum);
        mTvContinueRightNum = bindView(R.id.tv_improveBasic_continueRightNum);
        mTvResultReview = bindViewWithClick(R.id.tv_improveBasic_resultReview);
        mTvGoPractice = bindViewWithClick(R.id.tv_improveBasic_resultGoPractice);
        // The review button is outlined and the practice button filled, both in the same blue with
        // 19dp corners; rank 3 later restyles the review button.
        mTvResultReview.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0x00ffffff)
                .setStrokeWidthDp(0.5f)
                .setFrameColor(0xff3b82ff)
                .setAllRoundDp(19f)
                .build());
        mTvGoPractice.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff3b82ff)
                .setAllRoundDp(19f)
                .build());
        mTvKnowledgePointTitle = bindView(R.id.tv_improveBasic_knowLedgeTitle);
        mFlKnowledgePoint = bindView(R.id.fl_improveBasic_knowLedge);
        mLlCorrectContainer = bindView(R.id.ll_improveBasic_correctContainer);
        mLlPracticeContainer = bindView(R.id.ll_improveBasic_practiceContainer);
        mLlContinueContainer = bindView(R.id.ll_improveBasic_continueContainer);
        mLlResultBtnContainer = bindView(R.id.ll_improveBasic_resultBtnContainer);
        mLlNoCompleteContainer = bindView(R.id.ll_improveBasic_resultNoComplete_container);
        mViewInterval = bindView(R.id.view_interval);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Requires the PARAM_RESULT extra; every later step reads this wrapper.
        RE_ImproveBasicSubmit.ImproveBasicSubmitDTO wrapper = mSubmitResult.wrapper;

        if (wrapper.nextRank == null) {
            mCurrentRank = wrapper.currentRank;
            mAchieveNum = wrapper.achieveNum;
            mGroupNum = wrapper.groupNum;
            mRankLevel = false;
        } else {
            mCurrentRank = wrapper.nextRank.currentRank;
            mAchieveNum = wrapper.nextRank.achieveNum;
            mGroupNum = wrapper.nextRank.groupNum;
            mRankLevel = true;
        }

        // content and videoUrl must both be non-null here, because isEmpty is called on them
        // directly.
        if (mParentSolutionDTO == null || (mParentSolutionDTO.content.isEmpty() && mParentSolutionDTO.videoUrl.isEmpty())) {
            ((XLActionbarLayout) bindView(R.id.xl_action_bar)).setRightText("");
        } else {
            ((XLActionbarLayout) bindView(R.id.xl_action_bar)).setRightText("关卡讲解", this);
        }

        mIvResultIcon.setImageResource(QiangJiUtils.getLevelIconNormal(mCurrentRank));
        mTvResultLevel.setText(QiangJiUtils.getLevelName(mCurrentRank));
        // Starting bar value. When the round was achieved, the bar starts one achievement short
        // (taken from the old rank if the rank changed), and onAnimShowComplete animates it to the
        // full value. Example: rank 1, achieveNum 2, groupNum 4, unit 30 gives a start of 30 +
        // 30*1/4 = 37.5 and an end of 45.
        if (CommonUtil.isOne(mAchieve)) {
            if (mRankLevel) {
                mPbLevel.bindData(getProgressValue(wrapper.currentRank, wrapper.achieveNum - 1, wrapper.groupNum));
            } else {
                mPbLevel.bindData(getProgressValue(mCurrentRank, mAchieveNum - 1, mGroupNum));
            }
        } else {
            mPbLevel.bindData(getProgressValue(mCurrentRank, mAchieveNum, mGroupNum));
        }

        // The badge is the fail icon unless the achieve flag is one; achieved at rank 3 gives the
        // build icon, any other rank the success icon.
        int resultIcon = R.mipmap.lr_improvebasic_state_fail;
        if (CommonUtil.isOne(mAchieve)) {
            if (mCurrentRank == 3) {
                resultIcon = R.mipmap.lr_improvebasic_state_build;
            } else {
                resultIcon = R.mipmap.lr_improvebasic_state_success;
            }
        }
        mIvPassState.setImageResource(resultIcon);
        // The third argument is the number of achievements still missing in the group, e.g. 4 - 1
        // = 3.
        mTvSuggest.setText(QiangJiUtils.getLevelDescribe(mCurrentRank, mAchieveNum, mGroupNum - mAchieveNum));

        // The percentage is truncated, not rounded: 7 of 9 gives 77.7 and shows 77%. A total of 0
        // gives NaN for 0 correct (shown as 0%) and Integer.MAX_VALUE otherwise.
        mTvCorrectPercent.setText(String.format("%d%%", (int) (mCorrect * 100.f / mTotalNum)));
        mTvPracticeNum.setText(String.valueOf(mTotalNum));
        mTvContinueRightNum.setText(String.valueOf(mEvenPair));
        // The marks are first drawn for the submission's current rank with the flag false, across
        // the screen width less 100dp; onAnimShowComplete redraws them with the displayed rank.
        mFlProgressLevelContainer.bindData(mSubmitResult.wrapper.currentRank, DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(100), false);
        // Top-rank layout: it hides the level name and the practice button, enlarges and bolds the
        // suggestion, lifts the icon by 40dp, and turns the review button into a filled 185dp
        // button.
        if (mCurrentRank == 3) {
            mTvResultLevel.setVisibility(View.GONE);
            mTvSuggest.setTextSize(18);
            mTvSuggest.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((ViewGroup.MarginLayoutParams) mIvResultIcon.getLayoutParams()).topMargin = -DisplayUtil.dip2px(40);
            mTvGoPractice.setVisibility(View.GONE);
            mViewInterval.setVisibility(View.GONE);
            mTvResultReview.setTextColor(Color.WHITE);
            mTvResultReview.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff3b82ff).setAllRoundDp(19).build());
            mTvResultReview.getLayoutParams().width = DisplayUtil.dip2px(185);
        }

        if (CommonUtil.isEmpty(mQuestionList)) {
            mTvResultReview.setVisibility(View.GONE);
            mViewInterval.setVisibility(View.GONE);
        }

        // Tells the animation helper whether the knowledge-point section has anything to show.
        boolean noKnowledgePoint = false;
        if (CommonUtil.isEmpty(mSubmitResult.wrapper.tags)) {
            mTvKnowledgePointTitle.setVisibility(View.GONE);
            noKnowledgePoint = true;
        } else {
            XLFlowHelper.flowCreate(this, mFlKnowledgePoint, mSubmitResult.wrapper.tags, mBookID);
        }

        // Receives this activity as its AnimHelperCallBack, along with the empty-list, rank and
        // no-tag flags that shape the animation.
        new ResultNewAnimHelper(this).startResultNewAnim(mIvResultIcon, mTvResultLevel, mTvSuggest,
                mPbLevel, mFlProgressLevelContainer, mLlCorrectContainer, mLlPracticeContainer,
                mLlContinueContainer, mLlResultBtnContainer, mLlNoCompleteContainer, mTvKnowledgePointTitle,
                mFlKnowledgePoint, mIvPassState, CommonUtil.isEmpty(mQuestionList), mCurrentRank, noKnowledgePoint, this);

        // The reward dialog appears only for a positive count.
        if (mSubmitResult.wrapper.itgNum > 0) {
            CloudRewardDialog dialog = new CloudRewardDialog(getMyActivity());
            dialog.setAwardCloudCount(mSubmitResult.wrapper.itgNum);
            dialog.show();
        }
    }

    @Override
    public void onAnimShowComplete() {
        // Animates from the starting value set in bindDatas to the full value for the displayed
        // rank.
        mPbLevel.bindDataWithAnim(getProgressValue(mCurrentRank, mAchieveNum, mGroupNum));
        // Redraws the level marks with the displayed rank and mRankLevel, posted with a delay
        // argument of 520.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFlProgressLevelContainer.bindData(mCurrentRank, DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(100), mRankLevel);
            }
        }, 520);
    }

    /**
     * Maps a rank and its progress onto the bar. unitDistance is the length of one rank segment,
     * taken from the marks container. Rank 0 uses a fraction of the first segment, or
     * BRONZE_INIT_VALUE when nothing is achieved. Ranks 1 and 2 add full segments before the
     * fraction, e.g. unit 30, rank 2, 1 of 3 gives 60 + 10 = 70. The division is in float, so
     * groupNum 0 yields infinity or NaN.
     */
    private float getProgressValue(int rank, int achieveNum, int groupNum) {
        float unitDistance = mFlProgressLevelContainer.getBaseProgressValue(MAX_PROGRESS_VALUE);
        switch (rank) {
            case 0:
                if (achieveNum == 0) {
                    return BRONZE_INIT_VALUE;
                } else {
                    return unitDistance * achieveNum / groupNum;
                }
            case 1:
            case 2:
                return rank * unitDistance + unitDistance * achieveNum / groupNum;
            default:
                return MAX_PROGRESS_VALUE;
        }
    }

    /**
     * Every exit, including the back arrow and the practice button, passes through here, so the
     * alpha transition applies to all of them.
     */
    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    /**
     * The dialog is built once with the first URL and content and then reused; later calls only
     * show it again.
     */
    private void showSolutionDialog(String videoUrl, String content) {
        if (mSolutionDialog == null) {
            mSolutionDialog = new SolutionDialog(videoUrl, content, this);
            // Each video play in the dialog reports point "1202".
            mSolutionDialog.setVideoPlayListener(() -> doPoint("1202"));
        }
        mSolutionDialog.show();
    }

    /**
     * Sends a viewParsing request of type 2 with the book id and point id; both callbacks are
     * empty, so neither the response nor a failure changes the screen.
     */
    private void doPoint(final String pointId) {
        LearnRecordApi.ready.viewParsing(2, null, null, mBookID, pointId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }
}
