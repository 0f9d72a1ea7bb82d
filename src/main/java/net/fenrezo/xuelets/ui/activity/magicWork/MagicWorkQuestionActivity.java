/*
 * Runs a timed question session in one of two modes, chosen by a boolean intent extra that
 * initParams reads. In answer mode, bindData loads the questions from the server and builds a
 * pager with one MagicWorkQuestionFragment per question. Fragments report answers through
 * putUserAnswer, which grades them locally and keys them by question id, while
 * startCountQuestionTime and stopCountQuestionTime add up the time spent on each question.
 * submitAnswer sends the answers, sort order, parent ids and times, then opens the result screen.
 * In check mode, startCheck passes the server result, the user's answers and their correctness
 * through the intent, and the same pager and answer card show each question as correct or wrong.
 * bindMyView relies on the views that initViews binds.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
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

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.core.image.ILoadingCallback;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.core.xUtils.common.util.DensityUtil;
import net.fenrezo.core.xUtils.x;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.MagicWorkQuestionFragment;
import net.fenrezo.android.ui.magictext.IImageQueue;
import net.fenrezo.xuelets.ui.model.M_AnsQue;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.xuelets.ui.model.M_Question;
import net.fenrezo.xuelets.ui.model.re.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;
import net.fenrezo.xuelets.ui.widget.custom.AnswerCardLayout;
import net.fenrezo.xuelets.ui.widget.custom.CircleClockTimerView;
import net.fenrezo.xuelets.ui.widget.custom.CircleNumberGridLayout;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.ViewQuestionSolution;
import net.fenrezo.xuelets.ui.widget.event.MagicWorkOrderEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.download.ImageTaskQueue;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.xuelets.utils.helper.QuestionUtils;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * 答题页面
 */
