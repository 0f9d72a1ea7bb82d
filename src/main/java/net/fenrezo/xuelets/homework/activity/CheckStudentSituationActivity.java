/*
 * Shows how a student did on one homework, loaded by the work id from the intent. For parent
 * accounts, the request also carries the child's student id and school id. A LoadingIndicatorView
 * covers the content while loading, shows errors and calls back into this activity to retry. On
 * success, the response is passed whole to StudentCheckSituationLayout for display.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_V3GetWorkState;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.StudentCheckSituationLayout;

public class CheckStudentSituationActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private StudentCheckSituationLayout mStudentCheckSituationLayout;
    private String mWorkId;
    private LoadingIndicatorView mLoadingIndicatorView;

    public static void show(Context context, String workId) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.setClass(context, CheckStudentSituationActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_student_situation);
        StatusBarUtil.setTransparent(this, true);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            // mWorkId stays null if there is no intent or the extra is missing.
            mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
        }
    }

    @Override
    protected void initViews() {
        mStudentCheckSituationLayout = (StudentCheckSituationLayout) bindView(R.id.view_studentSituation_summary);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_studentSituation);
        // This activity is passed as the indicator's listener, so tapping reload after an error
        // reaches onErrorReLoadData and fetches again.
        mLoadingIndicatorView.readyForWork(this,findViewById(R.id.sv_student_container));
        bindData();
    }

    private void bindData() {
        mLoadingIndicatorView.loading();
        // Both ids stay null for non-parent accounts and are sent that way.
        String studentId = null;
        String schoolid = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getChildrenStudentId();
            schoolid = LoginManager.getInstance().getChildrenStudentSchoolId();
        }

        Api.ready.v3_getWorkStat(mWorkId, "", studentId, schoolid)
                .requestV2(this, new ReqCallBackV2<RE_V3GetWorkState>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure, the error code and message go to the indicator and the
                        // summary layout keeps whatever it showed before.
                        mLoadingIndicatorView.error(errorCode,errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_V3GetWorkState result) {
                        mLoadingIndicatorView.success();
                        mStudentCheckSituationLayout.bindData(result);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, and this screen then finishes only for the title bar's left
        // image.
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindData();
    }
}
