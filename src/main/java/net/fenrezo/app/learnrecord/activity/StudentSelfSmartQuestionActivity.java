/*
 * Lists coaching items in two sections, parent-assigned tasks and self trainings, both fetched in
 * one coachSubjectList request. When the membership check is enabled, initParams asks the
 * jurisdiction endpoint first; a failed check closes the screen, and a non-member is sent to the
 * purchase screen. initViews hides both sections with updateUI, starts loadData, and adds a
 * wrong-question entry to the action bar. A red mark on that entry follows sticky
 * WrongTaskCountEvent posts received through EventBus. Data is reloaded on an error retry and when
 * an activity started with COACH_REQUEST_CODE returns.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.WrongTaskCountEvent;
import net.fenrezo.app.learnrecord.model.ReCoachSubjectList;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.ItemAutoCoachParent;
import net.fenrezo.app.learnrecord.view.ItemAutoCoachSelf;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentSelfSmartQuestionActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * onActivityResult reloads the list whenever a result arrives with this code, whatever its
     * resultCode.
     */
    public static final int COACH_REQUEST_CODE = 321;
    public static final String PARAM_NEED_CHECK_VIP = "PARAM_NEED_CHECK_VIP";

    /**
     * Always checks membership and adds CLEAR_TOP, so an existing instance in the task comes to
     * the front and the activities above it are closed.
     */
    public static void startSingleTask(Context context) {
        start(context, true, true);
    }



    /**
     * Defaults to checking membership and adding no intent flags.
     */
    public static void start(Context context) {
        start(context, true);
    }

    public static void start(Context context, boolean needCheckVip) {
        start(context, needCheckVip, false);
    }

    public static void start(Context context, boolean needCheckVip, boolean isSingleTask) {
        Intent intent = new Intent(context, StudentSelfSmartQuestionActivity.class);
        intent.putExtra(PARAM_NEED_CHECK_VIP, needCheckVip);
        if (isSingleTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Both lists stay null until the first successful load, so updateUI and the add methods must
     * accept null.
     */
    private List<ReCoachSubjectList.Task> mTaskList;
    private List<ReCoachSubjectList.Training> mTrainingList;

    XLActionbarLayout mActionBarAutoCoach;
    LinearLayout mLlParentHomework;
    LinearLayout mLlSelfHomework;
    LoadingIndicatorView mIndicatorView;
    ScrollView mScrollView;
    TextView mParentLab;
    TextView mSelfLab;
    View mDividerLine;
    private boolean mNeedCheckVip;
    private View mSmartCoachMark;

    /**
     * Reuses rows instead of rebuilding them: it adds only the rows that are missing, binds the
     * first totalCount rows and hides the rest. With 5 rows and 3 tasks, none are added, rows 0–2
     * are bound and rows 3–4 go GONE. With 2 rows and 4 tasks, the first loop adds 2. Every child
     * of the container must be an ItemAutoCoachParent, or the cast fails.
     */
    private void addParentHomework(List<ReCoachSubjectList.Task> taskList) {
        int totalCount = CommonUtil.isEmpty(taskList) ? 0 : taskList.size();
        int childCount = mLlParentHomework.getChildCount();
        for (int i = 0; i < totalCount - childCount; i++) {
            ItemAutoCoachParent itemAutoCoachParent = new ItemAutoCoachParent(this);
            mLlParentHomework.addView(itemAutoCoachParent);
        }
        for (int i = 0; i < mLlParentHomework.getChildCount(); i++) {
            ItemAutoCoachParent itemAutoCoachParent = (ItemAutoCoachParent) mLlParentHomework.getChildAt(i);
            if (i < totalCount) {
                itemAutoCoachParent.bindData(taskList.get(i));
                itemAutoCoachParent.setVisibility(View.VISIBLE);
            } else {
                itemAutoCoachParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same reuse rule as addParentHomework for self trainings, so every child of
     * mLlSelfHomework must be an ItemAutoCoachSelf.
     */
    private void addSelfHomework(List<ReCoachSubjectList.Training> trainingList) {
        int totalCount = CommonUtil.isEmpty(trainingList) ? 0 : trainingList.size();
        int childCount = mLlSelfHomework.getChildCount();
        for (int i = 0; i < totalCount - childCount; i++) {
            ItemAutoCoachSelf itemAutoCoachSelf = new ItemAutoCoachSelf(this);
            mLlSelfHomework.addView(itemAutoCoachSelf);
        }
        for (int i = 0; i < mLlSelfHomework.getChildCount(); i++) {
            ItemAutoCoachSelf itemAutoCoachSelf = (ItemAutoCoachSelf) mLlSelfHomework.getChildAt(i);
            if (i < totalCount) {
                itemAutoCoachSelf.bindData(trainingList.get(i));
                itemAutoCoachSelf.setVisibility(View.VISIBLE);
            } else {
                itemAutoCoachSelf.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call shows the loading state and fires the subject request. The wrong-task count fetch
     * runs alongside it, whether the request succeeds or fails.
     */
    private void loadData() {
        mIndicatorView.loading();
        LearnRecordApi.ready.coachSubjectList().requestV2(this, new ReqCallBackV2<ReCoachSubjectList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(ReCoachSubjectList result) {
                mIndicatorView.success();
                mTaskList = result.getTaskList();
                mTrainingList = result.getTrainingList();

                // empty() runs after success(), so the empty state with its icon and text wins
                // when both lists are empty. updateUI still runs so that old rows are hidden.
                if (CommonUtil.isEmpty(mTaskList) && CommonUtil.isEmpty(mTrainingList)) {
                    mIndicatorView.empty();
                }

                updateUI();
            }
        });
        WrongWorkHelper.fetchWrongTaskCount();

    }

    /**
     * Reworks the action bar: the right image is moved from the parent's right edge to sit just
     * right of the title, the title's right margin is cleared, and the wrong-question entry layout
     * is added.
     */
    private void setWrongCoachView() {
        /*
         * AutoCoachRight 位置偏移
         */
        View imageView = mActionBarAutoCoach.getTitleRightImageView();
        if (imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Passing 0 clears the ALIGN_PARENT_RIGHT rule, so the RIGHT_OF rule below takes
            // effect.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_text);
        }
        View titleText = mActionBarAutoCoach.getTitleTextView();
        if (titleText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
            layoutParams.rightMargin = 0;
        }

        // Passing the action bar as root attaches the inflated layout to it. The bindView lookups
        // below look for views from this layout, so they must come after this call.
        View.inflate(this, R.layout.lr_view_wrongquestion_titleright, mActionBarAutoCoach);
        TextView titleRightText = (TextView) bindView(R.id.tv_coach_title);
        titleRightText.setText("错题辅导");
        ImageView smartCoachIcon = (ImageView) bindView(R.id.iv_smart_coach_icon);
        smartCoachIcon.setImageResource(R.mipmap.lr_icon_wrongwork_coach_white);
        View smartCoachEntry = bindViewWithClick(R.id.rl_smart_coach_entry);
        UIUtils.trySetRippleBg(smartCoachEntry);
        // Kept for onWrongTaskCountEvent, which shows or hides it.
        mSmartCoachMark = bindView(R.id.iv_smart_coach_mark);
    }


    @Override
    protected void initParams() {
        // A missing extra counts as true; when the extra is false, no membership request is made
        // and the screen stays open.
        mNeedCheckVip = getIntent().getBooleanExtra(PARAM_NEED_CHECK_VIP, true);
        if (!mNeedCheckVip) {
            return;
        }
        LearnRecordApi.ready.jurisdiction(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .request(new ReqCallBack<Re_Jurisdiction>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Falls back to a fixed message when the error text is empty, then closes
                        // the screen, so a failed check never leaves the list open.
                        String toastMsg = TextUtils.isEmpty(errorMsg) ? "获取会员信息失败，请重试" : errorMsg;
                        ToastUtil.toastBottom(XLApp.get(), toastMsg);
                        finish();
                    }

                    @Override
                    public void onReqSuccess(Re_Jurisdiction result) {
                        // A member stays on this screen with nothing further done. A non-member
                        // has limitNum stored as a global temp value and is sent to the purchase
                        // screen with surplusNum, limitNum and 1 before this screen closes.
                        if (!result.wrapper.isVip()) {
                            XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT",
                                    result.wrapper.limitNum);
                            AutoCoachBuyActivity.start(StudentSelfSmartQuestionActivity.this,
                                    result.wrapper.surplusNum,
                                    result.wrapper.limitNum,
                                    1);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        mActionBarAutoCoach = (XLActionbarLayout) bindView(R.id.action_bar_auto_coach);
        mLlParentHomework = (LinearLayout) bindView(R.id.ll_parent_homework);
        mLlSelfHomework = (LinearLayout) bindView(R.id.ll_self_homework);
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        mScrollView = (ScrollView) bindView(R.id.sv_coach_container);
        mParentLab = (TextView) bindView(R.id.tv_parent_homework_lab);
        mSelfLab = (TextView) bindView(R.id.tv_self_homework_lab);
        mDividerLine = bindView(R.id.divider_line);

        mIndicatorView.readyForWork(this, mScrollView);
        mIndicatorView.setEmptyIcon(R.mipmap.icon_gray_book_right);
        mIndicatorView.setEmptyText("暂无可用科目");

        // At this point both lists are still null, so both labels and the divider are hidden until
        // loadData returns.
        updateUI();
        loadData();
        setWrongCoachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COACH_REQUEST_CODE) {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            // The title-right image opens the web page whose address comes from
            // HtmlUrlProvider.getZnfd().
            CommonWebViewActivity.start(this, HtmlUrlProvider.getInstance().getZnfd(), true);
        } else if (v.getId() == R.id.rl_smart_coach_entry) {
            // A dot-cluster event is written before the wrong-question screen opens in single-task
            // mode.
            BJDotServiceCluster.getInstance().writeDotCluster("3100012", 1);
            StudentSelfWrongQuestionActivity.startSingleTask(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_self_smart_question);
        // Registration is paired with the unregister in onDestroy. Because the subscriber is
        // sticky, the last posted count is delivered on registration.
        EventBusManager.register(this);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    private void updateUI() {
        // Each label shows only when its list is non-empty, and the divider only when both are.
        // With 2 tasks and no trainings, the parent label shows while the self label and the
        // divider go GONE.
        mSelfLab.setVisibility(CommonUtil.isEmpty(mTrainingList) ? View.GONE : View.VISIBLE);
        addSelfHomework(mTrainingList);
        mParentLab.setVisibility(CommonUtil.isEmpty(mTaskList) ? View.GONE : View.VISIBLE);
        addParentHomework(mTaskList);
        mDividerLine.setVisibility(CommonUtil.isEmpty(mTaskList) || CommonUtil.isEmpty(mTrainingList) ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWrongTaskCountEvent(WrongTaskCountEvent event) {
        // Only a logged-in student with a valid event updates the mark; in every other case the
        // mark keeps its current visibility.
        if (!(LoginManager.getInstance().isStudent() && event.isCurrentUserValid())) {
            return;
        }
        // A count above zero shows the mark; zero or a negative count hides it.
        mSmartCoachMark.setVisibility(event.taskCount > 0 ? View.VISIBLE : View.GONE);
    }
}
