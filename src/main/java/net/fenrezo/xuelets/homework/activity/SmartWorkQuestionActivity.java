/*
 * Runs a paged question session that either takes a student's answers or shows a finished attempt
 * with its results, chosen by the show-answer flag from the launching intent. Questions come from
 * the intent or from a server request, fill one pager page each, and map by page index to answer
 * objects in mUserAnswerMap; the fragments read and edit those objects through the listener
 * interface. The answer card reads the same map to colour each question and to enable submit only
 * once every question is answered. Submitting sends a copy of every answer and handles finished,
 * repeated and failed submissions. The class also hosts progress views for upload tasks.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.event.GuidanceListUpdateEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.AnswerFrozenDialog;
import net.fenrezo.android.ui.question.DoodlePathProvider;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerView;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.fragment.BaseSmartWorkQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.SmartWorkFillQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.SmartWorkSelectQuestionFragment;
import net.fenrezo.xuelets.homework.interfaces.ISmartWorkAnswerListener;
import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;
import net.fenrezo.xuelets.homework.model.Re_GetSmartQuestions;
import net.fenrezo.xuelets.homework.model.Re_SmartWorkAnswerDetail;
import net.fenrezo.xuelets.homework.model.Re_SubmitSmartWork;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * Acts as the loading view's retry listener, as the answer listener the question fragments call
 * back into, and as the delegate that hosts upload progress views.
 */
