/*
 * Shows a student's question list for one homework in a refreshable recycler view, built from a
 * work-detail object that newInstance puts in the global temp-variable store and initParams takes
 * out again. fetchData turns that detail into adapter state: first the finish and submit flags,
 * then either a summary header or the full item list. Pull-to-refresh asks the host activity to
 * reload, and a new detail arrives through doAction with ACTION_REFRESH. A SubmitHomeWorkEvent on
 * the Rx bus restarts the list refresh and scrolls to the top. A scroll helper tells the activity
 * when to switch its do/submit control.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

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
import net.fenrezo.xuelets.homework.adapter.CardStudentListAdapter;
import net.fenrezo.xuelets.homework.event.SubmitHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.view.StudentQuestionSummaryLayout;

public class CardQueListStudentFragment extends XLBaseFragment implements OnRefreshListener {


    /**
     * Host activity, cast in initParams; the scroll-helper callbacks and onRefresh call into it,
     * so this fragment only works when attached to a HomeWorkStudentActivity.
     */
    private HomeWorkStudentActivity mActivity;


    private XLRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    CardStudentListAdapter mQuestionListAdapter;
    /**
     * Kept so onDestroy can unregister the same observable that registerObservable obtained.
     */
    private Observable<SubmitHomeWorkEvent> mObservable;

    private String mWorkId;
    private String mWorkType;
    /**
     * Current detail; null until one arrives through newInstance or ACTION_REFRESH, and fetchData
     * does nothing while it is null.
     */
    private RE_GetWorkDetail mWorkDetail;

    private BaseRecyclerScrollHelper baseRecyclerScrollHelper;
    private StudentQuestionSummaryLayout mSummaryLayout;

    /**
     * Raw flags from the last fetchData; the adapter receives a combined finish flag rather than
     * mFinishStatus itself.
     */
    private int mFinishStatus;
    private int mSubmitStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_student_question;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mWorkId = bundle.getString("work_id");
        mWorkType = bundle.getString("work_type");
        // Read once and removed, so the store stops holding the detail; a fragment recreated
        // without newInstance finds nothing here and starts with a null detail.
        mWorkDetail = (RE_GetWorkDetail) XLGlobalManager.getInstance().getTempVariable("PARAM_WORK_DETAIL");
        XLGlobalManager.getInstance().removeVariable("PARAM_WORK_DETAIL");

        mActivity = (HomeWorkStudentActivity) getActivity();
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rc_student_homework);
        mRecyclerView.setPrimaryColors(0xffffffff);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mQuestionListAdapter = new CardStudentListAdapter();
        mQuestionListAdapter.setWorkId(mWorkId);
        mQuestionListAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mQuestionListAdapter);
        // Pull gestures land in onRefresh, which hands loading to the activity instead of fetching
        // here.
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.isUseIndicator(false);
        mSummaryLayout = new StudentQuestionSummaryLayout(mActivity);
        setBaseRecyclerScrollHelper();
        registerObservable();
        // fetchData runs last because it reads mRecyclerView, mQuestionListAdapter and
        // mSummaryLayout, all created above.
        fetchData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scroll listening is active only between onResume and onPause, so the activity's toggle
        // is not driven while the fragment is paused.
        if (baseRecyclerScrollHelper != null) {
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

    private void setBaseRecyclerScrollHelper() {
        // The threshold is 60dp converted to pixels; each state change the helper reports is
        // forwarded to the activity's do/submit toggle, true for source and false for replace.
        baseRecyclerScrollHelper = new BaseRecyclerScrollHelper(mRecyclerView.getRecyclerView(), DisplayUtil.dip2px(60));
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

    /**
     * True before the helper exists, or while the helper's current state is 0.
     */
    public boolean isRecyclerScrollSource() {
        return baseRecyclerScrollHelper == null || baseRecyclerScrollHelper.getCurrentState() == 0;
    }

    @Override
    public void bindDatas() {

    }



    @Override
    public boolean doAction(String action, Object data) {

        // Only a refresh carrying a RE_GetWorkDetail is handled: it replaces the stored detail and
        // rebuilds the list. Every path returns false.
        if (CommonUtil.equals("ACTION_REFRESH", action) && data instanceof RE_GetWorkDetail) {
            mWorkDetail = (RE_GetWorkDetail) data;
            fetchData();
            return false;
        }

        return false;
    }

    private void registerObservable() {
        mObservable = RxBusManager.getInstance().register(SubmitHomeWorkEvent.class);
        mObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SubmitHomeWorkEvent>() {

                    @Override
                    public void call(SubmitHomeWorkEvent submitHomeWorkEvent) {
                        // Runs on the main thread because of observeOn; restarts the recycler's
                        // refresh and jumps back to the first item.
                        mRecyclerView.refresh();
                        mLinearLayoutManager.scrollToPosition(0);
                    }
                });
    }

    private void unRegisterObservable() {
        if (mObservable != null) {
            RxBusManager.getInstance().unregister(SubmitHomeWorkEvent.class, mObservable);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Loading is delegated to the activity; the list is rebuilt only when a detail reaches
        // doAction.
        mActivity.fetchData();
    }

    private void fetchData() {
        if (mWorkDetail == null) {
            return;
        }
        if (mRecyclerView == null) {
            return;
        }
        // Ends the refresh indicator before the data is applied, including the first call from
        // initViews.
        mRecyclerView.refreshComplete();
        mFinishStatus = ConvertUtil.toInt(mWorkDetail.wrapper.workBase.finishStatus);
        mSubmitStatus = mWorkDetail.wrapper.overView.submitStatus;
        mQuestionListAdapter.setSubmitStatus(mSubmitStatus);
        // The adapter's finish flag is 1 if the work is finished or it was submitted. For example,
        // finishStatus "0" with submitStatus 1 still gives 1, and only 0 with 0 gives 0.
        if (mFinishStatus == 1) {
            mQuestionListAdapter.setFinishStatus(1);
        } else if (mSubmitStatus == 1) {
            mQuestionListAdapter.setFinishStatus(1);
        } else {
            mQuestionListAdapter.setFinishStatus(0);
        }

        // A missing or empty item list clears the adapter and shows the empty state; the summary
        // header is not touched on this path.
        if (CommonUtil.isEmpty(mWorkDetail.wrapper.itemList)) {
            mRecyclerView.cleanAndEmpty();
            return;
        }
        // Type "3" work that is neither finished nor submitted shows only the summary header, and
        // the adapter's item list is left as it was.
        if (mFinishStatus == 0 && mSubmitStatus == 0 && mWorkType.equals("3")) {
            initHeadView(mWorkDetail);
            return;
        }
        // In every other state the summary header is dropped, then the detail and all items are
        // loaded into the adapter.
        mQuestionListAdapter.removeHeaderView(mSummaryLayout);
        mQuestionListAdapter.setWorkDetail(mWorkDetail);
        mQuestionListAdapter.clearAndAddAll(mWorkDetail.wrapper.itemList);
        mQuestionListAdapter.notifyDataSetChanged();
    }


    private void initHeadView(RE_GetWorkDetail workDetail) {
        mSummaryLayout.bindData(workDetail);
        // The same layout instance is reused across refreshes; it is added as a header only while
        // it has no parent, so repeated fetches do not add it twice.
        if (mSummaryLayout.getParent() == null) {
            mQuestionListAdapter.addHeaderView(mSummaryLayout);
        }
        mQuestionListAdapter.notifyDataSetChanged();
    }

    public static CardQueListStudentFragment newInstance(String workId, String workType, RE_GetWorkDetail workDetail) {
        CardQueListStudentFragment studentQuestionFragment = new CardQueListStudentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("work_id", workId);
        bundle.putString("work_type", workType);
        // The detail goes through the global temp store rather than the bundle; initParams takes
        // it out and removes it.
        XLGlobalManager.getInstance().putTempVariable("PARAM_WORK_DETAIL", workDetail);
        studentQuestionFragment.setArguments(bundle);
        return studentQuestionFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerObservable in initViews; after unregistering, the adapter and summary
        // layout are released.
        unRegisterObservable();
        if (mQuestionListAdapter != null) {
            mQuestionListAdapter.release();
        }
        if (mSummaryLayout != null) {
            mSummaryLayout.release();
        }
    }
}
