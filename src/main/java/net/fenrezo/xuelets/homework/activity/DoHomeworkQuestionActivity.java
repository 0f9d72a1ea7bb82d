/*
 * Runs a homework session as a ViewPager of question pages, building one fragment per question
 * with its class chosen from the question's numeric item type, and collecting the answers
 * fragments report so the answer card can show progress. Page changes, the back key, the back
 * arrow and the final step all go through a Presenter picked once from the login role. The parent
 * variant simply closes the screen. The student variant submits the page being left and hands
 * per-page answer submits and resource uploads to SubmitHelper, which keeps the screen open until
 * all of them have succeeded. A voice analysis engine, initialized on a background thread, serves
 * spoken questions, and its callbacks are routed to the page that started recording.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.lib.voiceanalysis.IVoiceAnalysisCallBack;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.DoodlePathProvider;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.QuestionDraftActivity;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.BaseDoHomeworkQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkFillQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkListenQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkSelectQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkSpokenQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkSubjectiveQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkTranslateQuestionFragment;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.OptionDTO;
import net.fenrezo.xuelets.homework.model.SubmitAnswerDTO;
import net.fenrezo.xuelets.homework.util.Api;

import org.json.JSONObject;

/**
 * Acts as the loading indicator's retry listener, the question fragments' listener and the spoken
 * fragments' voice listener, so the pages report back only through this activity.
 */
public class DoHomeworkQuestionActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, BaseDoHomeworkQuestionFragment.QuestionListener, VoiceAnalysisLayout.IVoiceAnalysisListener {
    /**
     * Intent extra keys, written by start and read back by initParams.
     */
    private static final String PARAM_INDEX = "PARAM_INDEX";
    private static final String PARAM_QUESTION = "PARAM_QUESTION";
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_SUBMIT_STATUS = "PARAM_SUBMIT_STATUS";

    private String mWorkId;
    private ArrayList<M_Question> mQuestionList;
    /**
     * Index of the selected page; onPageChanged overwrites it only after the page being left has
     * been submitted.
     */
    private int mCurrentPosition;
    /**
     * Passed on only to subjective question fragments.
     */
    private int mSubmitStatus;
    /**
     * Answers reported through putUserAnswer, keyed by page position; it stays null until
     * initQuestion finds a non-empty question list.
     */
    private HashMap<Integer, UserAnswer> mUserAnswerMap;

    private XLActionbarLayout mActionbarLayout;
    private AnswerCardView mAnswerCardView;
    private NumberProgressLayout mProgressLayout;
    private ViewPager mViewPager;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Null until initFragment runs; getFragment checks for this before using it.
     */
    private BaseFragmentPagerAdapter<M_Question, BaseDoHomeworkQuestionFragment> mPagerAdapter;

    /**
     * Created lazily by getPresenter; the role is read once, so the variant is fixed for the whole
     * session.
     */
    private Presenter mPresenter;
    private VoiceAnalysisManager mVoiceAnalysisManager;
    // 语音评测时 所在题目的位置position
    private int mRecordPosition;

