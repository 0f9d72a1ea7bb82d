/*
 * Runs a two-step coaching screen: first a wait view that shows a motto while questions are
 * prepared, then a practice view listing the knowledge tags returned by the server.
 * bindViewManager registers both views with the step manager and loads the current step. The
 * manager reports back through onPrepareNext, which loads data for the coming step, and onNext,
 * which swaps the view in the content frame and retitles the screen. Task, subject and challenge
 * ids come from the intent or a notification. The tag response fills the tag ids, the challenge id
 * and an access flag, and the next-step button later uses these to either open the question screen
 * or show a membership notice.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.constant.LearnRecordConstant;
import net.fenrezo.app.learnrecord.model.ReMotto;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.view.CoachPracticeView;
import net.fenrezo.app.learnrecord.view.SmartBaseView;
import net.fenrezo.app.learnrecord.view.SmartWaitViewLayout;

/**
 * Implements the step manager's listener, so step changes drive both data loading and view swaps
 * in this class.
 */
public class CoachSmartQuestionActivity extends QuestionStepBaseActivity implements SmartQuestionManager.SmartViewChangeListener {
    /**
     * These extra keys are written to the intent by start and read in initParams, from either the
     * intent or the notification parameters.
     */
    public static final String TASK_ID = "TASK_ID";
    public static final String SUBJECT_ID = "SUBJECT_ID";
    public static final String CHALLENGE_ID = "CHALLENGE_ID";

    private SmartWaitViewLayout mSmartWaitViewLayout;
    private CoachPracticeView mCoachPracticeView;


    private String mTaskId;
    private String mSubjectId;
    private String mChallengeId;
    /**
     * Tag ids from the last successful tag response; null until then, and passed on to the
     * question screen.
     */
    private ArrayList<String> mTagsIdList;
    /**
     * Access flag from the tag response; 1 lets the next-step button open questions, and any other
     * value, including the default 0, opens the notice popup with that value.
     */
    private int isOut;

    @Override
    protected void initParams() {
        super.initParams();
        // A notification supplies only task and subject ids, so on that path mChallengeId stays
        // null until the tag response provides one.
        if (mIsFromNotification) {
            mTaskId = getNotifyParam(TASK_ID);
            mSubjectId = getNotifyParam(SUBJECT_ID);
        } else {
            mTaskId = getIntent().getStringExtra(TASK_ID);
            mSubjectId = getIntent().getStringExtra(SUBJECT_ID);
            mChallengeId = getIntent().getStringExtra(CHALLENGE_ID);
        }
    }

