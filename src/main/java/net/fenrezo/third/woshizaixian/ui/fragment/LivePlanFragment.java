/*
 * Lists upcoming live plans in pages of 20, built as planned broadcasts with a date label wherever
 * the day changes. fetchData asks the server for a page through the recycler helper. On success it
 * marks day boundaries against what is already shown, then hands the page to the helper. Teachers
 * get a header with two ways to post a new plan. Tapping an item opens its details, and its enter
 * button opens the live room once camera and audio permission is granted. Coming back from any of
 * these screens reloads the list from the start.
 */
package net.fenrezo.third.woshizaixian.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.M_LivePlan;
import net.fenrezo.third.woshizaixian.model.RE_LivePlan;
import net.fenrezo.third.woshizaixian.ui.activity.LiveMainActivity;
import net.fenrezo.third.woshizaixian.ui.activity.LivePlanDetailActivity;
import net.fenrezo.third.woshizaixian.ui.activity.PostLiveActivity;
import net.fenrezo.third.woshizaixian.ui.adapter.LivePlanAdapter;
import net.fenrezo.third.woshizaixian.ui.view.LivePlanHeaderView;
import net.fenrezo.third.woshizaixian.util.Api;

/**
 * 直播计划
 */
public class LivePlanFragment extends XLBaseFragment {

    /**
     * Request codes that onActivityResult tells apart. LivePlanHistoryFragment also uses
     * REQUEST_CODE_TO_DETAIL when it opens details.
     */
    public static final int REQUEST_CODE_ADD = 0X02;
    public static final int REQUEST_CODE_TO_DETAIL = 0X03;
    public static final int REQUEST_CODE_TO_LIVE = 0X04;

    private LivePlanAdapter mLivePlanAdapter;
    private XLRecyclerView mLivePlanRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Sets showDate on each item whose formatted day differs from the previous item's. For example,
     * start times on days A, A, B give true, false, true. The first item is compared with
     * lastShown, the last item already in the list on a load-more; with no lastShown (a refresh or
     * an empty list) it is always marked. showDate is only ever set here, never cleared. A null
     * list is ignored.
     */
    private void dealData(ArrayList<M_LivePlan> data, M_LivePlan lastShown) {
        // 处理date的显示问题
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            M_LivePlan previous = i == 0 ? lastShown : data.get(i - 1);
            if (previous == null || !DateTimeUtil.chineseYearMonthDay(data.get(i).startTime).equals(DateTimeUtil.chineseYearMonthDay(previous.startTime))) {
                data.get(i).showDate = true;
            }
        }
    }

    /**
     * Sets the refresh or append mode on the helper before the query is built. The page number
     * comes from the helper and is not kept here. The first argument to getPlanList is false,
     * where the history list passes true.
     */
    private void fetchData(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.getPlanList(false, mRecyclerViewHelper.getPageIndex(), 20), new ReqCallBackV2<RE_LivePlan>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_LivePlan livePlan) {
                // dealData must run before handleDataSuccess, because it needs the adapter's last
                // item from before this page is added. A refresh passes null since the old items
                // are about to be replaced. Example: the list ends on day A and the new page
                // starts with A, A, B. The new items get false, false, true, so day A is not
                // labeled twice.
                List<M_LivePlan> shown = mLivePlanAdapter.getData();
                dealData(livePlan.wrapper, isRefresh || shown.isEmpty() ? null : shown.get(shown.size() - 1));
                mRecyclerViewHelper.handleDataSuccess(livePlan.wrapper);
            }
        });
    }

    public static LivePlanFragment newInstance() {
        return new LivePlanFragment();
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_plan;
    }

    @Override
    protected void initViews() {
        mLivePlanAdapter = new LivePlanAdapter();

        mLivePlanRecyclerView = (XLRecyclerView) bindView(R.id.rv_livePlan_list);
        mLivePlanRecyclerView.setAdapter(mLivePlanAdapter);

        mLivePlanAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the enter button reacts. The item is read again by position after the
                // permission callback, and the room opens only if both permissions were granted.
                if (view.getId() == R.id.tv_livePlan_in) {
                    XLPermissionHelper.requestCameraAndRecordAudioPermission(getRootView(), new XLPermissionHelper.IPermissionCallBack() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess) {
                                LiveMainActivity.show(LivePlanFragment.this, mLivePlanAdapter.getItem(position).id,
                                        mLivePlanAdapter.getItem(position).initiatorId, mLivePlanAdapter.getItem(position).endTime, REQUEST_CODE_TO_LIVE);
                            }
                        }
                    });
                }
            }
        });

        mLivePlanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes false as the flag that the history list sets to true.
                LivePlanDetailActivity.start(LivePlanFragment.this, mLivePlanAdapter.getItem(position).id, false, REQUEST_CODE_TO_DETAIL);
            }
        });

        mRecyclerViewHelper = new XLRecyclerViewHelper(mLivePlanRecyclerView, mLivePlanAdapter, this);
        // Error reload and pull-to-refresh both go through bindDatas, which starts again from a
        // refresh. Only load-more appends.
        mLivePlanRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });

        mLivePlanRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                bindDatas();
            }
        });
        mLivePlanRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });

        // The add header exists only for teachers. Its two buttons open the posting screen with
        // true and false, and both use REQUEST_CODE_ADD so a result reloads the list.
        if(LoginManager.getInstance().isTeacher()){

            LinearLayout header = new LivePlanHeaderView(getActivity());

            View addNow = header.findViewById(R.id.tv_livePlan_addNow);
            addNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostLiveActivity.start(LivePlanFragment.this,true,REQUEST_CODE_ADD);
                }
            });

            View addLater = header.findViewById(R.id.tv_livePlan_addLater);
            addLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostLiveActivity.start(LivePlanFragment.this,false,REQUEST_CODE_ADD);
                }
            });

            mLivePlanAdapter.setHeaderView(header);
        }
        // Keeps the header visible alongside the adapter's empty view, so teachers can still add a
        // plan when the list is empty.
        mLivePlanAdapter.setHeaderAndEmpty(true);

        // Draws 1dp grey lines inset by 20dp between items, with none after the last item and none
        // between the header and the first item.
        mLivePlanRecyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
                .setColor(0xFFE4E4E4)
                .setLastHide(true)
                .hideHeaderSplit(true)
                .setPadding(DisplayUtil.dip2px(20))
                .setHeight(DisplayUtil.dip2px(1))
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each known request code reloads from the first page whatever the result code is; other
        // codes do nothing here.
        if (requestCode == REQUEST_CODE_ADD) {
            fetchData(true);
        } else if (requestCode == REQUEST_CODE_TO_DETAIL) {
            fetchData(true);
        } else if (requestCode == REQUEST_CODE_TO_LIVE) {
            fetchData(true);
        }
    }
}
