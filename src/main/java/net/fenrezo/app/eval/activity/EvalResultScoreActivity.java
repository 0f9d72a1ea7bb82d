/*
 * Shows the signed-in user's score result for one evaluation: rank, total participant count,
 * score, a score-detail line and a list of personal scores. initParams reads the evaluation id,
 * name and school id from either a notification or the intent that start builds. initViews then
 * wires the recycler view, adapter and XLRecyclerViewHelper. fetchData sends one query through
 * that helper and fills the list and the header texts from the response. It runs from bindDatas
 * and again from the error-reload callback. The detail button opens TeacherEvalMySelfActivity for
 * the same evaluation.
 */
package net.fenrezo.app.eval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.eval.adapter.EvalResultScoreAdapter;
import net.fenrezo.app.eval.model.RE_EvalResultSelfScore;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.schoolmanage.R;

@Route(value = "schoolmanage/teacherEvalScoreResult")
public class EvalResultScoreActivity extends XLBaseNotifyActivity implements ILoadingIndicatorImp.IListener {

    /**
     * These keys are only for intents built by start. The notification path reads differently
     * named keys ("PARAM_EVAL_TITLE", "PARAM_EVAL_SCHOOL_ID"), so the two sets are not
     * interchangeable.
     */
    private static final String PARAM_EVAL_NAME = "PARAM_EVAL_NAME";
    private static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";

    private TextView mTvRank;
    private TextView mTvTotalCount;
    private TextView mTvResultScore;
    private TextView mTvScoreDetail;
    private XLRecyclerViewHelper mHelper;
    private XLRecyclerView mXLRecyclerView;

    private EvalResultScoreAdapter mAdapter;

    private String mEvalId;
    private String mEvalName;
    private String mSchoolId;

    public static void start(Context context, String evalId, String schoolId, String evalName) {
        Intent intent = new Intent(context, EvalResultScoreActivity.class);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_EVAL_NAME, evalName);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_eval_self_result);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // mEvalName must be set here before initViews uses it as the title. mEvalId and mSchoolId
        // must be set before fetchData builds its query.
        if (mIsFromNotification) {
            mEvalName = getNotifyParam("PARAM_EVAL_TITLE");
            mEvalId = getNotifyParam("PARAM_EVAL_ID");
            mSchoolId = getNotifyParam("PARAM_EVAL_SCHOOL_ID");
        } else {
            mEvalId = getIntent().getStringExtra(PARAM_EVAL_ID);
            mEvalName = getIntent().getStringExtra(PARAM_EVAL_NAME);
            mSchoolId = getIntent().getStringExtra(PARAM_SCHOOL_ID);
        }
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.tv_eval_result_detail);
        mTvRank = bindView(R.id.tv_eval_self_rank);
        mTvTotalCount = bindView(R.id.tv_eval_self_count);
        mTvResultScore = bindView(R.id.tv_eval_self_score);
        mTvScoreDetail = bindView(R.id.tv_eval_self_score_detail);
        mXLRecyclerView = bindView(R.id.rv_eval_result_score);

        mAdapter = new EvalResultScoreAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        // The helper owns loading, empty and error states for the list. This activity is passed as
        // the ILoadingIndicatorImp.IListener it reports to.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // Routes the list's error-reload action back to onErrorReLoadData, which repeats the same
        // query.
        mXLRecyclerView.setErrorReloadListener(this);

        TextView titleView = bindView(R.id.title_text);
        titleView.setText(mEvalName);
        titleView.setCompoundDrawablePadding(DisplayUtil.dip2px(10));
        // The finished-status icon is fixed here and does not depend on any status value.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sm_ic_eval_status_finished, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_eval_result_detail) {
            // Passes status 4 to TeacherEvalMySelfActivity, which uses it to pick its title icon
            // and as an argument to its index fragment.
            TeacherEvalMySelfActivity.actionStart(this, mEvalName, mEvalId, mSchoolId, 4);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    private void fetchData() {

        // The query is scoped to the currently logged-in user, combined with the evaluation and
        // school passed in.
        String userId = LoginManager.getInstance().getUserId();
        mHelper.query(EvalApi.ready.queryEvalResultSelfScore(userId, mEvalId, mSchoolId), new ReqCallBackV2<RE_EvalResultSelfScore>() {
            @Override
            public void onReqSuccess(RE_EvalResultSelfScore response) {
                RE_EvalResultSelfScore.WrapperBean wrapper = response.wrapper;
                // A response without a wrapper is treated as a failure with empty code and
                // message. The helper then shows its error state instead of leaving the list
                // empty.
                if (wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                // Hands the personal score list to the helper first, then fills the header fields
                // from the same wrapper.
                mHelper.handleDataSuccess(wrapper.personalScoreList);
                mTvTotalCount.setText("总人数：" + wrapper.total);
                // Appending "" turns the rank into text. TextView.setText with a bare int would
                // treat it as a string resource id.
                mTvRank.setText(wrapper.rank + "");
                mTvResultScore.setText(wrapper.score);
                // When selfType is 1, only the total score is shown. Any other value adds a second
                // line with the self-evaluation score.
                if (wrapper.selfType == 1) {
                    mTvScoreDetail.setText(String.format("总分值：%s ", wrapper.totalScore));
                } else {
                    mTvScoreDetail.setText(String.format("总分值：%s \n自评得分：%s分", wrapper.totalScore, wrapper.selfScore));
                }

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Both real request failures and the missing-wrapper case above end here, so the
                // list shows one error state for either.
                mHelper.handleDataFail(errorCode, errorMessage);
            }

        });
    }
}
