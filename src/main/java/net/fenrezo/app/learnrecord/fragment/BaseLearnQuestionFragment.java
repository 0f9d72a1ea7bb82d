/*
 * Shows one question as a page in a pager of learning questions, leaving the answer-specific views
 * to subclasses. The host activity, reached through QuestionListener, says whether answers are
 * revealed and whether wrong-question coaching is on, and it stores each user answer. Arguments
 * supply the question, its index and any earlier answer. initViews lets the subclass build its
 * views, then adds top padding, the numbered type label and the answer and result panels. A bus
 * event on each position change decides whether the page is visible: when shown and editable it
 * starts the timer, and when hidden it saves the elapsed time and stops audio.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.TimerUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.question.solution.SolutionBean;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.view.RequireView;

public abstract class BaseLearnQuestionFragment extends XLBaseFragment {
    protected static final String PARAM_QUESTION = " PARAM_QUESTION";
    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    protected static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";

    /**
     * Set only in onAttach when the context implements QuestionListener, so it can be null.
     * canModify, setTopPadding and stopTimer treat a null parent as read-only.
     */
    protected QuestionListener mParent;
    protected List<AnswersBean> mServerAnswerList;

    protected QuestionAnswerViewV2 mQuestionAnswerView;
    protected QuestionAnswerResultView mQuestionAnswerResultView;
    protected M_LearnQuestion mQuestion;
    protected RequireView mRequireView;
    protected ScrollView mSvContainer;
    protected TextWatcher mTextWatcher;
    protected TextView mTvQuestionType;
    /**
     * Tracks whether this page is the visible one, so that on a position change only the page that
     * was showing runs onHide2User. Other pages that were not showing do nothing.
     */
    protected boolean mIsShowed;
    protected View mChildRootView;
    /**
     * Stays -1 until initParams reads the index. It is compared with the bus event position, and
     * the type label shows it 1-based.
     */
    protected int mQuestionIndex = -1;
    @ColorInt
    protected int mQuestionTextColor;

    @SaveInstance
    protected TimerUtil mTimerUtil;
    @SaveInstance
    protected UserAnswer mUserAnswer;

    Observable<QuestionPosChangeEvent> mPosChangeObservable;

    //=============================================================================================
    // 公共逻辑
    //=============================================================================================

    private void registerObservable() {
        // Keeps the observable returned by register so that unRegisterObservable can hand the same
        // instance back in onDestroy. Events are observed on the main thread because the handlers
        // touch views, the keyboard and audio.
        mPosChangeObservable = RxBusManager.getInstance().register(QuestionPosChangeEvent.class);
        mPosChangeObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionPosChangeEvent>() {
                    @Override
                    public void call(QuestionPosChangeEvent questionPosChangeEvent) {
                        int currentPos = questionPosChangeEvent.currentPos;
                        // For example, when the pager moves from index 2 to 3, page 3 sets
                        // mIsShowed and shows, page 2 hides because mIsShowed was true, and page 5
                        // does nothing.
                        if (currentPos == mQuestionIndex) {
                            mIsShowed = true;
                            onShow2User();
                        } else if (mIsShowed) {
                            onHide2User();
                            mIsShowed = false;
                        }
                    }
                });
    }

    private void setQuestionType() {
        if (mTvQuestionType != null) {
            // For index 0 and a type string "Choice", the label reads "1.Choice".
            mTvQuestionType.setText(String.format("%d.%s", mQuestionIndex + 1, mQuestion.getTypeString()));
        }
    }

    /**
     * 显示答案时给内容顶部留出间距
     */
    private void setTopPadding() {
        if (mChildRootView == null) {
            return;
        }
        // Padding is added only in answer-revealed mode, and the 20dp value is converted to
        // pixels.
        if (mParent == null || !mParent.isShowAnswer()) {
            return;
        }
        mChildRootView.setPadding(0, DisplayUtil.dip2px(20F), 0, 0);
    }

    private void unRegisterObservable() {
        if (mPosChangeObservable != null) {
            RxBusManager.getInstance().unregister(QuestionPosChangeEvent.class, mPosChangeObservable);
        }
    }

    /**
     * Answers are editable only while they are still hidden. A null parent gives false, so text
     * input is ignored and the timer result is not saved.
     */
    protected boolean canModify() {
        return mParent != null && !mParent.isShowAnswer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_question;
    }

    protected void initAnswerView() {

        mQuestionAnswerView = bindView(R.id.qav_learn);
        mQuestionAnswerResultView = bindView(R.id.qav_result_learn);

        // If the layout lacks either panel, all answer and coaching setup is skipped.
        if (mQuestionAnswerView == null || mQuestionAnswerResultView == null) {
            return;
        }

        // In wrong-question coaching, the badge shows the waiting-for-correction image when
        // correctedState is one and the corrected image otherwise. The coach entry appears only
        // when a video URL or solution text exists, and its click reaches onClick.
        if (mParent.isWrongCoach()) {
            if (mParent.isViewWrong()) {
                ImageView ivWrongMark = bindView(R.id.iv_wrong_mark);
                ivWrongMark.setVisibility(View.VISIBLE);
                if (CommonUtil.isOne(mQuestion.correctedState)) {
                    ivWrongMark.setImageResource(R.mipmap.lr_img_mistake_question_wait_correct);
                } else {
                    ivWrongMark.setImageResource(R.mipmap.lr_img_mistake_question_correct);
                }

                ImageView ivCoachIcon = bindView(R.id.iv_coach_icon);
                ivCoachIcon.setImageResource(R.mipmap.lr_icon_wrongwork_coach);
                TextView tvCoachText = bindView(R.id.tv_coach_text);
                tvCoachText.setText("错题辅导");
            }
            if (!TextUtils.isEmpty(mQuestion.getVideoUrl())
                    || !TextUtils.isEmpty(mQuestion.getSolution())) {
                bindViewWithClick(R.id.ll_coach).setVisibility(View.VISIBLE);
            }

        }

        if (mParent.isShowAnswer()) {
            mQuestionAnswerView.bindData(mQuestion.getqTags(), mQuestion.getUseTime());
            bindUserAndServerAnswer();
            mQuestionAnswerView.setVisibility(View.VISIBLE);

            String analysis = null;
            String videoUrl = null;
            // In coaching with view-wrong, the result panel is hidden. In coaching without
            // view-wrong, it is bound with null video and analysis. Outside coaching, both values
            // come from the first entry of the solution list.
            if (mParent.isWrongCoach()) {
                //错题辅导 :默认没有解析
                if (mParent.isViewWrong()) {
                    mQuestionAnswerResultView.setVisibility(View.GONE);
                    return;
                }

            } else {
                if (!CommonUtil.isEmpty(mQuestion.getSolutionList())) {
                    SolutionBean solutionBean = mQuestion.getSolutionList().get(0);
                    if (null != solutionBean) {
                        videoUrl = solutionBean.getUrl();
                        analysis = solutionBean.getContent();
                    }
                }
            }
            mQuestionAnswerResultView.bindData(mQuestion.isRw(), videoUrl, analysis);
            mQuestionAnswerResultView.setVisibility(View.VISIBLE);
        } else {
            // Before answers are revealed, both panels stay hidden.
            mQuestionAnswerView.setVisibility(View.GONE);
            mQuestionAnswerResultView.setVisibility(View.GONE);
        }
    }

    protected abstract void bindUserAndServerAnswer();

    @Override
    protected void initParams(@Nullable Bundle parms) {
        // mQuestion must be present in the bundle, because the server answer list and the answer
        // id are read from it. When no earlier answer was passed, a new one is created, and in
        // either case its id is set to the question id.
        if (parms != null) {
            mQuestionIndex = parms.getInt(PARAM_QUESTION_INDEX);
            mQuestion = (M_LearnQuestion) parms.getSerializable(PARAM_QUESTION);
            mUserAnswer = (UserAnswer) parms.getSerializable(PARAM_USER_ANSWER);
            mServerAnswerList = mQuestion.getServerAnswerList();
            if (mUserAnswer == null) {
                mUserAnswer = new UserAnswer();
            }
            mUserAnswer.id = mQuestion.getQuestionId();
        }
    }

    protected abstract void initFragmentViews();

    @Override
    protected void initViews() {
        mSvContainer = bindView(R.id.sv_container_learn);
        // Shared by subclasses for free-text input. Each edit replaces the whole answer with one
        // entry holding the full text under an empty option key, then pushes it to the parent
        // under this index. Typing "a" and then "b" ends with a single entry "ab", not two.
        mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (canModify()) {
                        String input = s.toString();
                        mUserAnswer.answerContentList.clear();
                        mUserAnswer.answers.clear();
                        mUserAnswer.answerContentList.add(input);
                        mUserAnswer.answers.add(new M_UserAnswerOption("", input));
                        mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
                    }
                }
            }
        };

        mQuestionTextColor = getResources().getColor(R.color.text_light_black);

        // Subclass views come first so that mChildRootView and mTvQuestionType are bound before
        // the padding and label use them. The answer panels come last because they read mParent
        // and mQuestion.
        initFragmentViews();
        setTopPadding();
        setQuestionType();
        initAnswerView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof QuestionListener) {
            mParent = (QuestionListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_coach) {
            // The coach entry opens the solution through the result view, using the question's own
            // video URL and solution text rather than the solution list.
            mQuestionAnswerResultView.onSolutionClicked(mQuestion.getVideoUrl(), mQuestion.getSolution());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer and the bus subscription are created in onCreate, before any view exists.
        // onDestroy removes the subscription.
        mTimerUtil = new TimerUtil();
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    /**
     * stopTimer saves the elapsed time first. Then the audio of the requirement view and the
     * shared audio controller are stopped.
     */
    public void onHide2User() {
        stopTimer();
        if (mRequireView != null) {
            mRequireView.stopPlayAudio();
        }
        XLAudioController.getInstance().stopAndRelease();
    }

    public void onShow2User() {
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        if (canModify()) {
            mTimerUtil.start();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Handles a page that is already current when its view is created, without waiting for a
        // position-change event.
        if (mParent != null && mParent.isCurrentPage(mQuestionIndex)) {
            mIsShowed = true;
            onShow2User();
        }
    }

    //=============================================================================================
    // 计时
    //=============================================================================================

    public void startTimer() {
        mTimerUtil.start();
    }

    /**
     * Does nothing once answers are revealed. The elapsed time is read from the timer before it is
     * stopped, then stored with the answer in the parent.
     */
    public void stopTimer() {
        if (!canModify()) {
            return;
        }
        mUserAnswer.useTime = mTimerUtil.getPassedTime();
        mTimerUtil.stop();
        if (mParent != null) {
            mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
        }
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    public interface QuestionListener {
        boolean isCurrentPage(int pos);

        //业务方法
        void putUserAnswer(int posAtList, UserAnswer userAnswer);

        void submitToServer();

        void slideToNext();

        //提交后,展开
        boolean isShowAnswer();

        boolean isViewWrong();

        boolean isWrongCoach();

        boolean isLastPage(int pos);

        boolean isSmartCoachV2();
    }
}
