/*
 * Lists the questions of one student's homework in a pull-to-refresh recycler view. The work
 * detail arrives through XLGlobalManager in the same way, and fetchData turns it into adapter
 * state: a combined finish flag, the submit status, and either a summary header or the item list.
 * Pull-to-refresh asks the host activity to fetch again, and doAction("ACTION_REFRESH", detail)
 * feeds the new detail back into fetchData. A submit event from the Rx bus triggers a refresh and
 * scrolls to the top. A scroll helper toggles the activity's do or submit control as the list
 * scrolls, and it only listens between onResume and onPause.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.adapter.QuestionStudentListAdapter;
import net.fenrezo.xuelets.homework.event.SubmitHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.view.StudentQuestionSummaryLayout;

public class StudentQueListFragment extends XLBaseFragment implements OnRefreshListener {

    /**
     * Package-private and created in initAdapter, so a subclass can supply its own adapter before
     * initViews configures it.
     */
    QuestionStudentListAdapter mQuestionListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private Observable<SubmitHomeWorkEvent> mObservable;
    private XLRecyclerView mRecyclerView;
    private String mWorkId;
    private String mWorkType;
    private RE_GetWorkDetail mWorkDetail;
    private int mFinishStatus;
    private BaseRecyclerScrollHelper baseRecyclerScrollHelper;
    private HomeWorkStudentActivity mActivity;
    private StudentQuestionSummaryLayout mSummaryLayout;
    /**
     * Submit status read from the work overview; 1 makes the adapter treat the work as finished.
     */
    private int mSubmitStatus;

    public static StudentQueListFragment newInstance(String workId, String workType, RE_GetWorkDetail workDetail) {
        StudentQueListFragment studentQueListFragment = new StudentQueListFragment();
        Bundle args = new Bundle();
        args.putString("work_id", workId);
        args.putString("work_type", workType);
        // The detail goes through the global temp store rather than the bundle; initParams takes
        // it back and removes it.
        XLGlobalManager.getInstance().putTempVariable("PARAM_WORK_DETAIL", workDetail);
        studentQueListFragment.setArguments(args);
        return studentQueListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_student_question;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        mWorkId = savedInstanceState.getString("work_id");
        mWorkType = savedInstanceState.getString("work_type");
        mWorkDetail = (RE_GetWorkDetail) XLGlobalManager.getInstance().getTempVariable("PARAM_WORK_DETAIL");
        XLGlobalManager.getInstance().removeVariable("PARAM_WORK_DETAIL");
        // The host must be a HomeWorkStudentActivity, or this cast throws; refresh and scroll
        // callbacks rely on it.
        mActivity = (HomeWorkStudentActivity) getActivity();
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rc_student_homework);
        mRecyclerView.setPrimaryColors(Color.WHITE);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mActivity));
        // Must run before the adapter setters below, which need a non-null adapter.
        initAdapter();
        mQuestionListAdapter.setWorkId(mWorkId);
        mQuestionListAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mQuestionListAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.isUseIndicator(false);
        mSummaryLayout = new StudentQuestionSummaryLayout(mActivity);
        // The scroll helper and bus subscription are set up before the first fetchData, so the
        // first bind already has them in place.
        setBaseRecyclerScrollHelper();
        registerObservable();
        fetchData();
    }

    void initAdapter() {
        mQuestionListAdapter = new QuestionStudentListAdapter();
    }

    @Override
    public void bindDatas() {
    }

    private void fetchData() {
        // Skips the call when there is no detail, and also when doAction arrives before initViews
        // has created the views.
        if (mWorkDetail == null || mRecyclerView == null) {
            return;
        }
        // Ends any refresh animation before rebinding, including one started by onRefresh.
        mRecyclerView.refreshComplete();
        mFinishStatus = ConvertUtil.toInt(mWorkDetail.wrapper.workBase.finishStatus);
        mSubmitStatus = mWorkDetail.wrapper.overView.submitStatus;
        mQuestionListAdapter.setSubmitStatus(mSubmitStatus);
        // The adapter sees finished (1) when either status is 1. For example, finishStatus "0"
        // with submitStatus 1 still sets 1; only 0 and 0 gives 0.
        if (mFinishStatus == 1) {
            mQuestionListAdapter.setFinishStatus(1);
        } else if (mSubmitStatus == 1) {
            mQuestionListAdapter.setFinishStatus(1);
        } else {
            mQuestionListAdapter.setFinishStatus(0);
        }
        if (CommonUtil.isEmpty(mWorkDetail.wrapper.itemList)) {
            mRecyclerView.cleanAndEmpty();
        } else {
            // Unfinished, unsubmitted work of type "3" shows only the summary header. The item
            // list is not passed to the adapter in this branch.
            if (mFinishStatus == 0 && mSubmitStatus == 0 && CommonUtil.equals(mWorkType, "3")) {
                initHeadView(mWorkDetail);
            } else {
                // Switching to the list removes any summary header added by an earlier bind.
                mQuestionListAdapter.removeHeaderView(mSummaryLayout);
                mQuestionListAdapter.setWorkDetail(mWorkDetail);
                mQuestionListAdapter.clearAndAddAll(mWorkDetail.wrapper.itemList);
                mQuestionListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initHeadView(RE_GetWorkDetail workDetail) {
        mSummaryLayout.bindData(workDetail);
        // An Android view that already has a parent cannot be added again, so the header is added
        // only on the first bind.
        if (mSummaryLayout.getParent() == null) {
            mQuestionListAdapter.addHeaderView(mSummaryLayout);
        }
        mQuestionListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean doAction(String action, @Nullable Object obj) {
        // Ignores any other action, and any payload that is not a RE_GetWorkDetail, including
        // null.
        if (CommonUtil.equals("ACTION_REFRESH", action) && obj instanceof RE_GetWorkDetail) {
            mWorkDetail = (RE_GetWorkDetail) obj;
            fetchData();
        }
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refreshed detail is expected to come back through doAction; the spinner stops in
        // fetchData.
        mActivity.fetchData();
    }

    /**
     * 注册提交事件 刷新页面
     */
    private void registerObservable() {
        mObservable = RxBusManager.getInstance().register(SubmitHomeWorkEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SubmitHomeWorkEvent>() {
                    @Override
                    public void call(SubmitHomeWorkEvent submitHomeWorkEvent) {
                        // Starts a pull-to-refresh and scrolls to the top so the list shows the
                        // updated state after a submit.
                        mRecyclerView.refresh();
                        mLinearLayoutManager.scrollToPosition(0);
                    }
                });
    }


    private void setBaseRecyclerScrollHelper() {
        // The helper uses a 60dp threshold converted to pixels and reports switches between its
        // source and replace states. These map to toggleDoOrSubmit(true) and
        // toggleDoOrSubmit(false).
        baseRecyclerScrollHelper = new BaseRecyclerScrollHelper(mRecyclerView.getRecyclerView(), DisplayUtil.dip2px(60.0F));
        baseRecyclerScrollHelper.setStateChangeReplier(new BaseRecyclerScrollHelper.IStateChangeReplier() {
            @Override
            public void onChangeToSource() {
                mActivity.toggleDoOrSubmit(true);
            }

            @Override
            public void onChangeToReplace() {
                mActivity.toggleDoOrSubmit(false);
            }
        });
    }

    public boolean isRecyclerScrollSource() {
        // Treats the list as being in its source state until the helper exists, and after that
        // when the helper reports state 0.
        return baseRecyclerScrollHelper == null || baseRecyclerScrollHelper.getCurrentState() == 0;
    }


    /**
     * 销毁时注销
     */
    private void unRegisterObservable() {
        if (mObservable != null) {
            // The same Observable returned by register must be passed back here to remove this
            // subscription.
            RxBusManager.getInstance().unregister(SubmitHomeWorkEvent.class, mObservable);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (baseRecyclerScrollHelper != null) {
            // Listening is paired with onPause, so the activity is not toggled while the fragment
            // is not resumed.
            baseRecyclerScrollHelper.startListen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseRecyclerScrollHelper != null) {
            baseRecyclerScrollHelper.stopListen();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the bus subscription so a later submit event no longer reaches this
        // fragment's views.
        unRegisterObservable();
        if (mQuestionListAdapter != null) {
            mQuestionListAdapter.release();
        }
        if (mSummaryLayout != null) {
            mSummaryLayout.release();
        }
    }
}
