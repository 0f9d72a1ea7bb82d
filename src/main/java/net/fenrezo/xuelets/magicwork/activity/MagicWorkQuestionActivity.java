/*
 * Runs a timed question challenge in a ViewPager, in one of two modes. Answer mode fetches a unit
 * set (bindData) or a review set by book id (getMagicReviewQuestion), and both requests feed
 * getWorkQuestion and then bindMyView. Check mode receives the questions, the user answers and
 * their correctness from the Intent and binds at once. Page fragments report answers through
 * putUserAnswer, which fills index-keyed maps that drive the answer card, the title-bar submit
 * button and checkCanSubmit. Per-question time is summed by calling startCountQuestionTime and
 * stopCountQuestionTime around page changes and submission. submitAnswer then builds timed answer
 * copies, posts them and opens the result screen.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.AnswerFrozenDialog;
import net.fenrezo.android.ui.question.DoodlePathProvider;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.question.solution.ViewQuestionSolution;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.event.ReviewEvent;
import net.fenrezo.xuelets.magicwork.fragment.MagicWorkQuestionFragment;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;

/**
 * Implements three callback interfaces: answer-card circle taps, loading-indicator retry and the
 * solution view's buttons. All of them route back into the pager and submit logic below.
 */
public class MagicWorkQuestionActivity extends XLBaseActivity implements CircleNumberGridLayout.ICircleClickedListener,
        LoadingIndicatorView.IListener, ViewQuestionSolution.ISolutionClickListener {

    /**
     * Intent extra keys. Most other extras use literal strings such as PARAM_UNIT_ID, which the
     * start methods and initParams must spell identically.
     */
    private static final String PARAM_QUESTION_POSITION = "PARAM_QUESTION_POSITION";
    private static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    private static final String PARAM_IS_ANSWER = "PARAM_IS_ANSWER";

    /**
     * Numeric question types as parsed from getQType. Multi-select pages trigger the swipe gesture
     * intro. Fill-text is also tested against the literal 3 or "3" in checkUserData and
     * getUserAnswerStateList.
     */
    public static final int TYPE_SINGLE_SELECT = 11;
    public static final int TYPE_MULTI_SELECT = 12;
    public static final int TYPE_JUDGE = 2;
    public static final int TYPE_FILL_TEXT = 3;

    /**
     * Lower bound in milliseconds for each submitted question time, so a question viewed for 300
     * ms is reported as 1000.
     */
    private static final int MIN_TAKE_TIME = 1000;

    private LoadingIndicatorView mLoadingIndicator;
    private TextView mTvPageIndicator;
    private TextView mTvBarRight;
    private View mBtnPrev;
    private TextView mBtnNext;

    private ViewPager mViewPager;

    private Handler mIntroHandler;
    private Runnable mIntroRunnable;

    private AnswerCardView mAnswerCardView;
    private CircleClockTimerView mCircleClockTimerView;
    private ViewQuestionSolution mSolutionView;

    /**
     * Question list index equals pager position, and every Sparse map below is keyed by that same
     * index.
     */
    private RE_GetMagicWorkQuestion mServerQuestionResult;
    /**
     * Replaced by a fresh list on every getUserAnswerStateList call. checkCanSubmit iterates it
     * right after such a call.
     */
    private List<M_CircleNumberGrid> mUserAnswerStateList;
    /**
     * In answer mode, true when putUserAnswer judged the answer at that index complete. In check
     * mode it holds the correctness map passed in by startCheck.
     */
    private SparseBooleanArray mUserQuestionAnswerStateList;
    /**
     * Latest answer object per question index. Stored as given by putUserAnswer, or converted from
     * the Intent map in check mode.
     */
    private SparseArray<M_AnsQue> mUserAnswerList;
    /**
     * Sort value and parent id for each index, captured in getWorkQuestion and copied into every
     * submitted answer.
     */
    private SparseArray<String> mQuestionSortMap;
    private SparseArray<String> mQuestionParentIdMap;
    /**
     * Accumulated milliseconds per question index. Keys are added by stopCountQuestionTime, and
     * missing keys count as 0.
     */
    private SparseIntArray mQuestionTakeTimeList;

    private boolean mIsAnswerMode = true;//是否是习题模式  否则为检查答案(结果)模式
    private int mQuestionIndex = 0;
    private int mTotalQuestionAmount;
    private String mPracticeId;
    private String mChallengeId;
    private String mUnitId;
    private String mIsPay;
    private String mAppType;
    /**
     * Blocks a second submission while a request is in flight. Only submitWorkError clears it,
     * because success finishes the activity.
     */
    private boolean mIsSubmitting;
    /**
     * Wall-clock milliseconds when answering started, sent as the start time in submitMagicWork.
     */
    private long mStartTime;
    private FrameLayout mIntroLayout;
    /**
     * True while the solution view is open. Back press then closes that view instead of leaving
     * the challenge.
     */
    private boolean mIsReadIntro;

    /**
     * A non-empty book id selects the review flow for fetching, submitting and the result screen.
     */
    private String mBookId;
    private boolean mIsNowTerm;
    /**
     * Start timestamp of the current question's time slice; stopCountQuestionTime resets it to 0.
     */
    private long mCurrentQuestionTakeTime;

    /**
     * Requests the unit question set and stores the returned challenge id, which is later used for
     * submission and solution tracking. On failure, when AnswerFrozenDialog handles the error
     * code, the indicator shows a plain error without the server message.
     */
    private void bindData() {
        displayLoadingDlg("正在出题中...");
        MagicApi.ready.getMagicWorkQuestion(mUnitId, mAppType, mBookId, mPracticeId, mIsPay)
                .requestV2(this, new ReqCallBackV2<RE_GetMagicWorkQuestion>() {
                    @Override
                    public void onReqSuccess(RE_GetMagicWorkQuestion result) {
                        dismissLoadingDlg();
                        mChallengeId = result.challengeId;
                        getWorkQuestion(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        if (AnswerFrozenDialog.tryShow(MagicWorkQuestionActivity.this, errorCode, errorMessage)) {
                            mLoadingIndicator.error();
                        } else {
                            mLoadingIndicator.error(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * Requires mServerQuestionResult to hold a non-null question list and mTotalQuestionAmount to
     * be set, because the adapter and the indicator read both. For example, starting at index 2 of
     * 5 shows "3/5" with both navigation buttons visible.
     */
    private void bindMyView() {
        mIntroLayout = bindView(R.id.frameLayout_magicWork_intro);
        mViewPager = bindView(R.id.viewpager_magicWork_question);
        setBtnPrevEnable(mQuestionIndex != 0);
        setBtnNextEnable(mQuestionIndex != mTotalQuestionAmount - 1);
        mTvPageIndicator.setText(String.format("%d/%d", mQuestionIndex + 1, mTotalQuestionAmount));
        // Each page's fragment is built from its position, the total count and its question, so
        // the fragment can report answers by index.
        BaseFragmentPagerAdapter<M_Question, MagicWorkQuestionFragment> adapter = new BaseFragmentPagerAdapter<M_Question, MagicWorkQuestionFragment>(getSupportFragmentManager(), mServerQuestionResult.getQuestions()) {
            @Override
            @NonNull
            public MagicWorkQuestionFragment createFragment(int position, M_Question data) {
                return MagicWorkQuestionFragment.newInstance(position, mTotalQuestionAmount, data);
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mQuestionIndex still points to the page being left here, so that page's time
                // slice is closed before the index moves. A new slice then opens for the new page.
                stopCountQuestionTime();
                mQuestionIndex = position;
                setBtnPrevEnable(mQuestionIndex != 0);
                setBtnNextEnable(mQuestionIndex != mTotalQuestionAmount - 1);
                mTvPageIndicator.setText(String.format("%d/%d", mQuestionIndex + 1, mTotalQuestionAmount));
                int type = ConvertUtil.toIntForServer(mServerQuestionResult.getQuestions().get(mQuestionIndex).getQType());
                startCountQuestionTime();
                // 12 is TYPE_MULTI_SELECT, which shows the swipe gesture intro when such a page is
                // reached.
                if (type == 12) {
                    showGestureWindow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mQuestionIndex);

        // Check mode starts neither the clock nor per-question timing, so the time fields stay
        // unused there.
        if (mIsAnswerMode) {
            mStartTime = new Date().getTime();
            startClockTimer(true);
            startCountQuestionTime();
        }
    }

    /**
     * Showing rebuilds the grid from the current mode's states and enables submit only when no
     * question is Empty. The soft keyboard is hidden so it doesn't cover the card.
     */
    private void changeAnswerCardRender(boolean show) {
        if (show) {
            mAnswerCardView.show(getUserAnswerStateList(mIsAnswerMode));
            mAnswerCardView.setSubmitBtnEnable(checkCanSubmit());
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else {
            mAnswerCardView.hide();
        }
    }

    /**
     * A null or empty id list means unanswered. For a fill-text question the id count must equal
     * the blank count and no entry may be empty, so 3 blanks answered ["a","","c"] give false. Any
     * other type counts as complete with one or more ids. The type is read from the question at
     * mQuestionIndex.
     */
    private boolean checkUserData(List<String> answerIds, List<M_Question.AnswersEntity> answersEntities) {
        if (CommonUtil.isEmpty(answerIds)) {
            return false;
        } else {
            //判断是否是填空题
            if (CommonUtil.equalsIgnoreCase(getQuestion(mQuestionIndex).getQType(), "3")) {
                //填空题需要所有的空都不为空
                if (answerIds.size() != answersEntities.size()) {
                    return false;
                }
                for (String answerId : answerIds) {
                    if (TextUtils.isEmpty(answerId)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Exit order: an open answer card is only hidden. In answer mode a confirmation popup appears,
     * where the negative button finishes and the positive one keeps the challenge going. Check
     * mode finishes at once.
     */
    private void finishQuestion() {
        if (mAnswerCardView != null && mAnswerCardView.isShown()) {
            mAnswerCardView.hide();
        } else if (mIsAnswerMode) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            XLAlertPopup.Builder builder = new XLAlertPopup.Builder(this, mTvPageIndicator)
                    .setTitle("退出挑战则成绩无效")
                    .setContent("答完所有题目，确认交卷后才会获得评测结果和排名。")
                    .setNegativeText("退出")
                    .setPositiveText("继续挑战")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean positive) {
                            if (!positive) {
                                finish();
                            }
                        }
                    });
            builder.build().show();
        } else {
            finish();
        }
    }

    /**
     * Fetches the review question set by book id and shares the success path with bindData.
     * Failures always show the server error on the indicator.
     */
    private void getMagicReviewQuestion() {
        displayLoadingDlg("正在出题中...");
        MagicApi.ready.getMagicReviewQuestion(mBookId)
                .requestV2(this, new ReqCallBackV2<RE_GetMagicWorkQuestion>() {
                    @Override
                    public void onReqSuccess(RE_GetMagicWorkQuestion result) {
                        dismissLoadingDlg();
                        mChallengeId = result.challengeId;
                        getWorkQuestion(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        mLoadingIndicator.error(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Maps every option id to a display state. Answer mode uses Selected or Empty; check mode uses
     * Selected_Gray or Disable. Ids in answerIds that match no option are ignored.
     */
    private HashMap<String, QuestionState.OptionStateEnum> getSelectOptionState(List<String> answerIds, List<M_Question.AnswersEntity> answers) {
        HashMap<String, QuestionState.OptionStateEnum> map = new HashMap<>(answers.size());
        for (int i = 0; i < answers.size(); i++) {
            M_Question.AnswersEntity optionState = answers.get(i);
            boolean contains = answerIds.contains(optionState.getAnswerId());
            if (mIsAnswerMode) {
                map.put(optionState.getAnswerId(), contains ? QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);
            } else {
                map.put(optionState.getAnswerId(), contains ? QuestionState.OptionStateEnum.Selected_Gray : QuestionState.OptionStateEnum.Disable);
            }
        }
        return map;
    }

    /**
     * Marks the indicator successful first, so later early returns still leave the content
     * visible. A limited result shows a toast and finishes, and a null result leaves the activity
     * unbound.
     */
    private void getWorkQuestion(RE_GetMagicWorkQuestion result) {
        mLoadingIndicator.success();
        if (result != null && result.isLimited()) {
            ToastUtil.toastBottom(this, "没有权限，升级会员后可继续使用");
            finish();
            return;
        }
        mServerQuestionResult = result;
        if (mServerQuestionResult == null) {
            return;
        }
        List<M_Question> question = mServerQuestionResult.getQuestions();
        // The count is set even when the list is empty or missing. In that case the pager is never
        // bound.
        mTotalQuestionAmount = question == null ? 0 : question.size();
        if (CommonUtil.isEmpty(question)) {
            return;
        }
        // Pager, buttons and timer are bound before the sort and parent-id maps are filled. Those
        // maps are read only on submission.
        bindMyView();

        mQuestionSortMap = new SparseArray<>();
        mQuestionParentIdMap = new SparseArray<>();
        int size = question.size();
        for (int i = 0; i < size; i++) {
            M_Question m_question = question.get(i);
            mQuestionSortMap.put(i, m_question.getSort());
            mQuestionParentIdMap.put(i, m_question.getParentId());
        }

        // The first page is checked here for the multi-select gesture intro, since the page
        // listener handles later page changes.
        int type = ConvertUtil.toIntForServer(question.get(0).getQType());
        if (type == TYPE_MULTI_SELECT) {
            showGestureWindow();
        }
    }

    /**
     * Disabled uses white at alpha 0x80, about 50%, and swaps the check icon. setEnabled(false)
     * keeps the text from acting as a button until every question is complete.
     */
    private void setTitleBarRightTextEnabled(boolean enabled) {
        mTvBarRight.setTextColor(enabled ? Color.parseColor("#ffffff") : Color.parseColor("#80ffffff"));
        Drawable src = getResources().getDrawable(enabled ? R.mipmap.ic_check_circle_normal : R.mipmap.ic_check_circle_disabled);
        mTvBarRight.setCompoundDrawablesWithIntrinsicBounds(src, null, null, null);
        mTvBarRight.setCompoundDrawablePadding(DisplayUtil.dip2px(9));
        mTvBarRight.setEnabled(enabled);
    }

    /**
     * In answer mode the next button stays visible on the last page, where it reads "交卷" and opens
     * the answer card. onClick tells the two cases apart by comparing against the exact text
     * "下一题". Check mode hides it on the last page.
     */
    public void setBtnNextEnable(boolean nextBtnEnable) {
        mBtnNext.setVisibility(nextBtnEnable || mIsAnswerMode ? View.VISIBLE : View.GONE);
        mBtnNext.setText(nextBtnEnable ? "下一题" : "交卷");
    }

    public void setBtnPrevEnable(boolean enabled) {
        mBtnPrev.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Answer mode for a unit practice, started through the base show helper with request code 1.
     */
    public static void startAnswer(Context context, String unitId, String practiceId, String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra("PARAM_PRACTICE_ID", practiceId);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        intent.putExtra(PARAM_IS_ANSWER, true);
        show((Activity) context, 1, intent, MagicWorkQuestionActivity.class);
    }

    /**
     * Review variant: PARAM_IS_ANSWER is not set, so initParams defaults to answer mode. The book
     * id then selects the review fetch and submit.
     */
    public static void startAnswer(Context context, String bookId, Boolean isNowTerm) {
        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra("PARAM_BOOK_ID", bookId);
        intent.putExtra("PARAM_NOW_TERM", isNowTerm);
        show((Activity) context, 1, intent, MagicWorkQuestionActivity.class);
    }

    /**
     * Check mode: the question set, the user answers and the correctness map travel as
     * Serializable extras. initParams turns the HashMaps back into sparse arrays keyed by question
     * index.
     */
    public static void startCheck(Context context, int questionPosition, String unitId, String practiceId, String challengeId, RE_GetMagicWorkQuestion questionResult, HashMap<Integer, M_AnsQue> userAnswer, HashMap<Integer, Boolean> answerState, String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_POSITION, questionPosition);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra("PARAM_PRACTICE_ID", practiceId);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra("PARAM_SERVER_ANSWER", questionResult);
        intent.putExtra("PARAM_ANSWER_STATE", answerState);
        intent.putExtra("PARAM_USER_ANSWER", userAnswer);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        intent.putExtra(PARAM_IS_ANSWER, false);
        context.startActivity(intent);
    }

    /**
     * Same as the other check entry but without a practice id, so getPracticeId falls back to the
     * unit id.
     */
    public static void startCheck(Context context, int questionPosition, String unitId, String challengeId, RE_GetMagicWorkQuestion questionResult, HashMap<Integer, M_AnsQue> userAnswer, HashMap<Integer, Boolean> answerState, String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_POSITION, questionPosition);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra("PARAM_SERVER_ANSWER", questionResult);
        intent.putExtra("PARAM_ANSWER_STATE", answerState);
        intent.putExtra("PARAM_USER_ANSWER", userAnswer);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        intent.putExtra(PARAM_IS_ANSWER, false);
        context.startActivity(intent);
    }

    /**
     * The intro shows until the user taps it; the tap stores the flag key that the first check
     * looks for. The handler and runnable are created once and reused, so onDestroy can remove a
     * pending post. Each call before that tap posts the runnable again after 200 ms.
     */
    private void showGestureWindow() {
        if (XLGlobalManager.getInstance().containsKey("IS_READ_SWIPE_GESTURE")) {
            return;
        }

        if (mIntroHandler == null) {
            mIntroHandler = new Handler();
        }

        if (mIntroRunnable == null) {
            mIntroRunnable = new Runnable() {
                @Override
                public void run() {
                    MagicHelper.showIntroWindow(MagicWorkQuestionActivity.this, mIntroLayout, R.layout.view_intro_gesture, new MagicHelper.IIntroWindowCallback() {
                        @Override
                        public void onLoad(View container) {
                            // The finger slides between +50 and -50 px horizontally, 800 ms per
                            // leg, reversing forever. The container fades in from 0.4 to full
                            // opacity over 500 ms.
                            TranslateAnimation translateAnimation = new TranslateAnimation(50, -50, 0, 0);
                            translateAnimation.setRepeatCount(Animation.INFINITE);
                            translateAnimation.setRepeatMode(Animation.REVERSE);
                            translateAnimation.setDuration(800);
                            View viewById = container.findViewById(R.id.intro_gesture_finger);
                            viewById.startAnimation(translateAnimation);

                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1);
                            alphaAnimation.setDuration(500);
                            container.startAnimation(alphaAnimation);
                        }

                        @Override
                        public void onClick(View container) {
                            XLGlobalManager.getInstance().putTempVariable("IS_READ_SWIPE_GESTURE", true);
                        }
                    });
                }
            };
        }

        mIntroHandler.postDelayed(mIntroRunnable, 200);
    }

    /**
     * Does nothing in check mode or without the timer view. Passing false pauses the clock rather
     * than resetting it.
     */
    private void startClockTimer(boolean start) {
        if (mIsAnswerMode && mCircleClockTimerView != null) {
            if (start) {
                mCircleClockTimerView.start();
            } else {
                mCircleClockTimerView.pause();
            }
        }
    }

    /**
     * Adds the time since the last start to the stored total for the current index. For example, a
     * stored 4000 ms plus a slice started 2500 ms ago stores 6500.
     */
    private void stopCountQuestionTime() {
        int oldTakeTime = mQuestionTakeTimeList.get(mQuestionIndex, 0);
        int takeTime = (int) (new Date().getTime() - mCurrentQuestionTakeTime) + oldTakeTime;
        mQuestionTakeTimeList.put(mQuestionIndex, takeTime);
        mCurrentQuestionTakeTime = 0;
    }

    /**
     * Three outcomes: incomplete answers show a popup, a running submission shows a toast, and
     * otherwise the request is built. A passing checkCanSubmit means putUserAnswer stored an
     * answer at every index, so mUserAnswerList.get(i) finds an entry.
     */
    private void submitAnswer() {
        if (!checkCanSubmit()) {
            new XLAlertPopup.Builder(this, mSolutionView)
                    .setTitle("提示")
                    .setContent("您还有题目未做完，请完成之后再进行提交")
                    .build()
                    .show();
        } else if (mIsSubmitting) {
            ToastUtil.xToast("正在提交中...");
        } else {
            //上传答案结果
            mIsSubmitting = true;
            stopCountQuestionTime();
            displayLoadingDlg("正在生成评测结果...");
            // Pauses the clock while the request runs. submitWork and submitWorkError both restart
            // it.
            startClockTimer(false);
            List<M_AnsQue> userAnswers = new ArrayList<>(mTotalQuestionAmount);
            for (int i = 0; i < mServerQuestionResult.getQuestions().size(); i++) {
                M_Question question = mServerQuestionResult.getQuestions().get(i);
                M_AnsQue m_ansQue = mUserAnswerList.get(i);
                int type = ConvertUtil.toInt(m_ansQue.getType());
                // For choice and judge types the answer list is rebuilt from the selected ids with
                // empty text, before the copy below is taken.
                if (type == TYPE_SINGLE_SELECT || type == TYPE_MULTI_SELECT || type == TYPE_JUDGE) {
                    m_ansQue.getAnswers().clear();
                    List<String> aIds = m_ansQue.getAIds();
                    for (String aId : aIds) {
                        m_ansQue.getAnswers().add(new M_UserAnswerOption(aId, ""));
                    }
                }
                M_AnsQue temp = m_ansQue.copy();
                // The time written both to the copy and to the question model is floored at
                // MIN_TAKE_TIME. The question set, with these times, is later passed to the result
                // screen.
                int takeTime = MIN_TAKE_TIME;
                if (mQuestionTakeTimeList != null) {
                    takeTime = Math.max(MIN_TAKE_TIME, mQuestionTakeTimeList.get(i, 0));
                }
                temp.generateAnswer();
                temp.setQueTime(String.valueOf(takeTime));
                question.setQueTime(takeTime);
                temp.setSort(mQuestionSortMap.get(i, ""));
                temp.setParentId(mQuestionParentIdMap.get(i, ""));
                userAnswers.add(temp);
            }

            // An empty book id means a unit challenge; otherwise the review endpoint is used.
            if (TextUtils.isEmpty(mBookId)) {
                submitMagicWork(userAnswers);
            } else {
                submitMagicReview(userAnswers);
            }
        }
    }

    /**
     * Posts review answers with the server's question count. Both outcomes dismiss the loading
     * dialog before moving on.
     */
    private void submitMagicReview(List<M_AnsQue> userAnswers) {
        MagicApi.ready.submitMagicReview(mChallengeId, mBookId, mServerQuestionResult.getQuestionCount(), userAnswers)
                .request(new ReqCallBack<RE_MagicResult>() {
                    @Override
                    public void onReqSuccess(RE_MagicResult result) {
                        dismissLoadingDlg();
                        submitWork(result);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        submitWorkError(errorMsg);
                    }
                });
    }

    /**
     * Posts unit answers with the start time recorded in bindMyView and the current time as the
     * end.
     */
    private void submitMagicWork(List<M_AnsQue> userAnswers) {
        MagicApi.ready.submitMagicWork(mChallengeId, mUnitId, mServerQuestionResult.getQuestionCount(), String.valueOf(mStartTime), String.valueOf(new Date().getTime()), mPracticeId, userAnswers, mAppType)
                .request(new ReqCallBack<RE_MagicResult>() {
                    @Override
                    public void onReqSuccess(RE_MagicResult result) {
                        dismissLoadingDlg();
                        submitWork(result);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        submitWorkError(errorMsg);
                    }
                });
    }

    /**
     * Closes this screen and opens the result screen. It passes the answers converted back to a
     * HashMap and the clock's elapsed time, narrowed to int. Students also get a ReviewEvent
     * posted on the bus.
     */
    private void submitWork(RE_MagicResult result) {
        startClockTimer(true);
        finish();
        HashMap<Integer, M_AnsQue> hashMap = CollectionUtil.sparseArray2Map(mUserAnswerList);
        if (TextUtils.isEmpty(mBookId)) {
            MagicWorkResultActivity.start(this, result, mUnitId, (int) mCircleClockTimerView.getPassedTimeInLong(), mServerQuestionResult, hashMap, mIsPay, mAppType);
        } else {
            MagicWorkResultActivity.startByReview(this, result, mUnitId, (int) mCircleClockTimerView.getPassedTimeInLong(), mServerQuestionResult, hashMap, mIsPay, mBookId, mIsNowTerm);
        }
        if (LoginManager.getInstance().isStudent()) {
            RxBusManager.getInstance().post(new ReviewEvent());
        }
    }

    /**
     * Clears the submitting flag so the user can retry. It reopens the time slice that
     * submitAnswer closed, so waiting for a retry still counts toward the current question.
     */
    private void submitWorkError(String errorMsg) {
        startClockTimer(true);
        mIsSubmitting = false;
        ToastUtil.xToast(errorMsg, R.string.alert_send_fail);
        startCountQuestionTime();
    }

    /**
     * Always evaluates answer-mode states, whatever the current mode, and requires no Empty entry.
     * With zero questions the rebuilt list is empty and the result is true.
     */
    public boolean checkCanSubmit() {
        if (getUserAnswerStateList(true) == null) {
            return false;
        }
        for (M_CircleNumberGrid m_circleNumberGrid : mUserAnswerStateList) {
            if (m_circleNumberGrid.getOptionStateEnum() == QuestionState.OptionStateEnum.Empty) {
                return false;
            }
        }
        return true;
    }

    /**
     * Releases the solution view and clears the flag that onBackPressed and onResume check.
     */
    void closeSolutionWindow() {
        mSolutionView.release();
        mIsReadIntro = false;
    }

    public String getBookId() {
        return mBookId;
    }

    public String getChallengeId() {
        return mChallengeId;
    }

    public boolean getIsAnswerMode() {
        return mIsAnswerMode;
    }

    /**
     * Returns null for a missing question or a type outside the switch. Choice types without a
     * stored answer use a placeholder list sized to the option count. Fill-text compares the
     * user's entries, or an empty list, against the question's answer ids.
     */
    public HashMap<String, QuestionState.OptionStateEnum> getOptionState(int questionIndex) {
        HashMap<String, QuestionState.OptionStateEnum> hashMap = null;
        M_Question m_question = getQuestion(questionIndex);
        if (m_question == null) {
            return null;
        }
        int qTpe = ConvertUtil.toIntForServer(m_question.getQType());
        switch (qTpe) {
            case TYPE_SINGLE_SELECT:
            case TYPE_MULTI_SELECT:
            case TYPE_JUDGE:
                List<String> userAnswerIdList = getUserAnswerIdList(questionIndex);
                List<M_Question.AnswersEntity> answers;
                int size;
                answers = m_question.getAnswers();
                size = answers.size();
                if (userAnswerIdList == null) {
                    userAnswerIdList = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        userAnswerIdList.add("");
                    }
                }

                hashMap = getSelectOptionState(userAnswerIdList, answers);
                break;
            case TYPE_FILL_TEXT:
                M_AnsQue m_ansQue = mUserAnswerList.get(questionIndex);
                hashMap = QuestionUtils.getInputOptionState(m_ansQue == null ? new ArrayList<>() : m_ansQue.getAnswers(), QuestionUtils.answerEntityToAnswerIds(m_question.getAnswers()), mIsAnswerMode);
                break;
        }
        return hashMap;
    }

    /**
     * Falls back to the unit id when no practice id was passed, as with the shorter startCheck.
     */
    public String getPracticeId() {
        return TextUtils.isEmpty(mPracticeId) ? mUnitId : mPracticeId;
    }

    /**
     * Null until questions are loaded; the position must be within the question list.
     */
    public M_Question getQuestion(int position) {
        if (mServerQuestionResult == null) {
            return null;
        }
        return mServerQuestionResult.getQuestions().get(position);
    }

    public String getUnitId() {
        return mUnitId;
    }

    /**
     * Null when the index has no stored answer, which getOptionState replaces with a placeholder
     * list.
     */
    public List<String> getUserAnswerIdList(int questionIndex) {
        if (mUserAnswerList.get(questionIndex) == null) {
            return null;
        }
        return mUserAnswerList.get(questionIndex).getAIds();
    }

    /**
     * Labels are 1-based. Answer mode marks an index Empty when it is not complete, or when it is
     * a fill-text question with any empty entry. Check mode maps true to Correct and false to
     * Wrong. For example, 3 questions with states {0:true, 2:true}, where index 2 is fill-text
     * with ["x",""], give Selected, Empty, Empty.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList(boolean isAnswer) {
        mUserAnswerStateList = new ArrayList<>(mTotalQuestionAmount);
        for (int i = 0; i < mTotalQuestionAmount; i++) {
            M_CircleNumberGrid answerState = new M_CircleNumberGrid();
            answerState.setText(String.valueOf((i + 1)));

            if (isAnswer) {
                if (!mUserQuestionAnswerStateList.get(i, false)) {
                    answerState.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
                } else {
                    boolean hasEmpty = false;
                    if (ConvertUtil.toIntForServer(getQuestion(i).getQType()) == 3) {
                        for (String answerId : mUserAnswerList.get(i).getAIds()) {
                            if (TextUtils.isEmpty(answerId)) {
                                hasEmpty = true;
                                break;
                            }
                        }
                    }
                    answerState.setOptionStateEnum(hasEmpty ? QuestionState.OptionStateEnum.Empty : QuestionState.OptionStateEnum.Selected);
                }
            } else {
                if (!mUserQuestionAnswerStateList.get(i, false)) {
                    answerState.setOptionStateEnum(QuestionState.OptionStateEnum.Wrong);
                } else {
                    answerState.setOptionStateEnum(mUserQuestionAnswerStateList.get(i) ? QuestionState.OptionStateEnum.Correct : QuestionState.OptionStateEnum.Wrong);
                }
            }

            mUserAnswerStateList.add(answerState);
        }
        return mUserAnswerStateList;
    }

    /**
     * onCreate reads mIsAnswerMode and mBookId, which only this method sets, so it must run before
     * onCreate's body. Check mode needs PARAM_SERVER_ANSWER with a non-null question list, because
     * its size is read at once.
     */
    @Override
    protected void initParams() {
        if (getIntent() == null) {
            return;
        }
        mQuestionTakeTimeList = new SparseIntArray();
        mIsAnswerMode = getIntent().getBooleanExtra(PARAM_IS_ANSWER, true);
        mUnitId = getIntent().getStringExtra("PARAM_UNIT_ID");
        mPracticeId = getIntent().getStringExtra("PARAM_PRACTICE_ID");
        mIsPay = getIntent().getStringExtra("PARAM_IS_PAY");
        mAppType = getIntent().getStringExtra("PARAM_APP_TYPE");
        mBookId = getIntent().getStringExtra("PARAM_BOOK_ID");
        mIsNowTerm = getIntent().getBooleanExtra("PARAM_NOW_TERM", false);
        if (mIsAnswerMode) {
            mQuestionIndex = 0;
            mUserAnswerList = new SparseArray<>();
            mUserQuestionAnswerStateList = new SparseBooleanArray();
        } else {
            mQuestionIndex = getIntent().getIntExtra(PARAM_QUESTION_POSITION, 0);
            mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
            mServerQuestionResult = (RE_GetMagicWorkQuestion) getIntent().getSerializableExtra("PARAM_SERVER_ANSWER");
            mTotalQuestionAmount = mServerQuestionResult.getQuestions().size();
            mUserAnswerList = CollectionUtil.map2SparseArray((HashMap) getIntent().getSerializableExtra("PARAM_USER_ANSWER"));
            mUserQuestionAnswerStateList = CollectionUtil.booleanMap2SparseBooleanArray((HashMap<Integer, Boolean>) getIntent().getSerializableExtra("PARAM_ANSWER_STATE"));
        }
    }

    /**
     * Answer mode shows an exit text with a power icon, a submit text that stays disabled until
     * every question is complete, and the clock. Check mode shows only a back arrow. The loading
     * indicator hooks the page indicator, and its retry calls onErrorReLoadData.
     */
    @Override
    protected void initViews() {
        TextView tvBarLeft = bindViewWithClick(R.id.title_left_text);
        mTvBarRight = bindViewWithClick(R.id.title_right_text);
        ImageView ivBarLeft = bindViewWithClick(R.id.title_left_image);

        mCircleClockTimerView = bindView(R.id.circle_clock_timer);
        if (mIsAnswerMode) {
            tvBarLeft.setText("结束挑战");
            Drawable src = getResources().getDrawable(R.mipmap.ic_power);
            src.setBounds(0, 0, src.getMinimumWidth(), src.getMinimumHeight());
            tvBarLeft.setCompoundDrawables(src, null, null, null);
            tvBarLeft.setCompoundDrawablePadding(DisplayUtil.dip2px(9));
            tvBarLeft.setVisibility(View.VISIBLE);

            mTvBarRight.setText("确认交卷");
            mTvBarRight.setTextSize(15);
            setTitleBarRightTextEnabled(false);
            mTvBarRight.setVisibility(View.VISIBLE);

            ivBarLeft.setVisibility(View.GONE);
            mCircleClockTimerView.setVisibility(View.VISIBLE);
        } else {
            tvBarLeft.setVisibility(View.GONE);
            mTvBarRight.setVisibility(View.GONE);

            ivBarLeft.setVisibility(View.VISIBLE);
            ivBarLeft.setImageResource(R.mipmap.arrow_white_left);

            mCircleClockTimerView.setVisibility(View.GONE);
        }

        mBtnPrev = bindViewWithClick(R.id.btn_prev);
        mBtnNext = bindViewWithClick(R.id.btn_next);
        mTvPageIndicator = bindViewWithClick(R.id.tv_page_indicator);
        View rvPageIndicator = bindViewWithClick(R.id.rv_page_indicator);

        mSolutionView = bindView(R.id.frameLayout_magicWork_solution);

        mAnswerCardView = bindView(R.id.ll_magicWork_answerCard);
        mAnswerCardView.bindCallback(this, this, this);
        mSolutionView.setClickListener(this);

        mAnswerCardView.getTvTitle().setText("每日练习，考上清华北大");

        mLoadingIndicator = bindView(R.id.loading_indicator);
        mLoadingIndicator.addHookContentView(rvPageIndicator);
        mLoadingIndicator.setErrorRefreshListener(MagicWorkQuestionActivity.this);

        mAnswerCardView.setSubmitBtnVisible(mIsAnswerMode);
        mAnswerCardView.switchTitleRender(!mIsAnswerMode);
    }

    /**
     * Reports completeness in answer mode and correctness in check mode; unknown indices give
     * false.
     */
    public boolean isUserAnswerCorrect(int index) {
        return mUserQuestionAnswerStateList.get(index, false);
    }

    /**
     * An open solution view takes priority over the exit flow.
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
     * Jumping through the pager fires onPageSelected, which moves the time slice; then the card
     * closes.
     */
    @Override
    public void onCircleClicked(int position) {
        mViewPager.setCurrentItem(position);
        changeAnswerCardRender(false);
    }

    /**
     * The next button's action depends on its current text, which setBtnNextEnable sets. The page
     * indicator and the title-bar submit text both open the answer card, while only the card's
     * submit button calls submitAnswer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image || id == R.id.title_left_text) {
            finishQuestion();
        } else if (id == R.id.title_right_text) {
            changeAnswerCardRender(true);
        } else if (id == R.id.btn_prev) {
            slideToPrev();
        } else if (id == R.id.btn_next) {
            if (mBtnNext.getText().equals("下一题")) {
                slideToNext();
            } else {
                changeAnswerCardRender(true);
            }
        } else if (id == R.id.tv_page_indicator) {
            changeAnswerCardRender(true);
        } else if (id == R.id.btn_close_answer_card) {
            changeAnswerCardRender(false);
        } else if (id == R.id.btn_submit_answer_card) {
            submitAnswer();
        }
    }

    /**
     * Doodle recording starts here and stops in onDestroy. Answer mode fetches questions by book
     * id or by unit; check mode binds at once, since initParams already loaded the data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magicwork_question);
        setStatusBarColor();

        DoodlePathProvider.getInstance().startRecord();

        if (mIsAnswerMode) {
            if (TextUtils.isEmpty(mBookId)) {
                bindData();
            } else {
                getMagicReviewQuestion();
            }
        } else {
            bindMyView();
        }
    }

    @Override
    public void onDefaultClick() {
        closeSolutionWindow();
    }

    /**
     * Removes any pending gesture intro post so it can't run after destruction, then frees the
     * clock and the solution view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DoodlePathProvider.getInstance().stopRecord();
        if (mIntroHandler != null && mIntroRunnable != null) {
            mIntroHandler.removeCallbacks(mIntroRunnable);
        }
        mCircleClockTimerView.destroy();
        mSolutionView.release();
    }

    /**
     * Retry repeats whichever fetch the book id selects, as in onCreate.
     */
    @Override
    public void onErrorReLoadData() {
        if (TextUtils.isEmpty(mBookId)) {
            bindData();
        } else {
            getMagicReviewQuestion();
        }
    }

    /**
     * The negative button sends feedback code "1" and the positive button "2", both for the
     * current page's solution.
     */
    @Override
    public void onNegativeClick() {
        closeSolutionWindow();
        solutionFeedBack(true);
    }

    @Override
    public void onPositiveClick() {
        closeSolutionWindow();
        solutionFeedBack(false);
    }

    /**
     * Gives focus back to an open solution view when returning to the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsReadIntro) {
            mSolutionView.requestFocus();
        }
    }

    @Override
    public void onVideoClick() {
        mSolutionView.playVideo();
    }

    /**
     * The answer is stored even for questions without options, but completeness and the submit
     * button update only when options exist. Answering the last question opens the answer card,
     * except for fill-text answers.
     */
    public void putUserAnswer(int questionIndex, M_AnsQue userAnswer) {
        mUserAnswerList.put(questionIndex, userAnswer);

        List<M_Question.AnswersEntity> answers = getQuestion(questionIndex).getAnswers();
        if (answers == null || answers.isEmpty()) {
            return;
        }

        mUserQuestionAnswerStateList.put(questionIndex, checkUserData(userAnswer.getAIds(), answers));

        setTitleBarRightTextEnabled(checkCanSubmit());

        int userAnswerType = ConvertUtil.toInt(userAnswer.getType());
        if (questionIndex == mTotalQuestionAmount - 1 && userAnswerType != TYPE_FILL_TEXT) {
            changeAnswerCardRender(true);
        }
    }

    /**
     * Marks the solution view open for back handling and logs a view event with the challenge,
     * unit, solution and question ids and the video flag.
     */
    public void showSolution(String questionId, String title, String solutionId, boolean isVideo) {
        if (mIsAnswerMode) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
        }
        mIsReadIntro = true;
        mSolutionView.show(questionId, title);
        BJDotServiceHelper.dotMagicSolution(mChallengeId, mUnitId, solutionId, questionId, isVideo);
    }

    /**
     * The buttons hide at the list ends, and ViewPager clamps out-of-range items.
     */
    public void slideToNext() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mQuestionIndex + 1, true);
        }
    }

    public void slideToPrev() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mQuestionIndex - 1, true);
        }
    }

    /**
     * Uses the solution of the page currently shown. Both the request result and any failure are
     * ignored.
     */
    void solutionFeedBack(boolean needSubmit) {
        M_Question question = mServerQuestionResult.getQuestions().get(mQuestionIndex);
        if (question != null) {
            MagicApi.ready.solutionFeedback(question.getSolutionId(), needSubmit ? "1" : "2").request(new ReqCallBack<RE_Result>() {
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
     * Opens a time slice for the current page. stopCountQuestionTime measures from this timestamp.
     */
    void startCountQuestionTime() {
        mCurrentQuestionTakeTime = new Date().getTime();
    }
}
