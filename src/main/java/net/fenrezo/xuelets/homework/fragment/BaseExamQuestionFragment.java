/*
 * Base screen for one exam question. It reads the exam, question index, question and any saved
 * answer from its arguments, builds the shared views, and leaves question-specific views and
 * answer binding to subclasses. The hosting activity, when it implements QuestionListener, holds
 * all answers and drives submission; without it the page is read-only. Visibility comes from
 * QuestionPosChangeEvent posts and, for an already current page, from onViewCreated. Showing
 * starts a timer, and hiding submits a changed answer with the time spent.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.TimerUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.solution.SolutionBean;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.SubmitExamAnswerDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.RequireView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 考试答题页
 */
public abstract class BaseExamQuestionFragment extends XLBaseEventBusFragment {
    /**
     * Callbacks into the hosting activity, which holds the answers of all questions and the
     * whole-exam submission; onAttach sets it only if the activity implements this interface.
     */
    public interface QuestionListener {
        boolean isSubmitted();

        boolean isLastPage(int pos);

        boolean isCurrentPage(int pos);

        boolean isPublishAnswer();

        void slideToNext();

        void putUserAnswer(int pos, UserAnswer userAnswer);

        void submitExamToServer();

        void submitExamToServerFailed();
    }

    protected static final String PARAM_EXAM_BEAN = "PARAM_EXAM_BEAN";
    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    /**
     * The key text begins with a space, so anything that fills the arguments must use this
     * constant rather than retype the string.
     */
    protected static final String PARAM_QUESTION = " PARAM_QUESTION";
    protected static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";

    protected ExamBean mExamBean;
    protected int mQuestionIndex;

    protected int mQuestionTextColor;

    // 服务器上保存的用户答案
    protected List<AnswersBean> mServerAnswerList;

    // 用户的答案
    protected UserAnswer mUserAnswer;
    // 用户答案是否有改动
    protected boolean mUserAnswerChanged;

    /**
     * Watcher for subclasses to attach to a text answer field; each allowed edit replaces the
     * whole answer with the field's current text.
     */
    protected TextWatcher mTextWatcher;

    protected M_Question mQuestion;
    protected LinearLayout mLlContentContainer;

    protected QuestionListener mParent;

    protected RequireView mChildRequireView;

    /**
     * True while this question is shown, so hide handling runs only for a page that was actually
     * shown.
     */
    protected boolean mIsShowed;

