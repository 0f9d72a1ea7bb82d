/*
 * Lists past live plans in pages of 20, grouped by day in the same way as the upcoming-plan list.
 * fetchData queries the history variant of the plan list through the recycler helper. dealData
 * marks where the day changes before the helper adds the page. Pull-to-refresh and error reload
 * start over, while load-more appends. Tapping an item opens its details in history mode. Unlike
 * the upcoming list it has no add header, and the adapter is told whether the user is a teacher.
 */
package net.fenrezo.third.woshizaixian.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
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
import net.fenrezo.third.woshizaixian.ui.activity.LivePlanDetailActivity;
import net.fenrezo.third.woshizaixian.ui.adapter.LivePlanHistoryAdapter;
import net.fenrezo.third.woshizaixian.util.Api;

/**
 * 直播历史
 */
public class LivePlanHistoryFragment extends XLBaseFragment {

    private LivePlanHistoryAdapter mLivePlanHistoryAdapter;
    private XLRecyclerView mLivePlanHistoryRecyclerView;
    /**
     * Owns the paging state and the refresh or append mode that fetchData sets before each query.
     */
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Same date grouping as LivePlanFragment. showDate goes wherever the formatted day changes
     * from the previous item; the first item is compared with lastShown, the last item already in
     * the list on a load-more, and is always marked when there is none. A null list is ignored.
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
     * The refresh flag is set on the helper before the query is built, and the page index comes
     * from the helper. Passing true selects past plans; the upcoming list passes false.
     */
    private void fetchData(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.getPlanList(true, mRecyclerViewHelper.getPageIndex(), 20), new ReqCallBackV2<RE_LivePlan>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_LivePlan livePlan) {
                // Marks the dates before the adapter changes. Refresh and an empty list give no
                // previous item, so the first new item is always labeled. On load-more the first
                // item is compared with the current last row. Example: a page of 20 whose start
                // days are all B, after a list ending on A, labels only its first item.
                List<M_LivePlan> shown = mLivePlanHistoryAdapter.getData();
                dealData(livePlan.wrapper, isRefresh || shown.isEmpty() ? null : shown.get(shown.size() - 1));
                mRecyclerViewHelper.handleDataSuccess(livePlan.wrapper);
            }
        });
    }

    public static LivePlanHistoryFragment newInstance() {
        return new LivePlanHistoryFragment();
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_plan_history;
    }

    @Override
    protected void initViews() {
        // The teacher flag is read once, when the adapter is built, and the adapter keeps that
        // value for its lifetime.
        mLivePlanHistoryAdapter = new LivePlanHistoryAdapter(LoginManager.getInstance().isTeacher());

        mLivePlanHistoryRecyclerView = (XLRecyclerView) bindView(R.id.rv_livePlanHistory_list);
        mLivePlanHistoryRecyclerView.setAdapter(mLivePlanHistoryAdapter);

        mLivePlanHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens details in history mode (true). The request code is shared with
                // LivePlanFragment.
                LivePlanDetailActivity.start(LivePlanHistoryFragment.this, mLivePlanHistoryAdapter.getItem(position).id, true, LivePlanFragment.REQUEST_CODE_TO_DETAIL);
            }
        });

        mRecyclerViewHelper = new XLRecyclerViewHelper(mLivePlanHistoryRecyclerView, mLivePlanHistoryAdapter, this);
        // Both the error view and pull-to-refresh call bindDatas, so each reloads page one in
        // refresh mode.
        mLivePlanHistoryRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });

        mLivePlanHistoryRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                bindDatas();
            }
        });
        // Load-more passes false, so dealData compares the new page with the current last row and
        // the helper appends it.
        mLivePlanHistoryRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });

        // Same divider style as the upcoming list. This list has no header, so no header split is
        // hidden.
        mLivePlanHistoryRecyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
                .setColor(0xFFE4E4E4)
                .setLastHide(true)
                .setPadding(DisplayUtil.dip2px(20))
                .setHeight(DisplayUtil.dip2px(1))
                .build());
    }
}
