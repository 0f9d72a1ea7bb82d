/*
 * Runs a timed sequence of challenge questions and submits the answers as one result. The question
 * list and per-question answer records come from the intent's ChallengeParamHelper. In answer
 * mode, getQuestions shows the loading view and calls the subclass's fetchQuestion. initQuestion
 * then builds one pager fragment per question and may spend a challenge count first. When the
 * loading animation ends, the countdown is created and each shown question gets 180 seconds.
 * Answers and times are written into paramHelper.mUserAnswerMap keyed by page index, and
 * submitResultToServer sends them and opens the result screen. Review mode skips fetching, timing
 * and submission and only displays the stored answers.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.event.AppCenterRefreshEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.commons.tools.AndroidBug5497Workaround;
import net.fenrezo.android.extension.helper.XLCountDownTimer;
import net.fenrezo.android.lib.voiceanalysis.IVoiceAnalysisCallBack;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.android.media.audio.MediaRecordUtil;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.tools.ITimeFormatter;
import net.fenrezo.android.ui.widget.custom.EmergencyTimeView;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.event.ChallengePosChangeEvent;
import net.fenrezo.xuelets.challenge.event.ChallengeReduceCountEvent;
import net.fenrezo.xuelets.challenge.fragment.BaseChallengeQuestionFragment;
import net.fenrezo.xuelets.challenge.fragment.ChallengeFillQuestionFragment;
import net.fenrezo.xuelets.challenge.fragment.ChallengeListenQuestionFragment;
import net.fenrezo.xuelets.challenge.fragment.ChallengeSelectQuestionFragment;
import net.fenrezo.xuelets.challenge.fragment.ChallengeSpokenFragment;
import net.fenrezo.xuelets.challenge.imp.IChallengeQuestionListener;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.model.RE_CostChallengeCount;
import net.fenrezo.xuelets.challenge.model.re.RE_SubmitChallengeResult;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.XLChallengeQuestionException;
import net.fenrezo.xuelets.challenge.view.ChallengeLastQuestionView;
import net.fenrezo.xuelets.challenge.view.ChallengeToastView;
import net.fenrezo.xuelets.challenge.view.CircleClockTextView;
import net.fenrezo.xuelets.challenge.view.IChallengeQuestionLoadingView;
import net.fenrezo.xuelets.challenge.view.ProgressLayout;

import org.json.JSONObject;

/**
 * Subclasses fill in the top bar, the loading view, question fetching, quitting and result
 * submission. Question fragments, the loading animation and the voice analysis layout call back
 * into this activity through the three implemented interfaces.
 */
