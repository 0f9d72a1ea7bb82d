/*
 * Abstract base screen for a question drill: it loads questions in batches into a view pager of
 * type-specific question fragments, records each user answer by page position, and shows prompts
 * in a scrolling tip list. Subclasses fill the action bar and top and bottom containers and decide
 * what happens once the first batch arrives. addQuestion is the entry point for data: it sets up
 * answers for the new batch, appends it and refreshes the pager. It then calls
 * initQuestionComplete for the first batch, or moves to the next page for later ones. The static
 * start methods open the endless or the normal subclass, chosen by the parameter type.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.QuestionAnswerTipAdapter;
import net.fenrezo.app.learnrecord.fragment.BaseLearnQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnFillQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnListenQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnSelectQuestionFragment;
import net.fenrezo.app.learnrecord.model.LearnQuestionEndlessParam;
import net.fenrezo.app.learnrecord.model.LearnQuestionParam2;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;
import net.fenrezo.app.learnrecord.util.ScrollPromptHelper;
import net.fenrezo.app.learnrecord.util.SmartQuestionLoadingUtil;
import net.fenrezo.app.learnrecord.view.BoatWaveLoading;
import net.fenrezo.app.learnrecord.view.RobotLoadingView;
import net.fenrezo.app.learnrecord.view.SmartQuestionToast;

/**
 * Acts as the retry listener for the loading indicator, the listener for its question fragments
 * and the receiver of prompts from ScrollPromptHelper.
 */
