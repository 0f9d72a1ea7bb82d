/*
 * Runs a timed, lives-limited practice session. bindDatas fetches questions into mQuestionList,
 * which backs a pager that cannot be swiped. The submit button sends the current page's answer for
 * correction, and markUserAnswer records the result in mUserAnsList. An "ACTION_GO_NEXT" action
 * moves to the next page, or ends the session through submitAll. submitAll uploads every recorded
 * answer, then replaces this screen with ImproveBasicQuestionResultActivity. mLastSubmitIndex,
 * mCurLife and the loading state of btnSubmit decide whether a tap corrects, submits or is
 * refused.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.DoodlePathProvider;
import net.fenrezo.android.ui.question.QuestionDraftActivity;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.BaseImproveBasicQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.ImproveBasicFillFragment;
import net.fenrezo.app.learnrecord.fragment.ImproveBasicSelectFragment;
import net.fenrezo.app.learnrecord.model.ImproveBasicQuestionEntity;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicCorrect;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicSubmit;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;
import net.fenrezo.app.learnrecord.view.AnswerTopView;
import net.fenrezo.app.learnrecord.view.QuestionCheckResultLayout;

import fenrezo.android.ui.ProgressLoadingButton;

/**
 * Implements LoadingIndicatorView.IListener so that its retry path, onErrorReLoadData, can run
 * bindDatas again.
 */
