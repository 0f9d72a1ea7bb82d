/*
 * Runs a parent-side wizard that assigns a smart-practice task to the logged-in child: pick a
 * subject, pick a question strength, review the knowledge tags, then wait while the task is saved.
 * initParams first checks membership, or skips the check when the launch intent asks it to. The
 * step manager then walks through four step views. Each step change calls onPrepareNext, which
 * records the chosen subject and loads the next step's data from the server. Each successful load
 * binds the data and advances the manager, and onNext then swaps the shown view and updates the
 * action button. The subject id and child id are kept in fields and reused by every later request.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.constant.LearnRecordConstant;
import net.fenrezo.app.learnrecord.model.ReSaveTask;
import net.fenrezo.app.learnrecord.model.ReSubjectList;
import net.fenrezo.app.learnrecord.model.ReTagList;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.model.dto.QuestionStrengthDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.util.UserImageHelper;
import net.fenrezo.app.learnrecord.view.SmartBaseView;
import net.fenrezo.app.learnrecord.view.SmartKnowledgeDetailView;
import net.fenrezo.app.learnrecord.view.SmartQuestionStrengthLayout;
import net.fenrezo.app.learnrecord.view.SmartSubjectLayout;
import net.fenrezo.app.learnrecord.view.SmartWaitViewLayout;

@Route("smartCoach/parentPractice")
public class ParentCreateSmartQuestionActivity extends QuestionStepBaseActivity
        implements LoadingIndicatorView.IListener, SmartQuestionManager.SmartViewChangeListener, UserImageHelper.IUserImageCallBack {


    /**
     * Request code used by both start overloads. onActivityResult also checks it, so results sent
     * back under this code mark the role image as set.
     */
    public static final int PARAM_REQUEST_CODE = 1;
    /**
     * Intent extra key; initParams reads it with a default of true, so a launch without the extra
     * still runs the membership check.
     */
    public static final String PARAM_NEED_CHECK_VIP = "PARAM_NEED_CHECK_VIP";
    public static final int BUY_VIP = 321;
    /**
     * Student id of the logged-in account's child, read once in initParams and sent with every
     * request.
     */
    private String mChildId;

    private SmartSubjectLayout mSmartSubjectLayout;
    private SmartQuestionStrengthLayout mSmartQuestionStrengthLayout;
    private SmartKnowledgeDetailView mSmartKnowledgeDetailView;
    private SmartWaitViewLayout mSmartWaitViewLayout;

    /**
     * Set only in onPrepareNext when leaving the SUBJECT step; the strength, tag and save requests
     * all send it.
     */
    private String mSubjectId;
    private int mQueCount;

    private boolean mNeedCheckVip;
    private UserImageHelper mUserImageHelper;

    /**
     * Does nothing for a null activity. Otherwise opens the screen for a result under
     * PARAM_REQUEST_CODE, so the caller gets the RESULT_OK set by goSaveTask on success.
     */
    public static void start(Activity activity, boolean needCheckVip) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ParentCreateSmartQuestionActivity.class);
        intent.putExtra(PARAM_NEED_CHECK_VIP, needCheckVip);
        activity.startActivityForResult(intent, PARAM_REQUEST_CODE);
    }

    /**
     * Fragment variant: returns early when the fragment or its host activity is null, and routes
     * the result back to the fragment.
     */
    public static void start(Fragment fragment, boolean needCheckVip) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ParentCreateSmartQuestionActivity.class);
        intent.putExtra(PARAM_NEED_CHECK_VIP, needCheckVip);
        fragment.startActivityForResult(intent, PARAM_REQUEST_CODE);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes Android reuse a running instance and drop any activities above
     * it in the task. This entry always forces the membership check and does not ask for a result.
     */
    public static void startSingleTask(Context context) {
        Intent intent = new Intent(context, ParentCreateSmartQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PARAM_NEED_CHECK_VIP, true);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    @Override
    protected void bindViewManager() {
        // Registers this activity as the step-change listener before binding the four step views
        // in wizard order: subject, strength, knowledge detail, wait.
        mViewManager.setSmartViewChangeListener(this);
        mViewManager.bindStepView(mSmartSubjectLayout, mSmartQuestionStrengthLayout, mSmartKnowledgeDetailView, mSmartWaitViewLayout);
    }

    @Override
    public boolean canGoChallenge() {
        // Delegates to the user-image helper. onClick uses the same check to gate the coach entry
        // and the next-step button.
        return mUserImageHelper.canGoChallenge();
    }

    /**
     * KNOWLEDGE step loader. It fetches strength options for the chosen subject and shows an empty
     * state instead of advancing when the server sends a message or no knowledge points. For
     * example, existKnowledge 0 shows the fixed text plus the office phone resource.
     */
    public void goQuestionStrengthPage() {
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.getQuestionStrength(mChildId, mSubjectId)
                .requestV2(this, new ReqCallBackV2<QuestionStrengthDTO>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(QuestionStrengthDTO result) {
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            mLoadingIndicatorView.setEmptyText(result.getMessage());
                            mLoadingIndicatorView.empty();
                            return;
                        }
                        if (result.existKnowledge <= 0) {
                            mLoadingIndicatorView.setEmptyText("若学生换班，明日即可出题\n" +
                                    "若未换班，请联系客服 " + getResources().getString(R.string.xl_office_phone));
                            mLoadingIndicatorView.empty();
                            return;
                        }
                        mLoadingIndicatorView.success();
                        // On success the same response fills both the strength view and the motto
                        // on the later wait view, so the wait page needs no request of its own.
                        mSmartQuestionStrengthLayout.bindData(result);
                        mSmartWaitViewLayout.bindData(result.motto, result.mottoAuthor);
                        mViewManager.next();
                    }
                });

    }

    /**
     * LEARN_TIME step loader. It sends the strength picked on the strength layout along with
     * child, subject and question count, then hands the tag list and subject id to the detail
     * view.
     */
    public void goTagList() {
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.tagList(mQueCount, mChildId, mSubjectId, mSmartQuestionStrengthLayout.getStrength())
                .requestV2(this, new ReqCallBackV2<ReTagList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(ReTagList result) {
                        mLoadingIndicatorView.success();
                        mSmartKnowledgeDetailView.bindData(result, mSubjectId);
                        mViewManager.next();
                    }
                });
    }

    /**
     * Shows the wait view at once, then posts the save request to the UI thread after a 1000 ms
     * delay, so the wait page is on screen before the result arrives.
     */
    public void goWaitPage() {
        mViewManager.next();
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goSaveTask();
            }
        }, 1000);
    }

    @Override
    protected void initParams() {
        super.initParams();

        mChildId = LoginManager.getInstance().getChildrenStudentId();
        // Missing extra defaults to true, so only an explicit false from start(...) skips the
        // membership request below.
        mNeedCheckVip = getIntent().getBooleanExtra(PARAM_NEED_CHECK_VIP, true);

        mUserImageHelper = new UserImageHelper(this);
        if (!mNeedCheckVip) {
            // With no membership check the user image is fetched at once, and initParams returns
            // before any network call.
            mUserImageHelper.getUserImage(false);
            return;
        }

        LearnRecordApi.ready.jurisdiction(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<Re_Jurisdiction>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // The toast shows the error code, and falls back to a fixed retry message
                        // when the code is empty; the screen then closes either way.
                        if (TextUtils.isEmpty(errorCode)) {
                            errorCode = "获取会员信息失败，请重试";
                        }
                        ToastUtil.toastBottom(XLApp.get(), errorCode);
                        finish();
                    }

                    @Override
                    public void onReqSuccess(Re_Jurisdiction result) {
                        if (result.wrapper.isVip()) {
                            mUserImageHelper.getUserImage(false);
                        } else {
                            // Non-members get the limit count stored in a global temp variable,
                            // are sent to the purchase screen with the remaining and limit counts,
                            // and this screen closes.
                            XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT", result.wrapper.limitNum);
                            AutoCoachBuyActivity.start(ParentCreateSmartQuestionActivity.this,
                                    result.wrapper.surplusNum, result.wrapper.limitNum, 2);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        // The four step views are built before super.initViews(), so they already exist if the
        // base setup binds them through bindViewManager.
        mSmartSubjectLayout = new SmartSubjectLayout(this);
        mSmartQuestionStrengthLayout = new SmartQuestionStrengthLayout(this);
        mSmartKnowledgeDetailView = new SmartKnowledgeDetailView(this);
        mSmartWaitViewLayout = new SmartWaitViewLayout(this);

        super.initViews();
        // Runs after the base views exist, because it changes the action bar that the base class
        // provides.
        setWrongCoachView();
    }

    protected void loadData() {
        // Reloads whatever step the manager is on. bindDatas and the error-retry callback both go
        // through here.
        loadData(mViewManager.getCurStep());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK under PARAM_REQUEST_CODE counts; any other result leaves the role-image
        // state as it was.
        if (requestCode == PARAM_REQUEST_CODE && resultCode == RESULT_OK) {
            mUserImageHelper.setRoleImageSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }

        // The coach entry only reacts when canGoChallenge() is true. It logs a dot event, then
        // opens the wrong-question flow with its own single-task start.
        if (v.getId() == R.id.rl_smart_coach_entry && mUserImageHelper.canGoChallenge()) {
            BJDotServiceCluster.getInstance().writeDotCluster("3100012", 1);
            ParentCreateWrongQuestionActivity.startSingleTask(this);
            return;
        }

        // The next-step button also needs canGoChallenge(). prepareNext leads to onPrepareNext,
        // which starts the load for the following step.
        if (v == mTvNextStep && mUserImageHelper.canGoChallenge()) {
            mViewManager.prepareNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The wave animation is stopped and released after the base teardown.
        mMultiWaveView.stop();
        mMultiWaveView.release();
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    @Override
    public void onNext(SmartBaseView resVIew) {
        // Clears the content frame before adding the new step view, so only one step view is ever
        // shown. The button is then updated for that step.
        mFrameLayoutContent.removeAllViews();
        mFrameLayoutContent.addView(resVIew);

        updateUI();
    }

    @Override
    public void onPrepareNext(SmartBaseView curView, SmartBaseView nextView) {
        // Only leaving the SUBJECT step saves a value; the strength is read straight from its
        // layout later, when the tag and save requests are built.
        switch (curView.getStep()) {
            case SUBJECT:
                mSubjectId = mSmartSubjectLayout.checkSubjectId();
                break;
            default:
                break;
        }
        // Loads data for the step about to be shown, not the current one; the load's success
        // callback is what actually advances the manager.
        loadData(nextView.getStep());
    }

    public void updateUI() {
        switch (mViewManager.getCurStep()) {
            case WAIT:
                // The wait step has no user action, so the button is hidden while the save runs.
                mTvNextStep.setVisibility(View.GONE);
                break;
            // LEARN_TIME sets its own label and shows the button. The default branch restores the
            // label and the visibility.
            case LEARN_TIME:
                mTvNextStep.setText("布置给孩子");
                mTvNextStep.setVisibility(View.VISIBLE);
                break;
            default:
                mTvNextStep.setText("下一步");
                mTvNextStep.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Maps each wizard step to its loader. Steps not listed fall to the default branch and load
     * nothing.
     */
    private void loadData(SmartQuestionManager.Step step) {
        switch (step) {
            case SUBJECT:
                goSubjectPage();
                break;
            case KNOWLEDGE:
                goQuestionStrengthPage();
                break;
            case LEARN_TIME:
                goTagList();
                break;
            case WAIT:
                goWaitPage();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the final task with flower count and strength from the strength layout. On a failed
     * request the wait view stays and the loading indicator shows the error.
     */
    private void goSaveTask() {
        LearnRecordApi.ready.saveTask(mQueCount, mChildId, mSubjectId
                , mSmartQuestionStrengthLayout.getFlowerCount(), mSmartQuestionStrengthLayout.getStrength())
                .requestV2(this, new ReqCallBackV2<ReSaveTask>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(ReSaveTask result) {
                        // isOut 1 means success: a toast, RESULT_OK for the caller, and the screen
                        // closes. Any other value shows a tip and moves the manager to step index
                        // 2.
                        if (result.getIsOut() == 1) {
                            ToastUtil.toastBottom(ParentCreateSmartQuestionActivity.this, "布置成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showTip(result.getIsOut());
                            mViewManager.goStep(2);
                        }
                    }
                });
    }

    /**
     * SUBJECT step loader. On failure it shows a toast for the error code and the error state. An
     * empty subject wrapper shows an empty state and does not advance.
     */
    private void goSubjectPage() {
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.subjectList(mChildId)
                .requestV2(this, new ReqCallBackV2<ReSubjectList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        showOpenApiErrorToast(errorCode);
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(ReSubjectList result) {
                        if (CommonUtil.isEmpty(result.getWrapper())) {
                            mLoadingIndicatorView.setEmptyText("暂无可用科目");
                            mLoadingIndicatorView.empty();
                            return;
                        }

                        mLoadingIndicatorView.success();
                        mSmartSubjectLayout.bindData(result);
                        mViewManager.next();
                    }
                });
    }

    private void setWrongCoachView() {
        View rightImageView = mXLActionbarLayout.getTitleRightImageView();
        // Passing 0 to addRule removes the parent-right alignment, so the right image sits just
        // after the title text instead of at the far edge.
        if (rightImageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) rightImageView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            ((RelativeLayout.LayoutParams) rightImageView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.title_text);
        }

        View surplusText = mXLActionbarLayout.getTitleTextView();
        // Drops the title's right margin so the image placed after it sits flush against the text.
        if (surplusText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) surplusText.getLayoutParams()).rightMargin = 0;
        }

        // Inflates the wrong-question entry straight into the action bar. Its views are then
        // looked up by id and its click is routed to onClick.
        View.inflate(this, R.layout.lr_view_wrongquestion_titleright, mXLActionbarLayout);

        TextView tvCoachTitle = bindView(R.id.tv_coach_title);
        tvCoachTitle.setText("错题辅导");
        ImageView ivSmartCoachIcon = bindView(R.id.iv_smart_coach_icon);
        ivSmartCoachIcon.setImageResource(R.mipmap.lr_icon_wrongwork_coach_white);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.rl_smart_coach_entry));
    }

    /**
     * Shows a full-screen popup after a save that is not accepted. A type of 2 gets the
     * expired-membership title. Every other value shows the trial title with the count from
     * LearnRecordConstant.getCoachLimitCount().
     */
    private void showTip(int type) {
        new XLPopup.Builder(this, getRootView())
                .setLayout(R.layout.pop_knowledge_video)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View rootView, final PopupWindow popupWindow) {

                        TextView tvContent = rootView.findViewById(R.id.tv_vip_content);
                        TextView tvTitle = rootView.findViewById(R.id.tv_vip_title);
                        TextView tvGoPay = rootView.findViewById(R.id.tv_go_pay);

                        if (type == 2) {
                            tvTitle.setText("会员服务已过期");
                            tvContent.setText("升级会员，智能辅导不限次数练习，目前本校暂未开通会员服务。");
                            tvGoPay.setText("知道了");
                        } else {
                            tvTitle.setText(String.format("试用版最多练习%d次", LearnRecordConstant.getCoachLimitCount()));
                            tvContent.setText("升级会员，智能辅导不限次数练习，目前本校暂未开通会员服务。");
                            tvGoPay.setText("知道了");
                        }

                        // One listener dismisses the popup, shared by the action button, the close
                        // icon and the background.
                        final View.OnClickListener itemClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };

                        UIUtils.trySetRippleBg(tvGoPay);
                        tvGoPay.setOnClickListener(itemClick);
                        rootView.findViewById(R.id.iv_title_close).setOnClickListener(itemClick);
                        rootView.findViewById(R.id.ll_bg).setOnClickListener(itemClick);
                    }
                }).build()
                .showFullScreen();
    }
}
