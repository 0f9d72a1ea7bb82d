/*
 * Shows a paged, refreshable list of approval entries requested with the fixed scope value 3. The
 * list can be narrowed by apply type, status and an unread-only toggle, and a server search comes
 * from BaseSearchFragment. initViews wires the recycler view, its helper and the adapter. Refresh,
 * load-more and error-reload all go through fetchData, which reads the shared fields
 * mCurApplyType, mCurStatus and mOnlyShowUnRead. A result from the filter screen rewrites those
 * fields and reloads the list. Tapping an item opens the detail screen and marks the row read
 * locally, and search keeps its own page counter apart from the helper's page index.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.activity.ApproveListFilterActivity;
import net.fenrezo.app.oa.adapter.ApproveListAdapter;
import net.fenrezo.app.oa.model.ApproveCommonEntity;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.ApproveListHelper;

/**
 * Acts as the item click listener for both the main adapter and every search adapter, so taps on
 * either list end up in onItemClick.
 */
public class ListMyApproveCtMeFragment extends BaseSearchFragment<ApproveCommonEntity> implements BaseQuickAdapter.OnItemClickListener {

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mViewHelper;

    private ApproveListAdapter mAdapter;

    /**
     * Set to 0 in initViews and again before each filter result is applied, then sent with every
     * list request.
     */
    private int mCurApplyType;//审批类型
    private int mCurStatus;//审批状态

    /**
     * Handed to the filter screen and replaced by the list it returns, so checked choices are
     * still checked when the screen is reopened.
     */
    private List<BaseFilterItemModel> mFilterList;

    private View mViewOnlyShowUnRead;
    /**
     * Flipped by the unread view in onClick; fetchData turns it into the last query argument, 2
     * when on and 0 when off.
     */
    private boolean mOnlyShowUnRead = false;

    public static ListMyApproveCtMeFragment newInstance() {
        return new ListMyApproveCtMeFragment();
    }

