/*
 * Runs a practice session of server-supplied questions in a ViewPager, in one of two modes read
 * from the Intent in initParams. In answer mode, bindData fetches the questions and then calls
 * bindMyView. The activity then times the whole session and each question, grades each answer
 * locally as question fragments report it through putUserAnswer, and submits everything to the
 * server. In check mode, the questions, user answers and per-question correctness arrive through
 * the Intent, and bindMyView shows them read-only. Question fragments call back into the public
 * methods, which read the shared answer and state maps. In answer mode the pager has one extra
 * last page, the answer-card fragment.
 */
package net.fenrezo.xuelets.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_AnsQue;
import net.fenrezo.xuelets.model.M_CircleNumberGrid;
import net.fenrezo.xuelets.model.M_Question;
import net.fenrezo.xuelets.model.re.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.model.re.RE_MagicResult;
import net.fenrezo.xuelets.ui.AnswerCardLayout;
import net.fenrezo.xuelets.ui.CircleNumberGridLayout.ICircleClickedListener;
import net.fenrezo.xuelets.ui.ViewQuestionSolution;
import net.fenrezo.xuelets.utils.ImageQueueLoader;
import net.fenrezo.xuelets.utils.MagicImageHelper;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.utils.UIUtils.IIntroWindowCallback;
import net.fenrezo.xuelets.utils.UIUtils.IIosDialogClick;

/**
 * The answer-card grid is bound to this activity in bindMyView, which calls bindCallback(this,
 * this), so a tap on a numbered circle arrives in onCircleClicked.
 */
public class MagicWorkQuestionActivity extends BaseActivity implements ICircleClickedListener {


    /**
     * Display state of one option or blank, and of one circle on the answer card. Empty and
     * Selected are produced in answer mode, and Correct, Wrong and Disable in check mode; Disable
     * marks a wrong option the user did not choose.
     */
    public enum OptionStateEnum {
        Empty,
        Selected,
        Correct,
        Wrong,
        Disable
    }

    public enum InputStateEnum {
        NoText,
        HasText,
        Correct,
        Wrong
    }

    public static final String MAGIC_OPTION_WIDTH = "magicWork.MAGIC_OPTION_WIDTH";
    //params
    private static final String PARAM_IS_ANSWER = "PARAM_IS_ANSWER";

    /**
     * Period of the session clock in milliseconds. Each delivered tick also adds this amount to
     * mPassedTime.
     */
    private static final int HANDLER_TICK_DURATION = 1000;
    private static final int HANDLER_TICK_MESSAGE = 1;
    /**
     * Time in milliseconds reported at submit for an answered question that has no recorded time
     * in mQuestionTakeTimeList.
     */
    private static final int MIN_TAKE_TIME = 1000;
    // HashMap<QuestionId,Sort>
    HashMap<String, String> mQuestionSortMap;
    /**
     * Maps question id to parent id, filled in bindData and read only when building the submit
     * list.
     */
    HashMap<String, String> mQuestionParentIdMap;
    // HashMap<QuestionId,TakeTime>
    private HashMap<String, Integer> mQuestionTakeTimeList;
    /**
     * Shows the elapsed session time in answer mode, and is also the anchor view passed to the
     * exit confirmation dialog.
     */
    TextView tvBarText;
    private ViewQuestionSolution mSolutionView;
    /**
     * Container that holds the answer-card overlay; it is shown and hidden with the two animations
     * below.
     */
    private View answerCardContainer;
    private AnswerCardLayout answerCardLayout;
    /**
     * 图片加载控制器
     */
    ImageQueueLoader mImageQueueLoader;
    private Animation mFadeInSlideIn;
    private Animation mFadeOutSlideOut;
    /**
     * Set while the pager is on the answer-card page, where the header card button is disabled, so
     * the button is restored only once when leaving that page.
     */
    boolean isAnswerCardBtnDisabled;

    private static final String PARAM_QUESTION_POSITION = "PARAM_QUESTION_POSITION";

    /**
     * Question type codes, compared with Convert.toInt(question.getQType()). Only the two select
     * types, judge and fill-text are graded in putUserAnswer or styled in getOptionState. Any
     * other type gets a false state and a null option map.
     */
    public static final int TYPE_SINGLE_SELECT = 11;
    public static final int TYPE_MULTI_SELECT = 12;
    public static final int TYPE_JUDGE = 2;
    public static final int TYPE_FILL_TEXT = 3;
    public static final int TYPE_SUBJECTIVE = 4;

    public static final int TYPE_SPEAK = 5;

    //results
    RE_GetMagicWorkQuestion mServerQuestionResult;

    //views
    private ViewPager mViewPager;

    /**
     * 用户答案详情
     */
    HashMap<String, M_AnsQue> mUserAnswerList;

    /**
     * 用户答案结果列表
     */
    HashMap<String, Boolean> mUserQuestionAnswerStateList;
    /**
     * Unit id passed to every server call made here.
     */
    String mUnitId;
    private String mPracticeId;
    private FragmentStatePagerAdapter mPagerAdapter;
    /**
     * Defaults to true, and initParams replaces it with the Intent's answer-mode flag.
     */
    boolean mIsAnswerMode = true;
    /**
     * Current pager page. In answer mode it equals mTotalQuestionAmount while the answer-card page
     * is shown.
     */
    int mQuestionPosition = 0;
    /**
     * Cache of question id to list index, filled lazily by getQuestion.
     */
    private HashMap<String, Integer> mServerQuestionIndex;
    /**
     * Number of questions in mServerQuestionResult; the pager has one more page than this in
     * answer mode.
     */
    int mTotalQuestionAmount;
    ImageView imgAnswerCard;
    /**
     * Created on the first request for the last page and then reused, so refreshData and getItem
     * always work on the same instance.
     */
    MagicWorkAnswerCardFragment mAnswerCardFragment;