    @Override
    protected void bindViewManager() {
        mSmartWaitViewLayout = new SmartWaitViewLayout(this);
        mCoachPracticeView = new CoachPracticeView(this);
        mViewManager.setSmartViewChangeListener(this);
        // The views are bound wait first, then practice; loadData below starts from whichever step
        // the manager reports as current.
        mViewManager.bindStepView(mSmartWaitViewLayout, mCoachPracticeView);
        mSmartWaitViewLayout.setTipText("正在为您个性化出题...");
        mLoadingIndicatorView.setEmptyText("暂无可用知识点");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_gray_book_right);
        loadData(mViewManager.getCurStep());
    }

    /**
     * WAIT moves to the wait view at once, fetches the motto alongside, and after 1000 ms asks the
     * manager to prepare the following step, which returns here through onPrepareNext as PRACTICE.
     * PRACTICE loads the tags and advances only once they arrive.
     */
    protected void loadData(SmartQuestionManager.Step step) {
        switch (step) {
            case PRACTICE:
                loadQueTagsDelay();
                break;
            case WAIT:
                mViewManager.next();
                getMotto();
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mViewManager.prepareNext();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * A failed motto request only shows a toast; the wait view keeps its tip text and the step
     * sequence continues regardless.
     */
    private void getMotto() {
        LearnRecordApi.ready.getMotto().request(new ReqCallBack<ReMotto>() {
            @Override
            public void onReqSuccess(ReMotto reMotto) {
                mSmartWaitViewLayout.bindData(reMotto.getWrapper().getMotto(), reMotto.getWrapper().getMottoAuthor());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg);
            }
        });
    }

    /**
     * Passes the tag request to QuestionUtil.executePerormance together with this activity instead
     * of calling loadQueTags directly.
     */
    private void loadQueTagsDelay() {
        QuestionUtil.executePerormance(new Runnable() {
            @Override
            public void run() {
                loadQueTags();
            }
        },this);
    }

    private void loadQueTags() {
        LearnRecordApi.ready.getQueTags(mTaskId, mSubjectId,mChallengeId)
                .requestV2(this, new ReqCallBackV2<ReQueTags>() {
                    @Override
                    public void onReqSuccess(ReQueTags result) {
                        // A missing wrapper or an empty tag list shows the empty indicator and
                        // leaves the step unchanged, so the practice view is not reached without
                        // tags.
                        if (result.getWrapper() == null || CommonUtil.isEmpty(result.getWrapper().getTagViews())) {
                            mLoadingIndicatorView.empty();
                            return;
                        }
                        mLoadingIndicatorView.success();
                        mTagsIdList = LearnHelper.toTagsIdList(result.getWrapper().getTagViews());
                        // Replaces any challenge id from the intent with the one the server
                        // returns, so learnQuestion sends the server's id.
                        mChallengeId = result.getWrapper().getChallengeId();
                        isOut = result.getWrapper().getIsOut();
                        mCoachPracticeView.bindData(result, mSubjectId);
                        mTvNextStep.setVisibility(View.VISIBLE);
                        // Advances only after the practice view has its data and the button is
                        // visible.
                        mViewManager.next();

                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode,errorMessage);
                    }
                });

    }

    /**
     * Opens the question screen with the collected ids, sets RESULT_OK for a caller that used the
     * request-code start, and closes this screen.
     */
    private void learnQuestion() {
        LearnQuestionActivity.LearnQuestionParam param = new LearnQuestionActivity.LearnQuestionParam();
        param.challengeId=mChallengeId;
        param.subjectId = mSubjectId;
        param.taskId = mTaskId;
        param.tagsId = mTagsIdList;
        LearnHelper.startSmartQuestionActivity(this, param, 0);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPrepareNext(SmartBaseView current, SmartBaseView next) {
        current.getStep().ordinal();
        SmartQuestionManager.Step nextStep = next.getStep();
        loadData(nextStep);
    }

    @Override
    public void onNext(SmartBaseView nextView) {
        // Clears the frame before adding the new step view, so only one step view is shown at a
        // time; updateUI then sets the button and title for the now-current step.
        mFrameLayoutContent.removeAllViews();
        mFrameLayoutContent.addView(nextView);
        updateUI();
    }

    /**
     * PRACTICE shows the button with its label and sets the title. WAIT clears the title and hides
     * the button, so the button cannot be pressed before the tags load.
     */
    public void updateUI() {
        switch (mViewManager.getCurStep()) {
            case PRACTICE:
                mTvNextStep.setText("立即巩固");
                mTvNextStep.setVisibility(View.VISIBLE);
                mXLActionbarLayout.setTitle("智能辅导");
                break;
            case WAIT:
                mXLActionbarLayout.setTitle("");
                mTvNextStep.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 combined with RESULT_OK opens the video popup on the practice
        // view's knowledge layout; every other result is ignored.
        if (requestCode == 1002 && resultCode==RESULT_OK){
            mCoachPracticeView.mKnowledgeRealTakeLayout.showVideoPop(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvNextStep) {
            if (isOut==1){
                learnQuestion();
            }else {
                showTip(isOut);
            }
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Status 3 titles the popup with the trial practice limit from LearnRecordConstant. Any other
     * status gets the expired-membership title, while the body text and button label are the same
     * in both branches.
     */
    private void showTip(final int status) {
        new XLPopup.Builder(this, getRootView())
                .setLayout(R.layout.pop_knowledge_video)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View v, final PopupWindow popupWindow) {

                        TextView tvContent = (TextView) v.findViewById(R.id.tv_vip_content);
                        TextView tvTitle = (TextView) v.findViewById(R.id.tv_vip_title);
                        TextView tvGoPay = (TextView) v.findViewById(R.id.tv_go_pay);
                        if (status==3){
                            tvTitle.setText(String.format("试用版最多练习%d次",LearnRecordConstant.getCoachLimitCount()));
                            tvContent.setText("升级会员，智能辅导不限次数练习，目前本校暂未开通会员服务。");
                            tvGoPay.setText("知道了");
                        }else {
                            tvTitle.setText("会员服务已过期");
                            tvContent.setText("升级会员，智能辅导不限次数练习，目前本校暂未开通会员服务。");
                            tvGoPay.setText("知道了");
                        }

                        // One listener is shared by the button, the close icon and the background,
                        // so tapping any of them dismisses the popup.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };
                        UIUtils.trySetRippleBg(tvGoPay);
                        tvGoPay.setOnClickListener(listener);
                        v.findViewById(R.id.iv_title_close).setOnClickListener(listener);
                        v.findViewById(R.id.ll_bg).setOnClickListener(listener);

                    }
                })
                .build()
                .showFullScreen();
    }

    /**
     * Clears the error indicator and restarts at step index 0, the first bound view, which reruns
     * the whole wait-then-practice sequence.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.success();
        mViewManager.goStep(0);
    }


    /**
     * Uses startActivityForResult so the caller receives the RESULT_OK set in learnQuestion; the
     * overload below starts the screen without expecting a result.
     */
    public static void start(Activity activity, String taskId, String subjectId, String challengeId, int requestCode) {
        Intent intent = new Intent(activity, CoachSmartQuestionActivity.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(SUBJECT_ID, subjectId);
        intent.putExtra(CHALLENGE_ID, challengeId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String taskId, String subjectId, String challengeId) {
        Intent intent = new Intent(activity, CoachSmartQuestionActivity.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(SUBJECT_ID, subjectId);
        intent.putExtra(CHALLENGE_ID, challengeId);
        activity.startActivity(intent);
    }
}