public abstract class LearnQuestionV2Activity extends XLBaseNotifyActivity
        implements LoadingIndicatorView.IListener, BaseLearnQuestionFragment.QuestionListener, ScrollPromptHelper.OnPromptListener {
    /**
     * Intent extra key under which the start methods pass the LearnQuestionParam2.
     */
    static final String PARAM_BEAN = "PARAM_BEAN";

    XLActionbarLayout mActionbarLayout;

    LoadingIndicatorView mLoadingIndicatorView;
    RobotLoadingView mRobotLoadingView;
    NoScrollViewPager mViewPager;
    BoatWaveLoading mBoatWaveLoading;
    private FrameLayout mFlTopContainer;
    private FrameLayout mFlBottomContainer;

    /**
     * Answers keyed by pager position, not by question id, so keys must line up with indexes in
     * mQuestionList.
     */
    @SaveInstance
    LinkedHashMap<Integer, UserAnswer> mUserAnswerMap;

    BaseFragmentPagerAdapter<M_LearnQuestion, BaseLearnQuestionFragment> mPagerAdapter;

    RecyclerView mRvQuestionAnswerTip;
    QuestionAnswerTipAdapter mQuestionAnswerTipAdapter;
    private SmartQuestionLoadingUtil mSmartQuestionLoadingUtil;
    private ScrollPromptHelper mScrollPromptHelper;

    /**
     * Index of the selected page, set in onPageSelected and read by the page, answer and timer
     * helpers.
     */
    @SaveInstance
    protected int mCurrentPosition;

    @SaveInstance
    protected ArrayList<M_LearnQuestion> mQuestionList;

    protected SmartQuestionToast mSmartQuestionToast;

    /**
     * Constant replies to the QuestionListener mode queries; subclasses may override them.
     */
    @Override
    public boolean isSmartCoachV2() {
        return true;
    }

    @Override
    public boolean isWrongCoach() {
        return false;
    }

    @Override
    public boolean isShowAnswer() {
        return false;
    }

    @Override
    public boolean isViewWrong() {
        return false;
    }

    /**
     * Empty here; subclasses that submit answers override it.
     */
    @Override
    public void submitToServer() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_question_v2);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // initViews makes the wave view visible; after a state restore it is hidden again so the
        // intro overlay does not cover the restored pages.
        mBoatWaveLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back arrow and the title text take the same path as the system back key.
        if (id == R.id.title_left_image || id == R.id.title_left_text) {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only closes the screen if the subclass's finishActivity
        // does so; the base version does nothing.
        finishActivity();
    }

    /**
     * Layout hooks, called once from initViews in the order action bar, top container, bottom
     * container.
     */
    abstract void initActionBar(XLActionbarLayout actionBarLayout);

    abstract void initTopView(FrameLayout topContainer);

    abstract void initBottomView(FrameLayout bottomContainer);

    protected void finishActivity() {

    }

    @Override
    protected void initParams() {
        super.initParams();
        // Starts empty, so the first addQuestion call counts as the initial batch.
        mQuestionList = new ArrayList<>();
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 7);
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.action_bar_learn_question);
        mRobotLoadingView = bindView(R.id.robot_loading_view_learn);
        mFlTopContainer = bindView(R.id.fl_learn_top_container);
        mFlBottomContainer = bindView(R.id.fl_learn_bottom_container);
        mViewPager = bindView(R.id.vp_learn_question_v2);
        // Pages are changed in code, as addQuestionComplete does with safeSetCurrentItem.
        mViewPager.setNoScrollStrict(true);

        mLoadingIndicatorView = bindView(R.id.loading_indicator_view_learn);

        mBoatWaveLoading = bindView(R.id.boating_view);
        // Registering this activity makes a retry on the error view call onErrorReLoadData, which
        // reloads through bindDatas.
        mLoadingIndicatorView.readyForWork(this, mViewPager);

        mActionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleLeftImageView().setImageResource(R.mipmap.arrow_white_left);
        // The hooks run after the default back arrow is set, so a subclass can replace it.
        initActionBar(mActionbarLayout);
        initTopView(mFlTopContainer);
        initBottomView(mFlBottomContainer);

        mQuestionAnswerTipAdapter = new QuestionAnswerTipAdapter();
        mRvQuestionAnswerTip.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, newly added prompts appear without a change animation.
        mRvQuestionAnswerTip.setItemAnimator(null);
        mQuestionAnswerTipAdapter.bindToRecyclerView(mRvQuestionAnswerTip);

        mSmartQuestionToast = new SmartQuestionToast(this);
        // initViewPager creates mPagerAdapter, so it has to run before setAdapter or the pager
        // would get null.
        initViewPager();
        mViewPager.setAdapter(mPagerAdapter);
        mSmartQuestionLoadingUtil = new SmartQuestionLoadingUtil(this);

        // The wave stays on screen until the animation in startAnim ends.
        mBoatWaveLoading.setVisibility(View.VISIBLE);
        mScrollPromptHelper = new ScrollPromptHelper(this, this);

    }

    @Override
    public void slideToNext() {

    }

    @Override
    public void putUserAnswer(int position, UserAnswer userAnswer) {
        // A later answer for the same position replaces the earlier one.
        mUserAnswerMap.put(position, userAnswer);
    }

    @Override
    public boolean isCurrentPage(int position) {
        return position == mCurrentPosition;
    }

    @Override
    public boolean isLastPage(int position) {
        // With an empty list the last index is -1, so no page counts as the last one.
        return position == mQuestionList.size() - 1;
    }

    @Nullable
    public UserAnswer getCurrentAnswer() {
        // Returns null when there is no current question, even if the map holds an entry for that
        // position.
        if (getCurrentQuestion() == null) {
            return null;
        }
        return mUserAnswerMap.get(mCurrentPosition);
    }

    @Nullable
    public M_LearnQuestion getCurrentQuestion() {
        // Prefers the adapter's primary item and falls back to the list entry while no primary
        // item is set; returns null when the position is past the list end.
        M_LearnQuestion question = mPagerAdapter.getCurrentPrimaryData();
        if (question == null && mQuestionList.size() > mCurrentPosition) {
            question = mQuestionList.get(mCurrentPosition);
        }
        return question;
    }

    public void startAnim() {
        // Slides the wave up by its own height over 800 ms; with a height of 300 px it moves from
        // 0 to -300. If it has not been laid out yet, the height is 0 and it does not move.
        final ObjectAnimator t = AnimUtil.generateTranslationYAnim(mBoatWaveLoading, 0, -mBoatWaveLoading.getHeight());
        t.setDuration(800);
        t.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end it hides and stops the wave, shows the action bar, then calls the
                // afterAnim hook.
                mBoatWaveLoading.setVisibility(View.GONE);
                mActionbarLayout.setVisibility(View.VISIBLE);
                mBoatWaveLoading.end();
                afterAnim();

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

        });
        t.start();
    }

    protected void afterAnim() {

    }

    protected abstract void initQuestionComplete();

    @Nullable
    protected BaseLearnQuestionFragment getCurrentFragment() {
        // Returns only a fragment that already exists; it is null when the adapter is missing or
        // has not built that page.
        return mPagerAdapter != null ? mPagerAdapter.getExistFragment(mCurrentPosition) : null;
    }

    /**
     * The item id equals the position; overriding it changes which fragment the adapter treats as
     * the same page.
     */
    long getViewPagerTarget(int position) {
        return position;
    }

    private void initViewPager() {
        mPagerAdapter = new BaseFragmentPagerAdapter<M_LearnQuestion, BaseLearnQuestionFragment>(getSupportFragmentManager(), mQuestionList) {

            @Override
            public long getItemId(int position) {
                return getViewPagerTarget(position);
            }

            // 创建新的fragment
            @NonNull
            @Override
            public BaseLearnQuestionFragment createFragment(int position, M_LearnQuestion question) {
                // Passes any stored answer, so a rebuilt fragment shows it again; it is null for
                // pages with no answer yet.
                UserAnswer userAnswer = mUserAnswerMap.get(position);
                // A type code of 3 gives the fill fragment, 52 gives the listen fragment, and any
                // other value gives the select fragment.
                int type = ConvertUtil.toInt(question.getQType());
                switch (type) {
                    case 3: {
                        return LearnFillQuestionFragment.newInstance(position, question, userAnswer);
                    }
                    case 52: {
                        return LearnListenQuestionFragment.newInstance(position, question, userAnswer);
                    }
                    default:
                        return LearnSelectQuestionFragment.newInstance(position, question, userAnswer);
                }
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is stored before onPageChanged runs, so code that reacts to the
                // event sees the new page.
                mCurrentPosition = position;
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    public static void start(Activity activity, LearnQuestionParam2 param, int requestCode) {
        // An endless parameter opens LearnQuestionEndLessActivity and any other opens
        // LearnQuestionNormalActivity; the result returns to the caller under requestCode.
        Intent intent = new Intent(activity, param instanceof LearnQuestionEndlessParam ? LearnQuestionEndLessActivity.class : LearnQuestionNormalActivity.class);
        intent.putExtra(PARAM_BEAN, param);
        activity.startActivityForResult(intent, requestCode);
    }

    // fragment调用activity
    public static void start(Fragment fragment, LearnQuestionParam2 param, int requestCode) {
        // Same choice, but the result is delivered to the fragment instead of its activity.
        Intent intent = new Intent(fragment.getContext(), param instanceof LearnQuestionEndlessParam ? LearnQuestionEndLessActivity.class : LearnQuestionNormalActivity.class);
        intent.putExtra(PARAM_BEAN, param);
        fragment.startActivityForResult(intent, requestCode);
    }


    protected void showLoading(String text) {
        // The text is set before the loader is shown so it appears with the first frame.
        mSmartQuestionLoadingUtil.setLoadingText(text);
        mSmartQuestionLoadingUtil.showLoading();
    }

    protected void dismissLoading() {
        mSmartQuestionLoadingUtil.hideLoading();
    }

    @NonNull
    protected SubmitLearnDTO getSubmitLearnDTO(UserAnswer item) {
        SubmitLearnDTO dto = new SubmitLearnDTO();
        dto.qId = item.id;
        dto.qTime = item.useTime;
        dto.aIds.addAll(item.answerContentList);
        dto.answers.addAll(item.answers);
        M_LearnQuestion question = QuestionUtils.getQuestionById(mQuestionList, item.id);
        if (question != null) {
            dto.wrappedQID = question.getWrappedQID();
            dto.type = ConvertUtil.toInt(question.getQType());
            dto.sortId = ConvertUtil.toInt(question.getSort());
            question.setUserAnswerList(dto.aIds);
            question.setUseTime(item.useTime);
        }
        return dto;
    }

    void onPageChanged(int position) {
        // Broadcasts the new position on the app event bus.
        RxBusManager.getInstance().post(new QuestionPosChangeEvent(position));
    }

    protected void startClockTimer() {
        // Does nothing if the current page's fragment has not been created yet.
        BaseLearnQuestionFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.startTimer();
        }
    }

    protected void stopClockTimer() {
        BaseLearnQuestionFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.stopTimer();
        }
    }

    @Override
    public void onPrompt(CharSequence prompt) {
        mQuestionAnswerTipAdapter.add(prompt);
        // Scrolls to the item just added, which is at index count - 1.
        mRvQuestionAnswerTip.smoothScrollToPosition(mQuestionAnswerTipAdapter.getItemCount() - 1);
    }

    public void addTip(String tip) {
        // Null or empty tips are dropped; others are parsed as HTML and queued, and the helper
        // hands them back through onPrompt.
        if (!TextUtils.isEmpty(tip)) {
            mScrollPromptHelper.addPrompt(HtmlUtil.fromHtml(tip));
        }
    }

    void addQuestion(List<M_LearnQuestion> questions) {
        // Checked before anything is added, so this is true only when no questions were loaded
        // before this call.
        boolean showReadyGo = CommonUtil.isEmpty(mQuestionList);
        if (!CommonUtil.isEmpty(questions)) {
            // Must run before addAll, because answer keys are offset by the list size before the
            // append.
            initUserAnswer(questions);
            mQuestionList.addAll(questions);
            mPagerAdapter.notifyDataSetChanged();
        }
        // If the first batch is empty the error view is shown, but initQuestionComplete still
        // runs.
        if (CommonUtil.isEmpty(mQuestionList)) {
            mLoadingIndicatorView.error("题目不存在", null);
        } else {
            mLoadingIndicatorView.success();
        }
        // Example: the first call with 5 questions goes to initQuestionComplete, and a second call
        // with 5 more goes to addQuestionComplete.
        if (showReadyGo) {
            initQuestionComplete();
        } else {
            addQuestionComplete();
        }
    }

    protected void addQuestionComplete() {
        // With current page 4 and 8 questions now loaded, the pager moves to page 5. If the batch
        // added nothing and page 4 was last, it stays there.
        if (!isLastPage(mCurrentPosition)) {
            mViewPager.safeSetCurrentItem(mCurrentPosition + 1);
        }
        dismissLoading();
        // Starts the timer of whichever page is current after the move.
        startClockTimer();
    }


    private void initUserAnswer(List<M_LearnQuestion> questionList) {
        // The map may already exist from saved state or an earlier batch, so it is only created
        // when null. It must exist before the converted answers are put into it.
        if (mUserAnswerMap == null) {
            mUserAnswerMap = new LinkedHashMap<>(questionList.size());
        }
        mUserAnswerMap.putAll(convertAnswerMap(questionList));
    }

    /**
     * Keys are the count of questions already loaded plus the index in this batch. With 4 questions
     * already loaded, the question at index 2 gets key 6. Only questions that already carry a user
     * answer list get an entry.
     */
    private LinkedHashMap<Integer, UserAnswer> convertAnswerMap(List<M_LearnQuestion> questionList) {
        LinkedHashMap<Integer, UserAnswer> answerLinkedHashMap = new LinkedHashMap<>(questionList.size());
        int offset = mQuestionList.size();
        for (int i = 0; i < questionList.size(); i++) {
            M_LearnQuestion question = questionList.get(i);
            if (question != null && !CommonUtil.isEmpty(question.getUserAnswerList())) {
                UserAnswer userAnswer = new UserAnswer();
                userAnswer.answerContentList.addAll(question.getUserAnswerList());
                userAnswer.id = question.getQuestionId();
                answerLinkedHashMap.put(offset + i, userAnswer);
            }
        }
        return answerLinkedHashMap;
    }

    boolean isAnswerRight(RE_CorrectingQuestionModel correctingQuestions) {
        // Returns false for a null or empty result and for any incorrect item; returns true only
        // when every item is correct.
        if (correctingQuestions == null || CommonUtil.isEmpty(correctingQuestions.correctingQuestions)) {
            return false;
        }
        for (RE_CorrectingQuestionModel.CorrectingResultDetail correctingQuestion : correctingQuestions.correctingQuestions) {
            if (!correctingQuestion.isCorrect()) {
                return false;
            }
        }
        return true;
    }

    public void handFailed(String errorTitle, String errorMsg) {
        // Replaces the content with the error view, showing the given title and message.
        mLoadingIndicatorView.error(errorTitle, errorMsg);
    }

    /**
     * The flag is not used here and the screen simply closes; subclasses may override this to act
     * on it.
     */
    public void finishInternal(boolean right) {
        finish();
    }
}
