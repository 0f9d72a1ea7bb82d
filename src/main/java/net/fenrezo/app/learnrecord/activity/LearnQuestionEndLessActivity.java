/*
 * Runs a timed, level-by-level challenge in which the server supplies one question at a time and
 * each correct answer fetches the next level. After the first question and the user's property
 * items load, the user must confirm spending a ticket. Once the server accepts the ticket, the
 * entry animation plays and then the countdown and tips start. The answer button submits the
 * current answer with the IDs of the add-time items used. A right answer loops back to fetch the
 * next question. A wrong answer, a timeout or quitting ends the run and fetches the final result.
 * Shared state such as exerciseId, mCurrentSubjectId and mParam.challengeId comes from each server
 * reply and goes into the next request.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerViewV2;
import net.fenrezo.android.ui.widget.custom.EmergencyTimeView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.BuyTicketSuccessEvent;
import net.fenrezo.app.learnrecord.fragment.BaseLearnQuestionFragment;
import net.fenrezo.app.learnrecord.model.LearnQuestionEndlessParam;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.Property;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.model.ReChallengeQue;
import net.fenrezo.app.learnrecord.model.ReEndlessResult;
import net.fenrezo.app.learnrecord.model.ReEndlessSubmit;
import net.fenrezo.app.learnrecord.model.ReGetUserPropList;
import net.fenrezo.app.learnrecord.model.RefreshEndlessEvent;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;
import net.fenrezo.app.learnrecord.util.BuyTicketHelper;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnQuestionTipHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.XLTipPopupHelper;
import net.fenrezo.app.learnrecord.view.PropertyView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import fenrezo.android.ui.ProgressLoadingButton;

public class LearnQuestionEndLessActivity extends LearnQuestionV2Activity implements CircleClockTimerViewV2.onCutDownFinishListener, PropertyView.OnPropertyClickListener {

    /**
     * When the countdown's remaining time drops below this 10,000 ms, onTicktock starts the
     * emergency animation.
     */
    public static final long TIME_UP_PROMPT_TIME = TimeUnit.SECONDS.toMillis(10);//小于10秒时提醒用户时间不足

    /**
     * Error codes compared as strings against the errorCode from the ticket-consumption request,
     * so the failure can be routed to the buy-ticket dialog.
     */
    public static final String ERROR_NO_TICKET = "1";
    /**
     * Error code meaning the daily challenge limit is used up; it leads to the dialog that shows
     * mParam.maxNum.
     */
    public static final String ERROR_NO_TIME = "2";

    ImageView mIvSelfImage;
    TextView mTvSelfName;
    TextView mTvEndlessUnit;
    ProgressLoadingButton mTvAnswerQuestion;
    TextView mTvTeacherName;
    LinearLayout mLlSelfContainer;
    LinearLayout mLlTeacherContainer;
    ImageView mIvTeacherImage;
    LinearLayout mLlPropertyContainer;
    EmergencyTimeView mEmergencyTimeView;
    CircleClockTimerViewV2 mClockTimerView;

    private String mCurrentSubjectName;
    //关卡信息
    private String mCurrentSubjectId;
    private String mSubjectMasterName;
    private String mTvTeacherIcon;
    /**
     * Set on every question fetch; it decides whether the teacher name and icon are rebound and
     * whether the "meet enemy" tip is shown.
     */
    private boolean isChangeSubject;
    /**
     * Starts as null for the first request and is then replaced by the ID each challengeQue reply
     * returns; submit and changeQue send it back.
     */
    private String exerciseId;
    /**
     * Items available for the current subject. The list is cleared and refilled on every level,
     * and each PropertyView in the container is bound to the entry at its index.
     */
    private List<Property> mPropertyList = new ArrayList<>();
    /**
     * IDs of add-time items used on the current level, sent with the submission; cleared together
     * with mPropertyList when a level's items are reloaded.
     */
    private List<String> mUsedProperty = new ArrayList<>();
    private LearnQuestionTipHelper.EndlessTip mEndlessTip;
    private LearnQuestionEndlessParam mParam;
    /**
     * Answer time for the current level in seconds, converted to milliseconds when the clock is
     * reset.
     */
    private int duration;
    /**
     * Amount of time cut for this level, taken from the server; a non-zero value adds a "cut time"
     * tip on page change.
     */
    private int mReducedDuration;
    /**
     * Becomes true only after the server accepts a ticket. Before that, back navigation and fetch
     * errors simply close the screen instead of asking to submit the current result.
     */
    private boolean isStartChallenge = false;
    private BuyTicketHelper mBuyPropertyHelper;

    public static final String FIRST_TIME_ENDLESS = "FIRST_TIME_ENDLESS";

    /**
     * Passes the parameter object as a Serializable extra under "PARAM_BEAN", the same key
     * initParams reads back.
     */
    public static void start(Context context, LearnQuestionEndlessParam param) {
        Intent intent = new Intent(context, LearnQuestionEndLessActivity.class);
        intent.putExtra("PARAM_BEAN", param);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mParam = (LearnQuestionEndlessParam) getIntent().getSerializableExtra("PARAM_BEAN");
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEndlessTip = new LearnQuestionTipHelper.EndlessTip();
        mEmergencyTimeView = bindView(R.id.emergency_endless_question);
        mBoatWaveLoading.setText("正在准备进入无尽大陆...");
        // The helper drives ticket purchase when the user has no ticket; a successful purchase
        // comes back through onBuyTicketSuccess.
        mBuyPropertyHelper = new BuyTicketHelper(this, this, mViewPager);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mLoadingIndicatorView.loading();
        // Starts the chain question fetch → item fetch → addQuestion; the ticket prompt only
        // appears once initQuestionComplete runs.
        obtainQuestion();
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        // Retrying after a load error repeats the same fetch chain with the current exerciseId.
        obtainQuestion();
    }

    //以题目hashCode作为页面标识，换题后页面会重新加载
    @Override
    long getViewPagerTarget(int position) {
        // Puts the question's hashCode in the high 32 bits of a long, so replacing a question at
        // the same position yields a new page ID. For example, hashCode 1 becomes 4294967296. The
        // cast applies to the int before the shift, so no bits are lost.
        return (long) mQuestionList.get(position).hashCode() << 32;
    }

    @Override
    void initBottomView(FrameLayout mBottomContainerLayout) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_endless_bottom, mBottomContainerLayout);
        mTvAnswerQuestion = bindViewWithClick(R.id.tv_answer_question);
        mLlPropertyContainer = bindView(R.id.ll_property_container);
    }

    @Override
    void initActionBar(XLActionbarLayout mActionbarLayout) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_endless_action_bar, mActionbarLayout);
        StatusBarUtil.extendToStatusBar(mActionbarLayout);
        mClockTimerView = bindView(R.id.view_learn_question_timer);
        mTvEndlessUnit = bindView(R.id.tv_endless_unit);
    }

    @Override
    void initTopView(FrameLayout mTopContainerLayout) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_endless_top, mTopContainerLayout);
        mRvQuestionAnswerTip = bindView(R.id.rv_question_answer_endless_tip);
        mIvSelfImage = bindView(R.id.iv_self_image);
        mTvSelfName = bindView(R.id.tv_self_name);
        mTvTeacherName = bindView(R.id.tv_teacher_name);
        mLlSelfContainer = bindView(R.id.ll_self_container);
        mIvTeacherImage = bindView(R.id.iv_teacher_image);
        mLlTeacherContainer = bindView(R.id.ll_teacher_container);
        // Relies on initActionBar having already bound mTvEndlessUnit. The level label stays
        // hidden until afterAnim.
        mTvEndlessUnit.setVisibility(View.GONE);
        mActionbarLayout.setTitle("无尽大陆");
    }

    @Override
    protected void initQuestionComplete() {
        // Switches the clock to count-down mode and routes onTicktock/onFinish here before the
        // ticket prompt can start anything.
        mClockTimerView.setCutBack(true);
        mClockTimerView.setOnCutDownFinishListener(this);
        mActionbarLayout.setTitle("");
        updateProperty();
        updateUI();
        // The challenge does not begin until the user confirms spending a ticket; cancelling
        // closes the screen.
        tipConsumeTicket();
    }

    @Override
    protected void afterAnim() {
        mTvEndlessUnit.setVisibility(View.VISIBLE);
        // When the first-run tip is shown, answering starts from its dismiss callback instead, so
        // the clock never starts twice.
        if (!showFirstTime()) {
            startAnswer();
        }
    }

    private boolean showFirstTime() {
        // The flag key is the constant plus the current user ID, so each account sees the two-step
        // tip once on this device. The flag is written as soon as the tip is shown, not when it is
        // dismissed.
        boolean haveShow = SettingUtil.getBoolean(FIRST_TIME_ENDLESS + LoginManager.getInstance().getUserId(), false);
        if (!haveShow) {
            XLTipPopupHelper.showTip(this, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    startAnswer();
                }
            }, XLTipPopupHelper.createParam((View) mLlPropertyContainer.getParent(),
                    "使用道具帮助\n自己轻松过关", 3),
                    XLTipPopupHelper.createParam(mTvAnswerQuestion,
                            "答题后需点击[破解]\n才算完成本关"));
            SettingUtil.setBoolean(FIRST_TIME_ENDLESS + LoginManager.getInstance().getUserId(), true);
            return true;
        }
        return false;
    }

    private void startAnswer() {
        // The no-argument overload also resets the clock to the full level duration.
        startClockTimer();
        addTip(mEndlessTip.start());
        if (isChangeSubject) {
            addTip(mEndlessTip.meetEnemy(mCurrentSubjectName, mSubjectMasterName));
        }
        addTip(mEndlessTip.enemyKnowledge(mSubjectMasterName, getCurrentQuestion()));
        // Schedules a "thinking" tip that fires only if the user is still on this page 10 seconds
        // later.
        tipThinking(mCurrentPosition);
    }

    @Override
    protected void finishActivity() {
        // Back and close actions route through here, so an active challenge asks for confirmation
        // before its result is submitted.
        endQuestion();
    }

    private void updateUI() {
        // The level number is the zero-based page position plus one, so position 0 shows "第1关".
        mTvEndlessUnit.setText(String.format(Locale.CHINESE, "第%s关", mCurrentPosition + 1));
        // The teacher's name and icon are rebound only when the subject changed; otherwise the
        // views keep the previous level's values.
        if (isChangeSubject) {
            mTvTeacherName.setText(mSubjectMasterName);
            LearnHelper.bindLearnImage(this, mIvTeacherImage, mTvTeacherIcon);
        }
        mTvSelfName.setText(LoginManager.getInstance().getUserName());
        LearnHelper.bindSelfImage(this, mIvSelfImage);
    }

    private void updateProperty() {
        if (mLlPropertyContainer == null) {
            return;
        }
        // Adds views only when the list outgrew the container and never removes them. With 3
        // existing views and 2 items, needCount is -1, nothing is added, and the third view is
        // hidden below.
        int propertyCount = mLlPropertyContainer.getChildCount();
        int needCount = mPropertyList.size() - propertyCount;
        for (int i = 0; i < needCount; i++) {
            PropertyView mIvPropertyView = new PropertyView(this);
            LinearLayout.LayoutParams propertyLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            propertyLayoutParams.leftMargin = DisplayUtil.dip2px(5);
            mLlPropertyContainer.addView(mIvPropertyView, propertyLayoutParams);
        }
        for (int i = 0; i < mLlPropertyContainer.getChildCount(); i++) {
            PropertyView propertyView = (PropertyView) mLlPropertyContainer.getChildAt(i);
            // Views past the end of the list are hidden rather than removed, so they can be reused
            // when a later level has more items.
            if (mPropertyList.size() - 1 < i) {
                propertyView.setVisibility(View.GONE);
            } else {
                propertyView.setVisibility(View.VISIBLE);
                propertyView.bindData(mPropertyList.get(i));
                propertyView.setOnPropertyClickListener(this);
            }
        }
    }

    /**
     * Used to lock the item bar while the final result is being uploaded.
     */
    public void setPropertyEnabled(boolean enable) {
        if (mLlPropertyContainer == null) {
            return;
        }
        for (int i = 0; i < mLlPropertyContainer.getChildCount(); i++) {
            mLlPropertyContainer.getChildAt(i).setEnabled(enable);
        }
    }

    private boolean isUnAnswered() {
        return TextUtils.isEmpty(mParam.challengeId);
    }

    private void endQuestion() {
        // Before a ticket is consumed there is no result to save, so the screen just closes.
        if (!isStartChallenge) {
            finish();
        } else {
            tipQuit();
        }
    }

    private void tipQuit() {
        LearnHelper.alterHint(
                this
                , mViewPager
                , "放弃挑战"
                , HtmlUtil.wrapColor("继续挑战", "#4285f4")
                , "退出后将以当前结果作为本次挑战的成绩，确认退出？"
                , new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow window) {
                        // Quitting submits an empty answer for the current question, so the run
                        // ends with the result reached so far.
                        submitAnswerDefault();
                        window.dismiss();

                    }

                    @Override
                    public void rightClick(PopupWindow window) {
                        window.dismiss();
                    }
                });
    }

    private void tipUnAnswered() {
        LearnHelper.alterHint(
                this
                , mViewPager
                , "放弃挑战"
                , HtmlUtil.wrapColor("继续挑战", "#4285f4")
                , "您还未做题目，放弃将不保存此次结果，是否放弃？"
                , new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow window) {
                        window.dismiss();
                        finish();
                    }

                    @Override
                    public void rightClick(PopupWindow window) {
                        window.dismiss();
                    }
                });
    }

    @Override
    protected void startClockTimer() {
        super.startClockTimer();
        // The overridden no-argument version always resets; callers that need to resume without
        // losing elapsed time call the boolean overload with false.
        startClockTimer(true);
    }

    protected void startClockTimer(boolean isResetTime) {
        if (mClockTimerView == null) {
            return;
        }
        if (isResetTime) {
            // Converts the level's duration from seconds to milliseconds, e.g. 60 becomes 60000,
            // before restarting the clock.
            mClockTimerView.setPassedTime(TimeUnit.SECONDS.toMillis(duration));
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
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvAnswerQuestion) {
            // While a submission is in flight the button shows loading, and a second tap only
            // shows a toast instead of submitting again.
            if (mTvAnswerQuestion.isLoading()) {
                ToastUtil.xToast("正在破解中...");
            } else {
                requestAnswer();
            }
        }
    }

    private void requestAnswer() {
        M_LearnQuestion question = mPagerAdapter.getCurrentPrimaryData();
        if (question == null) {
            return;
        }

        UserAnswer userAnswer = mUserAnswerMap.get(mCurrentPosition);
        // Submission is refused when the current page has no recorded answer or when LearnHelper
        // judges it incomplete for the question type.
        if (userAnswer == null || !LearnHelper.checkUserAnswered(userAnswer, question.getQType())) {
            ToastUtil.xToast("请先答完题目");
            return;
        }

        // The clock is paused before the request so time does not run out while the server grades
        // the answer.
        stopClockTimer();
        startCorrect();
        //答案提交
        submit(getSubmitLearnDTO(userAnswer));
    }

    private void submitAnswerDefault() {
        BaseLearnQuestionFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.stopTimer();
        }

        // Builds the DTO from the current answer and then empties its answer lists, so timeouts
        // and quitting submit the question unanswered.
        SubmitLearnDTO submitLearnDTO = getSubmitLearnDTO(getCurrentAnswer());
        submitLearnDTO.aIds.clear();
        submitLearnDTO.answers.clear();
        submit(submitLearnDTO);

    }

    private void startCorrect() {
        mTvAnswerQuestion.startLoading();
        // The pager and answer button stay locked until endCorrect, which runs on submit failure,
        // on a wrong answer, or in onPageChanged after the next question loads.
        mViewPager.setAllEnable(false);
    }

    private void endCorrect() {
        mTvAnswerQuestion.stopLoading();
        mViewPager.setAllEnable(true);
    }

    private void onAnswerWrong() {
        mSmartQuestionToast.toastFailed("挑战失败");
        addTip(mEndlessTip.wrong());
        // A wrong answer ends the run: inputs are locked and the final result is fetched after a
        // short delay.
        startUpload();
    }

    public void onAnswerRight(final int itgNum, boolean isEnd) {
        mSmartQuestionToast.toastSuccess("解答正确");
        addTip(mEndlessTip.right(mSubjectMasterName, itgNum, isEnd));
        // A right answer immediately fetches the next level's question, which repeats the same
        // fetch chain used at start-up.
        obtainQuestion();
    }

    private Runnable mUploadResultRunnable = new Runnable() {
        @Override
        public void run() {
            // The delayed task may run after the activity is gone; in that case it does nothing.
            if (!isAlive()) {
                return;
            }
            // Unlocks the inputs before the result request so that, if the request fails and the
            // retry dialog is shown, the screen is usable again.
            mViewPager.setAllEnable(true);
            mTvAnswerQuestion.setEnabled(true);
            setPropertyEnabled(true);
            challengeResult();
        }
    };

    private void startUpload() {
        mViewPager.setAllEnable(false);
        mTvAnswerQuestion.setEnabled(false);
        setPropertyEnabled(false);
        // The delay is 1000 ms plus 500 ms, i.e. 1500 ms, which leaves the failure toast and tip
        // visible before the result is requested.
        XLExecutor.runOnUiThread(mUploadResultRunnable, TimeUnit.SECONDS.toMillis(1) + TimeUnit.MILLISECONDS.toMillis(500), this);
    }

    @Override
    void onPageChanged(int savePosition) {
        super.onPageChanged(savePosition);
        // Runs after a new level's page becomes current, refreshing the level label, the teacher
        // and the item bar for that level.
        updateUI();
        updateProperty();
        if (isChangeSubject) {
            addTip(mEndlessTip.meetEnemy(mCurrentSubjectName, mSubjectMasterName));
        }
        if (mReducedDuration != 0) {
            addTip(mEndlessTip.cutTime(mReducedDuration));
        }
        addTip(mEndlessTip.enemyKnowledge(mSubjectMasterName, getCurrentQuestion()));
        tipThinking(savePosition);
        // Undoes startCorrect from the previous submission now that the next question is on
        // screen.
        endCorrect();
    }

    private void tipThinking(final int savePosition) {
        XLExecutor.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Comparing the captured position with the live one suppresses the tip if
                        // the user has moved on within the 10 seconds.
                        if (savePosition == mCurrentPosition) {
                            addTip(mEndlessTip.think());
                        }
                    }
                }
                , TimeUnit.SECONDS.toMillis(10)//10秒检查是否还于当前页面
                , this
        );
    }

    @Override
    public void onFinish() {
        addTip(mEndlessTip.timeOut());
        // Time running out is treated like quitting: an empty answer is submitted, which leads to
        // the wrong-answer path if the server marks it incorrect.
        submitAnswerDefault();
        mEmergencyTimeView.stopAnim();
    }

    @Override
    public void onTicktock(long millisUntilFinished) {
        // Called on each clock tick; the animation turns off again if extra time lifts the
        // remaining time back to 10 seconds or more.
        if (millisUntilFinished < TIME_UP_PROMPT_TIME) {
            mEmergencyTimeView.startAnim();
        } else {
            mEmergencyTimeView.stopAnim();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets a ticket purchase made through BuyTicketHelper re-open the
        // consume-ticket prompt.
        EventBusManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyTicketSuccess(BuyTicketSuccessEvent event) {
        // After buying a ticket the user is asked again to spend it, which continues the normal
        // start flow.
        tipConsumeTicket();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown and releases the clock view if it was ever
        // inflated.
        EventBusManager.unregister(this);
        super.onDestroy();
        if (mClockTimerView != null) {
            mClockTimerView.destroy();
        }
    }

    //开始去挑战
    private void startChallenge() {
        // Set before the animation so that any later back press or fetch error takes the
        // "challenge in progress" path.
        isStartChallenge = true;
        startAnim();
    }

    //查询当前题目
    private void obtainQuestion() {
        LearnRecordApi.ready.challengeQue(
                exerciseId
        ).requestV2(this, new ReqCallBackV2<ReChallengeQue>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // Before the ticket is spent, a failed fetch closes the screen; during the
                // challenge, the superclass's handFailed deals with it.
                if (!isStartChallenge) {
                    ToastUtil.xToast(errorMsg, "获取题目失败");
                    finish();
                } else {
                    handFailed(errorMsg, errorCode);
                }
            }

            @Override
            public void onReqSuccess(ReChallengeQue result) {
                ReChallengeQue.WrapperBean wrapper = result.getWrapper();
                if (wrapper == null) {
                    // A reply without a wrapper is handled like a failure with empty message and
                    // code.
                    onReqFailed("", "");
                    return;
                }
                List<QuestionDto.QuestionDetailBean> detailBeen = new ArrayList<>();
                detailBeen.add(wrapper.getQueDetailDTO());
                exerciseId = wrapper.getExerciseId();
                duration = wrapper.getDuration();
                mReducedDuration = wrapper.getReducedDuration();
                // Compares against the previous level's subject before mCurrentSubjectId is
                // overwritten on the next lines, so the order of these assignments matters.
                isChangeSubject = !TextUtils.equals(mCurrentSubjectId, wrapper.getSubjectId());
                mCurrentSubjectName = wrapper.getSubjectName();
                mCurrentSubjectId = wrapper.getSubjectId();
                mSubjectMasterName = wrapper.getSubjectMasterName();
                mTvTeacherIcon = wrapper.getSubjectIcon2x();
                // The question is not added until the item list for its subject arrives, so the
                // item bar and the question appear together.
                obtainProperty(wrapper.getSubjectId(), LearnHelper.toMQuestionList(detailBeen));
            }
        });
    }

    //向服务器获取全部buff
    private void obtainProperty(String subjectId, final ArrayList<M_LearnQuestion> questionList) {
        List<String> subjectIdList = new ArrayList<>(1);
        subjectIdList.add(subjectId);
        LearnRecordApi.ready.getUserPropList(
                subjectIdList
        ).requestV2(this, new ReqCallBackV2<ReGetUserPropList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                handFailed(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(ReGetUserPropList result) {
                mPropertyList.clear();
                mUsedProperty.clear();
                // An empty or missing item list leaves the bar empty, but the question is still
                // added.
                if (!CommonUtil.isEmpty(result.getWrapper())) {
                    mPropertyList.addAll(result.getWrapper());
                }
                addQuestion(questionList);
            }
        });
    }

    //提交
    private void submit(SubmitLearnDTO submitLearnDTO) {
        // The API takes a list, but only the one current answer is sent per request.
        List<SubmitLearnDTO> learnDTOList = new ArrayList<>(1);
        learnDTOList.add(submitLearnDTO);

        LearnRecordApi.ready.submit(learnDTOList
                , exerciseId
                , mUsedProperty
                , mCurrentSubjectId)
                .requestV2(this, new ReqCallBackV2<ReEndlessSubmit>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        ToastUtil.xToast(errorMsg, "提交失败,请重试!");
                        // On failure the clock resumes from where it was paused, without a reset,
                        // and the answer button and pager are unlocked for a retry.
                        startClockTimer(false);
                        endCorrect();
                    }

                    @Override
                    public void onReqSuccess(ReEndlessSubmit result) {
                        if (result.getWrapper() == null) {
                            onReqFailed("", "");
                            return;
                        }
                        // The answer counts as right only when the grading list is non-empty and
                        // its first entry is correct.
                        boolean isRightAnswer = !CommonUtil.isEmpty(result.getWrapper().getCorrectingQuestions()) &&
                                result.getWrapper().getCorrectingQuestions().get(0).isCorrect();
                        // The challenge ID from each submission is kept in the shared parameter
                        // object; challengeResult and the result screen use it later.
                        mParam.challengeId = result.getWrapper().getChallengeId();
                        if (isRightAnswer) {
                            onAnswerRight(result.getWrapper().getItgNum(), result.getWrapper().isEnd());
                        } else {
                            endCorrect();
                            onAnswerWrong();
                        }
                    }
                });
    }

    //弹出提交结果失败dialog
    public void tipResultError() {
        LearnHelper.alterHint(
                this
                , mViewPager
                , "放弃挑战"
                , HtmlUtil.wrapColor("重新提交", "#4285f4")
                , "提交结果失败，是否重新提交?"
                , new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow window) {
                        window.dismiss();
                        finish();
                    }

                    @Override
                    public void rightClick(PopupWindow window) {
                        window.dismiss();
                        // Retrying only repeats the result request; the answers were already
                        // submitted.
                        challengeResult();
                    }
                });

    }

    //弹出钱券提示dialog
    public void tipConsumeTicket() {
        LearnHelper.alterHint(
                this
                , mViewPager
                , "取消"
                , HtmlUtil.wrapColor("确定", "#4285f4")
                , "是否消耗一张挑战券开始挑战无尽大陆?"
                , new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow window) {
                        window.dismiss();
                        finish();
                    }

                    @Override
                    public void rightClick(PopupWindow window) {
                        window.dismiss();
                        requestConsumeTicket();
                    }
                });

    }

    //消耗券一次挑战
    private void requestConsumeTicket() {
        LearnRecordApi.ready.userBagUseTicket().requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // The server's error code decides the follow-up: buy a ticket, show the daily
                // limit, or close with a toast.
                if (TextUtils.equals(errorCode, ERROR_NO_TICKET)) {
                    handleNoTicket();
                } else if (TextUtils.equals(errorCode, ERROR_NO_TIME)) {
                    handleNoTime();
                } else {
                    ToastUtil.xToast(errorMsg, "获取挑战信息失败，请返回重试!");
                    finish();
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                startChallenge();
                // Notifies other screens that the challenge state changed, since a ticket was
                // spent.
                RefreshEndlessEvent.postEvent();
            }
        });
    }

    //处理无门票的问题
    private void handleNoTicket() {
        LearnHelper.alterHint(
                this
                , mViewPager
                , HtmlUtil.wrapColor("兑换", "#4285f4")
                , "取消"
                , getResources().getString(R.string.endless_continent_buy_ticket)
                , new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow window) {
                        window.dismiss();
                        // The left button here is "兑换"; a successful purchase posts
                        // BuyTicketSuccessEvent, which brings the consume prompt back.
                        mBuyPropertyHelper.buyTicket();
                    }

                    @Override
                    public void rightClick(PopupWindow window) {
                        window.dismiss();
                        finish();
                    }
                });
    }

    //处理当天挑战次数用完
    private void handleNoTime() {
        LearnHelper.alterHint(
                this
                , mViewPager
                , ""
                , HtmlUtil.wrapColor("确定", "#4285f4")
                , String.format(Locale.CHINESE, "无尽大陆每天最多可挑战%d次，请明天再来挑战" ,mParam.maxNum )
                , new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow window) {
                        // The left button has empty text; dismissing through it keeps the screen
                        // open, and only the right button closes it.
                        window.dismiss();
                    }

                    @Override
                    public void rightClick(PopupWindow window) {
                        window.dismiss();
                        finish();
                    }
                });
    }

    //获取挑战结果
    private void challengeResult() {
        // The loading overlay stays up until either callback dismisses it.
        showLoading("正在提交挑战结果");
        LearnRecordApi.ready.challengeResult(
                mParam.challengeId
        ).requestV2(this, new ReqCallBackV2<ReEndlessResult>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // Both paths post the refresh events, so other screens update ticket and item
                // counts even when the result fetch fails.
                RefreshEndlessEvent.postEvent();
                EventBusManager.post(new RefreshPropertyCountEvent());
                tipResultError();
                dismissLoading();
            }

            @Override
            public void onReqSuccess(ReEndlessResult result) {
                // The result screen receives the same parameter object, including the challengeId
                // set by the last submission.
                CoachResultEndlessActivity.start(LearnQuestionEndLessActivity.this, mParam, result.getWrapper());
                finish();
                RefreshEndlessEvent.postEvent();
                EventBusManager.post(new RefreshPropertyCountEvent());
                dismissLoading();
            }
        });
    }

    private void changeQue(final Property property, String questionId) {
        LearnRecordApi.ready.changeQue(
                exerciseId
                , property.getPropId()
                , questionId
        ).requestV2(this, new ReqCallBackV2<ReChallengeQue>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                ToastUtil.xToast(errorMsg, "获取新题目失败");
                dismissLoading();
                // The clock was paused in propertyChangeQue; on failure it resumes without a
                // reset, and the item spent in onPropertyClick is given back.
                startClockTimer(false);//失败恢复道具数量
                property.setNumber(property.getNumber() + 1);
                updateProperty();
            }

            @Override
            public void onReqSuccess(ReChallengeQue result) {
                M_LearnQuestion newQuestion = LearnHelper.convertMQuestion(result.getWrapper().getQueDetailDTO());
                // Replacing the question changes its hashCode and so the page ID, which makes
                // notifyDataSetChanged rebuild the page; the old answer is dropped first so it is
                // not applied to the new question.
                mQuestionList.set(mCurrentPosition, newQuestion);
                mUserAnswerMap.remove(mCurrentPosition);
                mPagerAdapter.notifyDataSetChanged();//重新加载作答控件
                dismissLoading();
                // The no-argument call restarts the clock at the full level duration for the new
                // question.
                startClockTimer();
                addTip(mEndlessTip.changeQue(mSubjectMasterName));
            }
        });
    }

    @Override
    public void onPropertyClick(PropertyView propertyView) {
        Property property = propertyView.getProperty();
        // Items with a count of zero or less do nothing, and no count is deducted for them.
        if (property.getNumber() <= 0) {
            return;
        }
        if (property.isAddTime()) {
            propertyAddTime(property);
            // Only add-time items are recorded for submission; the change-question item reports
            // itself through its own changeQue request.
            mUsedProperty.add(property.getPropId());
            addTip(mEndlessTip.addTime(property.getEffectValue()));
        } else if (property.isChangeQue()) {
            propertyChangeQue(property);
        }
        // The count is lowered on the client right away; the change-question failure path adds it
        // back.
        property.setNumber(property.getNumber() - 1);
        updateProperty();
    }

    private void propertyAddTime(Property property) {
        // Adds the item's effect value, in seconds, to the clock; e.g. 10 becomes 10000 ms.
        mClockTimerView.addPassTime(TimeUnit.SECONDS.toMillis(property.getEffectValue()));
        mSmartQuestionToast.toastProperty("答题时间", "+" + property.getEffectValue());
    }

    private void propertyChangeQue(final Property property) {
        stopClockTimer();//防止一边时间过去，一边网络不好
        M_Question question = getCurrentQuestion();
        mSmartQuestionToast.toastProperty("换一题");
        showLoading("正在换题");
        // If there is no current question, an empty question ID is sent.
        changeQue(property, question == null ? "" : question.getQuestionId());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The activity closes instead of restoring, since its challenge state is kept only in
        // memory and server replies.
        finish();
    }
}