public abstract class ChallengeQuestionBaseActivity extends XLBaseNotifyActivity
        implements IChallengeQuestionListener, IChallengeQuestionLoadingView.ILoadingAnimListener, VoiceAnalysisLayout.IVoiceAnalysisListener {
    /**
     * Stored in SettingUtil under the MD5 hash of this name rather than the plain string; the
     * default is on.
     */
    private static final String IS_CHALLENGE_VOICE_ON = "IS_CHALLENGE_VOICE_ON";
    /**
     * Also stored under its MD5 hash; the default is false, so the first-time assist prompt
     * appears until the flag is set.
     */
    private static final String IS_SHOW_CHALLENGE_ASSIST = "IS_SHOW_CHALLENGE_ASSIST";
    /**
     * Intent extra that defaults to true; false opens a read-only review of answers already held
     * in the param helper.
     */
    public static final String PARAM_IS_ANSWER_MODE = "PARAM_IS_ANSWER_MODE";
    /**
     * 180000 ms, so each question gets three minutes. The value is both the countdown length and
     * the baseline that setQueTime subtracts the remaining time from.
     */
    public static final long SINGLE_QUESTION_TIME = 180000;
    /**
     * Extra delay added after the subclass's top-view effect duration before
     * afterSubmitTopViewAction runs.
     */
    public static final long SINGLE_RESULT_ANIM_TIME = 1000;
    /**
     * Once fewer than 30000 ms remain, the tick handler starts the emergency animation and shows
     * the hurry-up prompt.
     */
    private static final long TIME_UP_PROMPT_TIME = 30000;
    /**
     * Period in ms of one full rotation of each circle in the correcting-loading dialog.
     */
    private static final long ROTATE_SPEED = 3000;
    /**
     * Receives the remaining milliseconds on every countdown tick; its maximum is set to
     * SINGLE_QUESTION_TIME in initCountDown.
     */
    CircleClockTextView mTvClock;
    /**
     * Animated continuously under 30 seconds left and once after each wrong answer.
     */
    EmergencyTimeView mEmergencyTimeView;

    /**
     * Only written in review mode, where it shows the total answering time computed from the
     * stored answers.
     */
    TextView mTvTime;


    ViewGroup mFlContainer;
    RelativeLayout mRlContent;
    ProgressLayout mProgressLayout;
    protected View mTopView;

    protected ImageView mLeftBtn;
    protected ImageView mIvVoice;
    IChallengeQuestionLoadingView mQuestionLoadingView;

    /**
     * Strict no-scroll is enabled in answer mode, so pages advance only through code such as
     * slideToNext.
     */
    NoScrollViewPager mViewPager;
    protected ChallengeParamHelper paramHelper;
    /**
     * Created in initFragment and null before that, which is why commandSpokenFragment and the
     * slide-in animation end check it.
     */
    BaseFragmentPagerAdapter<M_ChallengeQuestion, BaseChallengeQuestionFragment> mPagerAdapter;
    /**
     * Index of the page on screen, updated in onPageSelected. It is the key into both the question
     * list and mUserAnswerMap.
     */
    protected int mCurrentPosition;
    protected boolean mIsAnswerMode = true;
    /**
     * Wall-clock ms taken when the countdown is created; it is sent as qTimeBegin and is the base
     * for qTimeEnd.
     */
    protected long mBeginTime;
    /**
     * 答对的题目数量
     */
    protected int mCorrectCount;
    /**
     * Reset to SINGLE_QUESTION_TIME each time a question is shown, so elapsed time is measured
     * against a fresh three-minute budget.
     */
    private long mCurrentQuestionStartTime;
    /**
     * Controls only the right/wrong sound effects in playMp3; loaded from and saved to settings.
     */
    protected boolean mIsVoiceOn;

    /**
     * Null until onLoadingAnimFinished calls initCountDown; startCountdown returns early while it
     * is null.
     */
    private XLCountDownTimer mXLCountDownTimer;
    protected ITimeFormatter mTimeFormatter = new ITimeFormatter.MinuteSecondFormatter();

    /**
     * Blocks a second submitResultToServer while a request is in flight. It is cleared on a failed
     * request and on the student result jump.
     */
    private boolean isSubmittingAnswer;

    /**
     * Created only in answer mode, so the voice record methods and callbacks exist only there.
     */
    private VoiceAnalysisManager mVoiceAnalysisManager;

    View mMaskView;
    ChallengeToastView mChallengeToastView;
    ChallengeLastQuestionView mIvLastQuestionView;

    /**
     * Consecutive correct answers; reset to zero on any wrong or timed-out answer.
     */
    private int mStreakCount;
    /**
     * Highest value mStreakCount has reached during this challenge.
     */
    protected int mMaxStreakCount;
    /**
     * Set once submitResultToServer starts. After that, the progress bar's complete button calls
     * submitResult("1") directly instead of re-submitting the current question.
     */
    private boolean mIsAllCorrected;
    private ObjectAnimator mCircleInsideAnim;
    private ObjectAnimator mCircleOutsideAnim;

    /**
     * Built only by initLoadingDialog in answer mode, so showLoadingWindow and hideLoadingWindow
     * depend on answer mode.
     */
    private Dialog mCorrectLoadingDialog;

    /**
     * True once a challenge count is spent or the challenge is an activity challenge. Only then
     * does quitting a student's challenge ask for confirmation.
     */
    private boolean mHasConsumeCount;
    TextView mTvPrompt;

    View mShadowView;

    @Override
    protected void initParams() {
        super.initParams();
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 21);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The whole challenge state (questions, answers, ids, counts) travels in this one
        // serializable extra.
        paramHelper = (ChallengeParamHelper) intent.getSerializableExtra("PARAM_HELPER");
        mIsAnswerMode = getIntent().getBooleanExtra(PARAM_IS_ANSWER_MODE, true);
        if (!mIsAnswerMode) {
            return;
        }
        // Every voice analysis callback is forwarded as an action to the spoken fragment on the
        // current page.
        mVoiceAnalysisManager = new VoiceAnalysisManager(this, new IVoiceAnalysisCallBack() {
            @Override
            public void onAnalysisStart() {
                commandSpokenFragment("ACTION_START_RECORD", null);
            }

            @Override
            public void onAnalysisSuccess(int score, JSONObject contentJson) {
                KeyValuePair keyValuePair = new KeyValuePair();
                // The score is passed as a string key, for example 85 becomes "85", with the
                // recorded file path as the value.
                keyValuePair.setKey(score + "");
                keyValuePair.setValue(mVoiceAnalysisManager.getRecordFilePath());
                commandSpokenFragment("ACTION_ANALYSIS_SUCCESS", keyValuePair);
            }

            @Override
            public void onAnalysisFail() {
                commandSpokenFragment("ACTION_ANALYSIS_FAIL", null);
            }
        });
        //放到子线程初始化引擎
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                mVoiceAnalysisManager.initEngineSync();
            }
        });
    }

    /**
     * Sends an action only to the fragment already created at mCurrentPosition, and only if it is
     * a ChallengeSpokenFragment. Otherwise the action is dropped, as it is before the adapter
     * exists.
     */
    private void commandSpokenFragment(String actionStartRecord, Object o) {
        if (mPagerAdapter == null) {
            return;
        }
        Fragment existFragment = mPagerAdapter.getExistFragment(mCurrentPosition);
        if (existFragment instanceof ChallengeSpokenFragment) {
            ((ChallengeSpokenFragment) existFragment).doAction(actionStartRecord, o);
        }
    }

    @Override
    protected void initViews() {
        bindAllView();
        initTopView();
        registerTopView();
        initLoadingView();
        UIUtils.trySetRippleBg(mLeftBtn, R.drawable.selector_transparent_gray_circle);

        // Strict no-scroll applies only when answering; review mode lets the user swipe between
        // questions.
        mViewPager.setNoScrollStrict(mIsAnswerMode);

        // Answer mode prepares the grading dialog and starts fetching questions. Review mode
        // builds the fragments straight from the passed list and shows the total time recorded in
        // the answer map.
        if (mIsAnswerMode) {
            initLoadingDialog();
            getQuestions();
        } else {
            mShadowView.setVisibility(View.VISIBLE);
            prepareQuestion();
            mTvTime.setText(mTimeFormatter.format(QuestionUtils.getQuestionTime(paramHelper.mUserAnswerMap)));
        }

    }

    private void bindAllView() {
        // Looks up the shared views of activity_challenge_question; every later step reads these
        // fields, so this must run first.
        mFlContainer = bindView(R.id.fl_challenge_container);
        mProgressLayout = bindView(R.id.pl_page_indicator_challenge_question);

        mViewPager = bindView(R.id.vp_challenge_question);
        mEmergencyTimeView = bindView(R.id.emergency_challenge_question);
        mRlContent = bindView(R.id.rl_question_content);
        mChallengeToastView = bindView(R.id.challenge_toast);
        mMaskView = bindView(R.id.view_challenge_mask);
        mTvPrompt = bindView(R.id.tv_prompt_challenge_question);
        mShadowView = bindView(R.id.shadow_challenge_question);
        mIvLastQuestionView = bindView(R.id.iv_last_challenge);

    }

    /**
     * Must assign mTopView, mLeftBtn and mIvVoice; mTopView also needs a view id for the BELOW
     * layout rule.
     */
    protected abstract void initTopView();

    /**
     * Must assign mQuestionLoadingView, which getQuestions and initQuestion call without a null
     * check.
     */
    protected abstract void initLoadingView();

    /**
     * Called when a student confirms giving up and isNeedSubmit returns true.
     */
    protected abstract void onQuitChallenge();

    /**
     * Entry point for submitting the whole challenge. qStatus is "1" from the complete button, and
     * the failed-submit retry passes the clamped status back.
     */
    protected abstract void submitResult(String qStatus);

    /**
     * Removes the per-question result toast and the mask that showSubmitSingleQuestionResult
     * displayed over the page.
     */
    protected void hideToast() {
        mChallengeToastView.hide();
        mMaskView.setVisibility(View.GONE);
    }

    /**
     * Applies the saved voice setting to the icon. It inserts the top view as the first child of
     * the content layout and places the pager below it.
     */
    private void registerTopView() {
        mLeftBtn.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);

        mIsVoiceOn = getIsChallengeVoiceOn();
        mIvVoice.setImageResource(mIsVoiceOn ? R.mipmap.ic_voice_white_on : R.mipmap.ic_voice_white_off);
        // The status bar is made transparent in onCreate, so the top view is padded by its height
        // to keep content out from under it.
        mTopView.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        mRlContent.addView(mTopView, 0);
        ((RelativeLayout.LayoutParams) mViewPager.getLayoutParams()).addRule(RelativeLayout.BELOW, mTopView.getId());
    }

    private boolean getIsChallengeVoiceOn() {
        return SettingUtil.getBoolean(MD5Util.md5(IS_CHALLENGE_VOICE_ON), true);
    }

    private void setIsChallengeVoiceOn(boolean isOpen) {
        SettingUtil.setBoolean(MD5Util.md5(IS_CHALLENGE_VOICE_ON), isOpen);
    }

    private boolean getIsShowChallengeAssist() {
        return SettingUtil.getBoolean(MD5Util.md5(IS_SHOW_CHALLENGE_ASSIST), false);
    }

    private void setIsShowChallengeAssist(boolean isFirst) {
        SettingUtil.setBoolean(MD5Util.md5(IS_SHOW_CHALLENGE_ASSIST), isFirst);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close_challenge_question) {
            SoftKeyboardUtil.hideSoftKeyboard(v);
            quitChallenge();
        } else if (id == R.id.iv_voice_challenge_question) {
            mIsVoiceOn = !mIsVoiceOn;
            mIvVoice.setImageResource(mIsVoiceOn ? R.mipmap.ic_voice_white_on : R.mipmap.ic_voice_white_off);
            setIsChallengeVoiceOn(mIsVoiceOn);
        }
    }

    @Override
    public void onBackPressed() {
        quitChallenge();
    }

    /**
     * Only a student in answer mode who has already spent a count gets the give-up popup; everyone
     * else leaves at once.
     */
    public void quitChallenge() {
        if (mIsAnswerMode && LoginManager.getInstance().isStudent() && mHasConsumeCount) {
            new XLAlertPopup.Builder(this, mViewPager)
                    .setDrawableRes(getQuitBg())
                    .setTitle("是否放弃挑战")
                    .setContent(getQuitPopContent())
                    .setNegativeText("确认放弃")
                    .setPositiveText("继续挑战")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View target, boolean confirm) {
                            // confirm is true for the positive "continue challenge" button, so
                            // only the give-up button proceeds. isQuit makes a repeated click do
                            // nothing.
                            if (confirm || isQuit) {
                                return;
                            }
                            isQuit = true;
                            if (isNeedSubmit()) {
                                onQuitChallenge();
                            } else {
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Set once the user gives up, so the quit action runs at most once.
     */
    private boolean isQuit = false;

    /**
     * Hook that subclasses may override to finish on give-up instead of submitting through
     * onQuitChallenge.
     */
    public boolean isNeedSubmit() {
        return true;
    }

    /**
     * An empty message is replaced with the default failure text. The popup is posted to the UI
     * thread after 300 ms, so callers on any thread may use this. Retry calls fetchQuestion again;
     * exit finishes.
     */
    protected void onFetchQuestionFailed(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.challenge_fail_content);
        }
        final String finalErrorMsg = errorMsg;
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished during the delay, so no popup is built for a
                // closing activity.
                if (isFinishing()) {
                    return;
                }
                new XLAlertPopup.Builder(ChallengeQuestionBaseActivity.this, mViewPager)
                        .setDrawableRes(getNetErrorBg())
                        .setTitle(getString(R.string.challenge_fail_title))
                        .setContent(finalErrorMsg)
                        .setNegativeText(getString(R.string.challenge_fail_exit))
                        .setPositiveText(getString(R.string.challenge_fail_refetch))
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View target, boolean confirm) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (confirm) {
                                    fetchQuestion();
                                } else {
                                    finish();
                                }
                            }
                        })
                        .build()
                        .show();
            }
        }, 300, this);
    }

    protected abstract void fetchQuestion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_challenge_question);
        AndroidBug5497Workaround.assistActivity(this);
    }

    private void getQuestions() {
        // Skipped when restoring from saved state, since onRestoreInstanceState finishes the
        // activity anyway.
        if (mSaveInstanceState != null) {
            return;
        }
        mQuestionLoadingView.setQuestionLoadingListener(this);
        mQuestionLoadingView.loading();
        // The top bar and progress bar stay invisible until onLoadingAnimFinished slides them in.
        mTopView.setVisibility(View.INVISIBLE);
        mProgressLayout.setVisibility(View.INVISIBLE);
        fetchQuestion();
    }

    protected void initQuestion() {
        // prepareQuestion has already finished the activity when it returns false, so nothing else
        // may run.
        if (!prepareQuestion()) {
            return;
        }
        // Activity challenges count as paid without a request. Students in normal challenges must
        // spend a count before the loading view completes. All others complete loading right away.
        boolean isActivitys = isActivityChallenge();
        if (isActivitys) {
            mHasConsumeCount = true;
        }
        if (!isActivitys && LoginManager.getInstance().isStudent()) {
            consumeTicket();
        } else {
            mQuestionLoadingView.loadingSuccess(mRlContent);
        }
    }

    private boolean prepareQuestion() {
        // An empty or missing question list shows a toast, finishes the activity and reports
        // failure to the caller.
        if (CommonUtil.isEmpty(paramHelper.mQuestionList)) {
            ToastUtil.xToast("获取题目失败");
            finish();
            return false;
        }

        // A map passed in, for example for review, is kept; otherwise default answers are created
        // starting at key 0.
        if (paramHelper.mUserAnswerMap == null) {
            paramHelper.mUserAnswerMap = parseUserAnswerMap(paramHelper.mQuestionList, 0);
        }
        initFragment();

        return true;
    }

    protected void consumeTicket() {
        // Asks the server to spend one challenge count for this subject and challenge type. Only a
        // successful spend lets the loading view finish.
        ChallengeApi.ready.costChallengeCount(paramHelper.mHelper.subjectId, getChallengeType()).requestV2(this, new ReqCallBackV2<RE_CostChallengeCount>() {
            @Override
            public void onReqFailed(String errorMsg, String reason) {
                // On a request failure the user can only retry, which calls this method again, or
                // exit; touching outside cannot dismiss the popup.
                new XLAlertPopup.Builder(ChallengeQuestionBaseActivity.this, mViewPager)
                        .setDrawableRes(getNetErrorBg())
                        .setTitle("挑战次数扣除失败")
                        .setContent(TextUtils.isEmpty(errorMsg) ? "请尝试重新挑战" : errorMsg)
                        .setNegativeText(getString(R.string.challenge_fail_exit))
                        .setPositiveText("重新挑战")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View target, boolean confirm) {
                                if (confirm) {
                                    consumeTicket();
                                } else {
                                    finish();
                                }
                            }
                        })
                        .setTouchOutsideCancelable(false)
                        .build()
                        .show();
            }

            @Override
            public void onReqSuccess(RE_CostChallengeCount result) {
                // A reply that reports no count spent means the daily limit is reached; dismissing
                // the notice finishes the activity.
                if (result.isCostSuccess()) {
                    mQuestionLoadingView.loadingSuccess(mRlContent);
                    mHasConsumeCount = true;
                } else {
                    new XLAlertPopup.Builder(ChallengeQuestionBaseActivity.this, mViewPager)
                            .setTitle("挑战次数已用完")
                            .setContent("每个科目每天挑战科目和挑战同学最多三次")
                            .setPositiveText("知道了")
                            .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    finish();
                                }
                            })
                            .setTouchOutsideCancelable(false)
                            .build()
                            .show();
                }
            }
        });
    }

    private void initLoadingDialog() {
        // The dialog cannot be cancelled by touch or back, so it stays until hideLoadingWindow
        // closes it.
        mCorrectLoadingDialog = new XLDialog(this, R.style.GiveUpChallengeDialog);
        mCorrectLoadingDialog.setContentView(R.layout.dialog_challenge_correct_loading);
        mCorrectLoadingDialog.setCanceledOnTouchOutside(false);
        mCorrectLoadingDialog.setCancelable(false);
        View viewInside = mCorrectLoadingDialog.findViewById(R.id.iv_challenge_circle_inside);
        View viewOutside = mCorrectLoadingDialog.findViewById(R.id.iv_challenge_circle_outside);
        ImageView ivCorrectGif = mCorrectLoadingDialog.findViewById(R.id.iv_correct_loading_gif);
        ivCorrectGif.setImageResource(getCorrectImageRes());
        // The inner circle turns 360 to 0 and the outer 0 to 360, so they spin in opposite
        // directions, each taking ROTATE_SPEED ms per turn.
        mCircleInsideAnim = AnimUtil.generateRotateAnim(viewInside, 360, 0, ROTATE_SPEED);
        mCircleOutsideAnim = AnimUtil.generateRotateAnim(viewOutside, 0, 360, ROTATE_SPEED);
    }

    /**
     * Creates one unanswered record per question, keyed by list index plus startIndex. With three
     * questions and startIndex 0 the keys are 0, 1 and 2; with startIndex 5 they are 5, 6 and 7.
     * LinkedHashMap keeps insertion order, so values() later yields answers in question order.
     */
    protected LinkedHashMap<Integer, ChallengeUserAnswer> parseUserAnswerMap(@NonNull List<M_ChallengeQuestion> questionList, int startIndex) {
        LinkedHashMap<Integer, ChallengeUserAnswer> map = new LinkedHashMap<>();
        for (int i = 0; i < questionList.size(); i++) {
            M_ChallengeQuestion que = questionList.get(i);
            ChallengeUserAnswer userAnswer = new ChallengeUserAnswer();
            userAnswer.qType = que.qType;
            userAnswer.queId = que.questionId;
            userAnswer.version = que.version;
            userAnswer.difficulty = que.difficulty;
            // Default empty content, zero time and "0" in rw are the same values
            // submitResultToServer writes for unsubmitted questions.
            userAnswer.sContent = "";
            userAnswer.queTime = "0";
            userAnswer.rw = "0";
            map.put(i + startIndex, userAnswer);
        }
        return map;
    }

    private void initFragment() {

        mPagerAdapter = new BaseFragmentPagerAdapter<M_ChallengeQuestion, BaseChallengeQuestionFragment>(getSupportFragmentManager(), paramHelper.mQuestionList) {
            @Override
            public long getItemId(int position) {
                return position;
            }

            @NonNull
            @Override
            public BaseChallengeQuestionFragment createFragment(int position, M_ChallengeQuestion data) {
                // Any previous answer is handed to the fragment; it may be null if the map has no
                // entry for this position.
                ChallengeUserAnswer oldAnswer = paramHelper.mUserAnswerMap.get(position);
                int questionType = ConvertUtil.toIntForServer(data.qType);
                BaseChallengeQuestionFragment fragment;
                // The parsed qType selects the fragment: 3 fill-in, 51 spoken, 52 listening, and
                // every other value, including unparseable ones, the select fragment.
                switch (questionType) {
                    case 3:
                        fragment = ChallengeFillQuestionFragment.newInstance(data, position, oldAnswer);
                        break;
                    case 51:
                        fragment = ChallengeSpokenFragment.newInstance(data, position, oldAnswer);
                        break;
                    case 52:
                        fragment = ChallengeListenQuestionFragment.newInstance(data, position, oldAnswer);
                        break;
                    default:
                        fragment = ChallengeSelectQuestionFragment.newInstance(data, position, oldAnswer);
                        break;
                }
                return fragment;
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mProgressLayout.setData(position + 1);
                onQuestionShowed();
                if (paramHelper.mUserAnswerMap.containsKey(position)) {
                    ChallengeUserAnswer answer = paramHelper.mUserAnswerMap.get(position);
                    mProgressLayout.setSubmitBtnEnabled(!(answer != null && answer.isSubmitted));
                } else {
                    mProgressLayout.setSubmitBtnEnabled(true);
                }
                RxBusManager.getInstance().post(new ChallengePosChangeEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        // Starts from mCurrentPosition, normally 0, which shows as "1 of total".
        mProgressLayout.bindData(mCurrentPosition + 1, paramHelper.mTotalQuestionCount);
        if (mIsAnswerMode) {
            mProgressLayout.setQuestionIsComplete(false);
            mProgressLayout.setProgressListener(new ProgressLayout.IProgressListener() {
                @Override
                public void onNext(int currentIndex, int totalCount) {
                    submitSingleQuestion(false);
                }

                @Override
                public void onComplete() {
                    // Before the final submission has begun, complete grades the current question
                    // like next. Afterwards it calls submitResult("1") directly.
                    if (!mIsAllCorrected) {
                        submitSingleQuestion(false);
                    } else {
                        submitResult("1");
                    }
                }
            });
        } else {
            mProgressLayout.setQuestionIsComplete(true);
        }
        // The first position event is sent at once in answer mode and 500 ms later in review mode.
        if (isAnswerMode()) {
            RxBusManager.getInstance().post(new ChallengePosChangeEvent(0));
        } else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RxBusManager.getInstance().post(new ChallengePosChangeEvent(0));
                }
            }, 500, this);
        }
    }

    @CallSuper
    protected void onQuestionShowed() {
        mCurrentQuestionStartTime = SINGLE_QUESTION_TIME;
        startCountdown(true);
        if (mIsAnswerMode && mCurrentPosition == paramHelper.mTotalQuestionCount - 1) {
            mIvLastQuestionView.show();
        }
    }

    /**
     * Stops any playing audio and disables the submit button against repeated taps. It then asks
     * the current fragment to grade itself; isTimeUp tells the fragment the countdown ran out.
     */
    public void submitSingleQuestion(boolean isTimeUp) {
        if (!isAlive()) {
            return;
        }
        // 关闭可能在播放的音频
        XLAudioController.getInstance().stopAndRelease();
        mProgressLayout.setSubmitBtnEnabled(false);
        BaseChallengeQuestionFragment currentItem = mPagerAdapter.getCurrentPrimaryItem();
        if (currentItem == null) {
            return;
        }
        currentItem.submitQuestion(isTimeUp);
    }

    @Override
    @CallSuper
    public void showSubmitSingleQuestionResult(boolean isAnswered, boolean isAllRight, boolean isTimeUp) {
        dismissLoadingDlg();
        if (!isAnswered && !isTimeUp) {
            mProgressLayout.setSubmitBtnEnabled(true);
        } else {
            // Only a fully correct answer keeps the question's score; any other result shows 0 in
            // the toast.
            int score = getCurrentQuestion().score;
            if (isAllRight) {
                mCorrectCount++;
                mStreakCount++;
                playMp3(R.raw.music_answer_right);
            } else {
                playMp3(R.raw.music_answer_wrong);
                //一旦答错，必须重新计算连对数目
                mStreakCount = 0;
                score = 0;
            }
            // For example right, right, wrong, right gives streaks 1, 2, 0, 1, leaving the maximum
            // at 2.
            if (mStreakCount > mMaxStreakCount) {
                mMaxStreakCount = mStreakCount;
            }
            mMaskView.setVisibility(View.VISIBLE);

            mChallengeToastView.show(mStreakCount, score, isAllRight);
            //做错一题
            if (!isAllRight) {
                mEmergencyTimeView.animOnce();
            }
            setQueTime();
            //标记这道题已经提交
            paramHelper.mUserAnswerMap.get(mCurrentPosition).isSubmitted = true;
            // The subclass returns how long its top-bar effect lasts. afterSubmitTopViewAction
            // runs that long plus one second later; 800 ms becomes a 1800 ms delay.
            long onSubmitTopViewAction = onSubmitTopViewAction(isAllRight);

            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    afterSubmitTopViewAction(isAllRight);
                }
            }, onSubmitTopViewAction + SINGLE_RESULT_ANIM_TIME, this);
        }
    }

    protected abstract void afterSubmitTopViewAction(boolean isAllRight);

    /**
     * 提交后顶部特效的时长，之后再执行 afterSubmitTopViewAction
     */
    protected abstract long onSubmitTopViewAction(boolean isAllRight);

    /**
     * Stops the timer and stores time used as budget minus time left. For example 150500 ms left
     * gives 29500 ms. Anything under a second, including a zero or negative result, is stored as
     * 1000.
     */
    private void setQueTime() {
        mXLCountDownTimer.stopCountDown();
        long queTime = mCurrentQuestionStartTime - mXLCountDownTimer.getMillisLeft();
        queTime = queTime < 1000 ? 1000 : queTime;
        paramHelper.mUserAnswerMap.get(mCurrentPosition).queTime = String.valueOf(queTime);
    }


    @Override
    public void putUserAnswer(int index, ChallengeUserAnswer userAnswer) {
        // Answers whose own isSubmitted flag is set are not written into the map.
        if (userAnswer.isSubmitted) {
            return;
        }
        paramHelper.mUserAnswerMap.put(index, userAnswer);
    }

    @Override
    public void markQuestionTimeOver(int questionIndex, boolean timeOver) {
        paramHelper.markQuestionTime(questionIndex, timeOver);
    }

    @Override
    public void onLoadingAnimFinished() {
        if (isFinishing()) {
            return;
        }
        initCountDown();
        mTopView.setVisibility(View.VISIBLE);
        int startY = DisplayUtil.dip2px(75f);
        int endY = 0;
        TranslateAnimation topAnimation = new TranslateAnimation(0, 0, -startY, endY);
        topAnimation.setDuration(500);
        topAnimation.setFillAfter(true);

        mTopView.startAnimation(topAnimation);
        mProgressLayout.setVisibility(View.VISIBLE);
        startY = DisplayUtil.dip2px(50f);
        TranslateAnimation bottomAnimation = new TranslateAnimation(0, 0, startY, endY);
        bottomAnimation.setDuration(500);
        bottomAnimation.setFillAfter(true);
        mProgressLayout.startAnimation(bottomAnimation);
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager may not have a primary fragment yet, in which case none of the
                // first-question setup runs.
                if (mPagerAdapter == null || mPagerAdapter.getCurrentPrimaryItem() == null) {
                    return;
                }
                // Fill-in questions get focus on their first empty input as soon as the bars
                // settle.
                if (mPagerAdapter.getCurrentPrimaryItem() instanceof ChallengeFillQuestionFragment) {
                    ((ChallengeFillQuestionFragment) mPagerAdapter.getCurrentPrimaryItem()).focusEmptyInput();
                }
                // 显示遮罩
                mShadowView.setVisibility(View.VISIBLE);
                // The timer exists by now, so this call actually starts the first question's
                // countdown.
                onQuestionShowed();
                // The assist prompt is shown only until the flag is saved, which happens the first
                // time it appears.
                if (!getIsShowChallengeAssist()) {
                    mTvPrompt.setVisibility(View.VISIBLE);
                    AnimUtil.generateToastAnim(mTvPrompt, 1500).start();
                    setIsShowChallengeAssist(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onAnswering() {
    }

    /**
     * Does nothing before initCountDown. Starting also requires answer mode and a non-empty
     * question list; passing false always stops.
     */
    private void startCountdown(boolean start) {
        if (mXLCountDownTimer == null) {
            return;
        }
        if (start) {
            if (mIsAnswerMode && !CommonUtil.isEmpty(paramHelper.mQuestionList)) {
                mXLCountDownTimer.startCountDown(SINGLE_QUESTION_TIME);
            }
        } else {
            mXLCountDownTimer.stopCountDown();
        }
    }

    /**
     * Plays nothing when the voice setting is off or the resource cannot be loaded. Each player is
     * stopped and released when it finishes.
     */
    public void playMp3(int resId) {
        if (!mIsVoiceOn) {
            return;
        }
        MediaPlayer mediaPlayer = MediaPlayer.create(ChallengeQuestionBaseActivity.this, resId);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

    /**
     * Turns the submit response into the data the teacher-side result screen is started with.
     */
    protected abstract RE_ChallengeResult getTeacherJumpInfo(RE_SubmitChallengeResult reSubmitChallengeResult);

    @Override
    protected void onDestroy() {
        if (mVoiceAnalysisManager != null) {
            mVoiceAnalysisManager.release();
        }
        MediaRecordUtil.getInstance().release();
        if (mXLCountDownTimer != null) {
            mXLCountDownTimer.stopCountDown();
        }
        super.onDestroy();
    }

    /**
     * Creates the single countdown reused for every question. Each tick updates the clock and
     * drives the low-time warning; expiry submits the current page as timed out.
     */
    private void initCountDown() {
        mXLCountDownTimer = new XLCountDownTimer(SINGLE_QUESTION_TIME);
        mTvClock.setMaxMillis(SINGLE_QUESTION_TIME);
        mXLCountDownTimer.setITimeListener(new XLCountDownTimer.ITimeListener() {
            // Never reset, so the hurry-up prompt appears at most once for the listener's whole
            // life, across all questions.
            private boolean isShow;

            @Override
            public void onTimeTick(long millisLeft) {
                mTvClock.setTime((int) (millisLeft));
                if (millisLeft < TIME_UP_PROMPT_TIME && !isShow) {
                    isShow = true;
                    mEmergencyTimeView.startAnim();
                    mTvPrompt.setVisibility(View.VISIBLE);
                    mTvPrompt.setText("时间不多了，请您尽快完成挑战！");
                    AnimUtil.generateToastAnim(mTvPrompt, 1500).start();
                } else if (millisLeft > TIME_UP_PROMPT_TIME) {
                    mEmergencyTimeView.stopAnim();
                }
            }

            @Override
            public void onFinish() {
                mEmergencyTimeView.stopAnim();
                if (isFinishing()) {
                    return;
                }

                // A spoken question's recording is paused before the forced submission.
                if (mPagerAdapter.getCurrentPrimaryItem() instanceof ChallengeSpokenFragment) {
                    ((ChallengeSpokenFragment) mPagerAdapter.getCurrentPrimaryItem()).pauseRecord();
                }

                submitSingleQuestion(true);
            }
        });
        // Taken when the timer is built, after the loading animation, so waiting on the loading
        // screen is not counted.
        mBeginTime = new Date().getTime();
    }

    public M_ChallengeQuestion getCurrentQuestion() {
        // Throws if the list has no entry at mCurrentPosition.
        return paramHelper.mQuestionList.get(mCurrentPosition);
    }

    protected abstract int getChallengeType();

    @Override
    public boolean doAction(String action, Object param) {
        if (CommonUtil.equals(action, "ACTION_DISABLE_VIEW_TOUCH")) {
            if (mViewPager != null) {
                mViewPager.setAllEnable(false);
            }
        } else if (CommonUtil.equals(action, "ACTION_ENABLE_VIEW_TOUCH")) {
            if (mViewPager != null) {
                mViewPager.setAllEnable(true);
            }
        }
        super.doAction(action, param);
        return false;
    }

    @Override
    public String getBookId() {
        return paramHelper.mBookId;
    }

    @Override
    public String getReportId() {
        // Returns an empty string instead of null when there is no helper or challenge id.
        if (paramHelper != null && !TextUtils.isEmpty(paramHelper.challengeId)) {
            return paramHelper.challengeId;
        }
        return "";
    }

    @Override
    public boolean isAnswerMode() {
        return mIsAnswerMode;
    }

    @Override
    public boolean isCurrentPage(int page) {
        return page == mCurrentPosition;
    }

    @Override
    public void startVoiceRecord() {
        // The current question's content is passed as the reference text for the English
        // recording.
        mVoiceAnalysisManager.startRecordEnglish(this.paramHelper.mQuestionList.get(this.mCurrentPosition).content);
    }

    @Override
    public void stopVoiceRecord() {
        mVoiceAnalysisManager.stopRecord();
    }

    @Override
    public String getChallengeVoicePath() {
        // The same file name in the temporary audio directory is used for every recording.
        return XLFileManager.getAudioDir(XLDataType.Temp) + File.separator + "CHALLENGE_VOICE";
    }

    /**
     * Overridable image resources and texts for the popups and the grading dialog.
     */
    public int getNetErrorBg() {
        return R.mipmap.bg_network_error_challenge;
    }

    public int getQuitBg() {
        return R.mipmap.bg_give_up_challenge;
    }

    public void slideToNext() {
        // The pager's safe setter is used so that moving past the last page does not fail.
        mViewPager.safeSetCurrentItem(mCurrentPosition + 1, true);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ChallengeSpokenFragment) {
            ((ChallengeSpokenFragment) fragment).setVoiceAnalysisListener(this);
        }
    }

    public String getQuitPopContent() {
        return "你会失去1次挑战机会，且没有积分哦";
    }

    public int getCorrectImageRes() {
        return R.mipmap.white_robot;
    }

    @Override
    public void showLoadingWindow() {
        mCorrectLoadingDialog.show();
        mCircleInsideAnim.start();
        mCircleOutsideAnim.start();
    }

    @Override
    public void hideLoadingWindow() {
        if (isFinishing()) {
            return;
        }
        DialogUtils.safeClose(mCorrectLoadingDialog);
        mCircleInsideAnim.cancel();
        mCircleOutsideAnim.cancel();
    }

    /**
     * Sends every answer as one request. It returns early while finishing, while a submit is in
     * flight, or with no answer map. isQuit skips the loading dialog and makes both outcomes just
     * finish.
     */
    protected void submitResultToServer(final String qStatus, String challengeId, String logId, boolean isQuit) {
        if (isFinishing()) {
            return;
        }
        if (isSubmittingAnswer) {
            return;
        }
        if (paramHelper.mUserAnswerMap == null) {
            return;
        }
        // Sets the guard and mIsAllCorrected before the request, so a later complete tap resubmits
        // the whole result.
        mProgressLayout.setSubmitBtnEnabled(true);
        isSubmittingAnswer = true;
        mIsAllCorrected = true;
        List<ChallengeUserAnswer> userAnswerList = new ArrayList<>(paramHelper.mUserAnswerMap.values());
        // Submitted answers build their content; the rest are reset to empty content, zero time
        // and "0" in rw.
        for (ChallengeUserAnswer userAnswer : userAnswerList) {
            if (userAnswer.isSubmitted) {
                userAnswer.generateContent();
            } else {
                userAnswer.sContent = "";
                userAnswer.queTime = "0";
                userAnswer.rw = "0";
            }
        }
        String qTimeBegin = String.valueOf(mBeginTime);
        // The end time is the start plus the summed question times, not the wall clock at
        // submission.
        String qTimeEnd = String.valueOf(mBeginTime + QuestionUtils.getQuestionTime(paramHelper.mUserAnswerMap));
        String aQCount = String.valueOf(paramHelper.mTotalQuestionCount);
        String aQHits = String.valueOf(mCorrectCount);
        String userScore = String.valueOf(paramHelper.getUserAnswerScore());
        startCountdown(false);
        if (!isQuit) {
            showLoadingWindow();

        }
        int status = ConvertUtil.toInt(qStatus);
        // Any status outside 1 to 3 is sent as "1"; for example "0" or "5" become "1", while "2"
        // is kept.
        final String finalQStatus = (status < 1 || status > 3) ? "1" : qStatus;
        int questionCount = paramHelper.mQuestionList.size();
        int answerCount = userAnswerList.size();
        // A count mismatch between questions and answers is logged and reported as an exception,
        // but the submission still goes ahead.
        if (questionCount != answerCount) {
            String reportMsg = "QuestionList:\n" + JsonUtil.objectToJson(paramHelper.mQuestionList)
                    + "\n\n"
                    + "UserAnswerList" + "\n"
                    + ": " + JsonUtil.objectToJson(userAnswerList);
            LogManager.e(reportMsg);
            XLChallengeQuestionException xlChallengeQuestionException = new XLChallengeQuestionException(reportMsg);
            XLErrorReporter.get().handle(xlChallengeQuestionException);
        }

        ChallengeApi.ready.submitChallengeQuestion(qTimeBegin,
                qTimeEnd,
                aQCount,
                aQHits,
                finalQStatus,
                userScore,
                paramHelper.mHelper.getCurMonthSubject(),
                userAnswerList,
                challengeId,
                logId,
                paramHelper.mBookId,
                paramHelper.randomKey,
                paramHelper.logId,
                getAQTye()).requestV2(this, new ReqCallBackV2<RE_SubmitChallengeResult>() {
            @Override
            public void onReqFailed(String errorMsg, String reason) {
                // When not quitting, the guard is cleared so the user can resubmit with the same
                // status or give up the result. A quitting user simply leaves.
                if (!isQuit) {
                    hideLoadingWindow();
                    isSubmittingAnswer = false;
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "没有收到成绩，请再尝试提交";
                    }
                    new XLAlertPopup.Builder(ChallengeQuestionBaseActivity.this, mViewPager)
                            .setDrawableRes(getNetErrorBg())
                            .setTitle("网络异常")
                            .setContent(errorMsg)
                            .setNegativeText("放弃成绩")
                            .setPositiveText("再次提交")
                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View target, boolean confirm) {
                                    if (confirm) {
                                        submitResult(finalQStatus);
                                    } else {
                                        finish();
                                    }
                                }
                            })
                            .build()
                            .show();

                } else {
                    finish();
                }
            }

            @Override
            public void onReqSuccess(final RE_SubmitChallengeResult result) {
                // On success the app center is told to refresh, award info is cached in the temp
                // store and a count-reduction event is broadcast. This happens even when quitting.
                hideLoadingWindow();
                EventBusManager.post(new AppCenterRefreshEvent(paramHelper.mHelper.subjectId));
                XLDataManager.putAsync(XLDataType.Temp, "PARAM_AWARD_INFO", result.accAwardDTO);
                RxBusManager.getInstance().post(new ChallengeReduceCountEvent(paramHelper.mHelper.subjectId, paramHelper.isChallengeClassmate));
                if (!isQuit) {
                    if (TextUtils.isEmpty(result.getMessage())) {
                        handleJumpToResultActivity(result);
                    } else {
                        // A server message is shown in an alert that cannot be cancelled for two
                        // seconds before the result screen opens.
                        final androidx.appcompat.app.AlertDialog alertDialog = DialogUtils.createAlert(ChallengeQuestionBaseActivity.this, result.getMessage());
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        XLExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.safeClose(alertDialog);
                                handleJumpToResultActivity(result);
                            }
                        }, 2000, ChallengeQuestionBaseActivity.this);
                    }
                } else {
                    finish();
                }

            }
        });

    }

    private void handleJumpToResultActivity(RE_SubmitChallengeResult result) {
        // Any non-teacher login takes the student path.
        if (!LoginManager.getInstance().isTeacher()) {
            studentJumpToResultActivity(result);
        } else {
            teacherJumpToResultActivity(result);
        }
    }

    private void studentJumpToResultActivity(RE_SubmitChallengeResult result) {
        isSubmittingAnswer = false;
        // The new result id replaces paramHelper.challengeId, so getReportId returns it
        // afterwards.
        paramHelper.challengeId = result.aclId;
        ChallengeResultV2Activity.start(this, paramHelper.challengeId, paramHelper.mHelper.getCurMonthSubject(), paramHelper.isChallengeClassmate ? 1 : 0, isActivityChallenge());
        finish();
    }

    private void teacherJumpToResultActivity(RE_SubmitChallengeResult reSubmitChallengeResult) {
        RE_ChallengeResult reChallengeResult = getTeacherJumpInfo(reSubmitChallengeResult);
        ChallengeResultV2Activity.start(this, reChallengeResult, paramHelper.isChallengeClassmate ? 1 : 0);
        // The whole param helper is left in the temp data store for use after this activity
        // finishes.
        XLDataManager.put(XLDataType.Temp, "CHALLENGE_PARAM_HELPER", paramHelper);
        finish();
    }

    /**
     * Default challenge sub-type sent with the submission; subclasses may override it.
     */
    public String getAQTye() {
        return "";
    }


    @Override
    public boolean isActivityChallenge() {
        return false;
    }

}
