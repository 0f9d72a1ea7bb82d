/*
 * Base for a single homework question page in a pager. It reads the question index, work id,
 * answer id and any saved answer from its arguments. bindDatas then fetches the question detail,
 * and a loading indicator shows loading, error or content. Answer changes, the first answer draft
 * and submit requests go to the host activity through QuestionListener, each keyed by question
 * index. A TimerUtil created in onCreate measures time on the question; it runs only while a
 * question is loaded and the page is shown, and stops when the page is hidden. Subclasses build
 * their views in initFragmentViews and render the loaded question in onQuestionFetched.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.TimerUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.OptionDTO;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkQuestionDetail;
import net.fenrezo.xuelets.homework.model.SubmitAnswerDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.RequireView;

/**
 * Passed to the loading indicator as its listener, so a retry from the error state arrives in
 * onErrorReLoadData.
 */
public abstract class BaseDoHomeworkQuestionFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    protected ScrollView mSvContainer;
    protected LoadingIndicatorView mLoadingIndicatorView;
    protected View mFragmentView;
    protected QuestionListener mParent;
    protected TextWatcher mTextWatcher;
    protected M_Question mQuestion;
    protected TimerUtil mTimerUtil;
    protected List<AnswersBean> mServerAnswerList;//服务器返回的正确答案
    protected String mWorkId;
    protected String mAnswerId;
    protected int mQuestionIndex;
    protected UserAnswer mUserAnswer; // 用来回显答题数据
    protected RequireView mRequireView;
    protected static final int REQUEST_OPEN_SELECT = 1001;
    protected static final int REQUEST_UPLOAD = 1002;


    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    protected static final String PARAM_QUESTION_WORK_ID = "PARAM_QUESTION_WORK_ID";
    protected static final String PARAM_ANSWER_ID = "PARAM_ANSWER_ID";
    protected static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_question;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        if (bundle != null) {
            mQuestionIndex = bundle.getInt(PARAM_QUESTION_INDEX);
            mWorkId = bundle.getString(PARAM_QUESTION_WORK_ID);
            mAnswerId = bundle.getString(PARAM_ANSWER_ID);
            // A restored answer is used as is; when none was passed, an empty UserAnswer is
            // created so later code can fill it.
            mUserAnswer = (UserAnswer) bundle.getSerializable(PARAM_USER_ANSWER);
            if (mUserAnswer == null) {
                mUserAnswer = new UserAnswer();
            }
            // The id is always overwritten with the answer id from the arguments, so even a
            // restored answer is tied to this page's answer record.
            mUserAnswer.id = mAnswerId;
        }

    }

    @Override
    protected void initViews() {

        mSvContainer = (ScrollView) bindView(R.id.sv_container_homework);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_do_homework);
        // The indicator swaps between its own states and the scroll container, and calls back into
        // this fragment for retries.
        mLoadingIndicatorView.readyForWork(this, mSvContainer);

        // Shared watcher for subclasses to attach to text inputs. Each change replaces the answer
        // content with the whole current text and pushes the answer to the host, so typing "a"
        // then "b" leaves the list as ["ab"], not ["a","ab"].
        mTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mUserAnswer.answerContentList.clear();
                mUserAnswer.answerContentList.add(s.toString());

                mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };

        // Runs last, so subclasses can rely on the indicator, the container and mTextWatcher
        // already existing.
        initFragmentViews();
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        // mTimerUtil is created in onCreate, so this relies on onCreate having run before the page
        // is hidden.
        mTimerUtil.stop();
        if (mParent != null && mUserAnswer != null) {
            // Hands the latest answer to the host when paging away, so nothing typed on this page
            // is lost.
            mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
        }
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        if (mRequireView != null) {
            mRequireView.stopPlayAudio();
        }
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();

        // With no question yet, loading is shown unless the indicator is already in the error
        // state, which keeps the retry UI visible. Once the question is loaded, timing resumes
        // instead.
        if (mQuestion == null && mLoadingIndicatorView != null && mLoadingIndicatorView.getCurrentState() != LoadingIndicatorView.IndicatorStateEnum.error) {
            mLoadingIndicatorView.loading();
        } else if (mQuestion != null) {
            mTimerUtil.start();
        }
    }

    protected abstract void initFragmentViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The answer, submit and first-answer paths all call mParent, so the host activity must
        // implement QuestionListener for them to work.
        if (context instanceof QuestionListener) {
            mParent = (QuestionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimerUtil = new TimerUtil();
    }

    /**
     * 拉取相应题目
     */
    private void fetchQuestion() {

        // Both stay null for non-parent accounts. A parent account sends its child's student and
        // school ids so the detail is fetched for the child.
        String studentId = null;
        String studentSchoolId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getChildrenStudentId();
            studentSchoolId = LoginManager.getInstance().getChildrenStudentSchoolId();
        }
        Api.ready.getHomeworkQuestionDetail(mWorkId, mAnswerId, studentId, studentSchoolId)
                .requestV2(this, new ReqCallBackV2<RE_StudentWorkQuestionDetail>() {
                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mLoadingIndicatorView.error(errorMessage, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_StudentWorkQuestionDetail result) {
                        // Drops the result if the activity is gone, so no views are touched after
                        // it closes.
                        if (!isActAlive()) {
                            return;
                        }
                        mQuestion = result.wrapper;
                        // An empty wrapper is sent through the failure path, so the indicator
                        // shows an error with a fixed message and an empty code.
                        if (mQuestion == null) {
                            onReqFailed("题目为空", "");
                            return;
                        }
                        mLoadingIndicatorView.success();
                        // The correct answers come from the question's option list and are kept
                        // for subclasses to compare against.
                        mServerAnswerList = OptionDTO.toAnswersBeanList(mQuestion.getOptionList());
                        // Order matters: the timer starts, the subclass renders, and then the host
                        // gets a first DTO built from mUserAnswer, which may hold a restored
                        // answer.
                        mTimerUtil.start();
                        onQuestionFetched();
                        //非家长才需要初始化答案，通知父类初始化答卷
                        if (!LoginManager.getInstance().isParent()) {
                            mParent.initAnswer(mQuestionIndex, getSubmitAnswerDTO());
                        }
                    }
                });
    }

    protected abstract void onQuestionFetched();


    /**
     * Returns null until the fetch succeeds.
     */
    public M_Question getRealQuestion() {
        return mQuestion;
    }

    @Override
    public void bindDatas() {
        fetchQuestion();
    }

    @Override
    public void onErrorReLoadData() {
        // Puts the indicator back into loading before fetching again.
        mLoadingIndicatorView.loading();
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }


    public boolean isQuestionLoaded() {
        return mQuestion != null;
    }

    public void startTimer() {
        // Starts timing only once the question is loaded. stopTimer below stops it without that
        // check.
        if (mQuestion != null) {
            mTimerUtil.start();
        }

    }

    public void stopTimer() {
        mTimerUtil.stop();
    }

    /**
     * Host-side contract. Every method takes the page index so the host can keep answers and
     * results per question.
     */
    public interface QuestionListener {
        /**
         * 提交答案完成的回调
         *
         * @param index    当前Fragment(题目)的位置
         */
        void uploadResult(int index, boolean result);

        void nextPage(int index);

        void submit(int index, @NonNull SubmitAnswerDTO submitAnswerDTO);

        void markUpload(int index);

        void putUserAnswer(int index, UserAnswer userAnswer);

        void initAnswer(int index, @NonNull SubmitAnswerDTO submitAnswerDTO);
    }

    public void submitQuestion() {
        // Parent accounts cannot submit; they only see a toast.
        if (LoginManager.getInstance().isParent()) {
            ToastUtil.xToast(R.string.parent_can_not_do);
            return;
        }
        // Elapsed time is read before stop and reset, so the answer keeps the measured time and
        // the next timing starts from zero.
        mUserAnswer.useTime = mTimerUtil.getPassedTime();
        mTimerUtil.stop();
        mTimerUtil.reset();
        // The host stores the final answer before the submit request is built and sent.
        mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
        mParent.submit(mQuestionIndex, getSubmitAnswerDTO());
    }

    /**
     * 根据autoNext决定自动进行下一题还是提交work
     */
    protected void submitQuestionAuto(boolean autoNext) {
        // true only moves to the next page without submitting; false submits through
        // submitQuestion.
        if (autoNext) {
            mParent.nextPage(mQuestionIndex);
        } else {
            submitQuestion();
        }
    }


    @NonNull
    protected SubmitAnswerDTO getSubmitAnswerDTO() {
        SubmitAnswerDTO submitAnswerDTO = new SubmitAnswerDTO();
        submitAnswerDTO.answerId = mUserAnswer.id;
        submitAnswerDTO.useTime = mUserAnswer.useTime;
        submitAnswerDTO.score = mUserAnswer.score;
        // The content list is sent as a JSON array, for example ["ab"] after the text input above.
        submitAnswerDTO.answerJson = JsonUtil.objectToJson(mUserAnswer.answerContentList);

        if (!CommonUtil.isEmpty(mUserAnswer.answerAudioList)) {
            // Only the first audio entry is sent, as its file key and total time.
            M_Resource audio = mUserAnswer.answerAudioList.get(0);
            submitAnswerDTO.answerAudioKey = audio.getFileKey();
            submitAnswerDTO.answerAudioDuration = audio.getTotalTime();
        }
        //处理成业务层级的文件
        if (!CommonUtil.isEmpty(mUserAnswer.answerResourceList)) {
            // Resources are converted by HomeWorkHelper before serialization, with "uploadTime"
            // passed as an extra argument to JsonUtil.
            submitAnswerDTO.answerFileJson = JsonUtil.objectToJson(HomeWorkHelper.toFileResourceList(mUserAnswer.answerResourceList), "uploadTime");
        }
        return submitAnswerDTO;
    }

}
