/*
 * Shows a paged list of the current user's own approval applications, filtered by approval type
 * and status. fetchData sends the list request with the current filters and the helper's page
 * index. The helper either replaces the rows on a refresh or appends them on load-more. The
 * ACTION_DO_FILTER action opens the filter screen with the current filter list. A successful
 * result with request code 1 rebuilds both filter values and reloads, and request code 2 only
 * reloads.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.activity.ApproveListFilterActivity;
import net.fenrezo.app.oa.adapter.ApproveListAdapter;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.ApproveListHelper;

public class ListMyApplyFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private XLRecyclerView mRecyclerView;
    private ApproveListAdapter mAdapter;
    private XLRecyclerViewHelper mViewHelper;
    private List<BaseFilterItemModel> mFilterList;
    /**
     * Starts at 0 and is reset to 0 before each filter result is applied, so it stays 0 when no
     * type item is checked.
     */
    private int mCurApplyType;
    /**
     * Follows the same reset rule as mCurApplyType, but for the item checked in the status group.
     */
    private int mCurStatus;


    public static ListMyApplyFragment newInstance() {
        return new ListMyApplyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_list_myapply;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_oaApprove_list);
        mAdapter = new ApproveListAdapter(1);
        mViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });

        mRecyclerView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchData(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mCurApplyType = 0;
        mCurStatus = 0;
        // Loaded once here; after that it is replaced by the list returned from the filter screen,
        // so earlier selections carry over to the next time it opens.
        mFilterList = ApproveListHelper.getApplyPageFilterList();
    }


    @Override
    public void bindDatas() {
        fetchData(false);
    }

    private void fetchData(boolean isLoadMore) {
        // The refresh flag is set before getPageIndex is read in the same call, so the helper
        // knows whether this is a first-page load or a load-more.
        mViewHelper.setIsRefresh(!isLoadMore);
        mViewHelper.query(Api.ready.getApproveCommonList(mCurApplyType, 20, mViewHelper.getPageIndex(), 1, mCurStatus, 0), new ReqCallBackV2<RE_ApproveCommonList>() {
            @Override
            public void onReqFailed(String errMsg, String rawJson) {
                mViewHelper.handleDataFail(errMsg, rawJson);
            }

            @Override
            public void onReqSuccess(RE_ApproveCommonList result) {
                // The raw response is converted by ApproveListHelper.doProcessData before the
                // helper shows it.
                mViewHelper.handleDataSuccess(ApproveListHelper.doProcessData(result));
            }
        });

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped row's apply id, started from this fragment.
        ApproveDetailActivity.actionStart(this, mAdapter.getItem(position).getApplyId(), 1);
    }

    @Override
    public boolean doAction(String action, Object data) {
        if (CommonUtil.equals("ACTION_DO_FILTER", action)) {
            // Returns true so the caller knows the filter action was handled here.
            ApproveListFilterActivity.startListFilter(this, mFilterList);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {   // 需要刷新列表
            if (requestCode == 1) {
                // Both filters are reset, then each checked item is assigned by its group title.
                // For example, a checked "审批类型" item with id "3" sets mCurApplyType to 3. If two
                // items in one group are checked, the later one wins, and a non-numeric id makes
                // Integer.parseInt throw NumberFormatException.
                mFilterList = (List<BaseFilterItemModel>) data.getSerializableExtra("PARAM_LIST");
                mCurApplyType = 0;
                mCurStatus = 0;
                for (int i = 0; i < mFilterList.size(); i++) {
                    BaseFilterItemModel baseFilterItemModel = mFilterList.get(i);
                    if (baseFilterItemModel.isCheck()) {
                        if (CommonUtil.equals(baseFilterItemModel.getTitle(), "审批类型")) {
                            mCurApplyType = Integer.parseInt(baseFilterItemModel.getId());
                        } else if (CommonUtil.equals(baseFilterItemModel.getTitle(), "审批状态")) {
                            mCurStatus = Integer.parseInt(baseFilterItemModel.getId());
                        }
                    }
                }
                // Reloads through fetchData(false), so the list starts again from a refresh with
                // the new filters.
                bindDatas();

            } else if (requestCode == 2) {
                bindDatas();
            }
        }
    }

}