public class MagicWorkQuestionActivity extends XLBaseActivity
        implements PopWindowUtils.IMenuOptionListener, IImageQueue, CircleNumberGridLayout.ICircleClickedListener, LoadingIndicatorView.IListener {
    /**
     * Menu key that initViews adds to mMenuOptionList only in check mode. onMenuClick matches it
     * and asks the fragment on the current page to report its question.
     */
    public static final String CMD_REPORT = "MagicWorkQuestionActivity.CMD_REPORT";         //报告问题

    /**
     * These codes are compared with ConvertUtil.toIntForServer of a question or answer type. Only
     * single select, multi select, judge and fill text are graded in putUserAnswer and
     * getOptionState. Any other type is stored with a false result and gets a null option-state
     * map.
     */
    private static final int TYPE_SPEAK = 5;                                           //语音题
    public static final int TYPE_MULTI_SELECT = 12;                                     //多选
    public static final int TYPE_SINGLE_SELECT = 11;                                    //单选
    public static final int TYPE_SUBJECTIVE = 4;                                        //主观题
    public static final int TYPE_JUDGE = 2;                                             //判断
    public static final int TYPE_FILL_TEXT = 3;                                        //填空


    /**
     * Intent keys. PARAM_IS_ANSWER defaults to true in initParams, so an intent without it opens
     * answer mode. PARAM_QUESTION_POSITION is only read in check mode.
     */
    private static final String PARAM_QUESTION_POSITION = "PARAM_QUESTION_POSITION";    //问题索引
    private static final String PARAM_IS_ANSWER = "PARAM_IS_ANSWER";                    //是否是可以答题的状态

    /**
     * Fallback time, in the same milliseconds as the recorded per-question times. submitAnswer
     * uses it for an answered question that has no entry in mQuestionTakeTimeList.
     */
    private static final int MIN_TAKE_TIME = 1000;

    /**
     * Slide animations for the answer card. initParams loads them with fillAfter set, so the card
     * stays where each animation ends instead of snapping back.
     */
    private Animation mBottomOutAnimation, mBottomInAnimation;
    /**
     * Dims the answer-card container background. It is started when the card is shown and reversed
     * when the card is hidden.
     */
    private ObjectAnimator mColorAnimation;

    private CircleClockTimerView mCircleClockTimerView;

    private FrameLayout mIntroLayout;

    private ViewQuestionSolution mSolutionView;


    private ViewPager mViewPager;

    private View mBtnPrev;
    private TextView mBtnNext, mTvPageIndicator;

    private View mRvPageIndicator;

    /**
     * Question set shared by the pager, the grading and the submission. Its question list order
     * defines pager positions and answer-card numbers. It comes from the server in answer mode and
     * from the intent in check mode.
     */
    private RE_GetMagicWorkQuestion mServerQuestionResult;
    /**
     * Latest answer per question id, replaced on each putUserAnswer call. For the answer card, the
     * presence of a key is what counts as "answered".
     */
    private HashMap<String, M_AnsQue> mUserAnswerList;
    /**
     * Correctness per question id. putUserAnswer writes it, and check mode reads it to colour the
     * answer card and to answer isUserAnswerCorrect.
     */
    private HashMap<String, Boolean> mUserQuestionAnswerStateList;
    /**
     * Question id to sort value, filled in bindData from the server list. submitAnswer copies it
     * onto each submitted answer.
     */
    private HashMap<String, String> mQuestionSortMap;
    /**
     * Question id to parent id, built alongside mQuestionSortMap and used the same way when
     * submitting.
     */
    private HashMap<String, String> mQuestionParentIdMap;
    /**
     * Rebuilt on every getUserAnswerStateList call. checkCanSubmit iterates this field right after
     * rebuilding it with isEditable set to true.
     */
    private List<M_CircleNumberGrid> mUserAnswerStateList;

    //每题用时
    private HashMap<String, Integer> mQuestionTakeTimeList;
    /**
     * Current pager position, kept in step by onPageSelected. It is 0 in answer mode and comes
     * from the intent in check mode.
     */
    private int mQuestionPosition = 0;
    private boolean mIsAnswerMode = true;
    /**
     * mIsReadIntro is true while the solution view is open, so back presses and onResume act on
     * that view first. mIsShow records whether the answer card was last asked to show, and
     * mHideRunnable checks it.
     */
    private boolean mIsReadIntro, mIsShow;
    /**
     * Cache from question id to list index, filled lazily by getQuestion so repeat lookups skip
     * the linear scan.
     */
    private HashMap<String, Integer> mServerQuestionIndex;
    /**
     * Fill-text fragments created in answer mode, keyed by pager position. Weak references let the
     * adapter drop fragments while the activity can still move focus to their first empty blank.
     */
    private SparseArray<WeakReference<MagicWorkQuestionFragment>> mFillTextFragmentList;
    private int mTotalQuestionAmount;
    /**
     * Wall-clock milliseconds taken when the answer-mode pager is built. It is sent as the start
     * time of the submission.
     */
    private long mStartTime;
    private String mPracticeId;

    private TextView mTvBarLeft, mTvBarRight;
    private ImageView mBtnBarLeft, mBtnBarRight;
    private View mAnswerCardContainer;
    private LoadingIndicatorView mLoadingIndicator;

    private List<KeyValuePair> mMenuOptionList = new ArrayList<>(1);
    private FragmentStatePagerAdapter mPagerAdapter;
    private AnswerCardLayout mAnswerCardLayout;

    /**
     * Created on first use by showGestureWindow and reused afterwards. onDestroy removes any
     * pending post.
     */
    private Handler mIntroHandler;
    private Runnable mIntroRunnable;

    /**
     * Posted 200 ms after the hide animation starts. It sets the container to GONE only if the
     * card was not reopened in the meantime. For example, hiding and then showing again within 100
     * ms leaves mIsShow true, so the container stays visible.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsShow) {
                mAnswerCardContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Blocks a second submit while a request is in flight. Both request callbacks set it back to
     * false.
     */
    private boolean mIsSubmitting;
    private String mUnitId;
    private String mIsPay;
    private String mChallengeId;
    private String mAppType;

    /**
     * Image loader for answer mode only. initTaskQueue creates it, and addImageTask and doneTask
     * feed it.
     */
    private ImageTaskQueue mImageQueue;

    /**
     * Loads the question set for answer mode; onErrorReLoadData also calls it again after a failed
     * load.
     */
    private void bindData() {
        // A fresh array on each load, so a retry does not keep references to fragments from an
        // earlier attempt.
        mFillTextFragmentList = new SparseArray<>();

        displayLoadingDlg("正在出题中...");
        Api.ready().getMagicWorkQuestion(mUnitId, mPracticeId, mIsPay, new ReqCallBack<RE_GetMagicWorkQuestion>() {
            @Override
            public void onReqSuccess(RE_GetMagicWorkQuestion result) {
                dismissLoadingDlg();
                // The request succeeded, so the indicator is cleared before any content is built,
                // including in the limited branch.
                mLoadingIndicator.success();

                //订单限制
                if (result != null && result.isLimited()) {
                    // A limited result posts the order event and closes the screen without
                    // building any question views.
                    RxBusManager.getInstance().post(new MagicWorkOrderEvent(true));
                    finish();
                } else {
                    mServerQuestionResult = result;
                    if (mServerQuestionResult != null) {
                        List<M_Question> results = mServerQuestionResult.getQuestions();
                        // A null or empty list sets the total to 0 and skips the block below,
                        // leaving the pager unbuilt.
                        mTotalQuestionAmount = results == null ? 0 : results.size();
                        if (!CommonUtil.isEmpty(results)) {
                            // The image queue is created before bindMyView. Fragments built by the
                            // pager may request images through addImageTask, which uses
                            // mImageQueue in answer mode.
                            initTaskQueue();
                            bindMyView();
                            int size = results.size();
                            mQuestionSortMap = new HashMap<>(size);      //保存排序信息，提交试卷时使用
                            // Parent ids are kept per question id so submitAnswer can attach them
                            // to the answers, which are also keyed by id.
                            mQuestionParentIdMap = new HashMap<>(size);
                            M_Question tempQuestion;
                            for (int i = 0; i < size; i++) {
                                tempQuestion = results.get(i);
                                mQuestionSortMap.put(tempQuestion.getQuestionId(), tempQuestion.getSort());
                                mQuestionParentIdMap.put(tempQuestion.getQuestionId(), tempQuestion.getParentId());
                            }

                            // 12 is the value of TYPE_MULTI_SELECT, so the swipe hint is offered
                            // when the first question is multi select. showGestureWindow does
                            // nothing once the hint has been read.
                            int firstQuestionType = ConvertUtil.toIntForServer(results.get(0).getQType());
                            if (firstQuestionType == 12) {
                                showGestureWindow();
                            }
                        }
                    }
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // The indicator shows the error. Its refresh listener is this activity, whose
                // onErrorReLoadData runs bindData again.
                mLoadingIndicator.error(errorMsg);
            }
        });
    }

    /**
     * Builds the pager, the page buttons and the page indicator from mServerQuestionResult, and in
     * answer mode starts the timers. It needs mTotalQuestionAmount to be set and the views from
     * initViews to be bound.
     */
    private void bindMyView() {
        mIntroLayout = (FrameLayout) bindView(R.id.frameLayout_magicWork_intro);
        mViewPager = (ViewPager) bindView(R.id.viewpager_magicWork_question);
        // Initial button states: with 5 questions at position 0, previous is hidden, next reads
        // "下一题" and the indicator shows "1/5". At position 4, next switches to "交卷".
        setBtnPrevEnable(mQuestionPosition != 0);
        setBtnNextEnable(mQuestionPosition != mTotalQuestionAmount - 1);
        mTvPageIndicator.setText(String.format("%d/%d", mQuestionPosition + 1, mTotalQuestionAmount));
        // One fragment per question, built from the question at that position. The state adapter
        // can destroy and recreate fragments as the user pages.
        mPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTotalQuestionAmount;
            }

            @Override
            public Fragment getItem(int position) {
                //noinspection unchecked
                MagicWorkQuestionFragment questionFragment
                        = MagicWorkQuestionFragment.newInstance(position, mTotalQuestionAmount, mServerQuestionResult.getQuestions().get(position));
                // Only fill-text fragments made in answer mode are registered. onPageSelected and
                // closeSolutionWindow use them to refocus input.
                if (MagicWorkQuestionActivity.this.mIsAnswerMode
                        && ConvertUtil.toIntForServer(mServerQuestionResult.getQuestions().get(position).getQType()) == TYPE_FILL_TEXT) {
                    //当前是可以答题的模式，并且是填空题
                    MagicWorkQuestionActivity.this.mFillTextFragmentList.put(position, new WeakReference<>(questionFragment));
                }
                return questionFragment;
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position is updated first because the button helpers, isActivePage and the
                // timing below all read mQuestionPosition.
                mQuestionPosition = position;
                setBtnPrevEnable(mQuestionPosition != 0);
                setBtnNextEnable(mQuestionPosition != mTotalQuestionAmount - 1);
                mTvPageIndicator.setText(String.format("%d/%d", mQuestionPosition + 1, mTotalQuestionAmount));

                // Fill-text pages in answer mode get focus on their first empty blank. Every other
                // page closes the soft keyboard so it does not cover the next question.
                if (MagicWorkQuestionActivity.this.mIsAnswerMode
                        && MagicWorkQuestionActivity.this.mFillTextFragmentList.get(position) != null) {
                    //答题模式下且已存在该填空题fragment，聚焦第一个空
                    MagicWorkQuestionFragment magicWorkPreViewFragment = MagicWorkQuestionActivity.this.mFillTextFragmentList.get(position).get();
                    magicWorkPreViewFragment.focusEmptyInput();
                } else {
                    //收起键盘
                    UIUtils.hideSoftKeyboard(MagicWorkQuestionActivity.this);
                }


                // Despite its name, this holds the type of the newly selected page, not of the
                // first question.
                int firstQuestionType = ConvertUtil.toIntForServer(mServerQuestionResult.getQuestions().get(mQuestionPosition).getQType());

                // startCountQuestionTime first closes the timing of the page being left, then
                // starts timing this question.
                startCountQuestionTime(mServerQuestionResult.getQuestions().get(mQuestionPosition).getQuestionId());
                if (firstQuestionType == TYPE_MULTI_SELECT) {
                    showGestureWindow();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        // In check mode this opens on the question chosen by the caller. In answer mode it is
        // always 0.
        mViewPager.setCurrentItem(mQuestionPosition);

        // Timing is only done in answer mode. Position 0 is used because answer mode always starts
        // there.
        if (MagicWorkQuestionActivity.this.mIsAnswerMode) {
            mStartTime = new Date().getTime();
            startClockTimer(true);      //打开计时器
            startCountQuestionTime(mServerQuestionResult.getQuestions().get(0).getQuestionId());
        }
    }


    /**
     * Shows or hides the answer card over the pager. Showing is immediate; hiding animates first
     * and sets the container to GONE later through mHideRunnable.
     */
    private void changeAnswerCardRender(boolean isShow) {
        mIsShow = isShow;
        if (isShow) {
            //显示
            x.task().removeCallbacks(mHideRunnable);
            // The card is rebuilt from the current answers each time, so it reflects answers given
            // since it was last shown.
            mAnswerCardLayout.bindData(getUserAnswerStateList(mIsAnswerMode));
            // Submit is enabled only when no card cell is Empty, and the button is shown only in
            // answer mode.
            mAnswerCardLayout.setBtnSubmitEnabled(checkCanSubmit());
            mAnswerCardLayout.setBtnSubmitVisible(mIsAnswerMode);
            UIUtils.hideSoftKeyboard(this);
            mAnswerCardContainer.setVisibility(View.VISIBLE);
            mAnswerCardLayout.startAnimation(mBottomInAnimation);
            mColorAnimation.start();
        } else {
            //隐藏
            mAnswerCardLayout.startAnimation(mBottomOutAnimation);
            mColorAnimation.reverse();
            x.task().removeCallbacks(mHideRunnable);
            // Any earlier pending hide is replaced, so the container becomes GONE 200 ms after the
            // most recent hide request.
            x.task().postDelayed(mHideRunnable, 200);
        }
    }

    /**
     * Grades a fill-text answer all or nothing, comparing blank i with standard answer i after
     * both pass through ConvertUtil.toDBC. A blank fails on the first empty input or mismatch.
     * Content holding "||" marks a shared pool of accepted values; content holding a single "|"
     * lists alternatives for that blank. Anything else must match exactly. A null or empty answer
     * list is wrong.
     */
    private boolean checkFillTextAnswer(List<String> userAnswer, List<M_Question.AnswersEntity> standardAnswer) {
        if (userAnswer == null || userAnswer.isEmpty()) {
            return false;
        }
        String rightAnswer, tempAnswer;
        List<String> splitStr = null;
        // Values already matched against the "||" pool, so each pool value can satisfy only one
        // blank.
        List<String> selectedIndex = new ArrayList<>(standardAnswer.size());
        // The loop runs over the user's blanks and reads the standard answer at the same index.
        for (int i = 0; i < userAnswer.size(); i++) {
            rightAnswer = ConvertUtil.toDBC(standardAnswer.get(i).getAnswerContent());
            tempAnswer = ConvertUtil.toDBC(userAnswer.get(i));
            //有一个没填，就判断为不对。
            if (TextUtils.isEmpty(tempAnswer)) {
                return false;
            }

            //||
            if (rightAnswer.contains("||")) {
                // The pool is split on double bars once, from the first blank that contains "||",
                // and reused for every later "||" blank.
                if (splitStr == null) {
                    splitStr = CommonUtil.getSplitStr(rightAnswer, "\\|{2}");
                }
                if (splitStr.contains(tempAnswer)) {
                    // With pool "a||b" across two blanks, "b" then "a" passes, while "a" then "a"
                    // fails on the second blank because "a" is already used.
                    if (selectedIndex.contains(tempAnswer))
                        return false;
                    else selectedIndex.add(tempAnswer);
                } else return false;
            }
            //|
            else if (rightAnswer.contains("|")) {
                // Alternatives for one blank: with content "3|three", either "3" or "three" is
                // accepted.
                if (!CommonUtil.getSplitStr(rightAnswer, "\\|").contains(tempAnswer)) {
                    return false;
                }
            }
            //直接对等
            else {
                // Exact comparison of the normalized strings, so "Abc" and "abc" differ.
                if (!tempAnswer.equals(rightAnswer)) return false;
            }
        }
        return true;
    }

    /**
     * Grades a select or judge answer all or nothing. An option counts as correct when
     * CommonUtil.isNotZero accepts its getIsCorrect value. The user's selection must contain
     * exactly the correct option ids: with A and C correct, picking A and C passes, picking only A
     * fails at C, and picking A, B and C fails at B. No selection is wrong.
     */
    private boolean checkSelectAnswer(List<String> selectedAnswerIds, List<M_Question.AnswersEntity> serverAnswers) {
        if (selectedAnswerIds == null || selectedAnswerIds.isEmpty())
            return false;

        M_Question.AnswersEntity tempAnswer;

        for (int i = 0; i < serverAnswers.size(); i++) {
            tempAnswer = serverAnswers.get(i);

            boolean tempResult = CommonUtil.isNotZero(tempAnswer.getIsCorrect());
            boolean tempUserCheck = selectedAnswerIds.contains(tempAnswer.getAnswerId());
            if ((tempResult && !tempUserCheck) || (!tempResult && tempUserCheck)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check mode leaves at once. Answer mode asks for confirmation first, because leaving discards
     * the challenge.
     */
    private void finishQuestion() {
        if (!mIsAnswerMode) {
            finish();
        } else {
            UIUtils.hideSoftKeyboard(this);
            PopWindowUtils.alert(this, mTvPageIndicator, "退出挑战则成绩无效", "答完所有题目，确认交卷后才会获得评测结果和排名。", "继续挑战", "退出",
                    new PopWindowUtils.IDialogClickCallback() {
                        @Override
                        public void onClick(View anchorView, boolean isPosClick) {
                            // Only the click reported as positive closes the activity; any other
                            // click leaves the challenge running.
                            if (isPosClick) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Per-blank display state for a fill-text question, keyed by answer id. When editable, each
     * blank is only Empty or Selected. Otherwise each blank is graded with the same rules as
     * checkFillTextAnswer, but every blank gets its own Correct or Wrong instead of stopping at
     * the first failure. An empty blank is Wrong, and a reused "||" pool value is Wrong on its
     * second blank.
     */
    private HashMap<String, QuestionUtils.OptionStateEnum> getInputOptionState(List<String> selectedAnswer, List<M_Question.AnswersEntity> rightAnswer, boolean isEditable) {
        HashMap<String, QuestionUtils.OptionStateEnum> result = new HashMap<>(rightAnswer.size());
        String rightText, userText;
        M_Question.AnswersEntity tempEntity;

        List<String> splitStr = null;
        List<String> selectedIndex = new ArrayList<>(rightAnswer.size());
        // Iterates the user's blanks. getOptionState pads a missing answer with one empty string
        // per standard answer, so the two lists line up.
        for (int i = 0; i < selectedAnswer.size(); i++) {
            tempEntity = rightAnswer.get(i);
            rightText = ConvertUtil.toDBC(tempEntity.getAnswerContent());
            userText = ConvertUtil.toDBC(selectedAnswer.get(i));
            if (isEditable) {
                result.put(tempEntity.getAnswerId(), TextUtils.isEmpty(userText) ? QuestionUtils.OptionStateEnum.Empty : QuestionUtils.OptionStateEnum.Selected);
            } else {
                if (TextUtils.isEmpty(userText)) {
                    result.put(tempEntity.getAnswerId(), QuestionUtils.OptionStateEnum.Wrong);
                    continue;
                }
                //||
                if (rightText.contains("||")) {
                    if (splitStr == null) {
                        splitStr = CommonUtil.getSplitStr(rightText, "\\|{2}");
                    }
                    if (splitStr.contains(userText)) {
                        if (selectedIndex.contains(userText)) {
                            result.put(tempEntity.getAnswerId(), QuestionUtils.OptionStateEnum.Wrong);
                        }
                        else {
                            selectedIndex.add(userText);
                            result.put(tempEntity.getAnswerId(), QuestionUtils.OptionStateEnum.Correct);
                        }
                    }
                    else result.put(tempEntity.getAnswerId(), QuestionUtils.OptionStateEnum.Wrong);
                }
                //|
                else if (rightText.contains("|")) {
                    List<String> singleSplitStr = CommonUtil.getSplitStr(rightText, "\\|");
                    result.put(tempEntity.getAnswerId(), singleSplitStr.contains(userText) ? QuestionUtils.OptionStateEnum.Correct : QuestionUtils.OptionStateEnum.Wrong);
                }
                //直接对等
                else {
                    result.put(tempEntity.getAnswerId(), userText.equals(rightText) ? QuestionUtils.OptionStateEnum.Correct : QuestionUtils.OptionStateEnum.Wrong);
                }
            }
        }
        return result;
    }

    /**
     * Per-option display state for select and judge questions. When editable, an option is
     * Selected if picked and Empty otherwise. In review, correct options are always Correct
     * whether picked or not, wrong options the user picked are Wrong, and the remaining wrong
     * options are Disable.
     */
    private HashMap<String, QuestionUtils.OptionStateEnum> getSelectOptionState(List<String> selectedAnswerIds, List<M_Question.AnswersEntity> serverAnswers, boolean isEditable) {
        HashMap<String, QuestionUtils.OptionStateEnum> result = new HashMap<>(serverAnswers.size());
        M_Question.AnswersEntity tempAnswer;

        boolean tempUserSelected;
        for (int i = 0; i < serverAnswers.size(); i++) {
            tempAnswer = serverAnswers.get(i);
            tempUserSelected = selectedAnswerIds.contains(tempAnswer.getAnswerId());
            if (isEditable) {
                result.put(tempAnswer.getAnswerId(), tempUserSelected ? QuestionUtils.OptionStateEnum.Selected : QuestionUtils.OptionStateEnum.Empty);
            } else {
                boolean tempResult = CommonUtil.isNotZero(tempAnswer.getIsCorrect());
                if (tempResult) {
                    result.put(tempAnswer.getAnswerId(), QuestionUtils.OptionStateEnum.Correct);
                } else {
                    result.put(tempAnswer.getAnswerId(), tempUserSelected ? QuestionUtils.OptionStateEnum.Wrong : QuestionUtils.OptionStateEnum.Disable);
                }
            }
        }
        return result;
    }

    private void setTitleBarRightTextEnabled(boolean enabled) {
        // Disabled text uses a half-transparent white and the disabled icon. setEnabled also stops
        // the "确认交卷" label from taking clicks.
        mTvBarRight.setTextColor(enabled ? Color.WHITE : Color.parseColor("#80ffffff"));
        Drawable drawable = getResources().getDrawable(enabled ? R.mipmap.ic_check_circle_normal : R.mipmap.ic_check_circle_disabled);
        mTvBarRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mTvBarRight.setCompoundDrawablePadding(DensityUtil.dip2px(9));
        mTvBarRight.setEnabled(enabled);
    }

    /**
     * Shows the swipe hint 200 ms after the call, until SettingUtil records it as read. The
     * handler and runnable are made once and reused for later posts.
     */
    private void showGestureWindow() {
        if (!SettingUtil.isReadSwipeGesture()) {
            if (mIntroHandler == null) {
                mIntroHandler = new Handler();
            }
            if (mIntroRunnable == null) {
                mIntroRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PopWindowUtils.showIntroWindow(MagicWorkQuestionActivity.this, mIntroLayout, R.layout.view_intro_gesture, new PopWindowUtils.IIntroWindowCallback() {
                            @Override
                            public void onLoad(View contentView) {
                                // The finger swings from 50 to -50 pixels on the x axis, 800 ms
                                // each way, back and forth without end. The window content fades
                                // in from 0.4 to full opacity over 500 ms.
                                Animation leftSlide = new TranslateAnimation(50, -50, 0, 0);
                                leftSlide.setRepeatCount(Animation.INFINITE);
                                leftSlide.setRepeatMode(Animation.REVERSE);
                                leftSlide.setDuration(800);
                                contentView.findViewById(R.id.intro_gesture_finger).startAnimation(leftSlide);
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1f);
                                alphaAnimation.setDuration(500);
                                contentView.startAnimation(alphaAnimation);
                            }

                            @Override
                            public void onClick(View containerLayout) {
                                // Tapping the hint marks it read, so later calls to
                                // showGestureWindow do nothing.
                                SettingUtil.setIsReadSwipeGesture(true);
                            }
                        });
                    }
                };
            }
            mIntroHandler.postDelayed(mIntroRunnable, 200);
        }
    }

    /**
     * Opens the screen in answer mode with only ids and flags; the questions are fetched in
     * bindData. The cast requires context to be an Activity.
     */
    public static void startAnswer(Context context, String unitId, String practiceId, String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra("PARAM_PRACTICE_ID", practiceId);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        intent.putExtra(MagicWorkQuestionActivity.PARAM_IS_ANSWER, true);
        show((Activity) context,
                73,
                intent,
                MagicWorkQuestionActivity.class);
    }

    /**
     * Opens the screen in check mode. The server result, the answer map and the correctness map
     * travel as serializable extras, and initParams reads them back instead of calling the server.
     */
    public static void startCheck(Context context,
                                  int questionPosition,
                                  String unitId,
                                  String practiceId,
                                  String challengeId,
                                  RE_GetMagicWorkQuestion serverAnswer,
                                  HashMap<String, M_AnsQue> userAnswer,
                                  HashMap<String, Boolean> answerState,
                                  String isPay,
                                  String appType) {

        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_POSITION, questionPosition);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra("PARAM_PRACTICE_ID", practiceId);
        intent.putExtra("PARAM_CHALLENGE_ID", challengeId);
        intent.putExtra("PARAM_SERVER_ANSWER", serverAnswer);
        intent.putExtra("PARAM_USER_ANSWER", userAnswer);
        intent.putExtra("PARAM_ANSWER_STATE", answerState);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        intent.putExtra(PARAM_IS_ANSWER, false);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above but without a practice id, so initParams reads PARAM_PRACTICE_ID
     * as null.
     */
    public static void startCheck(Context context, int questionPosition, String unitId, String challengeId, RE_GetMagicWorkQuestion serverAnswers, HashMap<String, M_AnsQue> userAnswers, HashMap<String, Boolean> answerState, String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_POSITION, questionPosition);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra("PARAM_CHALLENGE_ID", challengeId);
        intent.putExtra("PARAM_SERVER_ANSWER", serverAnswers);
        intent.putExtra("PARAM_USER_ANSWER", userAnswers);
        intent.putExtra("PARAM_ANSWER_STATE", answerState);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        intent.putExtra(PARAM_IS_ANSWER, false);
        context.startActivity(intent);
    }

    /**
     * Despite its name, this holds the start timestamp in milliseconds of the question being
     * timed, not a duration; 0 when nothing is timed.
     */
    private long mCurrentQuestionTakeTime;
    /**
     * Id of the question being timed; empty when no timing is running.
     */
    private String mCurrentQuestionId;
    /**
     * The last question whose timing was stopped. A failed submit uses it to resume timing where
     * it left off.
     */
    private String mTempQuestionId;

    /**
     * Starts or pauses the visible clock. It returns without effect in check mode or before the
     * clock view is bound.
     */
    private void startClockTimer(boolean shouldStart) {
        //只有在答题模式下才会计时
        if (mCircleClockTimerView == null | !mIsAnswerMode)
            return;
        if (shouldStart) {
            mCircleClockTimerView.start();
        } else {
            mCircleClockTimerView.pause();
        }
    }

    /**
     * Adds the time since mCurrentQuestionTakeTime to the question's running total, then marks
     * nothing as timed. Example: 4000 ms on a first visit plus 2500 ms on a return visit gives
     * 6500. An empty id returns at once, so calling it twice in a row adds nothing the second
     * time.
     */
    private void stopCountQuestionTime() {
        if (TextUtils.isEmpty(mCurrentQuestionId)) {
            return;
        }
        int takeTime = (int) (new Date().getTime() - mCurrentQuestionTakeTime);
        if (mQuestionTakeTimeList.containsKey(mCurrentQuestionId)) {
            takeTime += mQuestionTakeTimeList.get(mCurrentQuestionId);
        }

        mQuestionTakeTimeList.put(mCurrentQuestionId, takeTime);
        mTempQuestionId = mCurrentQuestionId;

        mCurrentQuestionId = "";
        mCurrentQuestionTakeTime = 0;
    }

    /**
     * Submits only when every question is answered and no submit is running. It stops timing and
     * the clock, builds one M_AnsQue per answered question with its time, sort and parent id, and
     * sends them. On success it opens the result screen; on failure it resumes the clock and the
     * question timing.
     */
    private void submitAnswer() {
        if (!checkCanSubmit()) {
            PopWindowUtils.alertIos(this, mSolutionView, "您还有题目未做完\n请完成之后再进行提交");
            return;
        }
        if (mIsSubmitting) {
            ToastUtil.shortShow(this, "正在交卷，请稍等片刻");
            return;
        }
        mIsSubmitting = true;
        // Timing stops before the loop so the current question's time is included in the totals.
        stopCountQuestionTime();
        displayLoadingDlg("正在生成评测结果...");
        startClockTimer(false);      //关闭计时器
        List<M_AnsQue> finalQuestionList = new ArrayList<>(mTotalQuestionAmount);
        Map.Entry<String, M_AnsQue> tempEntry;
        M_AnsQue tempMagicWorkQuestion;
        String tempKey;
        // Only answered questions are sent. checkCanSubmit has already required every question to
        // be answered.
        for (Map.Entry<String, M_AnsQue> stringMagicWorkQuestionEntry : mUserAnswerList.entrySet()) {
            tempEntry = stringMagicWorkQuestionEntry;
            tempKey = tempEntry.getKey();
            tempMagicWorkQuestion = tempEntry.getValue();
            int takeTime = mQuestionTakeTimeList.containsKey(tempKey) ? mQuestionTakeTimeList.get(tempKey) : MIN_TAKE_TIME;
            tempMagicWorkQuestion.setParentId("");
            tempMagicWorkQuestion.setQueTime(String.valueOf(takeTime));
            // Sort and parent id are looked up by the answer's own question id; a missing entry
            // sends an empty string.
            tempKey = tempMagicWorkQuestion.getQueId();
            tempMagicWorkQuestion.setSort(mQuestionSortMap.containsKey(tempKey) ? mQuestionSortMap.get(tempKey) : "");
            //拿到parentId
            tempMagicWorkQuestion.setParentId(mQuestionParentIdMap.containsKey(tempKey) ? mQuestionParentIdMap.get(tempKey) : "");
            finalQuestionList.add(tempMagicWorkQuestion);
        }

        // Start and end times are sent as millisecond timestamps in string form.
        Api.ready().submitMagicWork(mUnitId,
                mServerQuestionResult.getQuestionCount(),
                String.valueOf(mStartTime),
                String.valueOf(new Date().getTime()),
                mPracticeId,
                finalQuestionList,
                mAppType,
                new ReqCallBack<RE_MagicResult>() {
                    @Override
                    public void onReqSuccess(RE_MagicResult result) {
                        dismissLoadingDlg();
                        startClockTimer(true);
                        mIsSubmitting = false;

                        // The activity finishes before the result screen is opened, so going back
                        // from the results does not return to this screen. The review data is
                        // passed on to the results screen.
                        finish();
                        MagicWorkResultActivity.start(MagicWorkQuestionActivity.this,
                                result.getMagicResult().getScore(),
                                result.getMagicResult().getPoint(),
                                result.getMagicResult().getScoreContext(),
                                result.getMagicResult().getLevel(),
                                mUnitId,
                                result.getMagicResult().getPracticeId(),
                                result.getMagicResult().getChallengeId(),
                                mCircleClockTimerView.getPassedTimeInLong(),
                                mServerQuestionResult,
                                mUserAnswerList,
                                mUserQuestionAnswerStateList,
                                mIsPay,
                                mAppType);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        startClockTimer(true);
                        mIsSubmitting = false;

                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(MagicWorkQuestionActivity.this, R.string.alert_send_fail);
                        } else {
                            ToastUtil.shortShow(MagicWorkQuestionActivity.this, errorMsg);
                        }
                        // Timing resumes on the question that was open when the submit began.
                        startCountQuestionTime(mTempQuestionId);
                    }
                });
    }

    /**
     * Creates the answer-mode image queue and loads the images of every question through it.
     */
    void initTaskQueue() {
        mImageQueue = new ImageTaskQueue(this, 4);
        MagicImageHelper.loadQuestionImages(mImageQueue, mServerQuestionResult.getQuestions());
    }

    @Override
    public void addImageTask(String url, ILoadingCallback callback) {
        if (!mIsAnswerMode) {
            ImageManager.loadDrawable(this, url, callback);
        } else {
            mImageQueue.addTaskAndExec(url, 1, 0, callback);
        }
    }

    /**
     * Returns true only when no answer-card cell is Empty. For example, a fill-text answer with
     * one blank left "" still counts as Empty. The state list is rebuilt in editable mode before
     * mUserAnswerStateList is read.
     */
    public boolean checkCanSubmit() {
        if (getUserAnswerStateList(true) != null) {
            for (M_CircleNumberGrid magicWorkStateToQuestionNumber : mUserAnswerStateList) {
                if (magicWorkStateToQuestionNumber.getOptionStateEnum() == QuestionUtils.OptionStateEnum.Empty) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes the solution view and, in answer mode, puts the cursor back in the first empty blank
     * of the current fill-text page if its fragment is still alive.
     */
    void closeSolutionWindow() {
        mSolutionView.release();
        mIsReadIntro = false;
        if (mIsAnswerMode &&
                mFillTextFragmentList != null &&
                mFillTextFragmentList.get(mQuestionPosition) != null) {
            MagicWorkQuestionFragment magicWorkPreViewFragment = mFillTextFragmentList.get(mQuestionPosition).get();
            if (magicWorkPreViewFragment != null) {
                magicWorkPreViewFragment.focusEmptyInput();
            }
        }
    }

    @Override
    public void doneTask(String taskKey, Drawable drawable, Bitmap bitmap) {
        if (mIsAnswerMode) {
            mImageQueue.loadMore(taskKey, drawable, bitmap);
        }
    }

    public String getChallengeId() {
        return mChallengeId;
    }


    public boolean getIsAnswerMode() {
        return mIsAnswerMode;
    }

    /**
     * Builds the display state of every option or blank of a question. An unanswered question is
     * treated as one empty string per standard answer, so its blanks show Empty, or Wrong in
     * review. Returns null for an unknown id or a type other than select, judge or fill text.
     */
    public HashMap<String, QuestionUtils.OptionStateEnum> getOptionState(String questionId, boolean isEditable) {
        HashMap<String, QuestionUtils.OptionStateEnum> result = null;
        M_Question tempQuestion = getQuestion(questionId);
        if (tempQuestion != null) {
            int qType = ConvertUtil.toIntForServer(tempQuestion.getQType());
            List<String> userSelectedOptions = getUserAnswerIdList(questionId);
            int questionSize = tempQuestion.getAnswers().size();
            if (userSelectedOptions == null) {
                userSelectedOptions = new ArrayList<>(questionSize);
                for (int i = 0; i < questionSize; i++) {
                    userSelectedOptions.add("");
                }
            }
            switch (qType) {
                case TYPE_SINGLE_SELECT:
                case TYPE_MULTI_SELECT:
                case TYPE_JUDGE:
                    result = getSelectOptionState(userSelectedOptions, tempQuestion.getAnswers(), isEditable);
                    break;
                case TYPE_FILL_TEXT:
                    result = getInputOptionState(userSelectedOptions, tempQuestion.getAnswers(), isEditable);
                    break;
            }
        }
        return result;
    }

    /**
     * Looks the id up in the index cache first. On a miss it scans the list and caches the index
     * it finds. Returns null when no question set is loaded or the id is absent.
     */
    public M_Question getQuestion(String questionId) {
        if (mServerQuestionResult == null) {
            return null;
        }
        List<M_Question> results = mServerQuestionResult.getQuestions();
        if (mServerQuestionIndex != null && mServerQuestionIndex.containsKey(questionId)) {
            return results.get(mServerQuestionIndex.get(questionId));
        }
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getQuestionId().equals(questionId)) {
                if (mServerQuestionIndex != null) {
                    //缓存起来。
                    mServerQuestionIndex.put(questionId, i);
                }
                return results.get(i);
            }
        }
        return null;
    }

    public String getUnitId() {
        return mUnitId;
    }

    /**
     * Returns the stored answer ids or blank texts, or null when the question has not been
     * answered.
     */
    public List<String> getUserAnswerIdList(String questionId) {
        return !mUserAnswerList.containsKey(questionId) ? null : mUserAnswerList.get(questionId).getAIds();
    }

    /**
     * Builds the answer-card cells numbered from 1 in question order and stores them in
     * mUserAnswerStateList. When editable, an answered question is Selected, except a fill-text
     * answer with any empty blank, which stays Empty. In review, a question is Correct only when
     * its stored state is true; a missing or false state shows Wrong.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList(boolean isEditable) {
        M_CircleNumberGrid tempMagicWorkStateToQuestionNumber;
        mUserAnswerStateList = new ArrayList<>(mTotalQuestionAmount);
        String tempQuestionId;
        for (int i = 0; i < mTotalQuestionAmount; i++) {
            tempQuestionId = mServerQuestionResult.getQuestions().get(i).getQuestionId();
            tempMagicWorkStateToQuestionNumber = new M_CircleNumberGrid();
            tempMagicWorkStateToQuestionNumber.setText(String.valueOf(i + 1));

            if (isEditable) {
                if (mUserAnswerList.containsKey(tempQuestionId)) {
                    //做过了, 填空题要特殊处理下
                    if (ConvertUtil.toIntForServer(getQuestion(tempQuestionId).getQType()) == 3) {
                        boolean hasEmpty = false;
                        //填空题，判断是否有空未填
                        for (String temp : mUserAnswerList.get(tempQuestionId).getAIds()) {
                            if (TextUtils.isEmpty(temp)) {
                                hasEmpty = true;
                                break;
                            }
                        }
                        tempMagicWorkStateToQuestionNumber.setOptionStateEnum(hasEmpty ? QuestionUtils.OptionStateEnum.Empty : QuestionUtils.OptionStateEnum.Selected);
                    } else {
                        tempMagicWorkStateToQuestionNumber.setOptionStateEnum(QuestionUtils.OptionStateEnum.Selected);
                    }
                } else {
                    tempMagicWorkStateToQuestionNumber.setOptionStateEnum(QuestionUtils.OptionStateEnum.Empty);
                }
            } else {
                tempMagicWorkStateToQuestionNumber.setOptionStateEnum(!mUserQuestionAnswerStateList.containsKey(tempQuestionId) ?
                        QuestionUtils.OptionStateEnum.Wrong : (mUserQuestionAnswerStateList.get(tempQuestionId) ? QuestionUtils.OptionStateEnum.Correct : QuestionUtils.OptionStateEnum.Wrong));
            }
            mUserAnswerStateList.add(tempMagicWorkStateToQuestionNumber);
        }

        return mUserAnswerStateList;
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mServerQuestionIndex = new HashMap<>();
            mQuestionTakeTimeList = new HashMap<>();
            mIsAnswerMode = getIntent().getBooleanExtra(PARAM_IS_ANSWER, true);
            mUnitId = getIntent().getStringExtra("PARAM_UNIT_ID");
            mPracticeId = getIntent().getStringExtra("PARAM_PRACTICE_ID");
            mIsPay = getIntent().getStringExtra("PARAM_IS_PAY");
            mAppType = getIntent().getStringExtra("PARAM_APP_TYPE");
            if (mIsAnswerMode) {
                mQuestionPosition = 0;
                mUserAnswerList = new HashMap<>();
                mUserQuestionAnswerStateList = new HashMap<>();
            } else {
                mQuestionPosition = getIntent().getIntExtra(PARAM_QUESTION_POSITION, 0);
                mChallengeId = getIntent().getStringExtra("PARAM_CHALLENGE_ID");
                mServerQuestionResult = (RE_GetMagicWorkQuestion) getIntent().getSerializableExtra("PARAM_SERVER_ANSWER");
                // Check mode needs the question set from the intent; mTotalQuestionAmount is taken
                // from it here because bindData never runs in this mode.
                mTotalQuestionAmount = mServerQuestionResult.getQuestions().size();
                mUserAnswerList = (HashMap<String, M_AnsQue>) getIntent().getSerializableExtra("PARAM_USER_ANSWER");
                mUserQuestionAnswerStateList = (HashMap<String, Boolean>) getIntent().getSerializableExtra("PARAM_ANSWER_STATE");
            }
            mBottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            mBottomInAnimation.setFillAfter(true);
            mBottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
            mBottomOutAnimation.setFillAfter(true);
        }
    }

    @Override
    protected void initViews() {
        mTvBarLeft = (TextView) bindViewWithClick(R.id.title_left_text);
        mTvBarRight = (TextView) bindViewWithClick(R.id.title_right_text);
        mBtnBarLeft = (ImageView) bindViewWithClick(R.id.title_left_image);
        mBtnBarRight = (ImageView) bindViewWithClick(R.id.title_right_image);
        mCircleClockTimerView = (CircleClockTimerView) bindView(R.id.circle_clock_timer);

        if (mIsAnswerMode) {
            mTvBarLeft.setText("结束挑战");
            Drawable powerDrawable = getResources().getDrawable(R.mipmap.ic_power);
            // 这一步必须要做,否则不会显示.
            powerDrawable.setBounds(0, 0, powerDrawable.getMinimumWidth(), powerDrawable.getMinimumHeight());
            mTvBarLeft.setCompoundDrawables(powerDrawable, null, null, null);
            mTvBarLeft.setCompoundDrawablePadding(DensityUtil.dip2px(9));
            mTvBarLeft.setVisibility(View.VISIBLE);
            mTvBarRight.setText("确认交卷");
            mTvBarRight.setTextSize(15);
            // The submit label stays disabled until putUserAnswer finds every question answered.
            setTitleBarRightTextEnabled(false);

            mTvBarRight.setVisibility(View.VISIBLE);
            mBtnBarLeft.setVisibility(View.GONE);
            mBtnBarRight.setVisibility(View.GONE);

            mCircleClockTimerView.setVisibility(View.VISIBLE);
        } else {
            mTvBarLeft.setVisibility(View.GONE);
            mTvBarRight.setVisibility(View.GONE);
            mBtnBarLeft.setVisibility(View.VISIBLE);
            mBtnBarLeft.setImageResource(R.mipmap.arrow_white_left);
            mBtnBarRight.setVisibility(View.VISIBLE);
            mBtnBarRight.setImageResource(R.mipmap.dot_white_vertical_3);

            mMenuOptionList.add(new KeyValuePair(CMD_REPORT, "报告问题"));

            mCircleClockTimerView.setVisibility(View.GONE);
        }

        mBtnPrev = (View) bindViewWithClick(R.id.btn_prev);
        mBtnNext = (TextView) bindViewWithClick(R.id.btn_next);

        mTvPageIndicator = (TextView) bindViewWithClick(R.id.tv_page_indicator);
        mRvPageIndicator = (View) bindViewWithClick(R.id.rv_page_indicator);

        mSolutionView = (ViewQuestionSolution) bindView(R.id.frameLayout_magicWork_solution);

        mAnswerCardContainer = (View) bindViewWithClick(R.id.fl_magicWork_answerCardContainer);

        mAnswerCardLayout = (AnswerCardLayout) bindView(R.id.ll_magicWork_answerCard);
        // The answer card calls back into this activity for circle clicks, button clicks and its
        // other listener.
        mAnswerCardLayout.bindCallback(this, this, this);

        mSolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSolutionWindow();
            }
        });

        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.loading_indicator);
        // The page indicator bar is handed to the loading indicator. The error state's refresh
        // calls onErrorReLoadData.
        mLoadingIndicator.addHookContentView(mRvPageIndicator);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);

        mColorAnimation = AnimUtil.generateColorAnimator(this, R.animator.transparent_halfblack_200, mAnswerCardContainer);
    }

    /**
     * Lets a fragment check whether its page is the one currently selected.
     */
    public boolean isActivePage(int position) {
        return mQuestionPosition == position;
    }

    /**
     * Returns false for a question with no stored correctness, such as one never answered.
     */
    public boolean isUserAnswerCorrect(String questionId) {
        return mUserQuestionAnswerStateList.containsKey(questionId) ? mUserQuestionAnswerStateList.get(questionId) : false;
    }

    @Override
    public void onBackPressed() {
        if (mIsReadIntro) {
            mSolutionView.release();
            mIsReadIntro = false;
        } else {
            finishQuestion();
        }
    }

    @Override
    public void onCircleClicked(int index) {
        mViewPager.setCurrentItem(index);
        changeAnswerCardRender(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
            case R.id.title_left_text:
                finishQuestion();
                break;
            case R.id.btn_prev:
                slideToPrev();
                break;
            case R.id.btn_next:
                // The next button reads "下一题" except on the last page, where setBtnNextEnable
                // changes it to "交卷" and a tap opens the answer card instead.
                if (mBtnNext.getText().equals("下一题")) {
                    slideToNext();
                } else {
                    changeAnswerCardRender(true);
                }
                break;
            case R.id.tv_page_indicator:
                changeAnswerCardRender(true);
                break;
            case R.id.fl_magicWork_answerCardContainer:
                changeAnswerCardRender(false);
                break;
            case R.id.btn_submit:
                submitAnswer();
                break;
            case R.id.btn_close_answer_card:
                changeAnswerCardRender(false);
                break;
            case R.id.title_right_text:
                changeAnswerCardRender(true);
                break;
            case R.id.title_right_image:
                PopWindowUtils.showDropDownWindowMenuOption(this, mBtnBarRight, mMenuOptionList, this);
                break;
            // Negative sends helpful as true and positive sends false, so each button maps to the
            // rating code solutionFeedBack chooses.
            case R.id.questionSolution_negative:
                closeSolutionWindow();
                solutionFeedBack(true);
                break;
            case R.id.questionSolution_positive:
                closeSolutionWindow();
                solutionFeedBack(false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magicwork_question);
        setStatusBarColor();
        if (mIsAnswerMode) {
            bindData();
        } else {
            bindMyView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImageQueue != null)
            mImageQueue.stop();
        x.task().removeCallbacks(mHideRunnable);
        if (mIntroHandler != null && mIntroRunnable != null) {
            mIntroHandler.removeCallbacks(mIntroRunnable);
        }
        mCircleClockTimerView.destroy();
        mSolutionView.release();
    }

    @Override
    public void onErrorReLoadData() {
        bindData();
    }

    @Override
    public void onMenuClick(String id, String keyValue) {
        switch (id) {
            case CMD_REPORT:
                MagicWorkQuestionFragment fragment = (MagicWorkQuestionFragment) mPagerAdapter.instantiateItem(mViewPager, mQuestionPosition);
                fragment.reportQuestion();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsReadIntro) {
            mSolutionView.requestFocus();
        }
    }

    /**
     * Called by a fragment with the user's latest answer. It stores the answer, grades it and
     * refreshes the submit label. The answer is stored even when the question has no standard
     * answers; in that case no correctness entry is written. Answering the last question opens the
     * answer card, except for fill text, where typing goes on blank by blank.
     */
    public void putUserAnswer(M_AnsQue answerPayload) {
        String tempQuestionId = answerPayload.getQueId();
        mUserAnswerList.put(tempQuestionId, answerPayload);
        //获取试题
        M_Question tempQuestion = getQuestion(tempQuestionId);
        List<M_Question.AnswersEntity> answers = tempQuestion.getAnswers();
        if (answers == null || answers.isEmpty())
            return;
        boolean checkResult = false;
        // The grading branch is chosen from the payload's own type, while the standard answers
        // come from the stored question.
        int qType = ConvertUtil.toIntForServer(answerPayload.getType());

        switch (qType) {
            case TYPE_SINGLE_SELECT:
            case TYPE_MULTI_SELECT:
            case TYPE_JUDGE:
                checkResult = checkSelectAnswer(answerPayload.getAIds(), answers);
                break;
            case TYPE_FILL_TEXT:
                checkResult = checkFillTextAnswer(answerPayload.getAIds(), answers);
                break;
        }
        mUserQuestionAnswerStateList.put(tempQuestionId, checkResult);

        setTitleBarRightTextEnabled(checkCanSubmit());
        //最后一题答完（填空题除外）显示答题卡
        if (mQuestionPosition == mTotalQuestionAmount - 1 && qType != TYPE_FILL_TEXT) {
            changeAnswerCardRender(true);
        }
    }

    /**
     * The "已提交" toast is shown before the request runs. Success shows nothing more, and failure
     * shows the server message or "提交失败".
     */
    public void reportFeedBack(String questionId, String feedback, String content, String clientId, String detail) {
        ToastUtil.shortShow(getApplicationContext(), "已提交");

        Api.ready().magicFeedBack
                (mUnitId, questionId, mChallengeId,
                        feedback, content, clientId, detail,
                        new ReqCallBack<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                if (TextUtils.isEmpty(errorMsg)) {
                                    ToastUtil.shortShow(MagicWorkQuestionActivity.this, "提交失败");
                                } else {
                                    ToastUtil.shortShow(MagicWorkQuestionActivity.this, errorMsg);
                                }
                            }
                        });
    }

    public void setBtnNextEnable(boolean enable) {
        // In answer mode the button never hides and reads "交卷" on the last page. In check mode it
        // is hidden there. For example, with 3 questions at position 2, answer mode shows "交卷" and
        // check mode shows nothing.
        mBtnNext.setVisibility(enable || mIsAnswerMode ? View.VISIBLE : View.GONE);
        mBtnNext.setText(enable ? "下一题" : "交卷");
    }

    public void setBtnPrevEnable(boolean enable) {
        mBtnPrev.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void showSolution(String name, String content) {
        if (mIsAnswerMode)
            UIUtils.hideSoftKeyboard(this);
        // This flag makes back presses and onResume act on the solution view until it is closed.
        mIsReadIntro = true;
        mSolutionView.show(name, content);
    }

    /**
     * Callers keep this within range: onClick calls it only while the button reads "下一题".
     */
    public void slideToNext() {
        mViewPager.setCurrentItem(mQuestionPosition + 1, true);
    }

    /**
     * The previous button that calls this is hidden at position 0.
     */
    public void slideToPrev() {
        mViewPager.setCurrentItem(mQuestionPosition - 1, true);
    }

    void solutionFeedBack(boolean isHelpful) {
        // Rates the solution of the question on the current page: "1" for helpful and "2"
        // otherwise. Both results are ignored.
        M_Question question = mServerQuestionResult.getQuestions().get(mQuestionPosition);
        if (question != null) {
            Api.ready().solutionFeedback(question.getSolutionId(), isHelpful ? "1" : "2", new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                }

                @Override
                public void onReqFailed(String errorMsg) {
                }
            });
        }
    }

    /**
     * Closes any running question timing before starting the clock for questionId, so each
     * question's time only covers the periods while its page was shown.
     */
    void startCountQuestionTime(String questionId) {
        stopCountQuestionTime();
        mCurrentQuestionTakeTime = new Date().getTime();
        mCurrentQuestionId = questionId;
    }
}
