/*
 * Fetches one student's answer to one question of a piece of work and shows it in an answer-detail
 * view. A loading indicator covers the loading, error and empty states. newInstance packs the
 * arguments, initViews unpacks them and binds the views, and bindDatas sends two independent
 * requests: the answer detail and the teacher's preset comment list. A retry from the indicator
 * calls bindDatas again, which re-sends both requests.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.ui.model.re.RE_GetStudentAnswerDetail;
import net.fenrezo.xuelets.ui.model.re.RE_TchRegularComment;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.WorkStudentOrTeacherAnswerDetailView;
import net.fenrezo.xuelets.utils.Api;

public class SubjectiveAnswerDetailFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    private static final String QUE_ID = "que_id";
    private static final String QUE_TYPE = "que_type";
    private static final String IS_GET_WORK = "get_work";

    private M_Students mStudent;
    private String mWorkId;
    private HomeWorkType mWorkType;
    private int mQueType;
    private String mQueId;
    private boolean mIsGetWork;
    private WorkStudentOrTeacherAnswerDetailView mSubjectiveView;

    private LoadingIndicatorView mLoadingIndicator;

    /**
     * The keys written here must match those read in initViews; the work type is stored as an int
     * and turned back into a HomeWorkType there.
     */
    public static SubjectiveAnswerDetailFragment newInstance(String workId, M_Students student, int workType, int queType, String queId, boolean ifGetWork) {
        SubjectiveAnswerDetailFragment fragment = new SubjectiveAnswerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAM_STUDENT", student);
        bundle.putString("workId", workId);
        bundle.putInt("workType", workType);
        bundle.putInt(QUE_TYPE, queType);
        bundle.putString(QUE_ID, queId);
        bundle.putBoolean(IS_GET_WORK, ifGetWork);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_subjective_answer_detail;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // When no arguments are present, every field keeps its default and the bindings below
        // still run.
        if (bundle != null) {
            mStudent = bundle.getParcelable("PARAM_STUDENT");
            mWorkId = bundle.getString("workId");
            mWorkType = HomeWorkType.parseFromWorkType(bundle.getInt("workType"));
            mQueType = bundle.getInt(QUE_TYPE);
            mQueId = bundle.getString(QUE_ID);
            // mIsGetWork falls back to false when the key is absent.
            mIsGetWork = bundle.getBoolean(IS_GET_WORK, false);
        }
        mSubjectiveView = (WorkStudentOrTeacherAnswerDetailView) bindView(R.id.subjective_layout);
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.studentAnswer_indicator);
        // Registering this fragment makes the indicator's retry action land in onErrorReLoadData.
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
    }

    @Override
    public void bindDatas() {
        mLoadingIndicator.loading();
        // The numeric work type and question type are sent as strings by concatenation, so a
        // question type of 6 is sent as "6".
        Api.ready().getStudentAnswerDetail(mWorkId, mWorkType.getWorkType() + "", mStudent.getStudentId(), mQueId, mQueType + "", new ReqCallBack<RE_GetStudentAnswerDetail>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicator.error();
            }

            @Override
            public void onReqSuccess(RE_GetStudentAnswerDetail result) {
                // A successful reply without answer detail shows the empty state rather than the
                // error state.
                if (result.getAnswerDetail() == null) {
                    mLoadingIndicator.empty();
                } else {
                    // Only question types 4, 6 and 10 fill the view; for any other type the
                    // indicator still switches to success, but no answer data is bound.
                    if ((mQueType == 4 || mQueType == 6 || mQueType == 10) && mSubjectiveView != null) {
                        mSubjectiveView.setStudentId(mStudent.getStudentId());
                        mSubjectiveView.bindUserInfo(mStudent.getUserHead(), mStudent.getStudentName(), mStudent.getClassName());
                        mSubjectiveView.setData(result.getAnswerDetail(), mWorkId);
                        mSubjectiveView.setQuestionId(mQueId);
                    }
                    mLoadingIndicator.success();
                }
            }
        });

        // This request is not chained to the answer request, so the two replies may arrive in
        // either order; on failure nothing happens and the view gets no preset comments.
        Api.ready().getTchRegularComment(new ReqCallBack<RE_TchRegularComment>() {
            @Override
            public void onReqFailed(String errorMsg) {

            }

            @Override
            public void onReqSuccess(RE_TchRegularComment result) {
                mSubjectiveView.setRegularCommment(result.getTchCommentList());
            }
        });
    }

    @Override
    public boolean doAction(String action, Object object) {
        // No actions are handled, so every action returns false.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Re-runs both requests, resetting the indicator to loading first.
        bindDatas();
    }
}
