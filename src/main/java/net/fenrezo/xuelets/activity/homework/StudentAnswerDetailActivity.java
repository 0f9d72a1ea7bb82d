/*
 * Shows one student's answer to one homework question. show packs the student, homework ID, work
 * type, question ID and question type into the intent, and initParams reads them back, using "5"
 * as the type for listening work that arrives without one. initViews chooses between the
 * subjective view for type "4" and the objective layout. onCreate then calls bindData, which loads
 * the answer detail behind a loading indicator and fills either the subjective view or an
 * answer-state view plus a question fragment picked by type. A retry from the indicator's error
 * state calls bindData again, and onPause stops the shared audio player.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.ensentol.widget.XLMp3Player;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.fragment.QuestionAnswerDetailFragment;
import net.fenrezo.xuelets.fragment.StudentSpeakListenHomeWorkFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.model.re.RE_GetStudentAnswerDetail;
import net.fenrezo.xuelets.model.re.RE_GetStudentWorkDetail;
import net.fenrezo.xuelets.view.AnswerStateView;
import net.fenrezo.xuelets.view.LoadingIndicatorView;
import net.fenrezo.xuelets.view.NormalTopBar;
import net.fenrezo.xuelets.view.WorkStudentAnswerDetailView;

/**
 * 描述：学生答题详情
 */

public class StudentAnswerDetailActivity extends BaseActivity implements LoadingIndicatorView.IListener {


    private static final String QUE_ID = "que_id";
    private static final String QUE_TYPE = "que_type";
    private static final String IS_GET_WORK = "get_work";

    LoadingIndicatorView mLoadingIndicator;
    private TextView mQuestionTitle;

    private Fragment currentFra;
    M_Students mStudent;
    String mWorkId;
    HomeWorkType mWorkType;
    String mQueId;
    String mQueType;
    boolean mIsGetWork;
    private NormalTopBar mNormalTopBar;
    private AnswerStateView mAnswerStateView;
    private View mObjectiveView;
    WorkStudentAnswerDetailView mSubjectiveView;

    /**
     * The question type comes from the detail entity and falls back to questionNameType when that
     * is null, so detailEntity must not be null. The extra keys used here must match the ones
     * initParams reads.
     */
    public static void show(Activity activity, int requestCode, String workId, M_Students student, int workType, StudentWorkDetailActivity.QuestionNameType questionNameType,
                            RE_GetStudentWorkDetail.StudentWorkDetailEntity detailEntity, boolean isGetWork) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_STUDENT", student);
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra(QUE_ID, detailEntity.getQueId());
        intent.putExtra(QUE_TYPE, detailEntity.getQueType() != null ? detailEntity.getQueType() : questionNameType.getQueType());
        intent.putExtra(IS_GET_WORK, isGetWork);
        show(activity, requestCode, intent, StudentAnswerDetailActivity.class);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStudent = getIntent().getParcelableExtra("PARAM_STUDENT");
            mWorkId = getIntent().getStringExtra("workId");
            // When the workType extra is missing, 1 is used before the value is converted to a
            // HomeWorkType.
            mWorkType = HomeWorkType.parseFromWorkType(getIntent().getIntExtra("workType", 1));
            mQueId = bundle.getString(QUE_ID);
            mQueType = bundle.getString(QUE_TYPE);
            // When the flag is absent it is false, so the answer-state view's flag then depends
            // only on whether the user is a teacher.
            mIsGetWork = bundle.getBoolean(IS_GET_WORK, false);
            // 听力作业未带题型时按听力题处理
            if (TextUtils.isEmpty(mQueType)) {
                if (mWorkType == HomeWorkType.LISTEN_WORK) {
                    mQueType = "5";
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_answer_detail);
        // bindData uses mLoadingIndicator, mStudent, mWorkType and the ID fields, so initParams
        // and initViews must already have set them by the time this call runs.
        bindData();
    }

    @Override
    protected void initViews() {
        mNormalTopBar = bindView(R.id.nt_bar);
        mNormalTopBar.setTitle("");
        mNormalTopBar.setBtSettingVisibility(false);
        mNormalTopBar.setBackImage(R.drawable.ic_back_black);
        mNormalTopBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mObjectiveView = bindView(R.id.ll_objective);
        mSubjectiveView = bindView(R.id.view_subjective);
        mAnswerStateView = bindView(R.id.view_answer_state);
        // Type "4" uses the subjective view, and every other type, including null, uses the
        // objective layout. bindData repeats the same "4" check, so both checks must stay in step.
        if ("4".equals(mQueType)) {
            mSubjectiveView.setVisibility(View.VISIBLE);
            mObjectiveView.setVisibility(View.GONE);

        } else {
            mSubjectiveView.setVisibility(View.GONE);
            mObjectiveView.setVisibility(View.VISIBLE);
        }

        mQuestionTitle = bindView(R.id.tv_answer_title);
        mLoadingIndicator = bindView(R.id.view_loading_indicator);
        // This activity implements IListener and is passed in here, which is how the indicator's
        // retry reaches onErrorReLoadData.
        mLoadingIndicator.readyForWork(this, findViewById(R.id.cl_content));
    }