    /**
     * Measures how long the question is shown while it can be edited; its passed time is assigned
     * to the answer's useTime.
     */
    protected TimerUtil mTimerUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimerUtil = new TimerUtil();
    }

    /**
     * On each position event, the matching page runs its show handling. The page that was showing
     * runs its hide handling once, which submits its answer.
     */
    @Subscribe
    public void onPosChangeEvent(QuestionPosChangeEvent event) {
        if (event.currentPos == mQuestionIndex) {
            mIsShowed = true;
            onShow2User();
        } else {
            if (mIsShowed) {
                onHide2User();
                mIsShowed = false;
            }
        }
    }

    /**
     * Starts timing only when the answer may still change, so read-only viewing adds no time.
     */
    public void onShow2User() {
        SoftKeyboardUtil.hideSoftKeyboard(this.getActivity());
        if (canModify()) {
            mTimerUtil.start();
        }
    }

    /**
     * Submits without moving on, then stops both this page's requirement audio and the shared
     * audio controller so nothing keeps playing on the next page.
     */
    public void onHide2User() {
        submitSingleQuestionToServer(false);
        if (mChildRequireView != null) {
            mChildRequireView.stopPlayAudio();
        }
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof QuestionListener) {
            mParent = (QuestionListener) context;
        }
    }

    @Override
    protected void initParams(Bundle bundle) {
        if (bundle != null) {
            mExamBean = (ExamBean) bundle.getSerializable(PARAM_EXAM_BEAN);
            mQuestionIndex = bundle.getInt(PARAM_QUESTION_INDEX);

            mQuestion = (M_Question) bundle.getSerializable(PARAM_QUESTION);
            mUserAnswer = (UserAnswer) bundle.getSerializable(PARAM_USER_ANSWER);
            mServerAnswerList = mQuestion.getAnswersBeanList();

            if (mUserAnswer == null) {
                mUserAnswer = new UserAnswer();
            }

            mUserAnswer.id = mQuestion.getItemId();
        }
        mUserAnswerChanged = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_question;
    }

    @Override
    protected void initViews() {
        mLlContentContainer = bindView(R.id.sv_container_exam);
        initFragmentViews();
        mChildRequireView = bindView(R.id.ll_require_exam);

        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each allowed edit replaces the answer list with the single current text, marks the
            // answer changed and hands it to the parent; canModify has already confirmed mParent
            // is non-null.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!canModify()) {
                    return;
                }
                mUserAnswerChanged = true;
                mUserAnswer.answerContentList.clear();
                mUserAnswer.answerContentList.add(s.toString());
                mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mQuestionTextColor = getResources().getColor(R.color.text_light_black);

        initAnswerView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs show handling for a page that is current when its view is created, without waiting
        // for a position event.
        if (mParent != null && mParent.isCurrentPage(mQuestionIndex)) {
            mIsShowed = true;
            onShow2User();
        }
    }

    /**
     * Returns early when the layout lacks either result view. When answers are published, only the
     * first solution file supplies the content and URL, both staying null if there are none, and
     * isCorrect counts as true only when it equals one.
     */
    protected void initAnswerView() {
        QuestionAnswerViewV2 answerView = bindView(R.id.qav_examQuestion_resultAnswer);
        QuestionAnswerResultView answerResultView = bindView(R.id.qar_examQuestion_resultTitle);
        if (answerView == null || answerResultView == null) {
            return;
        }

        if (mExamBean.publishAnswer) {
            String contentResourceUrl = null;
            String contentUrl = null;
            if (!CommonUtil.isEmpty(mQuestion.getSolutionFiles())) {
                SolutionBean solutionBean = mQuestion.getSolutionFiles().get(0);
                if (solutionBean != null) {
                    contentResourceUrl = solutionBean.getContent();
                    contentUrl = solutionBean.getUrl();
                }
            }

            answerResultView.bindData(CommonUtil.isOne(mQuestion.getIsCorrect()),
                    contentUrl,
                    contentResourceUrl);
            answerResultView.setVisibility(View.VISIBLE);


            answerView.bindData(mQuestion.getKnowledgePointList(), ConvertUtil.toLong(mQuestion.getUseTime()));
            bindUserAndServerAnswer(answerView);
            answerView.setVisibility(View.VISIBLE);
        } else {
            answerView.setVisibility(View.GONE);
            answerResultView.setVisibility(View.GONE);
        }
    }

    protected abstract void bindUserAndServerAnswer(QuestionAnswerViewV2 answerView);

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    protected abstract void initFragmentViews();

    /**
     * Does nothing, not even moving on, when editing is closed. Otherwise it assigns the timer's
     * passed time to useTime, resets the timer and always passes the answer to the parent. Only a
     * changed answer is sent; an unchanged one with needSlideNext goes straight to the exam-level
     * submission.
     */
    public void submitSingleQuestionToServer(final boolean needSlideNext) {
        if (!canModify()) {
            return;
        }
        mUserAnswer.useTime = mTimerUtil.getPassedTime();
        mTimerUtil.stop();
        mTimerUtil.reset();

        if (mParent != null) {
            mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
        }

        if (mUserAnswerChanged) {
            // Cleared before the request so another hide does not resend the answer; the failure
            // callback sets it again so a later hide retries.
            mUserAnswerChanged = false;
            submitExamImpl(needSlideNext);
        } else {
            if (needSlideNext) {
                if (mParent != null) {
                    mParent.submitExamToServer();
                }
            }
        }

    }

    private void submitExamImpl(final boolean needSlideNext) {
        SubmitExamAnswerDTO submitExamAnswerDTO = getSubmitAnswerDTO();
        // The loading dialog is shown only on the submit-and-continue path, though both callbacks
        // dismiss it.
        if (needSlideNext) {
            displayLoadingDlg(R.string.notify_sending);
        }
        Api.ready.submitExamQuestion(submitExamAnswerDTO.content,
                submitExamAnswerDTO.duration,
                submitExamAnswerDTO.eeId,
                submitExamAnswerDTO.esId,
                submitExamAnswerDTO.qId,
                mExamBean.eneId)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();

                        if (needSlideNext) {
                            if (mParent != null) {
                                mParent.submitExamToServer();
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String expMsg) {
                        dismissLoadingDlg();
                        mUserAnswerChanged = true;
                        // This server message means the exam was already handed in. The popup
                        // cannot be closed by touching outside it, and closing it finishes the
                        // activity.
                        if (CommonUtil.equals(errorMessage, "已经交卷，不能继续答题。")) {
                            new XLAlertPopup.Builder(getContext(), mLlContentContainer)
                                    .setTitle("提示")
                                    .setContent("考试时间已到，系统将为你自动交卷。")
                                    .setPositiveText("确定")
                                    .setTouchOutsideCancelable(false)
                                    .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            FragmentActivity parent = getActivity();
                                            if (parent != null) {
                                                parent.finish();
                                            }
                                        }
                                    })
                                    .build()
                                    .show();
                        } else {
                            // Other failures show the message and, only when moving on was
                            // requested, tell the parent the submission failed.
                            showOpenApiErrorToast(errorMessage);
                            if (needSlideNext) {
                                if (mParent != null) {
                                    mParent.submitExamToServerFailed();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Overridable; the content comes from genSubmitContent, and useTime, the exam ids and the
     * question id fill the rest.
     */
    protected SubmitExamAnswerDTO getSubmitAnswerDTO() {
        SubmitExamAnswerDTO submitExamAnswerDTO = new SubmitExamAnswerDTO();

        submitExamAnswerDTO.content = mUserAnswer.genSubmitContent();
        submitExamAnswerDTO.duration = mUserAnswer.useTime;
        submitExamAnswerDTO.eeId = mExamBean.eeId;
        submitExamAnswerDTO.esId = mExamBean.esId;
        submitExamAnswerDTO.qId = mQuestion.getItemId();
        return submitExamAnswerDTO;
    }

    /**
     * False without a parent, after the exam is submitted, or once answers are published.
     */
    protected boolean canModify() {
        return mParent != null && !mParent.isSubmitted() && !mParent.isPublishAnswer();
    }
}