public class ImproveBasicQuestionActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_REPLAY = "PARAM_REPLAY";
    public static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    private static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    /**
     * Marks that no question has been corrected yet; submitAll then hands an empty question list
     * to the result screen.
     */
    private static final int LAST_INDEX_DEFAULT = -1;
    /**
     * Each wrong answer removes one life, so the third wrong answer ends the practice at the next
     * goNext.
     */
    private static final int MAX_LIFE = 3;

    private AnswerTopView mAnswerTopView;
    private NoScrollViewPager mVpContent;
    private ProgressLoadingButton btnSubmit;
    /**
     * The questions passed to the result screen. It holds only those up to the last corrected
     * index, or the whole of mQuestionList when the last question was corrected.
     */
    private ArrayList<RE_ImproveBasicPractise.ImproveBasicPractiseDTO> mQuestionListResult;
    private QuestionCheckResultLayout mRlCheckResult;
    private String mFeedBackUnitId;
    private BaseFragmentPagerAdapter<RE_ImproveBasicPractise.ImproveBasicPractiseDTO, BaseImproveBasicQuestionFragment> mAdapter;
    private String mTopicId;
    private LoadingIndicatorView mLoadingIndicatorView;
    private String mUnitId;
    private String mBookId;
    private int mReplay;

    /**
     * Index of the most recently corrected question. submitAnswer compares it with the current
     * page to tell a first tap (correct) from a second tap (submit all).
     */
    private int mLastSubmitIndex = LAST_INDEX_DEFAULT;
    /**
     * 生命值
     */
    private int mCurLife;
    /**
     * Both cursor and rank come from the practice response and are sent back unchanged in
     * submitAll.
     */
    private int mCursor;
    private int mCurrentRank;
    private RE_ImproveBasicPractise.ParentSolutionDTO mParentSolutionDTO;

    /**
     * Sends a viewParsing report for the book with the given pid. Both callbacks are empty, so
     * success and failure are ignored.
     */
    private void doPoint(String pid) {
        LearnRecordApi.ready.viewParsing(2,
                null,
                null,
                mBookId,
                pid).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result response) {

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * isPass comes from the top view's score state. The request carries all recorded answers, the
     * topic, the total question count and the rank and cursor from renderUi.
     */
    public void submitAll() {
        int isPass = mAnswerTopView.isPass() ? 1 : 0;
        LearnRecordApi.ready.improveBasicSubmit(isPass,
                mUserAnsList,
                mTopicId,
                mQuestionList.size(),
                mCurrentRank,
                mCursor
        ).requestV2(this, new ReqCallBackV2<RE_ImproveBasicSubmit>() {
            @Override
            public void onReqSuccess(RE_ImproveBasicSubmit response) {
                RE_ImproveBasicSubmit.ImproveBasicSubmitDTO wrapper = response.wrapper;
                // A response without a wrapper goes down the failure path, which shows a toast and
                // unlocks the button and pager.
                if (wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                // Example with 10 questions: if index 3 was the last corrected, the loop copies
                // questions 0..3 (4 items). If index 9 was, the full list is used as is. If
                // nothing was corrected, the list is empty.
                mQuestionListResult = mQuestionList;
                if (mLastSubmitIndex == LAST_INDEX_DEFAULT) {
                    mQuestionListResult = new ArrayList<>();
                } else if (mLastSubmitIndex < mQuestionList.size() - 1) {
                    mQuestionListResult = new ArrayList<>();
                    for (int i = 0; i <= mLastSubmitIndex; i++) {
                        RE_ImproveBasicPractise.ImproveBasicPractiseDTO practiseDTO = mQuestionList.get(i);
                        mQuestionListResult.add(practiseDTO);
                    }
                }
                // The practice screen closes and the result screen opens with right-answer and
                // streak counts taken from the top view.
                ImproveBasicQuestionActivity.this.finish();
                ImproveBasicQuestionResultActivity.start(ImproveBasicQuestionActivity.this,
                        mQuestionListResult,
                        mBookId,
                        mTopicId,
                        mUnitId,
                        mFeedBackUnitId,
                        response,
                        mAnswerTopView.getTotalRightCount(),
                        mQuestionListResult.size(),
                        mAnswerTopView.getMaxContinueRightCount(),
                        isPass,
                        mParentSolutionDTO);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
                endCorrect();
            }
        });
    }

    /**
     * Returns false when the session ends instead of advancing. Lives are checked before the pass
     * or all-answered test, so running out of lives ends the practice even on a passing score.
     * Otherwise it unlocks the controls, moves one page and restarts the countdown with that
     * question's scoreRule.
     */
    private boolean goNext() {
        if (mCurLife <= 0) {
            ToastUtil.xToast("生命值耗尽，练习结束");
            submitAll();
            return false;
        }

        // mUserAnsList grows by one per corrected question, so this ends the session once every
        // question has a recorded answer.
        if (mAnswerTopView.isPass() || mUserAnsList.size() >= mAdapter.getData().size()) {
            submitAll();
            return false;
        }
        endCorrect();
        int nextItem = mVpContent.getCurrentItem() + 1;
        mVpContent.safeSetCurrentItem(nextItem);

        RE_ImproveBasicPractise.ImproveBasicPractiseDTO questionDTO = mQuestionList.get(nextItem);
        mAnswerTopView.startCountDown(questionDTO.scoreRule);
        return true;
    }

    /**
     * Locks the button in its loading state and disables the pager while a request is in flight.
     * submitAnswer's isLoading check uses this to refuse double taps.
     */
    private void startCorrect() {
        btnSubmit.startLoading();
        mVpContent.setAllEnable(false);
    }

    /**
     * Undoes startCorrect. It is called on request failure and before goNext advances.
     */
    private void endCorrect() {
        btnSubmit.stopLoading();
        mVpContent.setAllEnable(true);
    }

    /**
     * Handles a successful correction. It does not call endCorrect, so the button stays loading
     * and the pager stays locked until goNext or submitAll runs.
     */
    private void markUserAnswer(RE_ImproveBasicPractise.ImproveBasicPractiseDTO practiseDTO,
                                RE_ImproveBasicCorrect correctDTO,
                                List<CorrectingQuestionModel.UserAnswerModel> userAnswerModels,
                                int currentIndex) {
        mLastSubmitIndex = currentIndex;
        RE_ImproveBasicCorrect.ImproveBasicCorrectWrapper wrapper = correctDTO.wrapper;
        // A resultCode of 0 counts as right; any other value counts as wrong.
        boolean userRw = wrapper.resultDTO.resultCode == 0;
        //保存用户答案
        ImproveBasicQuestionEntity practiseItemEntity = new ImproveBasicQuestionEntity();
        //判断用时
        long duration = mAnswerTopView.getCurrentDuration();
        // Durations are floored at one second, e.g. 650 ms is stored as 1000 ms.
        duration = duration < 1000 ? 1000 : duration;
        practiseItemEntity.qTime = duration;

        practiseItemEntity.rw = userRw ? 1 : 0;
        practiseItemEntity.wrappedQID = practiseDTO.wrappedQID;
        practiseItemEntity.questionId = practiseDTO.questionId;
        practiseItemEntity.qType = practiseDTO.qType;
        practiseItemEntity.studentAnswer = userAnswerModels;
        mUserAnsList.add(practiseItemEntity);

        mAnswerTopView.startAnimationTop(currentIndex, userRw);
        int thisScore = mAnswerTopView.getThisScore(userRw);
        //设置提示
        if (userRw) {
            // Whole seconds, rounded down with a minimum of 1: 2400 ms shows as 2 seconds, 300 ms
            // as 1.
            int seconds = (int) (mAnswerTopView.getCurrentDuration() / 1000);
            seconds = seconds < 1 ? 1 : seconds;
            mRlCheckResult.showCorrect(mAnswerTopView.getThisStatusStr(),
                    "+" + thisScore,
                    String.format("答题时间：%s秒", seconds));
        } else {
            // Only a wrong answer costs a life; the top view is redrawn with the remaining count.
            mCurLife--;
            mAnswerTopView.downLife(mCurLife);
            //记录正确答案
            String correctContent = QuestionUtil.getRightAnswer(practiseDTO, correctDTO);
            mRlCheckResult.showWrong("正确答案:", "" + thisScore, correctContent);
        }

        //保存自定义字段
        practiseDTO.customUserRW = practiseItemEntity.rw;
        practiseDTO.customUserTime = practiseItemEntity.qTime;
        QuestionUtil.saveUserAnswerSnap(practiseDTO, correctDTO, userAnswerModels);

        // 填空题
        if (practiseDTO.qType == 3) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
        }

    }

    /**
     * Reads the launch extras written by startAndFinishSelf; replay defaults to 0. Lives start at
     * MAX_LIFE.
     */
    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mReplay = getIntent().getIntExtra(PARAM_REPLAY, 0);
        mTopicId = getIntent().getStringExtra(PARAM_TOPIC_ID);
        mCurLife = MAX_LIFE;
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.tv_improveBasic_draft);
        mAnswerTopView = (AnswerTopView) bindView(R.id.rl_improveBasic_top);
        btnSubmit = (ProgressLoadingButton) bindViewWithClick(R.id.tv_improveBasic_question);
        mVpContent = (NoScrollViewPager) bindView(R.id.vp_improveBasic_content);
        // Strict no-scroll keeps the user from swiping, so pages change only through goNext.
        mVpContent.setNoScrollStrict(true);
        mVpContent.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(3).build());

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_improveBasic_loading);
        mLoadingIndicatorView.readyForWork(
                this,
                mAnswerTopView,
                mVpContent,
                findViewById(R.id.fl_improveBasic_actionContainer));

        // The adapter is built over mQuestionList, which is final and created with the activity.
        // When renderUi refills that same list, notifyDataSetChanged is enough to show the
        // questions.
        mAdapter = new BaseFragmentPagerAdapter<RE_ImproveBasicPractise.ImproveBasicPractiseDTO, BaseImproveBasicQuestionFragment>(
                getSupportFragmentManager(),
                mQuestionList) {
            // Type 3 questions get a fill-in fragment; every other type gets the selection
            // fragment.
            @Override
            @NonNull
            public BaseImproveBasicQuestionFragment createFragment(int position, RE_ImproveBasicPractise.ImproveBasicPractiseDTO question) {
                // 填空题
                if (question.qType == 3) {
                    return ImproveBasicFillFragment.newInstance(position, question);
                } else {
                    return ImproveBasicSelectFragment.newInstance(position, question);
                }
            }
        };
        mVpContent.setAdapter(mAdapter);
        mRlCheckResult = (QuestionCheckResultLayout) bindView(R.id.rl_improveBasic_checkResult);
    }

    /**
     * Shows the loading state, then requests the practice. A missing wrapper shows the empty
     * state; a failure shows the error state, whose retry calls this method again.
     */
    @Override
    public void bindDatas() {
        super.bindDatas();
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.improveBasicPractise(mBookId, mReplay, mTopicId, mUnitId).requestV2(this, new ReqCallBackV2<RE_ImproveBasicPractise>() {
            @Override
            public void onReqSuccess(RE_ImproveBasicPractise response) {
                if (response.wrapper != null) {
                    renderUi(response);
                } else {
                    mLoadingIndicatorView.empty();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    /**
     * The solution button is revealed only when a parent solution exists with text or a video.
     * This is also what keeps the onClick handler for that button from seeing a null
     * mParentSolutionDTO.
     */
    private void renderUi(RE_ImproveBasicPractise response) {
        mParentSolutionDTO = response.parentSolution;
        if (mParentSolutionDTO != null && (!mParentSolutionDTO.content.isEmpty() || !mParentSolutionDTO.videoUrl.isEmpty())) {
            bindViewWithClick(R.id.tv_answer_solution).setVisibility(View.VISIBLE);
        }
        RE_ImproveBasicPractise.ImproveBasicPractiseWrapper wrapper = response.wrapper;
        // Rank, cursor and unit id are stored before the empty check, so they are set even when no
        // questions arrive.
        mCurrentRank = wrapper.currentRank;
        mCursor = wrapper.cursor;
        mFeedBackUnitId = wrapper.mainUnitId;
        if (CommonUtil.isEmpty(wrapper.questions)) {
            mLoadingIndicatorView.empty();
            return;
        }
        // Clearing before adding means a reload replaces the questions rather than appending to
        // them.
        mQuestionList.clear();
        mQuestionList.addAll(response.wrapper.questions);
        mAdapter.notifyDataSetChanged();
        mLoadingIndicatorView.success();
        mAnswerTopView.setPassScore(response.wrapper.fullMark);
        // The countdown for the first question starts here; goNext starts it for each later
        // question.
        RE_ImproveBasicPractise.ImproveBasicPractiseDTO questionDTO = mQuestionList.get(0);
        mAnswerTopView.startCountDown(questionDTO.scoreRule);
    }

    private SolutionDialog mSolutionDialog;

    /**
     * The dialog is built once and reused, so later calls show the first call's video and text.
     * Starting the video sends a doPoint report with pid "1201".
     */
    private void showSolutionDialog(String videoUrl, String solution) {
        if (mSolutionDialog == null) {
            mSolutionDialog = new SolutionDialog(videoUrl, solution, this);
            mSolutionDialog.setVideoPlayListener(() -> doPoint("1201"));
        }
        mSolutionDialog.show();
    }

    /**
     * The first tap on a page sends its answer for correction. A second tap on the same page,
     * after correction, submits the whole session.
     */
    private void submitAnswer() {
        if (btnSubmit.isLoading()) {
            ToastUtil.xToast("正在提交中...");
            return;
        }
        BaseImproveBasicQuestionFragment primaryItem = mAdapter.getCurrentPrimaryItem();
        final List<CorrectingQuestionModel.UserAnswerModel> userAnswer = primaryItem.getUserAnswer();
        int currentIndex = primaryItem.getQuestionIndex();
        RE_ImproveBasicPractise.ImproveBasicPractiseDTO practiseDTO = mQuestionList.get(currentIndex);

        // An empty answer is rejected before the controls are locked, so nothing needs unlocking.
        if (CommonUtil.isEmpty(userAnswer)) {
            ToastUtil.xToast("请回答完再提交");
            return;
        }
        startCorrect();
        //这题已经答完了
        if (mLastSubmitIndex == currentIndex) {
            submitAll();
            return;
        }

        // The time sent is the current duration floored at 1000 ms, passed as a string.
        LearnRecordApi.ready.correct(
                practiseDTO.wrappedQID,
                userAnswer,
                String.valueOf(Math.max(mAnswerTopView.getCurrentDuration(), 1000))//HACK 用时拿这个取
        ).requestV2(this, new ReqCallBackV2<RE_ImproveBasicCorrect>() {
            @Override
            public void onReqSuccess(RE_ImproveBasicCorrect response) {
                RE_ImproveBasicCorrect.ImproveBasicCorrectWrapper wrapper = response.wrapper;
                if (wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                markUserAnswer(practiseDTO, response, userAnswer, currentIndex);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                endCorrect();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    /**
     * One entry per corrected question, in answer order. submitAll uploads it and goNext compares
     * its size with the question count.
     */
    private final List<ImproveBasicQuestionEntity> mUserAnsList = new ArrayList<>();
    private final ArrayList<RE_ImproveBasicPractise.ImproveBasicPractiseDTO> mQuestionList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.improve_basic_question_activity);
        setStatusBarColor(0xff4DA3DB);
        // Doodle recording starts with the activity and is stopped in onDestroy.
        DoodlePathProvider.getInstance().startRecord();
    }

    @Override
    protected void onDestroy() {
        DoodlePathProvider.getInstance().stopRecord();
        super.onDestroy();
    }

    /**
     * The session lives only in fields, so a restored instance closes instead of showing a
     * half-empty practice.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

    /**
     * Returns true only for the two actions handled here: quitting opens the exit prompt, and
     * going next advances or ends the session.
     */
    @Override
    public boolean doAction(String action, Object data) {
        super.doAction(action, data);

        if (TextUtils.equals(action, "ACTION_QUIT")) {
            quitQuestion(btnSubmit);
            return true;
        } else if (TextUtils.equals(action, "ACTION_GO_NEXT")) {
            goNext();
            return true;
        }
        return false;
    }

    /**
     * The draft button gathers the current question's option texts, or none if it has no answers.
     * It opens the draft screen with the page index, content and type.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_improveBasic_question) {
            submitAnswer();
        } else if (id == R.id.tv_answer_solution) {
            showSolutionDialog(mParentSolutionDTO.videoUrl, mParentSolutionDTO.content);
        } else if (id == R.id.tv_improveBasic_draft) {
            RE_ImproveBasicPractise.ImproveBasicPractiseDTO practiseDTO = mAdapter.getCurrentPrimaryData();
            ArrayList<String> options = new ArrayList<>();
            if (!CommonUtil.isEmpty(practiseDTO.answers)) {
                for (RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO answer : practiseDTO.answers) {
                    options.add(answer.answerContent);
                }
            }
            QuestionDraftActivity.start(this, mVpContent.getCurrentItem(),
                    practiseDTO.content,
                    practiseDTO.qType, options);
        }
    }

    /**
     * Retry from the error state repeats the whole load.
     */
    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * super is not called, so back never closes the screen directly; it goes through the exit
     * prompt.
     */
    @Override
    public void onBackPressed() {
        quitQuestion(btnSubmit);
    }

    /**
     * With no questions loaded, it simply closes. Otherwise, choosing the negative option ("我要退出")
     * submits everything answered so far, while the positive option dismisses and keeps the
     * practice going.
     */
    void quitQuestion(View view) {
        if (CommonUtil.isEmpty(mQuestionList)) {
            finish();
        } else {
            new XLAlertPopup.Builder(this, view)
                    .setContent("确定要退出吗？")
                    .setPositiveText("继续练习")
                    .setNegativeText("我要退出")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View target, boolean isPositive) {
                            if (!isPositive) {
                                submitAll();
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }


    /**
     * Packs the four launch values as extras, starts this activity and finishes the caller.
     */
    public static void startAndFinishSelf(Activity activity, String bookId, String unitId, String topicId, int replay) {
        Intent intent = new Intent(activity, ImproveBasicQuestionActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_TOPIC_ID, topicId);
        intent.putExtra(PARAM_REPLAY, replay);
        activity.startActivity(intent);
        activity.finish();
    }

}