public class SmartWorkQuestionActivity extends XLBaseActivity implements
        LoadingIndicatorView.IListener,
        ISmartWorkAnswerListener, IUploadDelegate {

    private XLActionbarLayout mActionbarLayout;
    private CircleClockTimerView mClockTimerView;
    private View mClockOutContainer;
    private NumberProgressLayout mProgressLayout;
    private ViewPager mViewPager;
    private AnswerCardView mAnswerCardView;
    private LoadingIndicatorView mLoadingIndicatorView;

    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    public static final String PARAM_QUESTION_LIST = "PARAM_QUESTION_LIST";
    public static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    public static final String PARAM_IS_SHOW_ANSWER = "PARAM_IS_SHOW_ANSWER";
    public static final String PARAM_IS_FINISHED = "PARAM_IS_FINISHED";

    private String mUnitId;
    private String mWorkId;
    private String mChallengeId;
    private boolean mIsShowAnswer;
    private boolean mIsWorkFinished;

    /**
     * Builds one fragment per question, and its item ids are the page positions.
     */
    private BaseFragmentPagerAdapter<M_Question, BaseSmartWorkQuestionFragment> mPagerAdapter;

    /**
     * Holds every question in page order; the page index into this list is also the key into
     * mUserAnswerMap.
     */
    @SaveInstance
    private List<M_Question> mServerQuestionList;
    /**
     * Maps page index 0..n-1 to the answer object for that question; initQuestion fills it in
     * question order, and the fragments edit its entries in place.
     */
    @SaveInstance
    private LinkedHashMap<Integer, M_SmartUserSubmitAnswer> mUserAnswerMap;

    @SaveInstance
    private int mCurrentPosition;

    /**
     * Created only once so that onDestroy can cancel the same delayed finish that
     * handleSmartWorkFinish posted.
     */
    private Runnable mFinishRunnable;


    // 进度上传
    private LinearLayout mLlUploadHolder;
    private final List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();

    /**
     * Holds the submit request while it is running or after it has failed; submitToServer refuses
     * to start again while this is non-null.
     */
    private XLCall mXLCall;

    /**
     * Opens the activity for answering; the questions are fetched later with the unit and work
     * ids.
     */
    public static void startAnswer(Context context, String unitId, String workId) {
        Intent intent = new Intent(context, SmartWorkQuestionActivity.class);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_IS_SHOW_ANSWER, false);
        context.startActivity(intent);
    }

    /**
     * Opens the activity to review a finished attempt, fetched from the server by its challenge
     * id.
     */
    public static void startCheck(Context context, String challengeId) {
        Intent intent = new Intent(context, SmartWorkQuestionActivity.class);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(PARAM_IS_SHOW_ANSWER, true);
        context.startActivity(intent);
    }

    /**
     * Opens the activity to review questions the caller already has, so bindDatas skips the
     * request and opens at currentPos.
     */
    public static void startCheck(Context context, String workId, List<M_Question> questionList, int currentPos, boolean isFinished) {
        Intent intent = new Intent(context, SmartWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_LIST, (Serializable) questionList);
        intent.putExtra(PARAM_QUESTION_INDEX, currentPos);
        intent.putExtra(PARAM_IS_SHOW_ANSWER, true);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_IS_FINISHED, isFinished);
        context.startActivity(intent);
    }

    /**
     * Reads the launch extras; a negative index is clamped to 0, and a missing list becomes an
     * empty one, so later size and isEmpty checks never see null.
     */
    @Override
    protected void initParams() {
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 8);
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
        mServerQuestionList = (ArrayList<M_Question>) getIntent().getSerializableExtra(PARAM_QUESTION_LIST);
        mIsShowAnswer = getIntent().getBooleanExtra(PARAM_IS_SHOW_ANSWER, false);
        mCurrentPosition = getIntent().getIntExtra(PARAM_QUESTION_INDEX, 0);
        mIsWorkFinished = getIntent().getBooleanExtra(PARAM_IS_FINISHED, false);

        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mServerQuestionList == null) {
            mServerQuestionList = new ArrayList<>();
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.xlab_learn_question);
        mClockOutContainer = bindView(R.id.iv_smartWork_outSide);
        mProgressLayout = bindView(R.id.npl_learn_question);
        mViewPager = bindView(R.id.vp_learn_question);
        mAnswerCardView = bindView(R.id.answer_card_learn);
        mClockTimerView = bindView(R.id.circle_clock_timer_learn);
        mLoadingIndicatorView = bindView(R.id.liv_learn);
        mLlUploadHolder = bindView(R.id.ll_upload_holder);

        // Lets the loading indicator switch between its own states and these content views.
        mLoadingIndicatorView.readyForWork(this, mViewPager, mProgressLayout, mClockTimerView);

        mActionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleLeftImageView().setImageResource(R.mipmap.arrow_white_left);

        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onNextClicked() {
                slideToNext();
            }

            @Override
            public void onPageClicked() {
                showAnswerCard();
            }

            @Override
            public void onPrevClicked() {
                // On the first page this asks the pager for position -1.
                mViewPager.setCurrentItem(mCurrentPosition - 1);
            }
        });

        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int position) {
                mViewPager.setCurrentItem(position);
                mAnswerCardView.hide();
            }
        }, this, this);

        // The adapter is given mServerQuestionList itself, and renderQuestion later reads that
        // same field.
        mPagerAdapter = new BaseFragmentPagerAdapter<M_Question, BaseSmartWorkQuestionFragment>(getSupportFragmentManager(), mServerQuestionList) {
            @Override
            @NonNull
            public BaseSmartWorkQuestionFragment createFragment(int pos, M_Question item) {
                // While answering, answers already stored for this page are merged back into the
                // question before the fragment is made, so a rebuilt page shows what the student
                // entered; a review shows the server's answers as they came.
                if (!mIsShowAnswer) {//新做的时候把用户做过的数据刷入
                    item.setAnswers(refreshUserAnswerList(mUserAnswerMap.get(pos), item.getAnswers()));
                }
                // 类型 3 为填空题
                return ConvertUtil.toInt(item.getQType()) != 3
                        ? SmartWorkSelectQuestionFragment.newInstance(item, pos, mIsShowAnswer, mWorkId, mIsWorkFinished)
                        : SmartWorkFillQuestionFragment.newInstance(item, pos, mIsShowAnswer, mWorkId, mIsWorkFinished);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentPosition in step with swipes and taps, since the answer card, the
                // prev/next buttons and getCurrentFragment all read it.
                mCurrentPosition = position;
                onPageChanged(mCurrentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(mPagerAdapter);

    }

    /**
     * Matches each option of the question to the student's answer parts by answer id, ignoring
     * case, copies in the entered text and sets the student-answer flag to "1". For example,
     * options A1 and A2 with a stored part for a2 holding "x" make A2 carry "x" and flag "1", and
     * A1 is left unchanged. With no stored answer the list comes back untouched.
     */
    private List<M_Question.AnswersEntity> refreshUserAnswerList(M_SmartUserSubmitAnswer userAnswer, List<M_Question.AnswersEntity> answers) {
        if (userAnswer == null) {
            return answers;
        }
        for (M_Question.AnswersEntity answer : answers) {
            // A stored answer with no parts marks nothing, so every option is skipped.
            if (CommonUtil.isEmpty(userAnswer.getAnswers())) {
                continue;
            }
            for (M_SmartUserSubmitAnswer.UserTinyAnswer tinyAnswer : userAnswer.getAnswers()) {
                if (CommonUtil.equalsIgnoreCase(tinyAnswer.getAnswerId(), answer.getAnswerId())) {
                    answer.setsContent(tinyAnswer.getUserAnswer());
                    answer.setIsStuans("1");
                }
            }
        }
        return answers;
    }

    /**
     * Stops any audio playing before it leaves the page. With 5 questions, pages 0 to 3 move
     * forward one page; on page 4 a review closes and an answer session opens the answer card.
     */
    @Override
    public void slideToNext() {
        XLAudioController.getInstance().stopAndRelease();

        if (!isLastPage(mCurrentPosition)) {
            mViewPager.setCurrentItem(mCurrentPosition + 1);
        } else {
            if (isShowAnswer()) {
                finishActivity();
            } else {
                showAnswerCard();
            }
        }
    }

    /**
     * Questions passed in through the intent are shown at once; otherwise they are requested.
     * onErrorReLoadData also uses this to retry.
     */
    @Override
    public void bindDatas() {
        if (CommonUtil.isEmpty(mServerQuestionList)) {
            queryQuestion();
        } else {
            renderQuestion();
        }
    }

    /**
     * A review loads by challenge id, and an answer session loads by unit and work id. The answer
     * session keeps the challenge id from the reply because submitToServer and getChallengeId need
     * it.
     */
    private void queryQuestion() {
        mLoadingIndicatorView.loading();

        if (mIsShowAnswer) {
            Api.ready.getSmartWorkQuestionsWithAnswer(mChallengeId).requestV2(this, new ReqCallBackV2<Re_SmartWorkAnswerDetail>() {

                @Override
                public void onReqFailed(String errorMsg, String errorCode) {
                    mLoadingIndicatorView.error(errorMsg, errorCode);
                }

                @Override
                public void onReqSuccess(Re_SmartWorkAnswerDetail result) {
                    renderSuccess(result.wrapper);
                }
            });
        } else {
            Api.ready.getSmartWorkQuestions(mUnitId, mWorkId).requestV2(this, new ReqCallBackV2<Re_GetSmartQuestions>() {

                @Override
                public void onReqFailed(String errorMsg, String errorCode) {
                    // Error code "1" means the work can no longer be done; the activity shows a
                    // toast and then closes.
                    if (handleSmartWorkFinish(errorMsg, errorCode)) {
                        mLoadingIndicatorView.empty();
                        return;
                    }
                    // When AnswerFrozenDialog takes the error, the indicator shows a plain error
                    // rather than the server's message.
                    if (AnswerFrozenDialog.tryShow(SmartWorkQuestionActivity.this, errorMsg, errorCode)) {
                        mLoadingIndicatorView.error();
                    } else {
                        mLoadingIndicatorView.error(errorMsg, errorCode);
                    }
                }

                @Override
                public void onReqSuccess(Re_GetSmartQuestions result) {
                    mChallengeId = result.challengeId;
                    renderSuccess(result.getWrapper());
                }

            });
        }
    }

    /**
     * For error code "1", shows the server message, or a fixed text when it is empty, and closes
     * the activity 1000 ms later on the UI thread, then returns true so the caller stops. Any
     * other code returns false and does nothing.
     */
    private boolean handleSmartWorkFinish(String errorMsg, String errorCode) {
        if ("1".equals(errorCode)) {
            ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "已收作业" : errorMsg);
            if (mFinishRunnable == null) {
                mFinishRunnable = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
            }
            XLExecutor.runOnUiThread(mFinishRunnable, 1000L);
            return true;
        }
        return false;
    }

    /**
     * Replaces the adapter's content with the loaded questions. renderQuestion then checks
     * mServerQuestionList, not the list passed in here.
     */
    private void renderSuccess(List<M_Question> questions) {
        mPagerAdapter.clear();
        mPagerAdapter.addAll(questions);

        renderQuestion();
    }

    /**
     * An empty list ends in an error state with a fixed message, and no timer, action bar buttons
     * or answer map are set up.
     */
    private void renderQuestion() {
        if (CommonUtil.isEmpty(mServerQuestionList)) {
            mLoadingIndicatorView.error("题目不存在", null);
            return;
        }
        mLoadingIndicatorView.success();

        initQuestion();

        setActionBarStatus();

        // The answer card only shows a submit button while answering, and its title changes
        // between answering and review.
        mAnswerCardView.setSubmitBtnVisible(!mIsShowAnswer);
        mAnswerCardView.switchTitleRender(mIsShowAnswer);

    }

    /**
     * Rebuilds the answer map only when it is empty. A map restored as saved state, or already
     * edited through the fragments, is kept, so entered answers survive.
     */
    private void initQuestion() {
        if (!CommonUtil.isEmpty(mUserAnswerMap)) {
            //已经从fragment中修改过数据
            //分页恢复
        } else {
            // Makes one entry per question, keyed 0, 1, 2… in list order, because
            // getSubmitLearnDTOList and getUserAnswerStateList look entries up by those indices.
            mUserAnswerMap = new LinkedHashMap<>(mServerQuestionList.size());
            int index = 0;
            for (M_Question questionEntity : mServerQuestionList) {
                M_SmartUserSubmitAnswer userAnswer = new M_SmartUserSubmitAnswer();

                userAnswer.setQueId(questionEntity.getQuestionId());
                userAnswer.setParentId(questionEntity.getParentId());
                userAnswer.setWrappedQID(questionEntity.getWrappedQID());
                userAnswer.setType(ConvertUtil.toInt(questionEntity.getQType()));
                userAnswer.setSort(ConvertUtil.toInt(questionEntity.getSort()));
                // A review seeds each answer from the question's own data so it can be checked and
                // coloured; an answer session starts each one empty.
                if (mIsShowAnswer) {
                    userAnswer.initAnswer(questionEntity);
                } else {
                    userAnswer.initAnswer();
                }
                mUserAnswerMap.put(index++, userAnswer);
            }
        }

        // onPageChanged is called directly because the pager's listener does not report a
        // selection when the item is already current, such as page 0 on first load.
        mViewPager.setCurrentItem(mCurrentPosition);
        onPageChanged(mCurrentPosition);
    }

    /**
     * Shows the position 1-based (page 0 of 5 shows 1 of 5) and posts the new position on the
     * RxBus for subscribers.
     */
    private void onPageChanged(int position) {
        mProgressLayout.bindData(position + 1, mServerQuestionList.size());

        RxBusManager.getInstance()
                .post(new QuestionPosChangeEvent(position));
    }

    /**
     * A review gets a title and no clock. An answer session swaps the back arrow for an "end
     * practice" text and adds a right-hand submit text; both go to onClick, and the clock starts.
     */
    private void setActionBarStatus() {
        if (mIsShowAnswer) {
            mActionbarLayout.setTitle("答题情况");
            mActionbarLayout.refreshTitleLayout();
            mClockTimerView.setVisibility(View.GONE);
            mClockOutContainer.setVisibility(View.GONE);
        } else {
            mActionbarLayout.getTitleLeftImageView().setVisibility(View.GONE);
            mActionbarLayout.getTitleLeftTextView().setVisibility(View.VISIBLE);
            mActionbarLayout.getTitleLeftTextView().setText("结束练习");
            mActionbarLayout.getTitleLeftTextView().setOnClickListener(this);
            mActionbarLayout.getTitleLeftTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_power, 0, 0, 0);
            mActionbarLayout.getTitleLeftTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(5.0f));

            mActionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
            mActionbarLayout.getTitleRightTextView().setText("提交");
            mActionbarLayout.getTitleRightTextView().setOnClickListener(this);

            startClockTimer();
        }
    }

    /**
     * With an empty list this compares against -1, so no valid position counts as last.
     */
    @Override
    public boolean isLastPage(int position) {
        return position == mServerQuestionList.size() - 1;
    }

    @Override
    public boolean isCurrentPage(int position) {
        return position == mCurrentPosition;
    }

    public boolean isShowAnswer() {
        return mIsShowAnswer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_work_question);
        setStatusBarColor(getResources().getColor(R.color.color_156df0));
        // Starts doodle recording for the life of the activity; onDestroy stops it.
        DoodlePathProvider.getInstance().startRecord();
    }

    /**
     * Releases what this activity started before the superclass runs: the clock, a pending delayed
     * finish, a running submit request and doodle recording.
     */
    @Override
    protected void onDestroy() {
        SoftKeyboardUtil.hideSoftKeyboard(this);

        if (mClockTimerView != null) {
            mClockTimerView.destroy();
        }

        if (mFinishRunnable != null) {
            XLExecutor.removeCallback(mFinishRunnable);
        }

        if (mXLCall != null) {
            mXLCall.cancel();
            mXLCall = null;
        }

        DoodlePathProvider.getInstance().stopRecord();
        super.onDestroy();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Back first closes an open answer card and only then takes the same exit path as the
     * title-bar button, including its confirmation.
     */
    @Override
    public void onBackPressed() {
        if (mAnswerCardView != null && mAnswerCardView.isShown()) {
            mAnswerCardView.hide();
        } else {
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar ids come from setActionBarStatus, and the two answer-card ids come from
        // the card's buttons.
        int id = v.getId();
        if (id == R.id.title_left_image || id == R.id.title_left_text) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finishActivity();
        } else if (id == R.id.title_right_text) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            showAnswerCard();
        } else if (id == R.id.btn_submit_answer_card) {
            onAnswerCardSubmitClicked();
        } else if (id == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        }
    }

    private void onAnswerCardSubmitClicked() {
        if (!checkIsAllAnswered()) {
            ToastUtil.toastBottom(this, "请回答完所有题目");
        } else {
            submitToServer();
        }
    }

    /**
     * A student leaving an answer session that has questions must confirm, because leaving voids
     * the score; otherwise, or after confirming, any running submit is cancelled before the
     * activity finishes.
     */
    private void finishActivity() {
        // 如果是学生用户，并且作业没有没有结束，弹窗提示
        if (LoginManager.getInstance().isStudent() && !isShowAnswer() && !CommonUtil.isEmpty(mServerQuestionList)) {
            new XLAlertPopup.Builder(this, mViewPager)
                    .setTitle("退出答题则成绩无效")
                    .setContent("答完所有题目，提交后才会获得作业成绩")
                    .setNegativeText("继续挑战")
                    .setPositiveText("退出")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            // Choosing the negative button only closes the dialog and keeps the
                            // session open.
                            if (isPositive) {
                                if (mXLCall != null) {
                                    mXLCall.cancel();
                                    mXLCall = null;
                                }
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            if (mXLCall != null) {
                mXLCall.cancel();
                mXLCall = null;
            }
            finish();
        }
    }

    /**
     * Does nothing until questions exist. Submit is shown only while answering and enabled only
     * when every question is answered.
     */
    public void showAnswerCard() {
        if (!CommonUtil.isEmpty(mServerQuestionList)) {
            mAnswerCardView.setSubmitBtnEnable(checkIsAllAnswered());
            mAnswerCardView.setSubmitBtnVisible(!isShowAnswer());
            mAnswerCardView.show(getUserAnswerStateList());
        }
    }

    /**
     * False for a null or empty map, and false as soon as any entry is null or not fully answered,
     * so a single gap blocks submitting.
     */
    private boolean checkIsAllAnswered() {
        if (CommonUtil.isEmpty(mUserAnswerMap)) {
            return false;
        }

        for (Map.Entry<Integer, M_SmartUserSubmitAnswer> entry : mUserAnswerMap.entrySet()) {
            M_SmartUserSubmitAnswer userAnswerDTO = entry.getValue();
            if (userAnswerDTO == null || !checkIsAnswered(userAnswerDTO)) {
                return false;
            }
        }

        return true;
    }

    /**
     * An answer with no parts counts as unanswered. Every part needs an answer id, and fill-in
     * questions (type 3) also need text in every part: two blanks where one has no text gives
     * false.
     */
    private boolean checkIsAnswered(M_SmartUserSubmitAnswer userAnswer) {
        if (CommonUtil.isEmpty(userAnswer.getAnswers())) {
            return false;
        }

        for (M_SmartUserSubmitAnswer.UserTinyAnswer answer : userAnswer.getAnswers()) {
            if (TextUtils.isEmpty(answer.getAnswerId())) {
                return false;
            }
            // 填空题还需要填写内容
            if (userAnswer.getType() == 3
                    && TextUtils.isEmpty(answer.getUserAnswer())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds one grid cell per question, labelled 1-based. Unanswered cells are Empty; in a review
     * an answered question is Correct or Wrong from the question's isRw; while answering it is
     * Selected. For example, 3 questions with only the second answered give Empty, Selected,
     * Empty.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList() {
        final int size = mServerQuestionList.size();
        List<M_CircleNumberGrid> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            M_SmartUserSubmitAnswer userAnswer = mUserAnswerMap.get(i);
            M_CircleNumberGrid viewData = new M_CircleNumberGrid();
            list.add(viewData);

            viewData.setText(String.valueOf(i + 1));
            if (userAnswer == null) {
                viewData.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
            } else {
                if (!checkIsAnswered(userAnswer)) {
                    viewData.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
                } else if (isShowAnswer()) {
                    viewData.setOptionStateEnum(mServerQuestionList.get(i).isRw() ? QuestionState.OptionStateEnum.Correct : QuestionState.OptionStateEnum.Wrong);
                } else {
                    viewData.setOptionStateEnum(QuestionState.OptionStateEnum.Selected);
                }
            }
        }
        return list;
    }

    /**
     * A non-null mXLCall means a submit is already running or has failed, so a second tap only
     * shows a toast. The current page's audio and timer and the clock pause while the request
     * runs.
     */
    @Override
    public void submitToServer() {
        if (mXLCall != null) {
            ToastUtil.xToast("正在提交中...");
            return;
        }
        BaseSmartWorkQuestionFragment fragment = getCurrentFragment();
        if (fragment != null) {
            XLAudioController.getInstance().stopAndRelease();
            fragment.stopTimer();
        }
        stopClockTimer();

        displayLoadingDlg();
        List<M_SmartUserSubmitAnswer> submitLearnDTOList = getSubmitLearnDTOList();
        // The count argument is the size of the list sent, which equals the number of map entries.
        mXLCall = Api.ready.submitSmartWork(
                mChallengeId,
                submitLearnDTOList,
                submitLearnDTOList.size(),
                mUnitId,
                mWorkId)
                .requestV2(new ReqCallBackV2<Re_SubmitSmartWork>() {

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        dismissLoadingDlg();

                        // The work can no longer be submitted, so the submit button is disabled
                        // while the delayed finish runs.
                        if (handleSmartWorkFinish(errorMsg, errorCode)) {
                            mAnswerCardView.setSubmitBtnEnable(false);
                            return;
                        }

                        // The repeated-submit dialog takes over from here, so the retry prompt
                        // below is skipped.
                        if (isSmartWorkSubmitRepeat(errorMsg, errorCode)) {
                            return;
                        }

                        // Restarts the timers paused before the request, since the student may
                        // keep working after a failure.
                        startClockTimer();
                        BaseSmartWorkQuestionFragment fragment = getCurrentFragment();
                        if (fragment != null) {
                            fragment.startTimer();
                        }
                        new XLAlertPopup.Builder(SmartWorkQuestionActivity.this, mViewPager)
                                .setDrawableRes(R.mipmap.bg_network_error_popup)
                                .setContent("提交失败，是否再次提交？")
                                .setNegativeText("放弃做题")
                                .setPositiveText("再次提交")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View view, boolean isPositive) {
                                        if (isPositive) {
                                            // mXLCall is cleared first, because otherwise the
                                            // guard at the top of submitToServer would block the
                                            // retry.
                                            mXLCall = null;
                                            submitToServer();
                                        } else {
                                            finish();
                                        }
                                    }
                                })
                                .build().show();

                    }

                    @Override
                    public void onReqSuccess(Re_SubmitSmartWork result) {
                        dismissLoadingDlg();
                        mAnswerCardView.hide();
                        finish();
                        SmartWorkResultActivity.start(SmartWorkQuestionActivity.this,
                                result,
                                mUnitId,
                                mWorkId);
                        RxBusManager.getInstance()
                                .post(new HomeWorkChangeEvent(
                                        HomeWorkChangeEvent.ChangeType.CORRECT,
                                        mWorkId));
                    }
                });
    }

    /**
     * Error code "10" marks a repeated submission and opens a dialog with the server's message,
     * returning true; any other code returns false.
     */
    private boolean isSmartWorkSubmitRepeat(String errorMsg, String errorCode) {
        // 错误码 10 表示重复提交
        if (TextUtils.equals(errorCode, "10")) {
            new XLAlertPopup.Builder(this, getRootView())
                    .setContent(errorMsg)
                    .setPositiveText("再次挑战")
                    .setNegativeText("退出练习")
                    .setTitle("提交失败")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            // Restarting resets the session: clearing the question list and answer
                            // map makes queryQuestion and initQuestion rebuild both, and position
                            // 0, a reset clock and a disabled submit match the new start.
                            if (isPositive) {
                                mServerQuestionList.clear();
                                mXLCall = null;
                                mUserAnswerMap.clear();
                                mAnswerCardView.hide();
                                mClockTimerView.reset();
                                mCurrentPosition = 0;
                                mAnswerCardView.setSubmitBtnEnable(false);
                                queryQuestion();
                            } else {
                                finish();
                            }
                        }
                    })
                    .build().show();
            return true;
        }
        return false;
    }

    /**
     * Reads entries by index 0..size-1, which depends on initQuestion's keys. Each entry goes
     * through copy() before refreshLatexAnswer, so the conversion works on the object copy()
     * returns and not on the map's own entry.
     */
    private List<M_SmartUserSubmitAnswer> getSubmitLearnDTOList() {
        List<M_SmartUserSubmitAnswer> list = new ArrayList<>();
        for (int i = 0; i < mUserAnswerMap.size(); i++) {
            M_SmartUserSubmitAnswer userAnswerDTO = mUserAnswerMap.get(i).copy();
            userAnswerDTO.refreshLatexAnswer();
            list.add(userAnswerDTO);
        }
        return list;
    }


    /**
     * Returns whatever the adapter already holds for the current page, and null when there is no
     * adapter; callers check for null.
     */
    private BaseSmartWorkQuestionFragment getCurrentFragment() {
        return mPagerAdapter != null ? mPagerAdapter.getExistFragment(mCurrentPosition) : null;
    }

    @Override
    public String getUnitId() {
        return mUnitId;
    }

    @Override
    public String getChallengeId() {
        return mChallengeId;
    }

    /**
     * Returns the map's own entry rather than a new object, so a fragment's edits to it are what
     * the answer card checks and submit copies.
     */
    @Override
    public M_SmartUserSubmitAnswer getUserAnswer(int position) {
        return mUserAnswerMap.get(position);
    }

    /**
     * Both clock helpers do nothing in a review, where the clock is hidden.
     */
    private void startClockTimer() {
        if (!isShowAnswer() && mClockTimerView != null) {
            mClockTimerView.start();
        }
    }

    private void stopClockTimer() {
        if (!isShowAnswer() && mClockTimerView != null) {
            mClockTimerView.pause();
        }
    }

    /********************************************************
     * 学习进度上传
     ********************************************************/

    private void uploadGuidanceResource(IUploadTask taskModel) {
        // Each upload task gets a progress view keyed by its delegate tag and task id, added both
        // to the on-screen holder and to mProgressUploadViews so removeView can find it.
        ProgressUploadView progressUploadView = ProgressUploadView.create(this, taskModel.getDelegateTag(), taskModel.getTaskId());
        mLlUploadHolder.addView(progressUploadView);
        this.mProgressUploadViews.add(progressUploadView);
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result ignored) {
                // A finished upload posts an event through EventBus so guidance lists can refresh.
                EventBusManager.post(new GuidanceListUpdateEvent());
            }

            @Override
            public void onPublishFailed(String failedMsg) {

            }
        });
    }

    /**
     * The user id, a fixed text and the work id are joined, so tasks are grouped by user and by
     * work.
     */
    @Override
    public String delegateTag() {
        return LoginManager
                .getInstance()
                .getUserId() + "HOMEWORK_GUIDANCE_UPLOAD_TAG" + mWorkId;
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    /**
     * Returns the whole list of hosted views, not only the view just added.
     */
    @Override
    public List<IUploadViewDelegate> addView(IUploadTask taskModel) {
        uploadGuidanceResource(taskModel);
        return mProgressUploadViews;
    }

    /**
     * Removes only the first view whose task id matches, from both the list and the holder, and
     * returns that id; with no match it returns an empty string. Returning right after the removal
     * matters, because carrying on with the for-each over a changed list would throw
     * ConcurrentModificationException.
     */
    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate uploadViewDelegate : mProgressUploadViews) {
            if (uploadViewDelegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(uploadViewDelegate);
                mLlUploadHolder.removeView((View) uploadViewDelegate);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

}
