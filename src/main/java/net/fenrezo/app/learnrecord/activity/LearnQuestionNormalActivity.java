/*
 * Runs a timed question challenge. It fetches a batch of questions, lets the user answer one page
 * at a time, sends each answer for correction and tallies right and wrong answers. After the last
 * page it uploads the answers, polls the server until the work counts as done, and then opens the
 * result screen. A BaseModel strategy picks the variant: SelfModel works through one batch with a
 * progress bar, while ParentModel loops through rounds for as long as the server status says
 * "continue". The saved LocalParam state (answer results, tips and ids) lets bindDatas either
 * start fresh or rebuild the screen after a restore.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerViewV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.BaseLearnQuestionFragment;
import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.app.learnrecord.model.RE_SubmitLearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_isAchieve;
import net.fenrezo.app.learnrecord.model.ReChallengeQuesV1;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;
import net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnQuestionTipHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

import fenrezo.android.ui.ProgressLoadingButton;

public class LearnQuestionNormalActivity extends LearnQuestionV2Activity {
    /**
     * Text colour for a right or wrong counter that is above zero; a zero count stays white.
     */
    private static final int COLOR_GREEN = 0xff86f812;
    /**
     * Indexes into the two-slot array that getAnswerRight fills; the POS_WRONG count is shown in
     * the teacher-side counter.
     */
    public static final int POS_CORRECT = 0;
    public static final int POS_WRONG = 1;

    ImageView mIvSelfImage;
    LinearLayout mLlSelfContainer;
    TextView mTvSelfAnswerCount;
    ImageView mIvTeacherImage;
    LinearLayout mLlTeacherContainer;
    TextView mTvTeacherAnswerCount;

    ProgressLoadingButton mTvAnswerQuestion;
    ProgressBar mPbLearnQuestionProgress;
    CircleClockTimerViewV2 mClockTimerView;

    TextView mTvNormalUnit;

    TextView mTvSelfName;
    TextView mTvTeacherName;
    TextView mTvProgressText;

    @SaveInstance
    private int mLastQuestionCount;         //上一次请求过来的题目数量
    /**
     * Pending delayed "think" tip for the current page; it is replaced on every page change and
     * removed in onDestroy.
     */
    private Runnable mThinkRunnable;
    private LearnQuestionTipHelper.NormalTip mTip;
    /**
     * Chosen in bindDatas from mParam.isSelfModel(); every fetch, submit and progress step is
     * routed through it.
     */
    private BaseModel mBaseModel;

    @SaveInstance
    private LearnQuestionNormalParam mParam;
    @SaveInstance
    private LocalParam mLocalParam;

    /**
     * The extra key must match the one initParams reads back; the caller gets RESULT_OK through
     * requestCode when the challenge ends normally.
     */
    public static void start(Activity context, LearnQuestionNormalParam param, int requestCode) {
        Intent starter = new Intent(context, LearnQuestionNormalActivity.class);
        starter.putExtra("PARAM_BEAN", param);

        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();

        mParam = (LearnQuestionNormalParam) getIntent().getSerializableExtra("PARAM_BEAN");
    }

    @Override
    public void bindDatas() {

        // Without the launch parameter no model is created, so the screen stops at the error
        // state.
        if (mParam == null) {
            mLoadingIndicatorView.error("题目信息不存在", null);
            return;
        }

        mLoadingIndicatorView.loading();

        // The tip speaker is the subject tutor in self mode and the parent role otherwise;
        // updateUI applies the same rule to the name label.
        if (mParam.isSelfModel()) {
            mTip = new LearnQuestionTipHelper.NormalTip(String.format(Locale.CHINESE, "%s导师", mParam.subjectName));
        } else {
            mTip = new LearnQuestionTipHelper.NormalTip(mParam.parentRole);
        }

        if (mParam.isSelfModel()) {
            mBaseModel = new SelfModel();
        } else {
            mBaseModel = new ParentModel();
        }

        // On a fresh start the saved state is created and the first batch is fetched. After a
        // restore the network is skipped: the saved tips are replayed, the clock is restarted and
        // the counters are redrawn.
        if (mLocalParam == null) {
            mLocalParam = new LocalParam(mParam);
            mBaseModel.obtainQuestions(mParam.tagsId);
        } else {
            mLoadingIndicatorView.success();

            for (String tip : mLocalParam.tips) {
                // Added straight to the adapter rather than through addTip, so the restored tips
                // are not appended to mLocalParam.tips a second time.
                mQuestionAnswerTipAdapter.add(HtmlUtil.fromHtml(tip));
            }
            mRvQuestionAnswerTip.scrollToPosition(mQuestionAnswerTipAdapter.getItemCount() - 1);

            startClockTimer();

            updateUI();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Relies on mParam having been set by initParams.
        mBoatWaveLoading.setText(String.format(Locale.CHINESE, "正在准备进入%s岛...", mParam.subjectName));
    }

    @Override
    void initTopView(FrameLayout flTopContainer) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_normal_top, flTopContainer);

        mRvQuestionAnswerTip = bindView(R.id.rv_question_answer_tip);

        mTvSelfAnswerCount = bindView(R.id.tv_self_answer_count);
        mIvSelfImage = bindView(R.id.iv_self_image);
        mLlSelfContainer = bindView(R.id.ll_self_container);

        mTvTeacherAnswerCount = bindView(R.id.tv_teacher_answer_count);
        mIvTeacherImage = bindView(R.id.iv_teacher_image);

        mTvSelfName = bindView(R.id.tv_self_name);
        mTvTeacherName = bindView(R.id.tv_teacher_subject_name);

        mLlTeacherContainer = bindView(R.id.ll_teacher_container);

        LearnHelper.bindSelfImage(this, mIvSelfImage);
        LearnHelper.bindLearnImage(this, mIvTeacherImage, mParam.parentIcon);
    }

    @Override
    void initBottomView(FrameLayout flBottomContainer) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_normal_bottom,
                flBottomContainer);

        mTvAnswerQuestion = bindViewWithClick(R.id.tv_answer_question);
    }

    @Override
    void initActionBar(XLActionbarLayout xLActionbarLayout) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_action_bar, xLActionbarLayout);
        StatusBarUtil.extendToStatusBar(xLActionbarLayout);

        mPbLearnQuestionProgress = bindView(R.id.pb_learn_question_progress);
        mClockTimerView = bindView(R.id.view_learn_question_timer);
        mTvProgressText = bindView(R.id.tv_learn_question_progress_text);
        mTvNormalUnit = bindView(R.id.tv_normal_unit);

        // These stay hidden until the model's updateUI decides which progress display to show.
        mTvNormalUnit.setVisibility(View.GONE);
        mTvProgressText.setVisibility(View.GONE);
        mPbLearnQuestionProgress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The button's loading state doubles as an in-flight guard, so a tap during correction
        // only shows a toast.
        if (v == mTvAnswerQuestion) {
            if (!mTvAnswerQuestion.isLoading()) {
                requestAnswer();
            } else {
                ToastUtil.xToast("正在解答中...");
            }
        }
    }

    private void requestAnswer() {
        M_Question question = getCurrentQuestion();
        if (question == null) {
            return;
        }

        // Answers are keyed by page position.
        UserAnswer userAnswer = mUserAnswerMap.get(mCurrentPosition);

        boolean result = userAnswer != null
                && LearnHelper.checkUserAnswered(userAnswer, question.getQType());
        if (!result) {
            ToastUtil.xToast("请先回答题目");
        } else {
            // The clock is paused and the pager and button are locked before the request;
            // submitAnswer unlocks them through endCorrect on both success and failure.
            stopClockTimer();
            startCorrect();

            List<CorrectingQuestionModel> correctingQuestionList;
            correctingQuestionList = LearnHelper.userAnswer2QuestionList(userAnswer, question.getQType(), question.getWrappedQID());

            mBaseModel.submitAnswer(correctingQuestionList);
        }
    }

    private void startCorrect() {
        mTvAnswerQuestion.startLoading();
        mViewPager.setAllEnable(false);
    }

    private void endCorrect() {
        mTvAnswerQuestion.stopLoading();
        mViewPager.setAllEnable(true);
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        // A ParentModel that is still continuing retries from the tag fetch for the next round;
        // any other case refetches questions with the original tagsId.
        if (mBaseModel.isContinue() && mBaseModel instanceof ParentModel) {
            ParentModel model = (ParentModel) mBaseModel;
            model.obtainQuestionTagsDelay();
        } else {
            mBaseModel.obtainQuestions(mParam.tagsId);
        }
    }

    @Override
    protected void initQuestionComplete() {
        // Runs once the first batch is in; afterAnim then starts the clock and refreshes the
        // counters.
        startAnim();
        addTip(mTip.question(getCurrentQuestion()));
    }

    @Override
    protected void addQuestionComplete() {
        // Later batches only need the counters and progress redrawn.
        super.addQuestionComplete();
        updateUI();
    }

    @Override
    void onPageChanged(final int position) {
        super.onPageChanged(position);
        if (CommonUtil.isEmpty(mQuestionList)) {
            return;
        }
        addTip(mTip.question(getCurrentQuestion()));
        // Cancels the previous page's pending tip. After 10 seconds the runnable also checks that
        // the page is still current, so the think tip only appears for a page the user is still
        // on.
        if (mThinkRunnable != null) {
            XLExecutor.removeCallback(mThinkRunnable);
        }
        mThinkRunnable = new Runnable() {
            @Override
            public void run() {
                if (position == mCurrentPosition) {
                    addTip(mTip.think());
                }
            }
        };
        XLExecutor.runOnUiThread(mThinkRunnable, TimeUnit.SECONDS.toMillis(10));
    }

    private void tipNullQuestion() {
        // Only the right button acts: it closes the dialog and finishes the screen, while the left
        // button does nothing.
        LearnHelper.alterHint(LearnQuestionNormalActivity.this, mViewPager, "",
                HtmlUtil.wrapColor("确定", "#4285f4"),
                "智能辅导",
                "获取题目失败,请退出重试。",
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow window) {
                    }

                    @Override
                    public void rightClick(PopupWindow window) {
                        window.dismiss();
                        finish();
                    }
                });
    }

    /**
     * 提示放弃挑战
     */
    private void tipQuitAnswer() {
        // Giving up goes through finishInternal(true), which tells the server the user left
        // instead of returning RESULT_OK.
        LearnHelper.alterHint(LearnQuestionNormalActivity.this, mViewPager,
                "放弃挑战",
                HtmlUtil.wrapColor("继续挑战", "#4285f4"),
                "智能辅导",
                "是否放弃本次挑战？", new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow window) {
                        window.dismiss();
                        finishInternal(true);
                    }

                    @Override
                    public void rightClick(PopupWindow window) {
                        window.dismiss();
                    }
                });
    }

    /**
     * 提交失败
     */
    private void tipReSubmit() {
        // "Submit again" calls reSubmit, which rebuilds the answer list and uploads it again;
        // giving up exits the same way as quitting.
        LearnHelper.alterHint(LearnQuestionNormalActivity.this, mViewPager,
                "放弃成绩",
                HtmlUtil.wrapColor("再次提交", "#4285f4"),
                "智能辅导",
                "提交挑战失败，是否再次提交?",
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow window) {
                        window.dismiss();
                        finishInternal(true);
                    }

                    @Override
                    public void rightClick(PopupWindow window) {
                        window.dismiss();
                        mBaseModel.reSubmit();
                    }
                });
    }

    private void updateUI() {
        int[] pos = new int[2];
        // Example: three right and zero wrong shows a green "3" and a white "0".
        getAnswerRight(pos);

        mTvSelfAnswerCount.setText(String.valueOf(pos[POS_CORRECT]));
        mTvTeacherAnswerCount.setText(String.valueOf(pos[POS_WRONG]));
        mTvSelfAnswerCount.setTextColor(pos[POS_CORRECT] == 0 ? Color.WHITE : COLOR_GREEN);
        mTvTeacherAnswerCount.setTextColor(pos[POS_WRONG] == 0 ? Color.WHITE : COLOR_GREEN);
        if (mParam.isSelfModel()) {
            mTvTeacherName.setText(String.format(Locale.CHINESE, "%s导师", mParam.subjectName));
        } else {
            mTvTeacherName.setText(mParam.parentRole);
        }
        mTvSelfName.setText(LoginManager.getInstance().getUserName());

        // The model finishes the update with its own progress display.
        mBaseModel.updateUI();
    }

    private void getAnswerRight(int[] pos) {
        int right = 0;
        int wrong = 0;
        // Only positions that were corrected have entries, so unanswered pages count toward
        // neither total.
        for (Boolean value : mLocalParam.answerRightMap.values()) {
            if (value) {
                right++;
            } else {
                wrong++;
            }
        }
        pos[POS_CORRECT] = right;
        pos[POS_WRONG] = wrong;
    }

    @Override
    public void addTip(String newTip) {
        super.addTip(newTip);

        // Every tip is also stored in the saved state so that bindDatas can replay it after a
        // restore.
        mLocalParam.tips.add(newTip);
    }

    @Override
    protected void afterAnim() {
        startClockTimer();

        updateUI();
    }

    @Override
    protected void startClockTimer() {
        super.startClockTimer();

        // Guards against the timer view not being bound yet.
        if (mClockTimerView == null) {
            return;
        }
        mClockTimerView.start();
    }

    @Override
    protected void stopClockTimer() {
        super.stopClockTimer();

        if (mClockTimerView == null) {
            return;
        }
        mClockTimerView.pause();
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are removed so that delayed tips, polls and the robot loader do not
        // run after the activity is gone.
        if (mClockTimerView != null) {
            mClockTimerView.destroy();
        }
        if (mThinkRunnable != null) {
            XLExecutor.removeCallback(mThinkRunnable);
        }
        if (mBaseModel != null) {
            mBaseModel.release();
        }
        super.onDestroy();
    }

    public void jumpToResult() {
        // Needs the response of a successful final submission, and does nothing once the activity
        // is no longer alive.
        if (mBaseModel.mSubmitLearnQuestion == null) {
            return;
        }
        if (!isAlive()) {
            return;
        }
        mRobotLoadingView.stop();
        RE_SubmitLearnQuestion reSubmit = mBaseModel.mSubmitLearnQuestion;
        // The rate fraction is cut to a whole percent, for example 0.857 becomes 85 and shows as
        // "85%".
        mParam.rate = String.format(Locale.CHINESE, "%d%%", (int) (reSubmit.wrapper.rate * 100));
        mParam.mRestNum = reSubmit.wrapper.restNum;
        mParam.mAnswerNum = reSubmit.wrapper.totalNum;
        mParam.mUseTime = reSubmit.wrapper.useTime;
        mParam.mContinueTaskId = reSubmit.wrapper.taskId;

        CoachResultNormalActivity.starter(this, mParam);

        // Set before finish so the caller of start receives RESULT_OK.
        setResult(RESULT_OK);

        finish();
    }


    @Override
    protected void finishActivity() {
        // Once questions are loaded, leaving asks for confirmation first; otherwise the screen
        // closes at once without telling the server.
        if (!CommonUtil.isEmpty(mQuestionList)) {
            tipQuitAnswer();
        } else {
            finishInternal(false);
        }
    }

    @Override
    public void finishInternal(boolean firstPushResultPull) {
        // Only while answers are not being shown: with firstPushResultPull and a parameter, an
        // exit request is sent without a callback and no result is set; otherwise RESULT_OK is
        // set. The activity finishes in every case.
        if (!isShowAnswer()) {
            if (firstPushResultPull && mParam != null) {
                LearnRecordApi.ready.exitWork(mParam.subjectId, mParam.taskId)
                        .requestV2(null);
            } else {
                setResult(RESULT_OK);
            }
        }

        finish();
    }

    /**
     * Shared failure path for the final upload and for the tag-info request; it hides the robot
     * loader and offers to resubmit.
     */
    protected void handleSubmitAnswerFailed() {
        mRobotLoadingView.hide();
        tipReSubmit();
    }

    /**
     * Keeps the map's insertion order and skips entries that are null, have no id, or have a
     * useTime of zero or less.
     */
    protected List<SubmitLearnDTO> getSubmitLearnDTOList(LinkedHashMap<Integer, UserAnswer> userAnswerList) {
        List<SubmitLearnDTO> submitLearnDTOList = new ArrayList<>();

        Set<Map.Entry<Integer, UserAnswer>> entries = userAnswerList.entrySet();
        for (Map.Entry<Integer, UserAnswer> entry : entries) {
            UserAnswer value = entry.getValue();
            if (value == null
                    || value.id == null
                    || value.useTime <= 0) {
                continue;
            }
            submitLearnDTOList.add(getSubmitLearnDTO(value));
        }
        return submitLearnDTOList;
    }

    /**
     * Serializable saved state. It copies the ids from the launch parameter so that ParentModel
     * can move to a new challengeId between rounds.
     */
    private static class LocalParam implements Serializable {
        //answer right wrong
        HashMap<Integer, Boolean> answerRightMap = new HashMap<>();

        List<String> tips = new ArrayList<>();

        String mStatus;
        String challengeId;
        String mRoundId = "";
        String subjectId;
        String taskId;

        LocalParam(LearnQuestionNormalParam param) {
            this.challengeId = param.challengeId;
            this.taskId = param.taskId;
            this.subjectId = param.subjectId;
        }
    }

    /**
     * Each answer goes through submitAnswer, then correctSuccess, then next. On the last page,
     * haveNotNext uploads the answers through doUpload and submitAllAnswer, after which isAchieve
     * polls and finally calls submitComplete.
     */
    private abstract class BaseModel {
        static final String STATE_CONTINUE = "continue";
        static final String STATE_ERROR = "error";
        static final String STATE_END = "end";
        private RE_SubmitLearnQuestion mSubmitLearnQuestion;
        /**
         * Time of the successful final submission; it marks the start of the 5-second polling
         * window in isAchieve.
         */
        private long mCallServerAchieveTime;

        void correctSuccess(RE_CorrectingQuestionModel response) {
            boolean result = isAnswerRight(response);
            // A result is recorded only when the correction list is not empty.
            if (!CommonUtil.isEmpty(response.correctingQuestions)) {
                mLocalParam.answerRightMap.put(mCurrentPosition, result);
            }

            if (result) {
                mSmartQuestionToast.toastSuccess("解答正确");
            } else {
                mSmartQuestionToast.toastFailed("解答错误");
            }

            // The closing tip is used only on the last page when no further round follows.
            addTip(isLastPage(mCurrentPosition) && !isContinue() ?
                    mTip.lastAnswer(result) : mTip.answer(result));
            // The clock restarts only when another page follows; on the last page next() starts
            // the upload instead.
            if (next()) {
                startClockTimer();
            }
            LearnQuestionNormalActivity.this.updateUI();
        }

        boolean next() {
            if (isLastPage(mCurrentPosition)) {
                haveNotNext();
                return false;
            } else {
                // Moving the pager triggers onPageChanged, which adds the next question's tip.
                mViewPager.safeSetCurrentItem(mCurrentPosition + 1);
                return true;
            }
        }

        /**
         * Default for one-batch mode; ParentModel overrides it with the server status.
         */
        boolean isContinue() {
            return false;
        }

        protected abstract void haveNotNext();

        protected abstract void submitComplete();

        /**
         * An empty question list is treated as a failure and shows the exit dialog. Otherwise the
         * batch size, round id and status are stored; the status later drives
         * ParentModel.isContinue.
         */
        void obtainQuestions(List<String> tagsId) {
            LearnRecordApi.ready.challengeQuesV1(mLocalParam.subjectId, tagsId, mLocalParam.taskId)
                    .requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<ReChallengeQuesV1>() {
                        @Override
                        public void onReqFailed(String errMsg, String errCode) {
                            tipNullQuestion();
                        }

                        @Override
                        public void onReqSuccess(ReChallengeQuesV1 response) {

                            if (CommonUtil.isEmpty(response.getWrapper().getChallengeQueList())) {
                                onReqFailed("", "");
                                return;
                            }

                            mLastQuestionCount = response.getWrapper().getChallengeQueList().size();

                            mLocalParam.mRoundId = response.getWrapper().getRoundId();
                            mLocalParam.mStatus = response.getWrapper().getStatus();

                            addQuestion(LearnHelper.toMQuestionList(response.getWrapper().getChallengeQueList()));
                        }
                    });
        }

        /**
         * On failure the clock restarts, a toast is shown and the controls unlock. A success with
         * no corrections is sent down the same failure path.
         */
        void submitAnswer(final List<CorrectingQuestionModel> correctingQuestionList) {
            CommonApi.ready.exerciseCorrect(correctingQuestionList)
                    .requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<RE_CorrectingQuestionModel>() {
                        @Override
                        public void onReqFailed(String errMsg, String errCode) {
                            startClockTimer();
                            ToastUtil.xToast(errMsg, "提交失败,请重试!");
                            endCorrect();
                        }

                        @Override
                        public void onReqSuccess(RE_CorrectingQuestionModel response) {
                            if (CommonUtil.isEmpty(response.correctingQuestions)) {
                                onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                                return;
                            }

                            endCorrect();
                            correctSuccess(response);
                        }
                    });
        }

        void doUpload(LinkedHashMap<Integer, UserAnswer> userAnswerList) {
            // Between rounds a plain loading message is shown; the final round instead shows the
            // robot loader.
            if (isContinue()) {
                showLoading("题目正在加载中...");
            } else {
                dismissLoading();
                showRobotLoading();
            }

            BaseLearnQuestionFragment fragment = getCurrentFragment();
            // Stops audio playback and the page timer before the answers are sent.
            if (fragment != null) {
                XLAudioController.getInstance().stopAndRelease();
                fragment.stopTimer();
            }

            //提交问题
            List<SubmitLearnDTO> submitLearnDTOList = getSubmitLearnDTOList(userAnswerList);
            submitAllAnswer(submitLearnDTOList);
        }

        void submitAllAnswer(List<SubmitLearnDTO> submitLearnDTOList) {
            LearnRecordApi.ready.submitLearnQuestionV2(submitLearnDTOList, mLocalParam.challengeId, mLocalParam.subjectId, mLocalParam.taskId, mLocalParam.mRoundId).requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<RE_SubmitLearnQuestion>() {
                @Override
                public void onReqFailed(String errMsg, String errCode) {
                    handleSubmitAnswerFailed();
                }

                @Override
                public void onReqSuccess(RE_SubmitLearnQuestion response) {
                    // The response is kept for jumpToResult before polling for completion begins.
                    mSubmitLearnQuestion = response;
                    mCallServerAchieveTime = System.currentTimeMillis();
                    isAchieve();
                }
            });
        }

        private void showRobotLoading() {
            // The controls stay disabled for 1500 ms, then mShowRobotRunnable shows the robot
            // loader and enables them again.
            mViewPager.setAllEnable(false);
            mTvAnswerQuestion.setEnabled(false);

            XLExecutor.runOnUiThread(mShowRobotRunnable, 1500);
        }

        protected abstract void updateUI();

        /**
         * Runs the last-page step again, which rebuilds the answer list and uploads it.
         */
        void reSubmit() {
            haveNotNext();
        }

        void release() {
            if (mAchieveRunnable != null) {
                XLExecutor.removeCallback(mAchieveRunnable);
            }
            if (mShowRobotRunnable != null) {
                XLExecutor.removeCallback(mShowRobotRunnable);
            }
        }

        /**
         * Polls once a second while less than 5000 ms have passed since submission. A failure or a
         * false result at 5000 ms or later calls submitComplete anyway. Example: a failure 4.2 s
         * after submission schedules one more poll; a failure at 5.3 s moves straight on.
         */
        void isAchieve() {
            //判断作业是否完成
            LearnRecordApi.ready.isAchieve(mLocalParam.challengeId, mLocalParam.subjectId, mLocalParam.taskId)
                    .requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<RE_isAchieve>() {
                        @Override
                        public void onReqFailed(String errMsg, String errCode) {
                            if (System.currentTimeMillis() - mCallServerAchieveTime < 5000) {
                                XLExecutor.runOnUiThread(mAchieveRunnable, 1000);
                            } else {
                                submitComplete();
                            }
                        }

                        @Override
                        public void onReqSuccess(RE_isAchieve response) {
                            if (response.wrapper) {
                                submitComplete();
                            } else {
                                onReqFailed("", "");
                            }
                        }
                    });
        }

        private final Runnable mAchieveRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops polling once the activity is no longer alive.
                if (isAlive()) {
                    isAchieve();
                }
            }
        };
        private final Runnable mShowRobotRunnable = new Runnable() {
            @Override
            public void run() {
                mRobotLoadingView.setLoadingText("计算结果中...");
                mRobotLoadingView.show();

                mViewPager.setAllEnable(true);
                mTvAnswerQuestion.setEnabled(true);
            }
        };

    }

    /**
     * One batch only; at page index 2 of 10 the progress reads "3/10". On the last page every
     * recorded answer is uploaded.
     */
    private class SelfModel extends BaseModel {

        @Override
        protected void updateUI() {
            int totalCount = getQuestionCount();
            int mProgress = mCurrentPosition + 1;

            mPbLearnQuestionProgress.setMax(totalCount);
            mPbLearnQuestionProgress.setProgress(mProgress);

            mTvProgressText.setText(String.format(Locale.CHINESE, "%d/%d", mProgress, totalCount));

            mPbLearnQuestionProgress.setVisibility(View.VISIBLE);
            mTvProgressText.setVisibility(View.VISIBLE);
            mTvNormalUnit.setVisibility(View.GONE);
        }

        @Override
        protected void haveNotNext() {
            doUpload(mUserAnswerMap);
        }


        @Override
        protected void submitComplete() {
            jumpToResult();
        }
    }

    /**
     * Works in rounds: only the latest batch is uploaded, and after each upload the next round's
     * tags are fetched for as long as the status is "continue".
     */
    private class ParentModel extends BaseModel {


        @Override
        protected void haveNotNext() {
            LinkedHashMap<Integer, UserAnswer> userAnswerMap = getCurrentRoundAnswerList();
            doUpload(userAnswerMap);
        }

        @Override
        boolean isContinue() {
            // The status comes from the most recent obtainQuestions response.
            return CommonUtil.equalsIgnoreCase(STATE_CONTINUE, mLocalParam.mStatus);
        }

        @Override
        protected void submitComplete() {
            submitTagInfo();
        }

        @Override
        protected void updateUI() {
            mPbLearnQuestionProgress.setVisibility(View.GONE);
            mTvProgressText.setVisibility(View.GONE);
            mTvNormalUnit.setVisibility(View.VISIBLE);
            // Shows a one-based question number, because there is no known total across rounds.
            mTvNormalUnit.setText(String.format(Locale.CHINESE, "第%s题", mCurrentPosition + 1));
        }

        /**
         * The new challengeId is written to both the saved state and mParam, so later submits,
         * polls and the result screen use it.
         */
        private void obtainQuestionTags() {
            //获取下一轮答题信息
            LearnRecordApi.ready.getQueTags(mLocalParam.taskId, mLocalParam.subjectId, mLocalParam.challengeId)
                    .requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<ReQueTags>() {
                        @Override
                        public void onReqFailed(String errMsg, String errCode) {
                            handFailed(errMsg, errCode);
                            dismissLoading();
                        }

                        @Override
                        public void onReqSuccess(ReQueTags response) {
                            mLocalParam.challengeId = response.getWrapper().getChallengeId();
                            mParam.challengeId = mLocalParam.challengeId;
                            List<String> tagsId = LearnHelper.toTagsIdList(response.getWrapper().getTagViews());
                            obtainQuestions(tagsId);
                        }
                    });
        }

        private void obtainQuestionTagsDelay() {
            // Runs obtainQuestionTags through QuestionUtil.executePerormance with this activity.
            QuestionUtil.executePerormance(new Runnable() {
                @Override
                public void run() {
                    obtainQuestionTags();
                }
            }, LearnQuestionNormalActivity.this);
        }

        private void submitTagInfo() {
            //获取答疑详情
            LearnRecordApi.ready.getSubmitTagInfo(mLocalParam.challengeId, mLocalParam.subjectId, mLocalParam.taskId)
                    .requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<CoachDiagnoseResultDTO>() {
                        @Override
                        public void onReqFailed(String errMsg, String errCode) {
                            dismissLoading();
                            handleSubmitAnswerFailed();
                        }

                        @Override
                        public void onReqSuccess(CoachDiagnoseResultDTO diagnoseResultDTO) {
                            // The status decides the next step: a continuing challenge fetches the
                            // next round, otherwise the result screen opens.
                            if (isContinue()) {
                                obtainQuestionTagsDelay();
                            } else {
                                jumpToResult();
                            }
                        }
                    });
        }

    }

    private int getQuestionCount() {
        // Returns zero when there is no parameter or no loaded question, which keeps the progress
        // maximum at zero.
        if (mParam == null || CommonUtil.isEmpty(mQuestionList)) {
            return 0;
        }
        return mQuestionList.size();
    }

    /**
     * @return 上一次请求队列的答案
     */
    private LinkedHashMap<Integer, UserAnswer> getCurrentRoundAnswerList() {
        LinkedHashMap<Integer, UserAnswer> roundAnswerMap = new LinkedHashMap<>();
        // Assumes the current page is the last one of the latest batch. Example: a batch of 5 with
        // the current position at 14 gives first = 10, so keys 10 to 14 are collected. Missing
        // answers are stored as null, and getSubmitLearnDTOList later drops them.
        int firstQuesPosition = mCurrentPosition - mLastQuestionCount + 1;
        for (int i = 0; i < mLastQuestionCount; i++) {
            roundAnswerMap.put(firstQuesPosition + i, mUserAnswerMap.get(firstQuesPosition + i));
        }
        return roundAnswerMap;
    }
}