    // answer only

    /**
     * 开始答题时间
     */
    private long mStartTime;
    /**
     * Guards submitAnswer against a second request while one is in flight; it is cleared in both
     * callbacks.
     */
    boolean mIsSubmitting;
    /**
     * Id of the question whose timer was stopped most recently, used to resume timing when a
     * submit fails.
     */
    String mTempQuestionId;
    /**
     * 当前题目ID
     */
    private String mCurrentQuestionId;
    /**
     * Wall-clock start time in milliseconds of the question being timed, not a duration; 0 when no
     * question is being timed.
     */
    private long mCurrentQuestionTakeTime;
    /**
     * Drives the session clock on a background thread; its task only posts messages to
     * mTickHandler.
     */
    private Timer mTickTimer;
    private TimerTask mTickTimerTask;
    /**
     * Layout that hosts the swipe-gesture hint window.
     */
    FrameLayout mIntroLayout;
    private Runnable mIntroRunnable;
    private Handler mIntroHandler;
    /**
     * True while the solution view is shown, so the back key closes that view instead of leaving
     * the session.
     */
    private boolean mIsReadIntro;
    /**
     * Session time in milliseconds, grown by one tick per delivered message. Ticks are skipped
     * while paused, so it counts running time only, and it is passed to the result screen.
     */
    int mPassedTime = 0;
    /**
     * Created on the main thread in bindMyView, so tick messages from the timer thread update
     * tvBarText on the UI thread.
     */
    Handler mTickHandler;
    /**
     * Set on pause and during submit; while it is true the timer task sends no ticks.
     */
    boolean mIsPause = false;
    /**
     * Set only from the Intent in check mode, and sent with error reports.
     */
    private String mChallengeId;
    /**
     * Weak references, keyed by page position, to fill-text fragments created in answer mode. The
     * pager can destroy fragments, so each lookup must allow a cleared reference before calling
     * focusEmptyInput.
     */
    SparseArray<WeakReference<MagicWorkQuestionFragment>> mFillTextFragmentList;

    /**
     * Answer-mode entry point. It shows a loading dialog, fetches the questions, and on success
     * sets up the whole screen.
     */
    private void bindData() {
        // Created before the request so that getItem can register fill-text fragments as soon as
        // the adapter is set.
        mFillTextFragmentList = new SparseArray<>();
        displayLoadingDlg("正在出题中...");
        XLApiHelper.getInstance(this).getMagicWorkQuestion(mUnitId, mPracticeId, new ReqCallBack<RE_GetMagicWorkQuestion>() {
            @Override
            public void onReqFailed(final String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.shortShow(MagicWorkQuestionActivity.this, TextUtils.isEmpty(errorMsg) ? "获取题目出错" : errorMsg);
            }

            @Override
            public void onReqSuccess(RE_GetMagicWorkQuestion result) {
                dismissLoadingDlg();
                // With no questions, only a toast is shown and no views are bound, so the pager
                // stays empty.
                if (result.getQuestions() == null || result.getQuestions().isEmpty()) {
                    ToastUtil.shortShow(MagicWorkQuestionActivity.this, "获取题目出错");
                    return;
                }
                mServerQuestionResult = result;

                // Starts queued loading of every question image up front; onDestroy stops this
                // loader.
                mImageQueueLoader = new ImageQueueLoader(MagicWorkQuestionActivity.this);
                MagicImageHelper.loadQuestionImages(mImageQueueLoader, mServerQuestionResult.getQuestions());

                mTotalQuestionAmount = mServerQuestionResult.getQuestions().size();

                // bindMyView runs before the sort and parent maps are filled. Those maps are read
                // only in submitAnswer, so this order does not affect the screen.
                bindMyView();
                if (mServerQuestionResult.getQuestions() != null && !mServerQuestionResult.getQuestions().isEmpty()) {
                    int questionAmount = mServerQuestionResult.getQuestions().size();
                    // Both maps are keyed by question id, so a repeated id keeps the values of its
                    // last occurrence.
                    mQuestionSortMap = new HashMap<>(questionAmount);
                    mQuestionParentIdMap = new HashMap<>(questionAmount);
                    M_Question item;
                    for (int i = 0; i < questionAmount; i++) {
                        item = mServerQuestionResult.getQuestions().get(i);
                        mQuestionSortMap.put(item.getQuestionId(), item.getSort());
                        mQuestionParentIdMap.put(item.getQuestionId(), item.getParentId());
                    }
                    // Page 0 is the pager's starting item, so no page-change callback runs for it.
                    // The hint for a multi-select first question is therefore triggered here.
                    if (Convert.toInt(mServerQuestionResult.getQuestions().get(0).getQType()) == TYPE_MULTI_SELECT) {
                        showGestureWindow();
                    }
                }
            }
        });
    }


    /**
     * Wires the pager, the answer-card overlay and, in answer mode, the clocks. It needs
     * mServerQuestionResult and mTotalQuestionAmount to be set first, from the network in answer
     * mode and from the Intent in check mode.
     */
    final void bindMyView() {
        mIntroLayout = bindView(R.id.base_splash_intro_layout);
        mViewPager = bindView(R.id.mine_common_error_activity_vp_container);
        answerCardContainer = bindView(R.id.ll_answer_card_container);
        answerCardLayout = bindView(R.id.alc_answer_card);
        answerCardLayout.bindCallback(this, this);
        // The submit bar on the answer card is shown only in answer mode.
        answerCardLayout.setSubmitBarVisibility(mIsAnswerMode);
        mPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // In answer mode, for example, 10 questions give 11 pages, and index 10 is the
                // answer card. Check mode has exactly one page per question.
                return mIsAnswerMode ? mTotalQuestionAmount + 1 : mTotalQuestionAmount;
            }

