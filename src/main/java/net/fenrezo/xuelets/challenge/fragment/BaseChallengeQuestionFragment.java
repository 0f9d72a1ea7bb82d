/*
 * Abstract base for one page of a challenge quiz: it shows a question, grades the user's answer on
 * the server and then shows the answer and solution. A subclass layout is inflated into a shared
 * scroll container, and the base then fills in the question type, timeout label and difficulty
 * before handing off to the subclass's own binding. The host activity, reached through
 * IChallengeQuestionListener, answers page and mode questions, shows the loading window and stores
 * graded answers. An event-bus subscription, held from onCreate to onDestroy, turns page-position
 * events into onShow2User and onHide2User calls. Submission checks the answer, builds a correction
 * request by question type, blocks touch, sends the request and copies the verdict back into the
 * answer.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.event.ChallengePosChangeEvent;
import net.fenrezo.xuelets.challenge.imp.IChallengeQuestionListener;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.util.ChallengeUtils;
import net.fenrezo.xuelets.challenge.view.ChallengeDifficultyView;

public abstract class BaseChallengeQuestionFragment extends XLBaseFragment {

    /**
     * Kept so that onDestroy can unregister the same stream instance it got back from the bus.
     */
    private Observable<ChallengePosChangeEvent> mObservable;
    private ChallengeDifficultyView mChallengeDifficultyView;

    /**
     * Sent to an XLBaseActivity host through doAction, to block input while a submission is in
     * flight and to unblock it afterwards.
     */
    public static final String ACTION_DISABLE_VIEW_TOUCH = "ACTION_DISABLE_VIEW_TOUCH";
    public static final String ACTION_ENABLE_VIEW_TOUCH = "ACTION_ENABLE_VIEW_TOUCH";

    /**
     * Bundle keys that initParams reads to restore the question, the user answer and the page
     * index.
     */
    protected static final String PARAM_QUESTION = "PARAM_QUESTION";
    protected static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";
    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";

    protected M_ChallengeQuestion mQuestion;
    protected ChallengeUserAnswer mUserAnswer;
    /**
     * The question's answer slots; fillFillBlank takes its loop count and its answerIds from this
     * list.
     */
    protected List<AnswersBean> mServerAnswerList;
    /**
     * Zero-based page position, compared with isCurrentPage and with event.currentPos;
     * bindQuestionType displays it plus one.
     */
    protected int mQuestionIndex;
    /**
     * True while this page counts as visible, so that onHide2User only follows an earlier
     * onShow2User.
     */
    protected boolean mIsShowed;
    /**
     * Set only when the attached context implements the listener; submitQuestion and
     * bindAnswerView call it without a check, so they need such a host.
     */
    protected IChallengeQuestionListener mParent;

    // view
    protected View mChildRootView;
    protected ScrollView mSvContainer;
    protected TextView mTvQuestionType;
    protected TextView mTvTimeOut;

    protected QuestionAnswerViewV2 mQuestionAnswerView;
    protected QuestionAnswerResultView mQuestionAnswerResultView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_challenge_question;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Without a saved bundle the fields are left as they are.
        if (savedInstanceState != null) {
            mQuestion = (M_ChallengeQuestion) savedInstanceState.getSerializable(PARAM_QUESTION);
            mUserAnswer = (ChallengeUserAnswer) savedInstanceState.getSerializable(PARAM_USER_ANSWER);
            if (mQuestion != null) {
                // The slot list is taken from the restored question, so fill-blank slot ids stay
                // in step with it.
                mServerAnswerList = mQuestion.answers;
            }
            // getInt yields 0 when the key is absent.
            mQuestionIndex = savedInstanceState.getInt(PARAM_QUESTION_INDEX);
        }
    }

    @Override
    protected void initViews() {
        mSvContainer = bindView(R.id.sv_container_challenge);
        // Inflated with the scroll view as parent so it gets layout params, but attached by hand
        // because a ScrollView holds a single direct child.
        mChildRootView = LayoutInflater.from(getContext()).inflate(getFragmentLayoutId(), mSvContainer, false);
        mSvContainer.addView(mChildRootView);

        // Runs before the lookups below, which search the child root, so the subclass layout must
        // contain the type, timeout and difficulty views; bindDatas uses the timeout and
        // difficulty views without a null check.
        initFragmentViews();
        mTvQuestionType = mChildRootView.findViewById(R.id.tv_questionType_challenge);
        mTvTimeOut = mChildRootView.findViewById(R.id.tv_timeout_challenge);
        mChallengeDifficultyView = mChildRootView.findViewById(R.id.cdv_challenge);

        // Bound through bindView rather than from the child root.
        mQuestionAnswerView = bindView(R.id.qav_challenge);
        mQuestionAnswerResultView = bindView(R.id.qav_result_challenge);
        mQuestionAnswerResultView.setSolutionDrawable(R.mipmap.ch_icon_wrongwork_smart_coach);
    }

    @Override
    public void bindDatas() {
        bindQuestionType();
        bindAnswerView();
        // bindDatas needs a non-null mQuestion and runs after initViews, since it writes to the
        // views found there.
        mTvTimeOut.setVisibility(mQuestion.queTimeout ? View.VISIBLE : View.GONE);
        mChallengeDifficultyView.setDifficulty(mQuestion.difficulty, mQuestion.score);

        bindFragmentData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IChallengeQuestionListener) {
            mParent = (IChallengeQuestionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The first visible page may be created before any position event arrives, so the host is
        // asked directly whether this index is current.
        if (mParent != null && mParent.isCurrentPage(mQuestionIndex)) {
            mIsShowed = true;
            onShow2User();
        }
    }

    /**
     * Hook for subclasses; it can run again each time an event names this position, even if the
     * page is already showing.
     */
    public void onShow2User() {
    }

    public void onHide2User() {
    }

    @LayoutRes
    protected abstract int getFragmentLayoutId();

    protected abstract void bindFragmentData();

    protected abstract void initFragmentViews();


    // =============================================================================================
    // 提交逻辑
    // =============================================================================================

    public void submitQuestion(boolean isTimeOut) {
        // The time-over flag is recorded first, so it is kept even when the answer is rejected
        // below.
        mParent.markQuestionTimeOver(mQuestionIndex, isTimeOut);
        if (!checkUserAnswered(isTimeOut)) {
            // A timed-out submit skips the toast asking the user to finish the question, but the
            // host still receives a not-submitted result.
            if (!isTimeOut) {
                ToastUtil.toastBottom(getContext(), "请先答完题目");
            }
            mParent.showSubmitSingleQuestionResult(false, false, isTimeOut);
            return;
        }

        final List<CorrectingQuestionModel> questionModel = generateCorrectModel();

        // 不支持的题型提示升级app
        if (CommonUtil.isEmpty(questionModel)) {
            ToastUtil.toastBottom(getContext(), "不支持的题目类型，请升级app");
            return;
        }

        // Touch stays blocked until one of the two callbacks below runs enableTouchEvent.
        disableTouchEvent();

        // This snapshot, taken before the request, is the object later handed to putUserAnswer.
        final ChallengeUserAnswer userAnswer = ChallengeUtils.cloneUserAnswer(mUserAnswer);
        mParent.showLoadingWindow();
        CommonApi.ready.exerciseCorrect(questionModel).requestV2(this, new ReqCallBackV2<RE_CorrectingQuestionModel>() {
            @Override
            public void onReqSuccess(RE_CorrectingQuestionModel result) {
                // An empty result goes to the failure path, which also hides the loading window;
                // that window has not been hidden yet at this point.
                if (CommonUtil.isEmpty(result.correctingQuestions)) {
                    onReqFailed("服务器错误", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }

                mParent.hideLoadingWindow();
                onSubmitQuestionSuccess(result);

                List<RE_CorrectingQuestionModel.CorrectingResultDetail> list = result.correctingQuestions;
                // Only the first detail is read, matching the single-question request built by
                // generateCorrectModel.
                RE_CorrectingQuestionModel.CorrectingResultDetail correctingResultDetail = list.get(0);
                // resultCode 0 counts as right and is stored as rw "1", otherwise as "0";
                // bindAnswerView reads it back through CommonUtil.isOne.
                boolean isRight = correctingResultDetail.resultCode == 0;
                userAnswer.rw = mUserAnswer.rw = isRight ? "1" : "0";

                userAnswer.rightAnswerIds = mUserAnswer.rightAnswerIds = correctingResultDetail.rightAnswerIds;
                userAnswer.wrongAnswerIds = mUserAnswer.wrongAnswerIds = correctingResultDetail.wrongAnswerIds;
                userAnswer.wrongCodes = mUserAnswer.wrongCodes = correctingResultDetail.wrongCodes;

                mParent.putUserAnswer(mQuestionIndex, userAnswer);
                mParent.showSubmitSingleQuestionResult(true, isRight, isTimeOut);
                enableTouchEvent();
            }

            @Override
            public void onReqFailed(String errorMsg, String errCode) {
                mParent.hideLoadingWindow();
                onSubmitQuestionError();
                mParent.showSubmitSingleQuestionResult(false, false, isTimeOut);
                ToastUtil.xToast(errorMsg, getString(R.string.alert_load_fail));
                enableTouchEvent();
            }
        });

    }

    protected void onSubmitQuestionError() {
    }

    protected void onSubmitQuestionSuccess(RE_CorrectingQuestionModel result) {
    }

    /**
     * Default rule: answered when there is at least one content entry; the timeout flag is not
     * used here.
     */
    protected boolean checkUserAnswered(boolean isTimeOut) {
        return !CommonUtil.isEmpty(mUserAnswer.answerContentList);
    }

    protected List<CorrectingQuestionModel> generateCorrectModel() {
        // Capacity 1, since each branch below adds exactly one model.
        List<CorrectingQuestionModel> correctingQuestionModelList = new ArrayList<>(1);
        CorrectingQuestionModel correctingQuestionModel = new CorrectingQuestionModel();
        correctingQuestionModel.questionId = mQuestion.wrappedQID;
        correctingQuestionModel.questionType = ConvertUtil.toInt(mQuestion.qType);
        correctingQuestionModel.userAnswers = new ArrayList<>(mUserAnswer.answerContentList.size());

        int qType = correctingQuestionModel.questionType;

        // Types 11, 12 and 2 are sent by answer id, type 3 by blank slot and type 52 as one text;
        // any other type is sent with an empty userAnswers list.
        if (qType == 11 || qType == 12 || qType == 2) {
            fillChoice(correctingQuestionModelList, correctingQuestionModel);
        } else if (qType == 3) {
            fillFillBlank(correctingQuestionModelList, correctingQuestionModel);
        } else if (qType == 52) {
            fillReciteWord(correctingQuestionModelList, correctingQuestionModel);
        } else {
            correctingQuestionModelList.add(correctingQuestionModel);
        }

        return correctingQuestionModelList;
    }

    private void fillReciteWord(List<CorrectingQuestionModel> correctingQuestionModelList, CorrectingQuestionModel correctingQuestionModel) {
        CorrectingQuestionModel.UserAnswerModel userAnswerModel = new CorrectingQuestionModel.UserAnswerModel();
        if (!CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
            // Only the first content entry is sent; later entries are ignored.
            userAnswerModel.userAnswer = mUserAnswer.answerContentList.get(0);
        } else {
            userAnswerModel.userAnswer = "";
        }
        correctingQuestionModel.userAnswers.add(userAnswerModel);
        correctingQuestionModelList.add(correctingQuestionModel);
    }

    private void fillChoice(List<CorrectingQuestionModel> correctingQuestionModelList, CorrectingQuestionModel correctingQuestionModel) {
        // Each selected id becomes one UserAnswerModel, in the order of answerIdList.
        for (String anUserAnswer : mUserAnswer.answerIdList) {
            CorrectingQuestionModel.UserAnswerModel userAnswerModel = new CorrectingQuestionModel.UserAnswerModel();
            userAnswerModel.answerId = anUserAnswer;
            correctingQuestionModel.userAnswers.add(userAnswerModel);
        }

        correctingQuestionModelList.add(correctingQuestionModel);
    }

    private void fillFillBlank(List<CorrectingQuestionModel> correctingQuestionModelList,
                               CorrectingQuestionModel correctingQuestionModel) {
        // The loop runs over the server slots, not the user entries: with 3 slots and 2 entries
        // the third slot is sent with its answerId but no userAnswer, and entries beyond the slot
        // count are dropped.
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            CorrectingQuestionModel.UserAnswerModel userAnswerModel = new CorrectingQuestionModel.UserAnswerModel();
            userAnswerModel.answerId = mServerAnswerList.get(i).answerId;
            if (i < mUserAnswer.answerContentList.size()) {
                userAnswerModel.userAnswer =
                        XLLatexUIHelper.getLatexEditTextContent(mUserAnswer.answerContentList.get(i), true);
            }
            correctingQuestionModel.userAnswers.add(userAnswerModel);
        }

        correctingQuestionModelList.add(correctingQuestionModel);
    }

    //  提交
    // =============================================================================================


    // =============================================================================================
    // 显示答案
    // 子类型需要实现
    // 1. 显示用户答案和正确答案
    // =============================================================================================
    protected void bindAnswerView() {
        // Binding stops unless both answer views were found.
        if (mQuestionAnswerView == null || mQuestionAnswerResultView == null) {
            return;
        }

        // 答题模式下不显示答案解析 view
        if (mParent.isAnswerMode()) {
            mQuestionAnswerView.setVisibility(View.GONE);
            mQuestionAnswerResultView.setVisibility(View.GONE);
            return;
        }

        // queTime is converted from its stored form with ConvertUtil.toLong.
        mQuestionAnswerView.bindData(mQuestion.qTags, ConvertUtil.toLong(mUserAnswer.queTime));
        bindUserAndServerAnswer();
        mQuestionAnswerView.setVisibility(View.VISIBLE);

        // Parent logins get a null listener, so there is no report action for them.
        mQuestionAnswerView.setReportQuesClickListener(LoginManager.getInstance().isParent() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are ignored, so a single feedback dialog opens.
                if (ViewUtil.isDoubleClick(v)) {
                    return;
                }

                reportQuestion(v);
            }
        });

        String solutionVideoURL = mQuestion.solutionUrl;
        String solutionHtmlURL = mQuestion.solution;
        // 活动挑战不显示解析
        if (mParent.isActivityChallenge()) {
            solutionVideoURL = null;
            solutionHtmlURL = null;
        }
        mQuestionAnswerResultView.bindData(CommonUtil.isOne(mUserAnswer.rw), solutionVideoURL, solutionHtmlURL);
        mQuestionAnswerResultView.setVisibility(View.VISIBLE);
    }

    protected abstract void bindUserAndServerAnswer();

    private void reportQuestion(View v) {
        if (mQuestion == null || mParent == null) {
            return;
        }

        // Feedback is tagged "COMPETITION"; it has a solution only if the result view reports one,
        // and has a tape only when videoUrl is non-empty.
        QuestionFeedBack.Builder
                .by(this, v, ConvertUtil.toInt(mQuestion.qType), "COMPETITION", mQuestion.wrappedQID, mParent.getBookId(), true)
                .setHasSolution(mQuestionAnswerResultView != null && mQuestionAnswerResultView.isHasSolution())
                .setHasTape(!TextUtils.isEmpty(mQuestion.videoUrl))
                .setQuestionDtoJsonStr(ChallengeUtils.createChallengeJsonLog(mQuestion, mUserAnswer))
                .build(new QuestionFeedBack.CommonCallBack() {
                    @Override
                    protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean hasSolution) {
                        // The user-answer part of the report is left to the subclass.
                        return getReportAnswer(hasSolution);
                    }
                })
                .show();
    }

    protected abstract List<FeedBackDTO.UserAnswer> getReportAnswer(boolean hasSolution);

    // 显示答案结束
    // =============================================================================================

    private void registerObservable() {
        // Registered in onCreate, so position events can arrive before the views are created.
        mObservable = RxBusManager.getInstance()
                .register(ChallengePosChangeEvent.class);
        // Delivery is moved to the main thread because the show and hide hooks may touch views.
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChallengePosChangeEvent>() {
                    @Override
                    public void call(ChallengePosChangeEvent event) {
                        // A matching position shows the page; any other position hides it only if
                        // it was shown, so each hide follows a show.
                        if (event.currentPos == mQuestionIndex) {
                            mIsShowed = true;
                            onShow2User();
                        } else {
                            if (mIsShowed) {
                                onHide2User();
                            }
                            mIsShowed = false;
                        }
                    }
                });
    }

    private void unRegisterObservable() {
        // Null only if registration in onCreate never ran.
        if (mObservable != null) {
            RxBusManager.getInstance()
                    .unregister(ChallengePosChangeEvent.class, mObservable);
        }
    }

    private void bindQuestionType() {
        if (mTvQuestionType != null) {
            // For example, index 0 with type string T is displayed as "1.T".
            mTvQuestionType.setText(String.format("%d.%s", (mQuestionIndex + 1), mQuestion.getTypeString()));
        }
    }

    private void disableTouchEvent() {
        // Touch is blocked only when the host is an XLBaseActivity; any other host is not told.
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction(ACTION_DISABLE_VIEW_TOUCH, null);
        }
    }

    // 提交结束后恢复可操作
    private void enableTouchEvent() {
        // Runs from both the success and the failure callback, so input is always restored once
        // the request ends.
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction(ACTION_ENABLE_VIEW_TOUCH, null);
        }
    }
}