    /**
     * more=false tells the helper this is a refresh, and the page index is taken from the helper
     * either way; rows pass through ApproveListHelper.doProcessData before reaching the helper,
     * and failures go to handleDataFail.
     */
    private void fetchData(boolean more) {
        mViewHelper.setIsRefresh(!more);
        int curStatus = mOnlyShowUnRead ? 2 : 0;
        mViewHelper.query(Api.ready.getApproveCommonList(mCurApplyType, 20, mViewHelper.getPageIndex()
                , 3, mCurStatus, curStatus), new ReqCallBackV2<RE_ApproveCommonList>() {
            @Override
            public void onReqSuccess(RE_ApproveCommonList result) {
                mViewHelper.handleDataSuccess(ApproveListHelper.doProcessData(result));
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mViewHelper.handleDataFail(errorMsg, errorCode);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_list_ctme;
    }

    @Override
    protected XLBaseAdapter<ApproveCommonEntity, XLBaseViewHolder> initSearchAdapter(List<ApproveCommonEntity> originList) {
        // Search results get a new adapter on each call, separate from mAdapter, so searching
        // never changes the rows of the main list.
        ApproveListAdapter adapter = new ApproveListAdapter(3);
        adapter.setOnItemClickListener(this);
        adapter.setNewData(originList);
        return adapter;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mRecyclerView = bindView(R.id.xlrv_oaApprove_ctMe);
        mAdapter = new ApproveListAdapter(3);
        // The helper must exist before any listener below can fire, because fetchData uses it for
        // the page index and for results.
        mViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                // A reload after an error fetches the first page again, with the current filters.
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
        // Needs mRecyclerView bound first; if getEmptyView returns null, the empty view is left as
        // it is.
        setIndicatorEmpty();
        mRecyclerView.setAdapter(mAdapter);

        // Both filters start at 0 for the first fetch.
        mCurApplyType = 0;
        mCurStatus = 0;
        mFilterList = ApproveListHelper.getApproveTypeFilterList();

        // bindViewWithClick sends taps on this view to onClick, where the unread toggle is
        // handled.
        mViewOnlyShowUnRead = bindViewWithClick(R.id.tv_oaApprove_ctMeUnRead);
        UIUtils.trySetRippleBg(mViewOnlyShowUnRead);
    }

    private void setIndicatorEmpty() {
        View emptyView = mRecyclerView.getEmptyView();
        if (emptyView != null) {
            ((ImageView) emptyView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.oa_icon_approvelist_ctme_empty);
            ((TextView) emptyView.findViewById(R.id.tv_desc)).setText("尚无记录");
        }
    }

    @Override
    public void bindDatas() {
        fetchData(false);
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Only ACTION_DO_FILTER is handled; true tells the caller the action was used, and false
        // lets it handle any other action.
        if (CommonUtil.equals("ACTION_DO_FILTER", action)) {
            ApproveListFilterActivity.startListFilter(this, mFilterList);
            return true;
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled filter screen keeps the current filters and rows.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only request code 1 is handled; other codes are ignored even with RESULT_OK.
        if (requestCode == 1) {
            mFilterList = (List<BaseFilterItemModel>) data.getSerializableExtra("PARAM_LIST");
            // Both values go back to 0 first, so a group with nothing checked falls back to 0
            // instead of keeping the old choice; for example, type 5 with all type items unchecked
            // becomes 0. A group is matched by item title, and its id must be a numeric string
            // because parseInt throws otherwise.
            mCurApplyType = 0;
            mCurStatus = 0;
            for (int i = 0; i < mFilterList.size(); i++) {
                BaseFilterItemModel item = mFilterList.get(i);
                if (item.isCheck()) {
                    if (CommonUtil.equals(item.getTitle(), "审批类型")) {
                        //审批类型
                        mCurApplyType = Integer.parseInt(item.getId());
                    } else if (CommonUtil.equals(item.getTitle(), "审批状态")) {
                        //审批状态
                        mCurStatus = Integer.parseInt(item.getId());
                    }
                }
            }
            // Reloads from the first page with the new filters; the unread toggle keeps its state.
            bindDatas();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_oaApprove_ctMeUnRead) {
            mOnlyShowUnRead = !mOnlyShowUnRead;
            mViewOnlyShowUnRead.setSelected(mOnlyShowUnRead);
            // The old rows are cleared and the loading indicator is shown, so rows from the other
            // mode are not visible while the first page loads.
            mAdapter.clear();
            mRecyclerView.indicatorLoading();
            bindDatas();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter that fired may be the main one or a search one, so the item is read from the
        // parameter and not from mAdapter.
        Object item = adapter.getItem(position);
        if (item instanceof ApproveCommonEntity) {
            ApproveCommonEntity approveCommonEntity = (ApproveCommonEntity) item;
            ApproveDetailActivity.actionStart(this, approveCommonEntity.getApplyId(), 3);

            // Only a readState of "2" is changed, to "1", and then the whole list is redrawn;
            // tapping a row that is already read does not cause a redraw.
            if (CommonUtil.equals(approveCommonEntity.getReadState(), "2")) {
                //只有未读的才做处理
                approveCommonEntity.setReadState("1");
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Starts at 1 and counts the search pages already received.
     */
    private int mSearchPageIndex = 1;

    @Override
    protected void searchFromServerImpl(final String searchKey, final boolean isLoadingMore) {
        // A new search starts again at page 1, while load-more keeps the current value.
        if (!isLoadingMore) {
            mSearchPageIndex = 1;
        }

        // Fixed arguments are sent with the key, so the type, status and unread filters do not
        // apply to search.
        Api.ready.getCommonSearchList(0, 20, mSearchPageIndex, 3, 0, searchKey)
                .requestV2(this, new ReqCallBackV2<RE_ApproveCommonList>() {
                    @Override
                    public void onReqSuccess(RE_ApproveCommonList result) {
                        // A null wrapper is treated as a failure by reusing onReqFailed with an
                        // empty message and code, so the same toast and empty-result path runs.
                        if (result.getWrapper() == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mSearchViewHelper.onSearchFromServerResult(ApproveListHelper.doProcessData(result), isLoadingMore);
                        // The counter only moves on after a successful page, so a failed load-more
                        // asks for the same page again.
                        mSearchPageIndex++;
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        ToastUtil.xToast(errorMsg, "搜索失败");
                        // An empty list is still delivered with the same isLoadingMore flag, so
                        // the search helper gets a result for every request.
                        mSearchViewHelper.onSearchFromServerResult(Collections.<ApproveCommonEntity>emptyList(), isLoadingMore);
                    }
                });

    }
}
