/*
 * Runs a three-step flow in which a parent picks a subject, then sets a question count, then waits
 * while a wrong-question coaching task is saved for the child. The step views are bound to
 * mViewManager in order. Tapping the next button calls prepareNext, and the onPrepareNext and
 * onNext callbacks move the flow forward. onPrepareNext copies the current step's choice into
 * fields and loads the next step. onNext swaps that step's view into the content frame and updates
 * the button. On the wait step the task is saved using the stored subject and count, and the
 * screen closes with RESULT_OK if the save succeeds.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.SmartBaseView;
import net.fenrezo.app.learnrecord.view.SmartWaitViewLayout;
import net.fenrezo.app.learnrecord.view.WrongCoachStrengthLayout;
import net.fenrezo.app.learnrecord.view.WrongCoachSubjectLayout;

@Route("learnRecord/wrongCoachCreate")
public class ParentCreateWrongQuestionActivity extends QuestionStepBaseActivity implements SmartQuestionManager.SmartViewChangeListener {

    /**
     * Action id handled in doAction; receiving it enables the next button, which updateUI disables
     * on the subject step.
     */
    public static final String ARG_ENABLE_NEXT_STEP = "ARG_ENABLE_NEXT_STEP";
    /**
     * Intent extra that defaults to true when absent, so the VIP query runs unless a caller
     * explicitly passes false; both start helpers set it to true.
     */
    private static final String PARAM_NEED_CHECK_VIP = "PARAM_NEED_CHECK_VIP";
    private WrongCoachSubjectLayout mWrongCoachSubjectLayout;
    private WrongCoachStrengthLayout mWrongQuestionStrengthLayout;
    private SmartWaitViewLayout mSmartWaitViewLayout;

    /**
     * Captured when leaving the subject step; goSaveTask dereferences it, so it must be set before
     * the wait step runs.
     */
    private RE_WrongTaskSubject.WrapperBean mSelectSubject;
    /**
     * Captured when leaving the knowledge step; stays zero until then.
     */
    private int mQueCount;

    @Override
    protected void bindViewManager() {
        // The three views are bound in the same order as the steps: subject, knowledge, wait.
        mViewManager.setSmartViewChangeListener(this);
        mViewManager.bindStepView(mWrongCoachSubjectLayout
                , mWrongQuestionStrengthLayout
                , mSmartWaitViewLayout);
    }

    @Override
    protected void initViews() {
        mWrongCoachSubjectLayout = new WrongCoachSubjectLayout(this);
        mWrongQuestionStrengthLayout = new WrongCoachStrengthLayout(this);
        mSmartWaitViewLayout = new SmartWaitViewLayout(this);
        super.initViews();

        WrongWorkHelper.setWrongCoachWaveColor(this, mMultiWaveView);
        mXLActionbarLayout.setTitle("错题辅导");
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        View.inflate(this, R.layout.lr_view_wrongquestion_titleright, mXLActionbarLayout);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.rl_smart_coach_entry));
        boolean needCheckVip = getIntent().getBooleanExtra(PARAM_NEED_CHECK_VIP, true);
        if (!needCheckVip) {
            return;
        }
        // If the VIP query fails, the activity runs the callback's default handling and then
        // closes.
        WrongWorkHelper.queryWrongVip(new WrongWorkHelper.VipLimitCallback(this, mXLActionbarLayout) {
            @Override
            protected void onQueryFaild(String message) {
                super.onQueryFaild(message);
                ParentCreateWrongQuestionActivity.this.finish();
            }
        });

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ParentCreateWrongQuestionActivity.class);
        intent.putExtra(PARAM_NEED_CHECK_VIP, true);
        context.startActivity(intent);
    }

    public static void startSingleTask(Context context) {
        Intent intent = new Intent(context, ParentCreateWrongQuestionActivity.class);
        // CLEAR_TOP removes any activities above an existing instance of this screen instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PARAM_NEED_CHECK_VIP, true);
        context.startActivity(intent);
    }

    protected void loadData() {
        loadData(mViewManager.getCurStep());
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMultiWaveView.stop();
        mMultiWaveView.release();
    }

    /**
     * Each known step advances mViewManager with next(); an unexpected step is only logged and
     * does not advance.
     */
    private void loadData(SmartQuestionManager.Step step) {
        switch (step) {
            case SUBJECT:
                goSubjectPage();
                break;
            case KNOWLEDGE:
                goQuestionStrengthPage();
                break;
            case WAIT:
                goWaitPage();
                break;
            default:
                LogManager.w("ParentCreateWrongQuestionActivity", "[loadData(Step)] unknow step: " + step);
                break;
        }
    }

    private void goSubjectPage() {
        mViewManager.next();
    }

    private void goQuestionStrengthPage() {
        mViewManager.next();
        // Bound after next() with the subject that onPrepareNext just stored.
        mWrongQuestionStrengthLayout.bindData(mSelectSubject);
    }

    private void goWaitPage() {
        // The loading indicator is marked successful before the save starts, so it can later show
        // an error from the request.
        mLoadingIndicatorView.success();
        mViewManager.next();
        // short delay so the wait page is shown before saving
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goSaveTask();
            }
        }, 500L);
    }

    private void goSaveTask() {
        // Sends the selected subject's coach type and id, the stored question count, and the
        // child's student id (or the user id).
        LearnRecordApi.ready.cortTaskSaveTask(mSelectSubject.coachType, mQueCount
                , LoginManager.getInstance().getChildrenStudentIdOrUserId()
                , mSelectSubject.subjectId)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // The error is shown in the loading indicator; a reload then goes through
                        // onErrorReLoadData, which reloads the current step and, on the wait step,
                        // sends the save request again.
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.toastBottom(ParentCreateWrongQuestionActivity.this, "布置成功");
                        // RESULT_OK tells the calling screen the task was saved before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onPrepareNext(SmartBaseView currentView, SmartBaseView nextView) {
        // The choice must be stored before loadData runs for the next step, because
        // goQuestionStrengthPage reads mSelectSubject; leaving the wait step captures nothing.
        switch (currentView.getStep()) {
            case SUBJECT:
                mSelectSubject = mWrongCoachSubjectLayout.getSelectItem();
                break;
            case KNOWLEDGE:
                mQueCount = mWrongQuestionStrengthLayout.getQueCount();
                break;
        }

        loadData(nextView.getStep());
    }

    @Override
    public void onNext(SmartBaseView nextView) {
        // Clearing the frame first keeps only one step view visible at a time.
        mFrameLayoutContent.removeAllViews();
        mFrameLayoutContent.addView(nextView);
        updateUI();
    }

    private void updateUI() {
        switch (mViewManager.getCurStep()) {
            case SUBJECT:
                // Starts disabled until a subject is chosen and ARG_ENABLE_NEXT_STEP reaches
                // doAction.
                mTvNextStep.setEnabled(false);
                mTvNextStep.setText("下一步");
                mTvNextStep.setVisibility(View.VISIBLE);
                break;
            case KNOWLEDGE:
                mTvNextStep.setEnabled(true);
                mTvNextStep.setText("布置给孩子");
                break;
            case WAIT:
                mTvNextStep.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen; clicks not handled here are passed to the base class.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v == mTvNextStep) {
            mViewManager.prepareNext();
        } else if (v.getId() == R.id.rl_smart_coach_entry) {
            // Opens the smart question creator as a separate entry point.
            ParentCreateSmartQuestionActivity.startSingleTask(this);
        } else {
            super.onClick(v);
        }

    }

    @Override
    public void onErrorReLoadData() {
        // Reloads whatever step is current, not the first step.
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container and the status bar use the same color so the header looks continuous.
        bindView(R.id.rl_container).setBackgroundResource(R.color.color475CCF);
        setStatusBarColor(getResources().getColor(R.color.color475CCF));
    }

    @Override
    public boolean doAction(String actionId, Object param) {
        // The base class handles the action first; this method returns false in every case.
        super.doAction(actionId, param);
        if (CommonUtil.equalsIgnoreCase(actionId, ARG_ENABLE_NEXT_STEP)) {
            mTvNextStep.setEnabled(true);
        }

        return false;
    }
}
