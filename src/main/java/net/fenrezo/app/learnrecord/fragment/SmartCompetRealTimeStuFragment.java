/*
 * Shows a student's live competition status in one non-paged list and sends taps on its buttons to
 * the matching activities. loadData runs at most one request at a time, tracked by mCallReal. When
 * the request finishes, it clears the field, notifies the registered parent and passes the result
 * to the adapter or shows an error toast. The parent attaches through doAction("action_refresh").
 * Refresh and rewards events also ask a SmartCompetitionFragment parent to refresh before
 * reloading. The coach task count is first read from a global variable and later updated by
 * CoachTaskCountEvent.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CompetitionCreditActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ReceiveRewardsActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.adapter.SmartCompetRealStuAdapter;
import net.fenrezo.app.learnrecord.event.CoachTaskCountEvent;
import net.fenrezo.app.learnrecord.event.SmartCompetRewardsChangeEvent;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetReal;
import net.fenrezo.app.learnrecord.model.RefreshSmartCompetitionEvent;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartCompetRealTimeStuFragment extends XLBaseFragment {
    private XLRecyclerView mRecyclerView;
    private SmartCompetRealStuAdapter mAdapter;

    private XLBaseFragment mParentFragment;

    /**
     * Non-null while a request is in flight; loadData does nothing then, so overlapping refreshes
     * merge into the pending one.
     */
    private XLCall mCallReal;

    public static SmartCompetRealTimeStuFragment newInstance() {
        return new SmartCompetRealTimeStuFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_smart_compet_real;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.xl_recycleview);

        // Paging and pull-to-refresh are both off; reloads come only from the parent, events or
        // bindDatas.
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setEnableLoadmore(false);

        mAdapter = new SmartCompetRealStuAdapter.SmartCompetRealStuAdapterImpl();
        mAdapter.getBaseAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                if (viewId == R.id.tv_smart_question) {
                    onSmartQuestionClick();
                } else if (viewId == R.id.tv_get_prize) {
                    onGetPrizeClick();
                } else if (viewId == R.id.ll_weekly_score) {
                    onWeeklyScoreClick();
                } else if (viewId == R.id.ll_quarter_score) {
                    onQuarterScoreClick();
                }
            }
        });
        // Seeds the coach task count from a stored global value, if one was stored before this
        // view was created.
        if (XLGlobalManager.getInstance().containsKey("GLOBAL_KEY_COACH_TASKCOUNT")) {
            int taskCount = (int) XLGlobalManager.getInstance().getTempVariable("GLOBAL_KEY_COACH_TASKCOUNT");
            mAdapter.setCoachTaskCount(taskCount);
        }
        mRecyclerView.setAdapter(mAdapter.getBaseAdapter());


    }


    @Override
    public void bindDatas() {
        loadData();
    }

    @Override
    public boolean doAction(String action, Object data) {
        if (CommonUtil.equals(action, "action_refresh")) {
            if (data instanceof XLBaseFragment) {
                mParentFragment = (XLBaseFragment) data;
            }
            loadData();
            return true;
        }
        return false;
    }


    private void loadData() {
        if (mCallReal == null) {
            mCallReal = LearnRecordApi.ready.smartCompetReal(LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(this, new ReqCallBackV2<RE_SmartCompetReal>() {
                @Override
                public void onReqFailed(String errorMsg, String errorCode) {
                    // Cleared before loadComplete, whose null check would otherwise block the
                    // parent notification.
                    mCallReal = null;
                    loadComplete();
                    // The parent is notified even when the activity is gone; only the toast is
                    // skipped.
                    if (!isActAlive()) {
                        return;
                    }
                    errorMsg = (TextUtils.isEmpty(errorMsg) ? "获取实时赛况失败" : errorMsg);
                    ToastUtil.toastBottom(getActivity(), errorMsg);
                }

                @Override
                public void onReqSuccess(RE_SmartCompetReal result) {
                    // Same order as the failure path: clear, notify the parent, then bind the
                    // result.
                    mCallReal = null;
                    loadComplete();
                    mAdapter.setData(result);
                }
            });
        }
    }

    private void loadComplete() {
        // notify the parent only when no request is pending
        if (mCallReal != null) {
            return;
        }
        if (mParentFragment != null) {
            mParentFragment.doAction("action_refresh_complete", this);
        }
    }

    private void refresh() {
        // Asks a SmartCompetitionFragment parent to refresh, then reloads this list; used after
        // refresh and rewards events.
        if (mParentFragment instanceof SmartCompetitionFragment) {
            ((SmartCompetitionFragment) mParentFragment).refresh();
        }
        loadData();
    }

    private void onSmartQuestionClick() {
        // Records the tap, then sends parents to question creation and everyone else to the coach
        // props screen.
        BJDotServiceCluster.getInstance().writeDotCluster("3100001", 2);
        if (LoginManager.getInstance().isParent()) {
            ParentCreateSmartQuestionActivity.start(this, true);
        } else {
            SmartCoachPropActivity.start(getActivity());
        }
    }

    private void onGetPrizeClick() {
        ReceiveRewardsActivity.start(getContext());
    }

    private void onWeeklyScoreClick() {
        // The weekly and quarter score taps open the same credit screen with a different type key.
        CompetitionCreditActivity.start(getContext(), "TYPE_STUDENT_WEEKLY");
    }

    private void onQuarterScoreClick() {
        CompetitionCreditActivity.start(getContext(), "TYPE_STUDENT_SEASON");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSmartCompetiton(RefreshSmartCompetitionEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardsChangedEvent(SmartCompetRewardsChangeEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoachTaskCountEvent(CoachTaskCountEvent event) {
        mAdapter.setCoachTaskCount(event.taskCount);
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }
}
