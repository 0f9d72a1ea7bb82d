/*
 * Shows one question with its answer state. The question id arrives as an intent extra. initViews
 * binds the views and calls fetchData, which loads the detail using the user's duty id and student
 * or user id, fills the question layout, and shows either the answer or a placeholder. The answer
 * button is shown only to a teacher on an unanswered question; it opens the answer screen with the
 * loaded data. A RESULT_OK coming back from there runs fetchData again so the new answer appears.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.RE_GuidanceAskDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.GuidanceAskDetailLayout;

/**
 * One online question (from the ask list): the question, and the answer once there is one. A
 * teacher may answer an open question (GuidanceAskAnswerActivity); the page reloads on return.
 */
public class GuidanceAskAnswerDetailActivity extends XLBaseActivity {

    /**
     * The extra key shared by start and initParams; if the two disagree, mQuestionId is null.
     */
    private static final String PARAM_QUESTION_ID = "PARAM_QUESTION_ID";
    /**
     * Request code for the answer screen; onActivityResult reloads only for this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_ANSWER = 1;

    private String mQuestionId;
    private GuidanceAskDetailLayout mDetailLayout;
    private TextView mTvAnswer;
    private TextView mTvToAnswer;
    /**
     * The last loaded detail. It is null before the first successful load or when the server
     * returns no wrapper, and onClick ignores the answer button while it is null.
     */
    private RE_GuidanceAskDetail.GuidanceAskDetailDTO mData;

    public static void start(Context context, String questionId) {
        Intent intent = new Intent(context, GuidanceAskAnswerDetailActivity.class);
        intent.putExtra(PARAM_QUESTION_ID, questionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidance_ask_answer_detail_activity);
    }

    @Override
    protected void initParams() {
        mQuestionId = getIntent().getStringExtra(PARAM_QUESTION_ID);
    }

    @Override
    protected void initViews() {
        ((XLActionbarLayout) findViewById(R.id.guidanceAskDetail_action_bar)).setTitle("问题详情");
        mDetailLayout = (GuidanceAskDetailLayout) findViewById(R.id.ll_guidanceAskDetail_question);
        mTvAnswer = (TextView) findViewById(R.id.tv_guidanceAskDetail_answer);
        mTvToAnswer = (TextView) findViewById(R.id.tv_guidanceAskDetail_toAnswer);
        mTvToAnswer.setOnClickListener(this);
        fetchData();
    }

    /**
     * Runs for the first load and again after answering. A null wrapper returns early and leaves
     * the views as they were.
     */
    private void fetchData() {
        Api.ready.guidanceAskDetail(LoginManager.getInstance().getDutyId(), mQuestionId, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<RE_GuidanceAskDetail>() {
                    @Override
                    public void onReqSuccess(RE_GuidanceAskDetail result) {
                        mData = result.wrapper;
                        if (mData == null) {
                            return;
                        }
                        mDetailLayout.bindData(mData);
                        // Only ANSWER_STATE_YES counts as answered. For any other state, a teacher
                        // sees "暂未解答" with the answer button visible, while anyone else sees the
                        // placeholder with the button gone.
                        boolean answered = mData.answerState == RE_GuidanceAskDetail.GuidanceAskDetailDTO.ANSWER_STATE_YES;
                        mTvAnswer.setText(answered ? mData.answerContent : "暂未解答");
                        mTvToAnswer.setVisibility(!answered && LoginManager.getInstance().isTeacher() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        ToastUtil.xToast(errorMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_guidanceAskDetail_toAnswer && mData != null) {
            GuidanceAskAnswerActivity.start(this, mData, REQUEST_ANSWER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ANSWER && resultCode == RESULT_OK) {
            fetchData();
        }
    }
}