    private void bindData() {

        mLoadingIndicator.loading();
        // The work type is sent as its integer code turned into a string, for example 1 becomes
        // "1".
        XLApiHelper.getInstance(this).getStudentAnswerDetail(mWorkId, mWorkType.getWorkType() + "", mStudent.getStudentId(), mQueId, mQueType,
                new ReqCallBack<RE_GetStudentAnswerDetail>() {

                    @Override
                    public void onReqFailed(String errMsg) {
                        mLoadingIndicator.error();
                    }

                    @Override
                    public void onReqSuccess(RE_GetStudentAnswerDetail result) {
                        // A missing answer detail shows the empty state. Otherwise the data is
                        // routed by question type, and the indicator switches to success after the
                        // UI is filled.
                        if (result.getAnswerDetail() == null) {
                            mLoadingIndicator.empty();
                        } else {
                            if ("4".equals(mQueType) && mSubjectiveView != null) {
                                mSubjectiveView.setData(result.getAnswerDetail(), mWorkId, mWorkType, mIsGetWork);
                                mSubjectiveView.setStudentId(mStudent.getStudentId());
                                mSubjectiveView.setQuestionId(mQueId);
                            } else {
                                // The objective path turns the answer detail into an
                                // M_Question_work using the question ID and type, then hands it to
                                // setQuestionWorkToUI.
                                M_Question_work question_work = M_Question_work.parseMQuestionWorkFromAnswerDetail(result.getAnswerDetail(), mQueId, mQueType);
                                setQuestionWorkToUI(question_work);
                            }
                            mLoadingIndicator.success();
                        }
                    }
                });
    }

    /**
     * A null question work leaves the UI unchanged. The answer-state view is passed true when the
     * logged-in user is a teacher or mIsGetWork is set.
     */
    final void setQuestionWorkToUI(M_Question_work question_work) {
        if (question_work != null) {
            if (mAnswerStateView != null) {
                mAnswerStateView.setVisibility(View.VISIBLE);
                mAnswerStateView.bindValue(mWorkId, question_work, XLLoginHelper.getInstance().isTeacher() || mIsGetWork);
            }
            initQuestionFragment(question_work);
        }
    }

    private void initQuestionFragment(M_Question_work question_work) {
        if (question_work != null) {
            // Each known type sets the title text and builds a fragment: "11", "12", "2" and "3"
            // use QuestionAnswerDetailFragment with that same number, while "8" and "5" use
            // StudentSpeakListenHomeWorkFragment with 4 and 5. Any other type returns before a
            // transaction is started, so fl_content keeps whatever it held.
            if ("11".equals(mQueType)) {
                mQuestionTitle.setText("单选题");
                currentFra = QuestionAnswerDetailFragment.newInstance(question_work.getQueContent(), question_work.getAnswers(), question_work.getObjectiveAnswers(), 11);
            } else if ("12".equals(mQueType)) {
                mQuestionTitle.setText("多选题");
                currentFra = QuestionAnswerDetailFragment.newInstance(question_work.getQueContent(), question_work.getAnswers(), question_work.getObjectiveAnswers(), 12);
            } else if ("2".equals(mQueType)) {
                mQuestionTitle.setText("判断题");
                currentFra = QuestionAnswerDetailFragment.newInstance(question_work.getQueContent(), question_work.getAnswers(), question_work.getObjectiveAnswers(), 2);
            } else if ("3".equals(mQueType)) {
                mQuestionTitle.setText("填空题");
                currentFra = QuestionAnswerDetailFragment.newInstance(question_work.getQueContent(), question_work.getAnswers(), question_work.getObjectiveAnswers(), 3);
            } else if ("8".equals(mQueType)) {
                mQuestionTitle.setText("英语口语题");
                currentFra = StudentSpeakListenHomeWorkFragment.newInstance(question_work.getQueContent(), question_work.getTapeFileUrl(), 4);
            } else if ("5".equals(mQueType)) {
                mQuestionTitle.setText("英语听力题");
                // Unlike the "8" branch, which passes the question content, this branch passes the
                // subjective content together with the tape URL.
                currentFra = StudentSpeakListenHomeWorkFragment.newInstance(question_work.getSubjectiveContent(), question_work.getTapeFileUrl(), 5);
            } else {
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // replace swaps out any fragment already in fl_content, so a reload after a retry does
            // not stack fragments.
            fragmentTransaction.replace(R.id.fl_content, currentFra);
            fragmentTransaction.commit();
        }

    }

    @Override
    public void onErrorReLoadData() {
        // A retry repeats the whole request, including the loading state and the routing by type.
        bindData();
    }


    @Override
    protected void onPause() {
        super.onPause();
        //停止音频播放
        XLMp3Player.getInstance().stop();
        // After stopping, clearing the listener means the shared player instance no longer holds a
        // callback into this paused activity.
        XLMp3Player.getInstance().setListener(null);
    }
}
