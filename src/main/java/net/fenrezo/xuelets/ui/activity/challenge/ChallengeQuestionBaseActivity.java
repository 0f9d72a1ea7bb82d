/*
 * Base activity for a timed question challenge: it loads questions, shows each in its own pager
 * page, counts down, scores answers with streak bonuses, then submits every answer and opens
 * ChallengeResultActivity. Subclasses supply the top bar views in initTopView and implement
 * fetchQuestion, submitResult, onQuitChallenge and onSubmitTopViewAction. Shared state lives in
 * paramHelper: the question list, the answer map keyed by question id, and the score. In answer
 * mode, initViews starts the speech engine on a worker task before fetchQuestion, and initQuestion
 * builds the pages once mQuestionList is filled. With mIsAnswerMode false, stored answers are
 * shown at once, swiping is allowed and no timer runs.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.base.XLFragmentStatePagerAdapter;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.tools.media.XLAudioController;
import net.fenrezo.core.xUtils.common.util.FileUtil;
import net.fenrezo.core.xUtils.x;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.BaseChallengeQuestionFragment;
import net.fenrezo.xuelets.ui.fragment.ChallengeFillQuestionFragment;
import net.fenrezo.xuelets.ui.fragment.ChallengeListenQuestionFragment;
import net.fenrezo.xuelets.ui.fragment.ChallengeSelectQuestionFragment;
import net.fenrezo.xuelets.ui.fragment.ChallengeSpokenFragment;
import net.fenrezo.xuelets.ui.interfaces.IChallengeQuestionListener;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.model.re.RE_ChallengeResult;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeToast;
import net.fenrezo.xuelets.ui.widget.custom.EmergencyTimeView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingManFlyLayout;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.xuelets.ui.widget.custom.ProgressLayout;
import net.fenrezo.xuelets.ui.widget.custom.TimerCountDownTextView;
import net.fenrezo.xuelets.ui.widget.event.ChallengePosChangeEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ChallengeParamHelper;
import net.fenrezo.xuelets.utils.helper.QuestionUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.utils.record.AIEngineRecordHelper;
import net.fenrezo.xuelets.utils.record.MediaRecordUtil;

public abstract class ChallengeQuestionBaseActivity extends XLBaseActivity
        implements IChallengeQuestionListener, LoadingManFlyLayout.IAnimationListener {
    /**
     * Intent extra key; when the extra is absent, answer mode is assumed.
     */
    private static final String PARAM_IS_ANSWER_MODE = "PARAM_IS_ANSWER_MODE";

    /**
     * Points added per correct answer: 2 normally, 3 at a streak of 3 or 4, and 5 from a streak of
     * 5 on.
     */
    private static final int ADD_SCORE_CORRECT = 2;
    private static final int ADD_SCORE_STREAK_3 = 3;
    private static final int ADD_SCORE_STREAK_5 = 5;

    /**
     * Once the remaining time drops below 30000 ms, the emergency animation and prompt are shown.
     */
    private static final long TIME_UP_PROMPT_TIME = 30 * 1000;
    /**
     * Passed as the last argument to both rotate animations of the submit loading dialog.
     */
    private static final long ROTATE_SPEED = 3000;
    /**
     * Set once in initCountDown as the total countdown, 180000 ms, and never reset between
     * questions.
     */
    public static final int SINGLE_QUESTION_TIME = 3 * 60 * 1000;//单题时长
    @BindView(R.id.pl_page_indicator_challenge_question)
    ProgressLayout mProgressLayout;
    @BindView(R.id.vp_challenge_question)
    NoScrollViewPager mViewPager;
    @BindView(R.id.emergency_challenge_question)
    EmergencyTimeView mEmergencyTimeView;
    @BindView(R.id.rl_question_loading)
    LoadingManFlyLayout mLoadingLayout;
    @BindView(R.id.rl_question_content)
    RelativeLayout mRlContent;
    @BindView(R.id.iv_challenge_toast)
    ImageView mToastImageView;
    @BindView(R.id.view_challenge_mask)
    View mMaskView;
    @BindView(R.id.tv_prompt_challenge_question)
    TextView mTvPrompt;
    @BindView(R.id.shadow_challenge_question)
    View mShadowView;

    /**
     * True means answering against the countdown; false means stored answers are shown, with free
     * paging and no timer.
     */
    protected boolean mIsAnswerMode = true;
    protected View mTopView;
    //退出按钮
    protected View mLeftBtn;
    protected ImageView mIvVoice;
    /**
     * Must be assigned by the subclass in initTopView; startCountdown null-checks it, but other
     * callers do not.
     */
    TimerCountDownTextView mTvCountdown;
    private XLFragmentStatePagerAdapter mPagerAdapter;
    //当前题目的位置
    private int mCurrentPosition;
    //两个题目跳转时候的时间,用于计算每个题目答题时长
    private int mCurrentQuestionStartTime;
    //当前答对的数量
    private int mCorrectCount;
    //当前题目的数量
    private int mQuestionCount;
    protected long mBeginTime;
    private boolean mIsAllCorrected;//当前是否全部答对
    protected ChallengeParamHelper paramHelper;
    private Dialog mLoadingDialog;
    private Dialog mTimeOutDialog;
    protected boolean mIsVoiceOn;
    /**
     * False from onStop until the next onStart; the timer finish and the fetch-error dialog do
     * nothing while it is false.
     */
    private boolean mIsRunning = true;
    /**
     * Blocks a second submission while one request is pending; only the non-quit success and
     * failure callbacks reset it.
     */
    private boolean isSubmittingAnswer;
    private boolean mIsFetchDataError;//获取题目是否失败
    /**
     * Counts consecutive correct answers and is reset to 0 by any wrong one; it selects the score
     * bonus and the toast shown.
     */
    private int mStreakCount;
    private ChallengeToast mChallengeToast;
    private ObjectAnimator mCircleInsideAnim;
    private ObjectAnimator mCircleOutsideAnim;
    /**
     * Makes onQuitChallenge run at most once, however often the give-up dialog is answered.
     */
    private boolean isQuit = false;
    private boolean mIsStudent;

    /**
     * Called after each scored answer with its correctness, before the 1000 ms delay that moves
     * on.
     */
    protected abstract void onSubmitTopViewAction(boolean isCorrect);

    protected abstract void onQuitChallenge();

    /**
     * Subclass hook that ends the challenge; this class calls it with "1" after the last question
     * and again on retry after a failed upload.
     */
    protected abstract void submitResult(String qStatus);

    /**
     * Subclass loader, called after the speech engine init and again on retry; it must fill
     * paramHelper.mQuestionList.
     */
    protected abstract void fetchQuestion();

    /**
     * Hook run with the server result before the result screen opens; empty by default.
     */
    protected void addChallengeInfo(RE_ChallengeResult result) {

    }

    /**
     * Returns false and finishes the activity when there are no questions. Otherwise it builds one
     * empty answer per question, unless answers already exist, creates the pages, and then either
     * starts the countdown or shows the total time of the stored answers.
     */
    protected boolean initQuestion() {
        if (CommonUtil.isEmpty(paramHelper.mQuestionList)) {
            ToastUtil.toastBottom(this, "题目不存在");
            finish();
            return false;
        }
        mQuestionCount = paramHelper.mQuestionList.size();
        //初始化答案map
        if (paramHelper.mUserAnswerMap == null) {
            // LinkedHashMap keeps question order, so the values() list sent later follows the
            // question list. Two questions with the same id would share one entry.
            paramHelper.mUserAnswerMap = new LinkedHashMap<>(paramHelper.mQuestionList.size());
            for (M_ChallengeQuestion question : paramHelper.mQuestionList) {
                ChallengeUserAnswer answer = new ChallengeUserAnswer();
                answer.qType = question.qType;
                answer.queId = question.questionId;
                answer.version = question.version;
                answer.sContent = "";
                answer.queTime = "0";
                answer.rw = "0";
                paramHelper.mUserAnswerMap.put(answer.queId, answer);
            }
        }
        initFragment();
        if (mIsAnswerMode) {
            initCountDown();
        } else {
            mTvCountdown.setTime(QuestionUtils.getQuestionTime(paramHelper.mUserAnswerMap));
        }
        return true;
    }

    /**
     * Shows the loading animation and hides the top bar and progress bar until onAnimationSuccess
     * brings them back.
     */
    private void getQuestions() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setListener(this);
        mLoadingLayout.loading();
        mTopView.setVisibility(View.INVISIBLE);
        mProgressLayout.setVisibility(View.INVISIBLE);
        //后台初始化语音识别引擎后再获取题目
        x.task().run(new Runnable() {
            @Override
            public void run() {
                AIEngineRecordHelper.getInstance().init(MediaRecordUtil.getInstance().getMp3Recorder(), ChallengeQuestionBaseActivity.this);
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        fetchQuestion();
                    }
                });
            }
        });
    }

    /**
     * Registers the time listener, sets 180000 ms, records the begin time and starts counting.
     */
    private void initCountDown() {
        mTvCountdown.setITimeListener(new TimerCountDownTextView.ITimeListener() {
            // Held per listener so the warning starts only once, even though onTimeTick keeps
            // firing below the threshold.
            private boolean isShow;

            @Override
            public void onFinish() {
                mEmergencyTimeView.stopAnim();
                // A finish that arrives after the activity stopped or began finishing is ignored.
                if (isFinishing() || !mIsRunning) {
                    return;
                }
                // A spoken question's recording is paused before the forced submit.
                if (mPagerAdapter.getCurrentFragment() instanceof ChallengeSpokenFragment) {
                    ((ChallengeSpokenFragment) mPagerAdapter.getCurrentFragment()).pauseRecord();
                }
                // Passing true lets an unanswered question still be scored as wrong instead of
                // being refused in showSubmitSingleQuestionResult.
                submitSingleQuestion(true);
            }

            @Override
            public void onTimeTick(int remainTime) {
                if (remainTime < TIME_UP_PROMPT_TIME && !isShow) {
                    isShow = true;
                    mEmergencyTimeView.startAnim();
                    mTvCountdown.setTextColor(Color.parseColor("#D00000"));
                    mTvPrompt.setVisibility(View.VISIBLE);
                    mTvPrompt.setText("时间不多了，请您尽快完成挑战！");
                    AnimUtil.generateToastAnim(mTvPrompt, 1500).start();
                }
            }
        });
        mTvCountdown.setMillionSecond(SINGLE_QUESTION_TIME);
        // Wall-clock milliseconds, sent as the challenge begin time in submitResultToServer.
        mBeginTime = new Date().getTime();
        startCountdown(true);
        // Read after the start, so the first question's reference equals the full time, which
        // gives 180000 ms at the start.
        mCurrentQuestionStartTime = mTvCountdown.getMillionSecond();
    }

    private void initFragment() {
        mPagerAdapter = new XLFragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mQuestionCount;
            }

            @Override
            public Fragment getItem(int position) {
                BaseChallengeQuestionFragment fragment;
                M_ChallengeQuestion question = paramHelper.mQuestionList.get(position);
                ChallengeUserAnswer answer = paramHelper.mUserAnswerMap.get(question.questionId);
                // Maps the server type code to a fragment; codes 2, 11, 12 and any unknown code
                // use the select fragment.
                switch (ConvertUtil.toIntForServer(question.qType)) {
                    case 2:
                    case 11:
                    case 12:
                        fragment = ChallengeSelectQuestionFragment.newInstance(question, position, answer);
                        break;
                    case 3:
                        fragment = ChallengeFillQuestionFragment.newInstance(question, position, answer);
                        break;
                    case 8:
                        fragment = ChallengeListenQuestionFragment.newInstance(question, position, answer);
                        break;
                    case 5:
                        fragment = ChallengeSpokenFragment.newInstance(question, position, answer);
                        break;
                    default:
                        fragment = ChallengeSelectQuestionFragment.newInstance(question, position, answer);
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
                mProgressLayout.setData(mCurrentPosition + 1);
                // Resets the reference that setQueTime subtracts from, so each question's time
                // covers only its own page.
                mCurrentQuestionStartTime = mTvCountdown.getMillionSecond();
                mProgressLayout.setSubmitBtnEnabled(true);
                // Broadcasts the new position over RxBus, letting the matching page react.
                RxBusManager.getInstance().post(new ChallengePosChangeEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setAdapter(mPagerAdapter);
        mProgressLayout.bindData(mCurrentPosition + 1, mQuestionCount);
        if (mIsAnswerMode) {
            mProgressLayout.setQuestionIsComplete(false);
            mProgressLayout.setProgressListener(new ProgressLayout.IProgressListener() {
                @Override
                public void onNext(int current, int total) {
                    submitSingleQuestion(false);
                }

                @Override
                public void onComplete() {
                    // mIsAllCorrected is only set in submitResultToServer; when it is false, the
                    // last question goes through the normal single submit and is scored before the
                    // result is sent.
                    if (!mIsAllCorrected) {
                        submitSingleQuestion(false);
                    } else {
                        // allCorrect 提交
                        submitResult("1");
                    }
                }
            });
        } else {
            mProgressLayout.setQuestionIsComplete(true);
        }

        // In answer mode the first position event is posted immediately; otherwise it is delayed
        // 500 ms.
        if (isAnswerMode()) {
            RxBusManager.getInstance().post(new ChallengePosChangeEvent(0));
        } else {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxBusManager.getInstance().post(new ChallengePosChangeEvent(0));
                }
            }, 500);
        }
    }

    private void initLoadingDialog() {
        mLoadingDialog = new Dialog(this, R.style.GiveUpChallengeDialog);
        mLoadingDialog.setContentView(R.layout.dialog_challenge_correct_loading);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        View viewInside = mLoadingDialog.findViewById(R.id.iv_challenge_circle_inside);
        View viewOutside = mLoadingDialog.findViewById(R.id.iv_challenge_circle_outside);
        // The inner circle turns 360 to 0 and the outer one 0 to 360, so they rotate in opposite
        // directions.
        mCircleInsideAnim = AnimUtil.generateRotateAnim(viewInside, 360, 0, ROTATE_SPEED);
        mCircleOutsideAnim = AnimUtil.generateRotateAnim(viewOutside, 0, 360, ROTATE_SPEED);
    }

    private void initTimeOutDialog() {
        mTimeOutDialog = new Dialog(this, R.style.GiveUpChallengeDialog);
        mTimeOutDialog.setContentView(R.layout.dialog_challenge_failed);
        mTimeOutDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            paramHelper = (ChallengeParamHelper) intent.getSerializableExtra("PARAM_HELPER");
            mIsAnswerMode = getIntent().getBooleanExtra(PARAM_IS_ANSWER_MODE, true);
            //清空语音目录
            if (mIsAnswerMode) {
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.delete(CacheFileUtils.getVoiceCachePath("CHALLENGE_VOICE"));
                    }
                });
            }
        }
    }

    @Override
    protected void initViews() {
        // initTopView must assign mTopView, mLeftBtn, mIvVoice and mTvCountdown before
        // registerTopView dereferences them.
        initTopView();
        registerTopView();
        UIUtils.trySetRippleBg(mLeftBtn, R.drawable.selector_transparent_gray_circle);
        // Disabling swipes in answer mode leaves slideToNext as the only way to reach the next
        // page.
        mViewPager.setNoScroll(mIsAnswerMode);
        if (mIsAnswerMode) {
            // The loading dialog, the time-out dialog and mChallengeToast exist only in answer
            // mode, so showLoading and showSubmitSingleQuestionResult depend on it.
            x.task().autoPost(new Runnable() {
                @Override
                public void run() {
                    initLoadingDialog();
                    initTimeOutDialog();
                    mChallengeToast = new ChallengeToast(mToastImageView);
                }
            });
            getQuestions();
        } else {
            // Without answer mode there is no loading animation; pages are built from the data
            // already in paramHelper.
            mShadowView.setVisibility(View.VISIBLE);
            initQuestion();
        }
    }

    protected void initTopView() {
    }

    /**
     * The voice icon starts from the saved setting; onClick flips and saves it.
     */
    private void registerTopView() {
        mLeftBtn.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        mIsVoiceOn = SettingUtil.getIsChallengeVoiceOn();
        mIvVoice.setImageResource(mIsVoiceOn ? R.mipmap.ic_voice_white_on : R.mipmap.ic_voice_white_off);
        // The top view is inserted first and the pager is laid out below its id, so the subclass's
        // top view needs an id.
        mRlContent.addView(mTopView, 0);
        ((RelativeLayout.LayoutParams) mViewPager.getLayoutParams()).addRule(RelativeLayout.BELOW, mTopView.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_question);
        setStatusBarColor(Color.parseColor("#20A9FF"));
        mIsStudent = LoginManager.getInstance().isStudent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mIsRunning starts true and initCountDown does the first start, so this restarts the
        // timer only after an onStop.
        if (!mIsRunning) {
            startCountdown(true);
        }
        mIsRunning = true;
    }

    @Override
    protected void onStop() {
        // The flag is cleared before the timer stops, so a finish that fires during stop is
        // ignored.
        mIsRunning = false;
        startCountdown(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player, recorder and speech singletons used by the question pages.
        XLSlowVoicePlayer.getInstance().stop();
        AIEngineRecordHelper.getInstance().onDestroy();
        MediaRecordUtil.getInstance().release();
        XLAudioController.getInstance().release();
        super.onDestroy();
    }

    /**
     * An empty message falls back to a default text. The error flag lets quitChallenge close
     * without the give-up dialog, and retry clears the flag and calls fetchQuestion again.
     */
    protected void onFetchQuestionFailed(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "获取题目失败";
        }
        mIsFetchDataError = true;
        final String errorMsg = msg;
        // The alert waits 300 ms and is dropped if the activity stopped or is finishing by then.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || !mIsRunning) {
                    return;
                }
                PopWindowUtils.alert(ChallengeQuestionBaseActivity.this,
                        mViewPager, "提示", errorMsg,
                        "关闭", "重试", new PopWindowUtils.IDialogClickCallback() {
                            @Override
                            public void onClick(View popView, boolean clickYes) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (clickYes) {
                                    mIsFetchDataError = false;
                                    fetchQuestion();
                                } else {
                                    finish();
                                }
                            }
                        });
            }
        }, 300);

    }

    @Override
    public String getBookId() {
        return paramHelper.mBookId;
    }

    @Override
    public boolean isAnswerMode() {
        return mIsAnswerMode;
    }

    @Override
    public void onAnswering() {

    }

    @Override
    public void onAnimationSuccess() {
        if (isFinishing()) {
            return;
        }

        mTopView.setVisibility(View.VISIBLE);

        final int topMoveDis = DisplayUtil.dip2px(75);
        TranslateAnimation animation = new TranslateAnimation(0, 0, -topMoveDis, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mTopView.startAnimation(animation);


        mProgressLayout.setVisibility(View.VISIBLE);

        final int progressMoveDis = DisplayUtil.dip2px(50);
        animation = new TranslateAnimation(0, 0, progressMoveDis, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mProgressLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first page may not exist yet, so nothing runs without a current fragment.
                if (mPagerAdapter == null || mPagerAdapter.getCurrentFragment() == null) {
                    return;
                }
                if (mPagerAdapter.getCurrentFragment() instanceof ChallengeFillQuestionFragment) {
                    ((ChallengeFillQuestionFragment) mPagerAdapter.getCurrentFragment()).focusEmptyInput();
                }
                mShadowView.setVisibility(View.VISIBLE);
                // The assist prompt shows once per install; the setting is saved right after the
                // first show.
                boolean isShowChallengeAssist = SettingUtil.getIsShowChallengeAssist();
                if (!isShowChallengeAssist) {
                    mTvPrompt.setVisibility(View.VISIBLE);
                    AnimUtil.generateToastAnim(mTvPrompt, 1500).start();
                    SettingUtil.setIsShowChallengeAssist(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close_challenge_question:
                quitChallenge();
                break;
            case R.id.iv_voice_challenge_question:
                mIsVoiceOn = !mIsVoiceOn;
                mIvVoice.setImageResource(mIsVoiceOn ? R.mipmap.ic_voice_white_on : R.mipmap.ic_voice_white_off);
                SettingUtil.setIsChallengeVoiceOn(mIsVoiceOn);
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        quitChallenge();
    }

    /**
     * Closes at once without answer mode, for non-student users, or after a failed fetch.
     * Otherwise it asks first, and onQuitChallenge runs when the callback reports isPositive
     * false.
     */
    public void quitChallenge() {
        if (!mIsAnswerMode || !mIsStudent || mIsFetchDataError) {
            finish();
            return;
        }
        PopWindowUtils.alert(this, mViewPager, R.mipmap.title_give_up_challenge,
                "是否放弃挑战",
                "你会失去1次挑战机会，且没有积分哦",
                "确认放弃",
                "继续挑战",
                new PopWindowUtils.IDialogClickCallback() {
                    @Override
                    public void onClick(View popView, boolean isPositive) {
                        if (!isPositive && !isQuit) {
                            isQuit = true;
                            onQuitChallenge();
                        }
                    }
                });
    }

    @Override
    public boolean isCurrentPage(int position) {
        return position == mCurrentPosition;
    }

    /**
     * 题目切换动画
     */
    public void slideToNext() {
        mViewPager.setCurrentItem(mCurrentPosition + 1, true);
    }


    /**
     * Stops slow playback, shows the sending dialog for type codes 8 and 5, pauses the timer and
     * disables the submit button. It then hands the submit to the current page;
     * showSubmitSingleQuestionResult restarts the timer.
     */
    public void submitSingleQuestion(boolean isTimeUp) {
        XLSlowVoicePlayer.getInstance().stop();
        int qId = ConvertUtil.toIntForServer(paramHelper.mQuestionList.get(mCurrentPosition).qType);
        if (qId == 8 || qId == 5) {
            displayLoadingDlg(R.string.notify_sending);
        }
        startCountdown(false);
        mProgressLayout.setSubmitBtnEnabled(false);
        ((BaseChallengeQuestionFragment) mPagerAdapter.getCurrentFragment()).submitQuestion(isTimeUp);
    }

    @Override
    public void putUserAnswer(ChallengeUserAnswer answer) {
        String queId = answer.queId;
        paramHelper.mUserAnswerMap.put(queId, answer);
    }

    @Override
    public void showSubmitSingleQuestionResult(boolean isSelected, boolean isCorrect, boolean isTimeUp) {
        dismissLoadingDlg();
        startCountdown(true);
        // With no selection and time remaining, the question is not scored: the submit button is
        // re-enabled and the page stays.
        if (!isSelected && !isTimeUp) {
            ToastUtil.shortShow(this, "请先答完题目");
            mProgressLayout.setSubmitBtnEnabled(true);
            return;
        }
        if (isCorrect) {
            mCorrectCount += 1;
            mStreakCount++;
            if (mStreakCount >= 3 && mStreakCount < 5) {
                paramHelper.mScore += ADD_SCORE_STREAK_3;
                playMp3(R.raw.music_combot_answer_right);
            } else if (mStreakCount >= 5) {
                paramHelper.mScore += ADD_SCORE_STREAK_5;
                playMp3(R.raw.music_combot_answer_right);
            } else {
                paramHelper.mScore += ADD_SCORE_CORRECT;
                playMp3(R.raw.music_answer_right);
            }
        } else {
            playMp3(R.raw.music_answer_wrong);
            mStreakCount = 0;
        }
        // The mask covers the page while the toast shows, blocking input until the delayed step
        // hides it.
        mMaskView.setVisibility(View.VISIBLE);
        mChallengeToast.show(mStreakCount);
        if (!isCorrect) {
            mEmergencyTimeView.animOnce();
        }
        onSubmitTopViewAction(isCorrect);
        // Recorded before the page changes, since onPageSelected resets the reference time.
        setQueTime();
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                mToastImageView.setVisibility(View.GONE);
                mMaskView.setVisibility(View.GONE);
                // On the last question (position count-1) the challenge result is submitted
                // instead of sliding.
                if (mCurrentPosition != mQuestionCount - 1) {
                    slideToNext();
                } else {
                    submitResult("1");
                }
            }
        }, 1000);
    }

    public void showLoading() {
        // mLoadingDialog is only created in answer mode; calling this otherwise would dereference
        // null.
        mLoadingDialog.show();
        mCircleInsideAnim.start();
        mCircleOutsideAnim.start();
    }

    public void hideLoading() {
        mLoadingDialog.dismiss();
        mCircleInsideAnim.cancel();
        mCircleOutsideAnim.cancel();
    }

    private void setQueTime() {
        // Remaining time at page start minus remaining time now: starting at 180000 and answering
        // at 150000 stores "30000".
        paramHelper.mUserAnswerMap.get(paramHelper.mQuestionList.get(mCurrentPosition).questionId)
                .queTime = String.valueOf(mCurrentQuestionStartTime - mTvCountdown.getMillionSecond());
    }


    /**
     * Sends every answer with times, counts, score and codes. It returns early if finishing,
     * already submitting, or the answer map is null. On a quit the activity simply closes after
     * any response; otherwise success opens the result screen and failure offers a resubmit.
     */
    protected void submitResultToServer(String status, final String mindCode, final String measureCode, final boolean isQuit) {
        if (isFinishing()) {
            return;
        }
        if (isSubmittingAnswer) {
            return;
        }
        if (paramHelper.mUserAnswerMap == null) {
            return;
        }
        isSubmittingAnswer = true;
        mProgressLayout.setSubmitBtnEnabled(true);
        final String qStatus = status;
        // 字符串处理
        mIsAllCorrected = true;
        // Copies the map values in question order and lets each answer build its content string
        // before sending.
        final List<ChallengeUserAnswer> userAnswerList = new ArrayList<>(paramHelper.mUserAnswerMap.values());
        for (ChallengeUserAnswer answer : userAnswerList) {
            answer.generateContent();
        }
        // Begin and end times are also stored on paramHelper, which is passed on to the result
        // screen.
        paramHelper.beginTime = mBeginTime;
        paramHelper.endTime = new Date().getTime();

        String beginTime = String.valueOf(mBeginTime);
        String endTime = String.valueOf(paramHelper.endTime);
        String questionCount = String.valueOf(mQuestionCount);
        String correctCount = String.valueOf(mCorrectCount);
        String score = String.valueOf(paramHelper.mScore);
        String monthSubject = paramHelper.mHelper.getMonthSubject();

        startCountdown(false);
        // Quitting skips the loading dialog, and both callbacks then just finish without touching
        // it.
        if (!isQuit) {
            showLoading();
        }
        Api.ready().submitChallengeQuestion(beginTime, endTime, questionCount
                , correctCount, qStatus, score, monthSubject, userAnswerList, mindCode, measureCode
                , paramHelper.mBookId, paramHelper.randomKey, paramHelper.logId
                , new ReqCallBack<RE_ChallengeResult>() {
                    @Override
                    public void onReqSuccess(RE_ChallengeResult mChallengeResult) {
                        if (isQuit) {
                            finish();
                            return;
                        }
                        hideLoading();
                        isSubmittingAnswer = false;
                        addChallengeInfo(mChallengeResult);
                        paramHelper.mChallengeResult = mChallengeResult;
                        paramHelper.consumeIntegration = mChallengeResult.consumeIntegration;
                        ChallengeResultActivity.show(ChallengeQuestionBaseActivity.this, paramHelper);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (isQuit) {
                            finish();
                            return;
                        }
                        hideLoading();
                        isSubmittingAnswer = false;
                        String msg = errorMsg;
                        if (TextUtils.isEmpty(msg)) {
                            msg = "没有收到成绩，请再尝试提交";
                        }
                        PopWindowUtils.alert(ChallengeQuestionBaseActivity.this
                                , mViewPager, R.mipmap.bg_network_error_popup,
                                "网络异常", msg,
                                "放弃成绩", "再次提交", new PopWindowUtils.IDialogClickCallback() {
                                    @Override
                                    public void onClick(View popView, boolean clickYes) {
                                        if (clickYes) {
                                            // Retry goes back through the subclass's submitResult
                                            // with the same status rather than calling the server
                                            // directly.
                                            submitResult(qStatus);
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Starting needs answer mode and a non-empty question list; stopping always applies when the
     * view exists.
     */
    private void startCountdown(boolean isStart) {
        if (mTvCountdown != null) {
            if (isStart) {
                if (mIsAnswerMode && !CommonUtil.isEmpty(paramHelper.mQuestionList)) {
                    mTvCountdown.startCountDown();
                }
            } else {
                mTvCountdown.stopCountDown();
            }
        }
    }

    /**
     * Each sound gets its own MediaPlayer, released when playback completes; nothing plays while
     * voice is off.
     */
    public void playMp3(int resId) {
        if (mIsVoiceOn) {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, resId);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }
}