            @Override
            public Fragment getItem(int position) {
                // This branch is reachable only in answer mode, because in check mode the last
                // index is mTotalQuestionAmount - 1.
                if (position == mTotalQuestionAmount) {
                    if (mAnswerCardFragment == null) {
                        mAnswerCardFragment = new MagicWorkAnswerCardFragment();
                    }
                    return mAnswerCardFragment;
                } else {
                    MagicWorkQuestionFragment result = MagicWorkQuestionFragment.newInstance(
                            position,
                            mTotalQuestionAmount,
                            mServerQuestionResult.getQuestions().get(position));
                    // Only answer-mode fill-text pages are registered, because only they need the
                    // keyboard focused when selected.
                    if (mIsAnswerMode && Convert.toInt(mServerQuestionResult.getQuestions().get(position).getQType()) == TYPE_FILL_TEXT) {
                        mFillTextFragmentList.put(position, new WeakReference<>(result));
                    }
                    return result;
                }
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mQuestionPosition = position;
                if (position == mTotalQuestionAmount) {
                    // Arriving on the card page closes the current question's timing, so time
                    // spent on the card is added to no question.
                    stopCountQuestionTime();

                    // The header card button is disabled here because the card page already shows
                    // the grid.
                    imgAnswerCard.setImageResource(R.drawable.bg_quiz_header_answer_card_open_disabled);
                    imgAnswerCard.setEnabled(false);
                    isAnswerCardBtnDisabled = true;
                    UIUtils.hideSoftKeyboard(MagicWorkQuestionActivity.this);
                    if (mAnswerCardFragment != null) {
                        // Rebuilds the card from the latest answers each time the card page is
                        // selected.
                        mAnswerCardFragment.refreshData();
                    }
                } else {


                    // In answer mode a fill-text page moves focus to an empty blank; every other
                    // page hides the keyboard.
                    if (mIsAnswerMode) {
                        if (mFillTextFragmentList.get(position) != null) {
                            mFillTextFragmentList.get(position).get().focusEmptyInput();
                        } else {
                            UIUtils.hideSoftKeyboard(MagicWorkQuestionActivity.this);
                        }
                    } else {
                        UIUtils.hideSoftKeyboard(MagicWorkQuestionActivity.this);
                    }


                    // Restores the header button only if the card page had disabled it.
                    if (isAnswerCardBtnDisabled) {
                        imgAnswerCard.setImageResource(R.drawable.bg_quiz_header_answer_card_open);
                        imgAnswerCard.setEnabled(true);
                        isAnswerCardBtnDisabled = false;
                    }

                    int questionType = Convert.toInt(mServerQuestionResult.getQuestions().get(mQuestionPosition).getQType());
                    // startCountQuestionTime first closes the previous question's timing, so
                    // moving from page 2 to page 3 adds the time spent to page 2's question.
                    startCountQuestionTime(mServerQuestionResult.getQuestions().get(mQuestionPosition).getQuestionId());

                    // The swipe hint is offered on every visit to a multi-select page until the
                    // user has dismissed it once.
                    if (questionType == TYPE_MULTI_SELECT) {
                        showGestureWindow();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        // In check mode this opens the question chosen by the caller; in answer mode the value is
        // 0.
        mViewPager.setCurrentItem(mQuestionPosition);

        // Bound after setCurrentItem; the page callback reaches this button only after the card
        // page has been visited, which sets isAnswerCardBtnDisabled.
        imgAnswerCard = bindViewWithClick(R.id.img_base_yellow_action_btn);
        imgAnswerCard.setVisibility(View.VISIBLE);
        imgAnswerCard.setImageResource(R.drawable.bg_quiz_header_answer_card_open);

        // A tap on the mask outside the card hides the card.
        bindViewWithClick(R.id.fl_answer_card_mask);


        mFadeInSlideIn = AnimationUtils.loadAnimation(this, R.anim.base_fade_in_slide_in);
        mFadeOutSlideOut = AnimationUtils.loadAnimation(this, R.anim.base_splash_click_alpha_out);

        // The session clock and per-question timing exist only in answer mode. In check mode the
        // bar text stays blank and the tick fields stay null.
        if (mIsAnswerMode) {
            tvBarText.setText("00:00");
            // Session start in epoch milliseconds, sent as the start time at submit.
            mStartTime = new Date().getTime();
            mTickTimer = new Timer();
            mTickHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == HANDLER_TICK_MESSAGE) {
                        // Each message adds 1000 ms. After 65 delivered ticks, for example,
                        // mPassedTime is 65000, and that value is formatted into the bar text.
                        mPassedTime = mPassedTime + HANDLER_TICK_DURATION;
                        tvBarText.setText(DatetimeUtils.timeFormat(mPassedTime));
                    }
                }
            };
            mTickTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // While paused or submitting, the tick is dropped rather than delayed, so
                    // those seconds never reach mPassedTime.
                    if (!mIsPause) {
                        mTickHandler.sendEmptyMessage(HANDLER_TICK_MESSAGE);
                    }
                }
            };
            // The first tick comes one period after scheduling, and later ticks come at fixed
            // one-second intervals.
            mTickTimer.schedule(mTickTimerTask, HANDLER_TICK_DURATION, HANDLER_TICK_DURATION);
            // Timing of question 0 starts here because its page is selected without a page-change
            // callback.
            startCountQuestionTime(mServerQuestionResult.getQuestions().get(0).getQuestionId());
        }
    }

    /**
     * Showing the card rebuilds it from the current answered state and hides the keyboard. Hiding
     * sets GONE once the fade-out animation ends.
     */
    private void changeAnswerCardRender(boolean isShow) {
        if (isShow) {
            // Passes mIsAnswerMode, so answer mode shows which questions are answered and check
            // mode shows which are correct.
            answerCardLayout.bindData(getUserAnswerStateList(mIsAnswerMode));
            UIUtils.hideSoftKeyboard(MagicWorkQuestionActivity.this);
            answerCardContainer.setVisibility(View.VISIBLE);
            answerCardContainer.startAnimation(mFadeInSlideIn);
        } else {
            // A new listener replaces the previous one on each hide. The container becomes GONE
            // only after the fade-out ends, so the animation stays visible.
            mFadeOutSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    answerCardContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            answerCardContainer.startAnimation(mFadeOutSlideOut);
        }
    }

    /**
     * Grades a fill-text question by pairing blank i of aIds with answer entry i, after passing
     * both through Utils.decorateMagicText; answerList needs at least as many entries as aIds. An
     * expected text containing "||" lists values that blanks may use in any order, each value at
     * most once. A single "|" lists alternatives for that blank alone. Any other text must match
     * exactly. Any empty blank or mismatch returns false at once.
     */
    private boolean checkFillTextAnswer(List<String> aIds, List<M_Question.AnswersEntity> answerList) {
        if (aIds == null || aIds.isEmpty()) {
            return false;
        }

        // The "||" set is split once, from the first blank that has one, and then reused for every
        // later "||" blank.
        List<String> stringList = null;
        List<String> correctedInputList = new ArrayList<>(answerList.size());
        for (int index = 0; index < aIds.size(); index++) {
            String correctText = Utils.decorateMagicText(answerList.get(index).getAnswerContent());
            String userInputText = Utils.decorateMagicText(aIds.get(index));
            if (TextUtils.isEmpty(userInputText)) {
                return false;
            } else {
                if (correctText.contains("||")) {
                    if (stringList == null) {
                        // Example: the expected texts are "a||b" for both blanks. The inputs
                        // "b","a" are both accepted, while "a","a" fails on the second blank as a
                        // repeat.
                        stringList = Utils.getSplitStr(correctText, "\\|{2}");
                    }
                    if (stringList.contains(userInputText)) {
                        if (correctedInputList.contains(userInputText)) {
                            return false;
                        }
                        correctedInputList.add(userInputText);
                    } else {
                        return false;
                    }
                } else {
                    // Example: "cat|cats" accepts either word in this blank only.
                    if (correctText.contains("|")) {
                        if (!Utils.getSplitStr(correctText, "\\|").contains(userInputText)) {
                            return false;
                        }
                    } else {
                        if (!userInputText.equals(correctText)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * A select or judge answer is correct only if every option's chosen state matches its correct
     * flag. Example: if A and C are correct, choosing A and C returns true, choosing A alone fails
     * at C, and choosing A, B and C fails at B. Chosen ids that match no option are not checked.
     */
    private boolean checkSelectAnswer(List<String> aIds, List<M_Question.AnswersEntity> answerList) {
        if (aIds == null || aIds.isEmpty()) {
            return false;
        }
        boolean isCorrect;
        boolean isUserSelected;
        for (int index = 0; index < answerList.size(); index++) {
            isCorrect = Utils.isYes(answerList.get(index).getIsCorrect());
            isUserSelected = aIds.contains(answerList.get(index).getAnswerId());
            if (isCorrect && !isUserSelected) {
                return false;
            } else if (!isCorrect && isUserSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check mode exits at once. Answer mode asks for confirmation first, because leaving drops the
     * unsubmitted session.
     */
    private void finishQuestion() {
        if (!mIsAnswerMode) {
            finish();
            return;
        }

        // The keyboard is hidden first so it does not cover the dialog.
        UIUtils.hideSoftKeyboard(this);
        UIUtils.alertIos(this, tvBarText, "确定要退出练习？退出后您的成绩将不被保存", new IIosDialogClick() {
            @Override
            public void onClick(boolean pPositiveBtnClicked) {
                // On the negative button nothing changes, and both clocks keep running.
                if (pPositiveBtnClicked) {
                    finish();
                }
            }
        });
    }

    /**
     * Builds a state for each blank, keyed by its answer id. With pGetUserAnswerState true, it
     * only marks blanks Empty or Selected. Otherwise it applies the same rules as
     * checkFillTextAnswer but grades each blank separately, without stopping at the first failure.
     * Example: with "a||b" and inputs "a","a", the first blank is Correct and the second is Wrong.
     */
    private HashMap<String, OptionStateEnum> getInputOptionState(List<String> aIds, List<M_Question.AnswersEntity> answerList, boolean pGetUserAnswerState) {
        HashMap<String, OptionStateEnum> result = new HashMap<>(answerList.size());
        List<String> stringList = null;
        List<String> correctedInputList = new ArrayList<>(answerList.size());
        for (int index = 0; index < aIds.size(); index++) {
            M_Question.AnswersEntity answersEntity = answerList.get(index);
            String correctText = Utils.decorateMagicText(answersEntity.getAnswerContent());
            String userInputText = Utils.decorateMagicText(aIds.get(index));
            if (pGetUserAnswerState) {
                if (TextUtils.isEmpty(userInputText)) {
                    result.put(answersEntity.getAnswerId(), OptionStateEnum.Empty);
                } else {
                    result.put(answersEntity.getAnswerId(), OptionStateEnum.Selected);
                }
            } else {
                if (TextUtils.isEmpty(userInputText)) {
                    result.put(answersEntity.getAnswerId(), OptionStateEnum.Wrong);
                    // In grading mode an empty blank is Wrong, and the comparison rules are
                    // skipped for it.
                    continue;
                }
                if (correctText.contains("||")) {
                    if (stringList == null) {
                        stringList = Utils.getSplitStr(correctText, "\\|{2}");
                    }
                    if (stringList.contains(userInputText)) {
                        if (correctedInputList.contains(userInputText)) {
                            result.put(answersEntity.getAnswerId(), OptionStateEnum.Wrong);
                        } else {
                            correctedInputList.add(userInputText);
                            result.put(answersEntity.getAnswerId(), OptionStateEnum.Correct);
                        }
                    } else {
                        result.put(answersEntity.getAnswerId(), OptionStateEnum.Wrong);
                    }
                } else if (correctText.contains("|")) {
                    List<String> splitStr = Utils.getSplitStr(correctText, "\\|");
                    if (splitStr.contains(userInputText)) {
                        result.put(answersEntity.getAnswerId(), OptionStateEnum.Correct);
                    } else {
                        result.put(answersEntity.getAnswerId(), OptionStateEnum.Wrong);
                    }
                } else {
                    if (userInputText.equals(correctText)) {
                        result.put(answersEntity.getAnswerId(), OptionStateEnum.Correct);
                    } else {
                        result.put(answersEntity.getAnswerId(), OptionStateEnum.Wrong);
                    }
                }
            }
        }

        return result;
    }

    /**
     * In answer mode each option is Selected or Empty by the user's choice. In check mode a
     * correct option is always Correct, whether chosen or not; a wrong option is Wrong if chosen
     * and Disable if not.
     */
    private HashMap<String, OptionStateEnum> getSelectOptionState(List<String> aIds, List<M_Question.AnswersEntity> answerList, boolean pIsAnswer) {
        HashMap<String, OptionStateEnum> result = new HashMap<>(answerList.size());
        boolean isUserChosen;
        for (int index = 0; index < answerList.size(); index++) {
            M_Question.AnswersEntity answersEntity = answerList.get(index);
            isUserChosen = aIds.contains(answersEntity.getAnswerId());
            if (pIsAnswer) {
                result.put(answersEntity.getAnswerId(), isUserChosen ? OptionStateEnum.Selected : OptionStateEnum.Empty);
            } else {
                if (Utils.isYes(answersEntity.getIsCorrect())) {
                    result.put(answersEntity.getAnswerId(), OptionStateEnum.Correct);
                } else {
                    result.put(answersEntity.getAnswerId(), isUserChosen ? OptionStateEnum.Wrong : OptionStateEnum.Disable);
                }
            }
        }
        return result;
    }

    /**
     * Shows the animated swipe hint 200 ms later unless the user has already tapped it. The tap
     * stores the flag in SettingUtil, so the hint is never shown again.
     */
    final void showGestureWindow() {
        if (!SettingUtil.isReadSwipeGesture()) {
            // The handler and runnable are created once and reused, so onDestroy can remove a
            // pending post.
            if (mIntroHandler == null) {
                mIntroHandler = new Handler();
            }
            if (mIntroRunnable == null) {
                mIntroRunnable = new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showIntroWindow(MagicWorkQuestionActivity.this, mIntroLayout, R.layout.layout_popup_question_hint, new IIntroWindowCallback() {
                            @Override
                            public void onClick(View pV) {
                                SettingUtil.setIsReadSwipeGesture(true);
                            }

                            @Override
                            public void onLoad(View pV) {
                                // The hand image sways 50 px to each side, taking 800 ms per pass
                                // and reversing forever, while the whole hint fades in over 500
                                // ms.
                                Animation animation = new TranslateAnimation(50, -50, 0, 0);
                                animation.setRepeatCount(Animation.INFINITE);
                                animation.setRepeatMode(Animation.REVERSE);
                                animation.setDuration(800);
                                pV.findViewById(R.id.hand).startAnimation(animation);

                                Animation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
                                alphaAnimation.setDuration(500);
                                pV.startAnimation(alphaAnimation);
                            }
                        });
                    }
                };
            }

            mIntroHandler.postDelayed(mIntroRunnable, 200);
        }
    }

    /**
     * Reads the mode and ids from the Intent; every field set here depends on the Intent being
     * present.
     */
    @Override
    protected void initParams() {
        if (getIntent() != null) {
            // The index cache and time map are created in both modes; the time map is only written
            // through the timing methods.
            mServerQuestionIndex = new HashMap<>();
            mQuestionTakeTimeList = new HashMap<>();
            mIsAnswerMode = getIntent().getBooleanExtra(PARAM_IS_ANSWER, true);
            mUnitId = getIntent().getStringExtra("PARAM_UNIT_ID");
            mPracticeId = getIntent().getStringExtra("PARAM_PRACTICE_ID");
            if (mIsAnswerMode) {
                mQuestionPosition = 0;
                mUserAnswerList = new HashMap<>();
                mUserQuestionAnswerStateList = new HashMap<>();
            } else {
                // Check mode receives all data as Serializable extras under the keys that
                // startCheck writes, and casts the maps back unchecked.
                mQuestionPosition = getIntent().getIntExtra(PARAM_QUESTION_POSITION, 0);
                mChallengeId = getIntent().getStringExtra("PARAM_CHALLENGE_ID");
                mServerQuestionResult = (RE_GetMagicWorkQuestion) getIntent().getSerializableExtra("PARAM_SERVER_ANSWER");
                // Set here because check mode never calls bindData, and bindMyView needs the
                // count.
                mTotalQuestionAmount = mServerQuestionResult.getQuestions().size();
                mUserAnswerList = (HashMap<String, M_AnsQue>) getIntent().getSerializableExtra("PARAM_USER_ANSWER");
                mUserQuestionAnswerStateList = (HashMap<String, Boolean>) getIntent().getSerializableExtra("PARAM_ANSWER_STATE");
            }
        }
    }

    @Override
    protected void initViews() {
        // The bar text starts blank; in answer mode bindMyView later sets it to the clock.
        tvBarText = bindView(R.id.tv_base_bar_text);
        tvBarText.setText("");
        tvBarText.setVisibility(View.VISIBLE);
        // The second bar button acts as the exit button; onClick sends it to finishQuestion.
        ImageView imgBarSecondBtn = bindViewWithClick(R.id.img_base_bar_second_btn);
        imgBarSecondBtn.setVisibility(View.VISIBLE);
        imgBarSecondBtn.setImageResource(R.drawable.ic_mine_mark);
        mSolutionView = bindView(R.id.wvq_solution_view);
        // A tap anywhere on the solution view closes it through the same path as the solution
        // buttons.
        mSolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSolutionWindow();
            }
        });
    }

    /**
     * Opens the activity in answer mode; the questions are fetched after it is created.
     */
    public static void startAnswer(Context pContext, String pUnitId, String pPracticeId) {
        Intent intent = new Intent(pContext, MagicWorkQuestionActivity.class);
        intent.putExtra("PARAM_UNIT_ID", pUnitId);
        intent.putExtra("PARAM_PRACTICE_ID", pPracticeId);
        intent.putExtra(PARAM_IS_ANSWER, true);
        pContext.startActivity(intent);
    }

    /**
     * Opens the activity in check mode with all data passed as extras. The question result and
     * both maps must be Serializable, and pQuestionPosition selects the first page shown.
     */
    public static void startCheck(Context pContext, int pQuestionPosition, String pUnitId, String pPracticeId, String pChallengeId, RE_GetMagicWorkQuestion pServerAnswer, HashMap<String, M_AnsQue> pUserAnswerList, HashMap<String, Boolean> pUserAnswerState) {
        Intent intent = new Intent(pContext, MagicWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_POSITION, pQuestionPosition);
        intent.putExtra("PARAM_UNIT_ID", pUnitId);
        intent.putExtra("PARAM_PRACTICE_ID", pPracticeId);
        intent.putExtra("PARAM_CHALLENGE_ID", pChallengeId);
        intent.putExtra("PARAM_SERVER_ANSWER", pServerAnswer);
        intent.putExtra("PARAM_USER_ANSWER", pUserAnswerList);
        intent.putExtra("PARAM_ANSWER_STATE", pUserAnswerState);
        intent.putExtra(PARAM_IS_ANSWER, false);
        pContext.startActivity(intent);
    }

    /**
     * Adds the time since mCurrentQuestionTakeTime to the current question's total and marks no
     * question as running. Example: timing that starts at 10000 and stops at 25500 adds 15500, and
     * a later 3000 ms visit raises the total to 18500. With no question running it does nothing,
     * so repeated calls add no time.
     */
    final void stopCountQuestionTime() {
        if (!TextUtils.isEmpty(mCurrentQuestionId)) {
            int increase = (int) (new Date().getTime() - mCurrentQuestionTakeTime);
            if (mQuestionTakeTimeList.containsKey(mCurrentQuestionId)) {
                increase += mQuestionTakeTimeList.get(mCurrentQuestionId);
            }
            mQuestionTakeTimeList.put(mCurrentQuestionId, increase);
            // Remembered so that a failed submit can resume timing on this question.
            mTempQuestionId = mCurrentQuestionId;
            mCurrentQuestionId = "";
            mCurrentQuestionTakeTime = 0;
        }
    }

    /**
     * Sends every answered question, with its time, sort and parent id, and opens the result
     * screen on success. Unanswered questions are not in mUserAnswerList and are not sent.
     */
    private void submitAnswer() {
        if (mIsSubmitting) {
            ToastUtil.shortShow(this, "正在交卷，请稍等片刻");
            return;
        }
        mIsSubmitting = true;
        // Timing is closed before the list is built, so the current question's time is included.
        stopCountQuestionTime();
        displayLoadingDlg("正在生成评测结果...");
        // Pauses the session clock while the request is in flight; both callbacks resume it.
        mIsPause = true;
        List<M_AnsQue> answerList = new ArrayList<>(mTotalQuestionAmount);
        for (Map.Entry<String, M_AnsQue> answerEntry : mUserAnswerList.entrySet()) {
            String queId = answerEntry.getKey();
            M_AnsQue value = answerEntry.getValue();
            // An answered question with no recorded time is reported as MIN_TAKE_TIME, which is
            // 1000 ms.
            int takeTime = mQuestionTakeTimeList.containsKey(queId) ? mQuestionTakeTimeList.get(queId) : MIN_TAKE_TIME;
            value.setParentId("");
            value.setQueTime(String.valueOf(takeTime));
            String key = value.getQueId();
            // Sort and parent id come from the maps built in bindData, with an empty string when
            // an id is unknown.
            value.setSort(mQuestionSortMap.containsKey(key) ? mQuestionSortMap.get(key) : "");
            value.setParentId(mQuestionParentIdMap.containsKey(key) ? mQuestionParentIdMap.get(key) : "");

            answerList.add(value);
        }
        // Start and end are sent as epoch-millisecond strings; the end time is taken when the
        // request is made.
        XLApiHelper.getInstance(this).submitMagicWork(mUnitId, mServerQuestionResult.getQuestionCount(), String.valueOf(mStartTime), String.valueOf(new Date().getTime()), mPracticeId, answerList, new ReqCallBack<RE_MagicResult>() {

            @Override
            public void onReqFailed(final String errorMsg) {
                dismissLoadingDlg();
                mIsPause = false;
                mIsSubmitting = false;
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(MagicWorkQuestionActivity.this, R.string.error_check_conn);
                } else {
                    ToastUtil.shortShow(MagicWorkQuestionActivity.this, errorMsg);
                }
                // On failure, timing resumes on the question stopped last, and the user can submit
                // again.
                startCountQuestionTime(mTempQuestionId);
            }

            @Override
            public void onReqSuccess(RE_MagicResult result) {
                dismissLoadingDlg();
                mIsPause = false;
                mIsSubmitting = false;
                // This activity closes and the result screen receives the score data, the session
                // time and all questions and answers, which check mode can display later.
                finish();
                MagicWorkResultActivity.start(MagicWorkQuestionActivity.this, result.getMagicResult().getScore(), result.getMagicResult().getScoreContext(), result.getMagicResult().getLevel(), mUnitId, result.getMagicResult().getPracticeId(), result.getMagicResult().getChallengeId(), mPassedTime, mServerQuestionResult, mUserAnswerList, mUserQuestionAnswerStateList);
            }
        });

    }

    /**
     * Releases the solution view and, in answer mode, returns focus to an empty blank on the
     * current fill-text page if that fragment still exists.
     */
    void closeSolutionWindow() {
        mSolutionView.release();
        mIsReadIntro = false;
        if (mIsAnswerMode) {
            if (mFillTextFragmentList != null && mFillTextFragmentList.get(mQuestionPosition) != null) {
                MagicWorkQuestionFragment fragment = mFillTextFragmentList.get(mQuestionPosition).get();
                if (fragment != null) {
                    fragment.focusEmptyInput();
                }
            }
        }

    }


    /**
     * Lets question fragments choose between answering and read-only display.
     */
    public boolean getIsAnswerMode() {
        return mIsAnswerMode;
    }


    /**
     * Returns a state for each option or blank of a question, using the user's answer or, if there
     * is none, one empty string per answer entry. Those padded empty strings make every blank
     * Empty or Wrong and no option chosen. It returns null for other types, and it needs
     * pQuestionId to exist.
     */
    public HashMap<String, OptionStateEnum> getOptionState(String pQuestionId, boolean isAnswer) {
        M_Question question = getQuestion(pQuestionId);
        int questionType = Convert.toInt(question.getQType());
        List<String> userAnswerIdList = getUserAnswerIdList(pQuestionId);

        int answerAmount = question.getAnswers().size();
        if (userAnswerIdList == null) {
            userAnswerIdList = new ArrayList<>(answerAmount);
            for (int index = 0; index < answerAmount; index++) {
                userAnswerIdList.add("");
            }
        }

        switch (questionType) {
            case TYPE_SINGLE_SELECT:
            case TYPE_MULTI_SELECT:
            case TYPE_JUDGE:
                return getSelectOptionState(userAnswerIdList, question.getAnswers(), isAnswer);
            case TYPE_FILL_TEXT:
                return getInputOptionState(userAnswerIdList, question.getAnswers(), isAnswer);
        }
        return null;
    }

    /**
     * The first lookup of an id scans the list and caches the index; later lookups use the cache.
     * It returns null when there is no question result or the id is not found.
     */
    public M_Question getQuestion(String pQuestionId) {
        if (mServerQuestionResult == null) {
            return null;
        }

        List<M_Question> questionList = mServerQuestionResult.getQuestions();
        int index = -1;
        if (mServerQuestionIndex == null || !mServerQuestionIndex.containsKey(pQuestionId)) {
            for (int i = 0; i < questionList.size(); i++) {
                M_Question question = questionList.get(i);
                if (question.getQuestionId().equals(pQuestionId)) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                return null;
            }
            if (mServerQuestionIndex != null) {
                mServerQuestionIndex.put(pQuestionId, index);
            }
        } else {
            index = mServerQuestionIndex.get(pQuestionId);
        }

        return questionList.get(index);
    }


    /**
     * Returns null when the question has not been answered, which getOptionState turns into empty
     * answers.
     */
    public List<String> getUserAnswerIdList(String pId) {
        if (!mUserAnswerList.containsKey(pId)) {
            return null;
        }
        return mUserAnswerList.get(pId).getAIds();
    }


    /**
     * Builds one card circle per question, labelled from 1. In answer mode a circle is Selected
     * only when an answer exists and, for fill-text, no blank is empty. In check mode a circle is
     * Correct only when the stored state is true; a missing state counts as Wrong.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList(boolean pGetMagicAnswerState) {
        List<M_CircleNumberGrid> arrayList = new ArrayList<>(mTotalQuestionAmount);
        M_Question question;
        M_CircleNumberGrid answerStateEnum;
        String questionId;
        for (int i = 0; i < mTotalQuestionAmount; i++) {
            question = mServerQuestionResult.getQuestions().get(i);
            questionId = question.getQuestionId();
            answerStateEnum = new M_CircleNumberGrid();
            answerStateEnum.setText(String.valueOf(i + 1));
            if (pGetMagicAnswerState) {
                if (!mUserAnswerList.containsKey(questionId)) {
                    answerStateEnum.setOptionStateEnum(OptionStateEnum.Empty);
                } else {
                    question = getQuestion(questionId);
                    // a fill-in question counts as answered only when no blank is left empty
                    boolean isSelected = true;
                    if (Convert.toInt(question.getQType()) == TYPE_FILL_TEXT) {
                        for (String item : mUserAnswerList.get(questionId).getAIds()) {
                            if (TextUtils.isEmpty(item)) {
                                isSelected = false;
                                break;
                            }
                        }
                    }
                    answerStateEnum.setOptionStateEnum(isSelected ? OptionStateEnum.Selected : OptionStateEnum.Empty);
                }
            } else {
                answerStateEnum.setOptionStateEnum(!mUserQuestionAnswerStateList.containsKey(questionId) ? OptionStateEnum.Wrong : (mUserQuestionAnswerStateList.get(questionId) ? OptionStateEnum.Correct : OptionStateEnum.Wrong));
            }
            arrayList.add(answerStateEnum);
        }
        return arrayList;
    }

    /**
     * Lets a fragment know whether its position is the page currently shown.
     */
    public boolean isActivePage(int pPosition) {
        return mQuestionPosition == pPosition;
    }

    /**
     * Questions without a recorded grade report false.
     */
    public boolean isUserAnswerCorrect(String pId) {
        return mUserQuestionAnswerStateList.containsKey(pId) ? mUserQuestionAnswerStateList.get(pId) : false;
    }

    /**
     * An open solution view is released without refocusing a blank, unlike closeSolutionWindow.
     * Otherwise the back key follows the same exit path as the exit button.
     */
    @Override
    public void onBackPressed() {
        if (mIsReadIntro) {
            mSolutionView.release();
            mIsReadIntro = false;
        } else {
            finishQuestion();
        }
    }

    /**
     * Jumps to the tapped question; the circle index equals the page index, and the card is then
     * hidden.
     */
    @Override
    public void onCircleClicked(int pIndex) {
        mViewPager.setCurrentItem(pIndex);
        changeAnswerCardRender(false);
    }

    /**
     * Handles the bar, card and solution-view clicks. The two solution buttons close the view and
     * then report whether the current question's solution was helpful.
     */
    @Override
    public void onClick(View pV) {
        switch (pV.getId()) {
            case R.id.img_base_bar_second_btn:
                finishQuestion();
                break;
            case R.id.btn_submit:
                submitAnswer();
                break;
            case R.id.fl_answer_card_mask:
                changeAnswerCardRender(false);
                break;
            case R.id.img_base_yellow_action_btn:
                changeAnswerCardRender(true);
                break;
            case R.id.tv_solution_view_correct:
                closeSolutionWindow();
                solutionFeedBack(true);
                break;
            case R.id.tv_solution_view_wrong:
                closeSolutionWindow();
                solutionFeedBack(false);
                break;
        }
    }

    /**
     * The layout is set before either branch because both bind views from it. Check mode already
     * has its data and binds at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_common_error_activity);
        if (mIsAnswerMode) {
            bindData();
        } else {
            bindMyView();
        }
    }

    /**
     * Stops everything that could call back after the activity is gone: the pending hint, the
     * timer and its task, image loading, and the solution view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIntroHandler != null && mIntroRunnable != null) {
            mIntroHandler.removeCallbacks(mIntroRunnable);
        }
        if (mTickTimer != null) {
            mTickTimer.cancel();
        }
        if (mTickTimerTask != null) {
            mTickTimerTask.cancel();
        }

        if (mImageQueueLoader != null) {
            mImageQueueLoader.stop();
        }
        mSolutionView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the visible clock. Per-question times use wall-clock differences, so they still
        // include the paused span.
        mIsPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives focus back to the solution view if it was open before the pause.
        if (mIsReadIntro) {
            mSolutionView.requestFocus();
        }
        mIsPause = false;
    }

    /**
     * Stores or replaces the answer for its question and grades it immediately, so the card and
     * check mode can use the result. The grading type comes from the answer's own type field.
     * Questions without answer entries get no grade, and types other than select, judge and
     * fill-text are stored as incorrect.
     */
    public void putUserAnswer(M_AnsQue pAnswer) {
        String questionId = pAnswer.getQueId();
        mUserAnswerList.put(questionId, pAnswer);
        List<M_Question.AnswersEntity> answerList = getQuestion(questionId).getAnswers();
        if (answerList != null && !answerList.isEmpty()) {
            boolean isCorrect = false;
            int type = Convert.toInt(pAnswer.getType());
            switch (type) {
                case TYPE_SINGLE_SELECT:
                case TYPE_MULTI_SELECT:
                case TYPE_JUDGE:
                    isCorrect = checkSelectAnswer(pAnswer.getAIds(), answerList);
                    break;
                case TYPE_FILL_TEXT:
                    isCorrect = checkFillTextAnswer(pAnswer.getAIds(), answerList);
                    break;
            }
            mUserQuestionAnswerStateList.put(questionId, isCorrect);
        }
    }

    /**
     * Confirms the submission to the user before the request is sent; only a failure shows a
     * second toast. The helper is obtained with the application context.
     */
    public void reportFeedBack(String pQuestionId, String pErrorType, String pErrorText, String pEmail, String pPhone) {
        ToastUtil.shortShow(getApplicationContext(), "已提交");
        XLApiHelper.getInstance(getApplicationContext()).magicFeedBack(mUnitId, pQuestionId, mChallengeId, pErrorType, pErrorText, pEmail, pPhone, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(final String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(MagicWorkQuestionActivity.this, "提交失败");
                } else {
                    ToastUtil.shortShow(MagicWorkQuestionActivity.this, errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {

            }

        });
    }

    /**
     * Setting mIsReadIntro routes the next back key and resume to the solution view.
     */
    public void showSolution(String pAnswer, String pAnalysis) {
        if (mIsAnswerMode) {
            UIUtils.hideSoftKeyboard(this);
        }
        mIsReadIntro = true;
        mSolutionView.show(pAnswer, pAnalysis);
    }

    /**
     * From the last question in answer mode this moves to the answer-card page. In check mode the
     * pager keeps the position within its last page.
     */
    public void slideToNext() {
        mViewPager.setCurrentItem(mQuestionPosition + 1, true);
    }

    /**
     * Reports on the solution of the question at mQuestionPosition, sending "1" for correct and
     * "2" otherwise; both results are ignored.
     */
    void solutionFeedBack(boolean isCorrect) {
        M_Question question = mServerQuestionResult.getQuestions().get(mQuestionPosition);
        if (question != null) {
            XLApiHelper.getInstance(this).solutionFeedback(question.getSolutionId(), isCorrect ? "1" : "2", new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMsg) {

                }

                @Override
                public void onReqSuccess(RE_Result result) {

                }
            });
        }
    }

    /**
     * Closes the timing of any running question first, so switching questions never loses its
     * elapsed time.
     */
    void startCountQuestionTime(String questionId) {
        stopCountQuestionTime();
        mCurrentQuestionTakeTime = new Date().getTime();
        mCurrentQuestionId = questionId;
    }

}
