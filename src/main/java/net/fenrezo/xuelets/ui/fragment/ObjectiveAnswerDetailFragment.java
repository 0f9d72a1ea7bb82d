/*
 * Loads one student's answer to one question and shows it. initViews reads the work, student,
 * question and flag arguments and binds the views. bindDatas then requests the answer detail, and
 * on success the result is parsed into an M_Question_work. That object is bound to the
 * answer-state view and shown in a child fragment chosen by question type. The loading indicator
 * goes from loading to success, empty or error, and its reload callback runs bindDatas again;
 * initViews must run first, because the request uses the fields it fills.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.ui.model.re.RE_GetStudentAnswerDetail;
import net.fenrezo.xuelets.ui.widget.custom.AnswerStateView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

/**
 * 学生的答题详情
 * Activity->fr_objective_answer_detail
 */
public class ObjectiveAnswerDetailFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    /**
     * These are argument keys; workId and workType are stored under literal keys in newInstance
     * and initViews instead.
     */
    private static final String PARAM_STUDENT = "PARAM_STUDENT";
    private static final String IS_GET_WORK = "get_work";
    private static final String QUE_ID = "que_id";

    /**
     * 作业ID
     */
    private String mWorkId;
    private String mQueId;
    /**
     * 作业类型
     * {@link HomeWorkType}
     */
    private HomeWorkType mWorkType;
    /**
     * The numeric question type picks the child fragment and is also sent to the server as a
     * string.
     */
    private int mQueType;
    /**
     * It is OR-ed with the teacher check when the answer-state view is bound, so a true value gets
     * the same flag a teacher gets.
     */
    private boolean mIsGetWork;

    private static final String QUE_TYPE = "que_type";

    /**
     * 学生的数据
     */
    private M_Students mStudent;
    private View mObjectiveView;
    private LoadingIndicatorView mLoadingIndicator;
    private AnswerStateView mAnswerStateView;
    /**
     * Holds the child fragment last placed in fl_homework_answerContainer.
     */
    private Fragment currentFra;

    /**
     * Types 11, 12, 2 and 3 use QuestionAnswerDetailFragment with the content and both answer
     * lists. Type 5 uses StudentSpeakListenHomeWorkFragment with the question content and mode 4,
     * and type 8 uses it with the subjective content and mode 5. For example, mQueType 8 gives
     * newInstance(subjective content, tape url, 5). Any other type returns before a transaction,
     * so the container keeps what it had.
     */
    private void initQuestionFragment(M_Question_work question) {
        if (question != null) {
            if (mQueType == 11 || mQueType == 12
                    || mQueType == 2 || mQueType == 3) {
                currentFra = QuestionAnswerDetailFragment.newInstance(question.getQueContent()
                        , question.getAnswers(), question.getObjectiveAnswers(), mQueType);
            } else if (mQueType == 5) {
                currentFra = StudentSpeakListenHomeWorkFragment.newInstance(question.getQueContent(), question.getTapeFileUrl(), 4);
            } else if (mQueType == 8) {
                currentFra = StudentSpeakListenHomeWorkFragment.newInstance(question.getSubjectiveContent(), question.getTapeFileUrl(), 5);
            } else {
                return;
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_homework_answerContainer, currentFra);
            // commitAllowingStateLoss lets the replace run even if the result arrives after the
            // fragment's state was saved; in that case the change can be lost when the state is
            // restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * workType is passed as an int and becomes a HomeWorkType only in initViews.
     */
    public static ObjectiveAnswerDetailFragment newInstance(String workId, M_Students student,
                                                            int workType, int quesType, String queId, boolean isGetWork) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_STUDENT, student);
        bundle.putString("workId", workId);
        bundle.putInt("workType", workType);
        bundle.putInt(QUE_TYPE, quesType);
        bundle.putString(QUE_ID, queId);
        bundle.putBoolean(IS_GET_WORK, isGetWork);
        ObjectiveAnswerDetailFragment fragment = new ObjectiveAnswerDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setQuestionWorkToUI(M_Question_work question) {
        if (question != null) {
            mAnswerStateView.bindValue(mWorkId, question, LoginManager.getInstance().isTeacher() || mIsGetWork);
            initQuestionFragment(question);
        }
    }

    @Override
    public void bindDatas() {
        mLoadingIndicator.loading();
        // mWorkType and mStudent must already be set by initViews; both stay null when there are
        // no arguments, and this call would then throw. The work type and question type are sent
        // as strings.
        Api.ready().getStudentAnswerDetail(mWorkId, String.valueOf(mWorkType.getWorkType()), mStudent.getStudentId(), mQueId, String.valueOf(mQueType),
                new ReqCallBack<RE_GetStudentAnswerDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetStudentAnswerDetail result) {
                        // A missing answer detail shows the empty state, not the error state.
                        if (result.getAnswerDetail() == null) {
                            mLoadingIndicator.empty();
                        } else {
                            M_Question_work question_work = M_Question_work.parseMQuestionWorkFromAnswerDetail(result.getAnswerDetail(), mQueId, String.valueOf(mQueType));
                            setQuestionWorkToUI(question_work);
                            // Success is shown after binding, even when the parse gives null and
                            // setQuestionWorkToUI does nothing.
                            mLoadingIndicator.success();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadingIndicator.error();
                    }
                });

    }

    @Override
    public boolean doAction(String actionId, Object obj) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_objective_answer_detail;
    }

    @Override
    protected void initViews() {

        Bundle extras = getArguments();
        if (extras != null) {
            mStudent = extras.getParcelable(PARAM_STUDENT);
            mWorkId = extras.getString("workId");
            mWorkType = HomeWorkType.parseFromWorkType(extras.getInt("workType"));

            mQueType = extras.getInt(QUE_TYPE);
            mQueId = extras.getString(QUE_ID);
            mIsGetWork = extras.getBoolean(IS_GET_WORK, false);
        }
        mObjectiveView = bindView(R.id.objective_layout_answer_detail);
        mLoadingIndicator = bindView(R.id.liv_obj__answer_detail);
        mAnswerStateView = bindView(R.id.answer_state_question_detail);

        // This fragment is registered so that the indicator's reload action calls
        // onErrorReLoadData.
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
        mLoadingIndicator.readyForWork(this, mObjectiveView);
    }

    @Override
    public void onErrorReLoadData() {
        // A retry repeats the whole request, which first resets the indicator to loading.
        bindDatas();
    }

}