    /**
     * Launches for a result; the caller gets RESULT_OK only when finishActivity finds recorded
     * answers or tracked uploads. The list goes through the Serializable extra overload and
     * initParams reads it back with getSerializableExtra.
     */
    public static void start(Activity activity, String workId, ArrayList<M_Question> questionList, int position, int requestCode, int submitStatus) {
        Intent intent = new Intent(activity, DoHomeworkQuestionActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_QUESTION, questionList);
        intent.putExtra(PARAM_INDEX, position);
        intent.putExtra(PARAM_SUBMIT_STATUS, submitStatus);
        activity.startActivityForResult(intent, requestCode);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_homework_question);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.orange_dark), false);
        // Every callback goes to the fragment at mRecordPosition, not the current page, so a
        // result still reaches the page that started recording after the user swipes away.
        mVoiceAnalysisManager = new VoiceAnalysisManager(this, new IVoiceAnalysisCallBack() {
            @Override
            public void onAnalysisFail() {
                commandSpokenFragment("ACTION_ANALYSIS_FAIL", null);
            }

            @Override
            public void onAnalysisStart() {
                commandSpokenFragment("ACTION_START_RECORD", null);
            }

            @Override
            public void onAnalysisSuccess(int score, JSONObject result) {
                KeyValuePair pair = new KeyValuePair();
                // The score travels as the pair's key in string form, and the recorded file path
                // as its value.
                pair.setKey("" + score);
                pair.setValue(mVoiceAnalysisManager.getRecordFilePath());
                commandSpokenFragment("ACTION_ANALYSIS_SUCCESS", pair);
            }
        });
        // Paired with stopRecord in onDestroy, so doodle path recording lasts as long as this
        // activity.
        DoodlePathProvider.getInstance().startRecord();
        // 在后台线程初始化语音评测引擎
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                mVoiceAnalysisManager.initEngineSync();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The voice engine is released before the superclass teardown runs.
        mVoiceAnalysisManager.release();
        DoodlePathProvider.getInstance().stopRecord();
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        // With no intent, every field keeps its default and the null list later makes initQuestion
        // show the error state.
        Intent intent = getIntent();
        if (intent != null) {
            mWorkId = intent.getStringExtra(PARAM_WORK_ID);
            mQuestionList = (ArrayList<M_Question>) intent.getSerializableExtra(PARAM_QUESTION);
            mCurrentPosition = intent.getIntExtra(PARAM_INDEX, 0);
            mSubmitStatus = intent.getIntExtra(PARAM_SUBMIT_STATUS, 0);
            // Only negative indexes are clamped; callers must pass a position inside the list,
            // since onPageChanged indexes mQuestionList with it.
            if (mCurrentPosition < 0) {
                mCurrentPosition = 0;
            }
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_homework_question);
        mProgressLayout = (NumberProgressLayout) bindView(R.id.npl_homework_question);
        mViewPager = (ViewPager) bindView(R.id.vp_homework_question);
        mAnswerCardView = (AnswerCardView) bindView(R.id.answer_card_do_homework);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_do_homework);
        // Registers this activity as the listener, so a retry from the error state reaches
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mViewPager, mProgressLayout);

        // Runs before any listener is attached; the parent variant uses it to show its tip and to
        // turn off page clicks on the progress bar.
        getPresenter().initView();

        // On the last page, next does not move the pager but completes the work, as handled in
        // nextPage.
        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onPrevClicked() {
                nextPage(false);
            }

            @Override
            public void onNextClicked() {
                nextPage(true);

            }

            @Override
            public void onPageClicked() {
                showAnswerCard();
            }
        });

        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int pos) {
                // Moving the pager fires onPageSelected, which submits the page being left before
                // switching.
                mViewPager.setCurrentItem(pos);
                mAnswerCardView.hide();
            }
        }, this, this);

        initQuestion();

    }

    private void initQuestion() {
        // With no questions the loading indicator shows an error and offers a retry, and no
        // adapter is created.
        if (CommonUtil.isEmpty(mQuestionList)) {
            mLoadingIndicatorView.error("题目不存在", null);
            return;
        }
        // Sized to the question count; it is built here so a position can only hold an answer
        // after the list exists.
        mUserAnswerMap = new LinkedHashMap<>(mQuestionList.size());
        initFragment();

    }

    private BaseFragmentPagerAdapter<M_Question, BaseDoHomeworkQuestionFragment> getFragmentAdapter() {
        // Each page gets the answer already recorded for its position, so a page whose fragment is
        // rebuilt starts from that answer.
        return new BaseFragmentPagerAdapter<M_Question, BaseDoHomeworkQuestionFragment>(getSupportFragmentManager(), mQuestionList) {

            @NonNull
            @Override
            public BaseDoHomeworkQuestionFragment createFragment(int position, M_Question question) {
                String answerId = question.getAnswerId();
                int questionType = ConvertUtil.toInt(question.getItemType());
                // Types 2, 11 and 12 map to the select page, 3 to fill-in, 53 and 54 to translate
                // (which also receives the type), 51 to spoken and 52 to listening; any other
                // value falls through to the subjective page. For example, item type 54 yields a
                // translate fragment given questionType 54.
                switch (questionType) {
                    case 2:
                    case 11:
                    case 12:
                        return DoHomeworkSelectQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(position));
                    case 3:
                        return DoHomeworkFillQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(position));
                    case 53:
                    case 54:
                        return DoHomeworkTranslateQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(position), questionType);
                    case 51:
                        return DoHomeworkSpokenQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(position));
                    case 52:
                        return DoHomeworkListenQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(position));
                }
                return DoHomeworkSubjectiveQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(position), mSubmitStatus);
            }
        };
    }

    /*语音识别  开始*/
    private boolean isCurrentPage(int position) {
        // Lets a fragment's page-advance request act only when that fragment is the visible page.
        return position == mCurrentPosition;
    }

    private void commandSpokenFragment(String action, Object extra) {
        // If the recording page holds no spoken fragment, for example because its fragment is not
        // kept, the command is dropped.
        Fragment existFragment = mPagerAdapter.getExistFragment(mRecordPosition);
        if (existFragment instanceof DoHomeworkSpokenQuestionFragment) {
            ((DoHomeworkSpokenQuestionFragment) existFragment).doAction(action, extra);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Every spoken fragment is wired to this activity as it attaches, so its record start and
        // stop requests land in startVoiceRecord and stopVoiceRecord.
        super.onAttachFragment(fragment);
        if (fragment instanceof DoHomeworkSpokenQuestionFragment) {
            ((DoHomeworkSpokenQuestionFragment) fragment).setVoiceAnalysisListener(this);
        }
    }

    @Override
    public void startVoiceRecord() {
        // The current question's content is handed to the engine as the text to score against.
        if (mVoiceAnalysisManager.startRecordEnglish(mQuestionList.get(mCurrentPosition).getItemContent())) {
            // Updated only when recording starts, so a failed start leaves results routed to the
            // earlier recording page.
            mRecordPosition = mCurrentPosition;
        }
    }

    @Override
    public void stopVoiceRecord() {
        // The score arrives later through the manager's callbacks in onCreate.
        mVoiceAnalysisManager.stopRecord();
    }

    /*语音识别  结束*/

    private void initFragment() {
        mPagerAdapter = getFragmentAdapter();
        // The listener is added before setAdapter so every later selection goes through
        // onPageChanged.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        // The progress bar is 1-based, so starting at index 0 of 10 questions shows 1 of 10.
        mProgressLayout.bindData(mCurrentPosition + 1, mQuestionList.size());
        mViewPager.setCurrentItem(mCurrentPosition);
        // Sets the title and progress for the starting page and submits the current page through
        // the presenter.
        onPageChanged(mCurrentPosition);
    }

    private void callFragmentSubmit(@Nullable BaseDoHomeworkQuestionFragment fragment) {
        // A missing fragment or one whose question is still loading is skipped, so nothing is
        // submitted for a page that has no content yet.
        if (fragment == null || !fragment.isQuestionLoaded()) {
            return;
        }
        // 停止播放
        XLAudioController.getInstance().stopAndRelease();
        fragment.submitQuestion();
    }

    private void onPageChanged(int position) {
        // Must come before mCurrentPosition is reassigned: submitCurPage reads the current page,
        // so swapping the lines would submit the newly selected page instead of the one being
        // left.
        getPresenter().submitCurPage();
        mCurrentPosition = position;
        mProgressLayout.setCurrentPage(mCurrentPosition + 1);
        // Builds the title from the 1-based number and the type text, e.g. position 2 with type
        // text Fill gives 3.Fill.
        mActionbarLayout.setTitle(String.format("%d.%s", mCurrentPosition + 1, mQuestionList.get(mCurrentPosition).getTypeString()));
    }

    private boolean isLastPage(int position) {
        // With 5 questions, only position 4 counts as last.
        return position == mQuestionList.size() - 1;
    }

    /**
     * Forward on the last page completes the work instead of moving; backward on the first page
     * does nothing. Both moves animate, and the resulting selection submits the page left.
     */
    private void nextPage(boolean isNext) {
        if (isNext) {
            if (isLastPage(mCurrentPosition)) {
                getPresenter().completeDoWork();
            } else {
                mViewPager.setCurrentItem(mCurrentPosition + 1, true);
            }
        } else {
            if (mCurrentPosition > 0) {
                mViewPager.setCurrentItem(mCurrentPosition - 1, true);
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retries with the same question list that initParams read.
        initQuestion();
    }

    private void showAnswerCard() {
        if (!CommonUtil.isEmpty(mQuestionList)) {
            List<M_CircleNumberGrid> circleNumberList = getUserAnswerStateList();
            mAnswerCardView.show(circleNumberList);
        }
    }

    /**
     * Builds one numbered circle per question, labelled from 1, with its answered state for the
     * answer card.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList() {
        int size = mQuestionList.size();
        List<M_CircleNumberGrid> data = new ArrayList<>(size);
        M_CircleNumberGrid item;
        UserAnswer userAnswer;
        for (int i = 0; i < size; i++) {
            userAnswer = mUserAnswerMap.get(i);
            item = new M_CircleNumberGrid();
            item.setText(String.valueOf(i + 1));
            // With no local answer, the server finish status decides: 0 shows as empty, any other
            // value as answered.
            if (userAnswer == null) {
                //无应答单元 且未完成显示未完成 反之显示未批改
                item.setOptionStateEnum(mQuestionList.get(i).getFinishStatus() == 0 ? QuestionState.OptionStateEnum.Empty : QuestionState.OptionStateEnum.Selected);
            } else {
                int questionType = ConvertUtil.toIntForServer(mQuestionList.get(i).getItemType());
                boolean isCompleted;
                // The loop leaves isCompleted true when the list has no entries, so a fill-in
                // answer with no blanks counts as answered; with blanks a and empty it counts as
                // empty.
                if (questionType == 3) {
                    // 填空题需每个空都已填写
                    isCompleted = true;
                    for (String answerContent : userAnswer.answerContentList) {
                        if (TextUtils.isEmpty(answerContent)) {
                            isCompleted = false;
                            break;
                        }
                    }
                } else {
                    // Other types count as answered when the first text entry is non-empty, or
                    // when there is any resource or any audio; an answer with no text but one
                    // audio clip shows as answered.
                    isCompleted = !(CommonUtil.isEmpty(userAnswer.answerContentList) || TextUtils.isEmpty(userAnswer.answerContentList.get(0)))
                            || !CommonUtil.isEmpty(userAnswer.answerResourceList)
                            || !CommonUtil.isEmpty(userAnswer.answerAudioList);
                }
                item.setOptionStateEnum(isCompleted ? QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);
            }
            data.add(item);
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back arrow and the back key both go through finishByUserDesire, so students get the
        // same unsent-answers check either way.
        if (i == R.id.title_left_image) {
            getPresenter().finishByUserDesire();
        } else if (i == R.id.btn_submit_answer_card) {
            getPresenter().completeDoWork();
        } else if (i == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        } else if (i == R.id.title_right_text) {
            // Opens the draft screen for the visible page with its content, numeric type and the
            // text of each option.
            BaseDoHomeworkQuestionFragment fragment = mPagerAdapter.getCurrentPrimaryItem();
            M_Question question = fragment.getRealQuestion();
            // A null question means the page is still loading, so only a toast is shown.
            if (question == null) {
                ToastUtil.xToast("加载中，请稍后");
                return;
            }
            ArrayList<String> optionList = new ArrayList<>();
            if (!CommonUtil.isEmpty(question.getOptionList())) {
                for (OptionDTO dto : question.getOptionList()) {
                    optionList.add(dto.content);
                }
            }
            QuestionDraftActivity.start(this, mViewPager.getCurrentItem(), question.getItemContent(), ConvertUtil.toInt(question.getItemType()), optionList);
        }
    }

    @NonNull
    private Presenter getPresenter() {
        // The first call comes from initViews through initView, which fixes the variant before any
        // page exists.
        if (mPresenter == null) {
            mPresenter = LoginManager.getInstance().isParent() ? new ParentPresenter() : new StudentPresenter();
        }
        return mPresenter;
    }

    private void finishActivity() {
        // Upload tracking exists only in the student variant; any tracked upload counts, whatever
        // its state.
        boolean hasUpload = mPresenter instanceof StudentPresenter && ((StudentPresenter) mPresenter).hasUploadRes();

        // Without answers or uploads the result is left unset, which Android reports as
        // RESULT_CANCELED.
        if (!CommonUtil.isEmpty(mUserAnswerMap) || hasUpload) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * These fragment callbacks go to the presenter; the parent variant inherits the empty base
     * methods, so for parents they do nothing.
     */
    @Override
    public void markUpload(int position) {
        getPresenter().markUpload(position);
    }

    @Override
    public void uploadResult(int position, boolean success) {
        getPresenter().uploadResult(position, success);
    }

    @Override
    public void initAnswer(int position, @NonNull SubmitAnswerDTO submitAnswerDTO) {
        getPresenter().initAnswer(position, submitAnswerDTO);
    }

    @Override
    public void submit(int position, @NonNull SubmitAnswerDTO answerDTO) {
        getPresenter().submit(position, answerDTO);
    }

    @Override
    public void putUserAnswer(int position, UserAnswer userAnswer) {
        // Stored for every role, replacing any earlier answer at the same position; the answer
        // card and new pages read it from here.
        mUserAnswerMap.put(position, userAnswer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the visible page runs its timer, and it starts and stops with this activity's
        // visibility.
        BaseDoHomeworkQuestionFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.startTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseDoHomeworkQuestionFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.stopTimer();
        }
    }

    @Override
    public void nextPage(int pos) {
        // Requests from pages that are not visible are ignored, so a late callback from a page
        // left behind does not move the pager.
        if (isCurrentPage(pos)) {
            nextPage(true);
        }
    }

    @Nullable
    private BaseDoHomeworkQuestionFragment getCurrentFragment() {
        return getFragment(mCurrentPosition);
    }

    private BaseDoHomeworkQuestionFragment getFragment(int position) {
        // Returns null before the adapter exists or when the adapter holds no fragment at that
        // position.
        return mPagerAdapter != null ? mPagerAdapter.getExistFragment(position) : null;
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called; the presenter decides whether and when to close.
        getPresenter().finishByUserDesire();
    }

    /**
     * 一次答案提交请求及其状态
     */
    private static class CallPair {
        /**
         * INIT means a submit is outstanding or has been invalidated, SUCCESS means the server
         * holds this answer, FAIL means the last request failed.
         */
        private static final int INIT = 0;
        private static final int SUCCESS = 1;
        private static final int FAIL = 2;
        /**
         * The submitted answer, compared in submitAnswer to skip duplicates and resent as is by
         * reSubmitFailed.
         */
        @NonNull
        public final SubmitAnswerDTO mAnswerDTO;

        /**
         * The outstanding request; fetchPair clears it when a response arrives.
         */
        @Nullable
        private XLCall mCall;
        private int mStatus = INIT;

        private CallPair(@NonNull SubmitAnswerDTO answerDTO) {
            this(answerDTO, null);
        }

        private CallPair(@NonNull SubmitAnswerDTO answerDTO, @Nullable XLCall<RE_Result> call) {
            mAnswerDTO = answerDTO;
            mCall = call;
        }

        /**
         * Back to INIT, which hasUnSubmitData counts as unsubmitted.
         */
        public void resetStatus() {
            setStatus(INIT);
        }

        public void success() {
            setStatus(SUCCESS);
        }

        public void failed() {
            setStatus(FAIL);
        }

        public boolean isSuccess() {
            return mStatus == SUCCESS;
        }

        public boolean isFailed() {
            return mStatus == FAIL;
        }

        private void setStatus(int status) {
            this.mStatus = status;
        }

        @Nullable
        public XLCall getCall() {
            return mCall;
        }

        public void setCall(@Nullable XLCall call) {
            this.mCall = call;
        }
    }

    /**
     * 这个类用来处理学生提交答案相关的流程
     * 1. 需要answer和resourceUpload都完成后,再结束作业。
     * 2. 结束作业,包含点击提交,按返回等情况。
     * <p>
     * PS: 在家长状态下, 无需做这些判断
     */
    private class SubmitHelper implements DialogInterface.OnDismissListener {
        /**
         * One CallPair per page position; a new submit with changed content replaces the pair.
         */
        private final SparseArray<CallPair> mSubmitArr = new SparseArray<>();
        /**
         * Upload state per page position: null while pending after markUpload, true on success,
         * false on failure.
         */
        private final SparseArray<Boolean> mUploadResPages = new SparseArray<>();
        /**
         * Set once any request has been sent, so the success toast at finish appears only when
         * something was actually submitted.
         */
        private boolean mHasSubmitCall = false;
        /**
         * Set by finishAfterSubmit and cleared when the loading dialog is dismissed, so dismissing
         * it drops the pending finish.
         */
        private boolean mFinishAfterSubmit = false;

        void uploadResult(int position, boolean isSuccess) {
            // On success the page's answer goes back to INIT, so finishing waits for a new success
            // for that page.
            mUploadResPages.put(position, isSuccess);
            if (isSuccess && mSubmitArr.get(position) != null) {
                mSubmitArr.get(position).resetStatus();
            }
            // Only a successful upload restarts a pending finish; failed uploads are retried from
            // startSubmitIfNeed.
            if (isSuccess && mFinishAfterSubmit) {
                startSubmitIfNeed();
            }
        }

        void markUpload(int position) {
            // SparseArray.append falls back to put when the key is not the largest, so marking a
            // page again resets it to pending.
            mUploadResPages.append(position, null);
        }

        void initAnswer(int position, @NonNull SubmitAnswerDTO answerDTO) {
            // Records an answer the page already holds on the server as succeeded, cancelling any
            // request still running for that position; a later submit with equal content then
            // returns early in submitAnswer.
            CallPair callPair = mSubmitArr.get(position);
            if (callPair != null && callPair.getCall() != null) {
                callPair.getCall().cancel();
            }
            callPair = new CallPair(answerDTO);
            callPair.success();
            mSubmitArr.append(position, callPair);
        }

        void finishAfterSubmit() {
            mFinishAfterSubmit = true;
            startSubmitIfNeed();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Registered with the loading dialog in startSubmitIfNeed; the dismissLoadingDlg call
            // after a failed request also lands here, cancelling the pending finish.
            mFinishAfterSubmit = false;
        }

        /**
         * 确认没有可提交的时候, 调用 finish
         * 内部自动处理loading显示,取消等操作。
         */
        void startSubmitIfNeed() {
            // Returns when the activity is gone or everything is sent, in which case
            // tryFinishAfterSubmit has already closed the screen.
            if (tryFinishAfterSubmit()) {
                return;
            }
            // Failed answers are sent again with force before uploads are checked.
            reSubmitFailed();
            if (!isUploadAllSuccess()) {
                int uploadPosition;
                Boolean uploadState;
                int size = mUploadResPages.size();
                for (int i = 0; i < size; i++) {
                    uploadState = mUploadResPages.valueAt(i);
                    // Only uploads recorded as failed are retried, by asking their fragment to
                    // submit again; pending ones are left to report through uploadResult.
                    if (uploadState != null && !uploadState) {
                        uploadPosition = mUploadResPages.keyAt(i);
                        callFragmentSubmit(getFragment(uploadPosition));
                    }
                }
                // While uploads are still unfinished no dialog is shown; mFinishAfterSubmit stays
                // set, so the next successful uploadResult re-enters here.
                if (!isUploadAllSuccess()) {
                    return;
                }
            }
            // The dialog stays up while answers are in flight; a success calls
            // tryFinishAfterSubmit and a failure dismisses it.
            displayLoadingDlg(getString(R.string.notify_sending), this);
        }

        /**
         * 提交题目答案
         *
         * @param force 是否强制重新提交
         */
        void submitAnswer(final int position, @NonNull SubmitAnswerDTO answerDTO, final boolean force) {
            // Stays false when the call returns early, so the finally block still checks whether a
            // pending finish can close the screen.
            boolean requested = false;
            try {
                CallPair callPair = mSubmitArr.get(position);
                // force 无视error 等情况
                if (callPair != null && !force) {
                    // Skips the request when the stored answer has equal content and has not
                    // failed, which also covers one still in flight; changed content cancels the
                    // old call and starts a fresh pair.
                    if (!callPair.isFailed() && SubmitAnswerDTO.contentEquals(callPair.mAnswerDTO, answerDTO)) {
                        return;
                    }
                    // 取消掉之前的 call
                    XLCall preCall = callPair.getCall();
                    if (preCall != null) {
                        preCall.cancel();
                    }
                    callPair = null;
                }
                mHasSubmitCall = true;
                requested = true;
                // With force the existing pair is reused, so reSubmitFailed never adds keys while
                // it walks mSubmitArr.
                if (callPair == null) {
                    callPair = new CallPair(answerDTO);
                    mSubmitArr.append(position, callPair);
                }

                // Reset before sending so hasUnSubmitData treats this page as outstanding until
                // the response arrives.
                callPair.resetStatus();
                final XLCall<RE_Result> call = Api.ready.submitAnswer(
                        mWorkId,
                        answerDTO.answerId,
                        answerDTO.useTime,
                        answerDTO.score,
                        answerDTO.answerAudioKey,
                        answerDTO.answerAudioDuration,
                        answerDTO.answerJson,
                        answerDTO.answerFileJson);
                callPair.setCall(call);
                call.requestV2(DoHomeworkQuestionActivity.this, new ReqCallBackV2<RE_Result>() {
                    @Nullable
                    private CallPair fetchPair() {
                        // Returns the pair only when its stored call is this request, so a
                        // response from a replaced call does not change that pair's status.
                        CallPair pair = mSubmitArr.get(position);
                        if (pair != null) {
                            XLCall preCall = pair.getCall();
                            pair.setCall(null);
                            if (preCall == call) {
                                return pair;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        CallPair callPair = fetchPair();
                        if (callPair != null) {
                            // The failure stays recorded until a later startSubmitIfNeed resends
                            // it through reSubmitFailed.
                            callPair.failed();
                            if (isAlive()) {
                                ToastUtil.xToast(errorCode, "答案提交失败");
                                dismissLoadingDlg();
                            }
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        CallPair callPair = fetchPair();
                        if (callPair != null) {
                            callPair.success();
                        }
                        // Called even when the response was stale, since a pending finish may now
                        // be possible.
                        tryFinishAfterSubmit();
                    }
                });
            } finally {
                // 未发起请求时, 直接判断是否可以结束
                if (!requested) {
                    tryFinishAfterSubmit();
                }
            }
        }

        /**
         * 在各种提交情况后 统一调用, 判断是否需要执行 finish 操作
         */
        private boolean tryFinishAfterSubmit() {
            // A dead activity counts as finished, so callers stop their work.
            if (!isAlive()) {
                return true;
            }
            if (mFinishAfterSubmit) {
                // Any unfinished upload or non-succeeded answer keeps the screen open and returns
                // false.
                if (hasUnSubmitData()) {
                    return false;
                }
                if (mHasSubmitCall) {
                    ToastUtil.xToastGreen("答案提交成功");
                }
                dismissLoadingDlg();
                finishActivity();
                return true;
            }
            return false;
        }

        /**
         * 考虑异步加载问题
         * 和判断无需再进行 Submit 逻辑
         */
        private boolean hasUnSubmitData() {
            // Uploads are checked first; then any pair in INIT or FAIL counts as unsent, e.g. page
            // 0 succeeded and page 1 in INIT gives true.
            if (!isUploadAllSuccess()) {
                return true;
            }
            if (mSubmitArr.size() > 0) {
                int size = mSubmitArr.size();
                CallPair callPair;
                for (int i = 0; i < size; i++) {
                    callPair = mSubmitArr.valueAt(i);
                    if (callPair != null && !callPair.isSuccess()) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean isUploadAllSuccess() {
            // With no tracked uploads the result is true; any pending null or false entry makes it
            // false.
            if (mUploadResPages.size() > 0) {
                int size = mUploadResPages.size();
                Boolean uploadState;
                for (int i = 0; i < size; i++) {
                    uploadState = mUploadResPages.valueAt(i);
                    if (uploadState == null || !uploadState) {
                        return false;
                    }
                }
            }
            return true;
        }

        private void reSubmitFailed() {
            // The size is read once; submitAnswer with force keeps the same keys, so the indexes
            // stay valid during the loop.
            int size = mSubmitArr.size();
            CallPair callPair;
            for (int i = 0; i < size; i++) {
                callPair = mSubmitArr.valueAt(i);
                if (callPair != null && callPair.isFailed()) {
                    submitAnswer(mSubmitArr.keyAt(i), callPair.mAnswerDTO, true);
                }
            }

        }
    }

    /**
     * Base methods do nothing except the two abstract finish paths, so a variant overrides only
     * what its role needs.
     */
    private abstract class Presenter {

        void initView() {
        }

        abstract void finishByUserDesire();

        abstract void completeDoWork();

        void submitCurPage() {
        }

        void submit(int position, @NonNull SubmitAnswerDTO submitAnswerDTO) {
        }

        void initAnswer(int position, @NonNull SubmitAnswerDTO submitAnswerDTO) {
        }

        void markUpload(int position) {
        }

        void uploadResult(int position, boolean success) {
        }
    }

    /**
     * Parents view the questions without submitting: a tip is shown, the answer card cannot be
     * opened from the progress bar, and every finish path closes immediately.
     */
    private class ParentPresenter extends Presenter {
        @Override
        void initView() {
            TextView tipText = (TextView) bindView(R.id.tv_homework_parent_tip);
            tipText.setVisibility(View.VISIBLE);
            mProgressLayout.setPageClickable(false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            // Places the pager below the tip so the tip does not cover it.
            params.addRule(RelativeLayout.BELOW, R.id.tv_homework_parent_tip);
        }

        @Override
        void finishByUserDesire() {
            finishActivity();
        }

        @Override
        void completeDoWork() {
            finishActivity();
        }
    }

    /**
     * Holds a SubmitHelper created on first use, so a student session with no submits and no
     * uploads never creates one.
     */
    private class StudentPresenter extends Presenter {
        private SubmitHelper mSubmitHelper;

        @NonNull
        private SubmitHelper getSubmitHelper() {
            if (mSubmitHelper == null) {
                mSubmitHelper = new SubmitHelper();
            }
            return mSubmitHelper;
        }

        private boolean hasUploadRes() {
            // True once any upload has been marked, whatever its state, which makes finishActivity
            // return RESULT_OK.
            return mSubmitHelper != null && !CommonUtil.isEmpty(mSubmitHelper.mUploadResPages);
        }

        @Override
        void finishByUserDesire() {
            // The visible page is submitted first so its answer counts in the unsent check below.
            submitCurPage();
            SubmitHelper submitHelper = getSubmitHelper();
            if (submitHelper.hasUnSubmitData()) {
                new XLAlertPopup.Builder(DoHomeworkQuestionActivity.this, mActionbarLayout)
                        .setTitle("确认")
                        .setContent("正在提交答案，确定退出？")
                        .setPositiveText("提交后退出")
                        .setNegativeText("退出")
                        .setTouchOutsideCancelable(true)
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View dialog, boolean isPositiveClick) {
                                // The positive choice waits for all submits and uploads before
                                // closing; the negative one closes at once.
                                if (isPositiveClick) {
                                    getSubmitHelper().finishAfterSubmit();
                                } else {
                                    finishActivity();
                                }
                            }
                        })
                        .build()
                        .show();
            } else {
                finishActivity();
            }
        }

        @Override
        void completeDoWork() {
            // Submits the visible page, then closes once everything is sent, showing the loading
            // dialog while answers are in flight.
            submitCurPage();
            getSubmitHelper().finishAfterSubmit();
        }

        @Override
        void submit(int position, @NonNull SubmitAnswerDTO submitAnswerDTO) {
            getSubmitHelper().submitAnswer(position, submitAnswerDTO, false);
        }

        @Override
        void initAnswer(int position, @NonNull SubmitAnswerDTO submitAnswerDTO) {
            getSubmitHelper().initAnswer(position, submitAnswerDTO);
        }

        @Override
        void markUpload(int position) {
            getSubmitHelper().markUpload(position);
        }

        @Override
        void uploadResult(int position, boolean success) {
            getSubmitHelper().uploadResult(position, success);
        }

        @Override
        void submitCurPage() {
            // Only students submit on page change; the parent variant keeps the empty base method.
            callFragmentSubmit(getCurrentFragment());
        }
    }
}
