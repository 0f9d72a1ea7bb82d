/*
 * Shows received notices as one flat list made only from the approved list of a paged server
 * response. A cached copy is loaded first if the list is still empty. Refresh replaces the list
 * and load-more appends the next page. Search uses the same call with a keyword and a separate
 * page helper, passing through only approved items. A process event refreshes the list only when
 * the notice it names is currently shown.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.OAReceivedAdapter;
import net.fenrezo.app.schoolmanage.event.OAProcessEvent;
import net.fenrezo.app.schoolmanage.model.re.RE_OANoticeList;
import net.fenrezo.app.schoolmanage.util.OAManageHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OAReceivedFragment extends ManageItemBaseFragment<RE_OANoticeList.OANoticeItemDTO> implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private XLRecyclerView mXLRecyclerView;

    private OAReceivedAdapter mAdapter;

    public OAReceivedFragment() {
        super(43);
    }

    /**
     * Stops the refresh or load-more spinner. It is called on both success and failure so the
     * animation never stays running.
     */
    private void completeRecyclerView(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
        }
    }

    /**
     * Loads a page of the received list with no keyword. The page number comes from
     * mPageHelper.getPage(isLoadMore).
     */
    private void fetchNoticeList(final boolean isLoadMore) {
        ReqCallBackV2<RE_OANoticeList> callback = new ReqCallBackV2<RE_OANoticeList>() {
            @Override
            public void onReqSuccess(RE_OANoticeList result) {
                // A missing wrapper is handled as a failure with null codes, so it gets the same
                // error display and spinner completion.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                // Page state is stored before isNoMoreLoading is checked, so the check uses this
                // response.
                mPageHelper.setPageBaseDTO(result.wrapper);
                updateAdapter(result.wrapper, isLoadMore);
                completeRecyclerView(isLoadMore);
                if (mPageHelper.isNoMoreLoading()) {
                    mXLRecyclerView.noMoreLoading();
                }
                if (!isLoadMore) {
                    OAManageHelper.getPropertyQuery().fetchProperty();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // A toast is shown instead of the full error view whenever items are already
                // listed or a further page failed. An empty first load shows the error indicator.
                if (isLoadMore || !mAdapter.getData().isEmpty()) {
                    ToastUtil.xToast(errorCode, "请求失败");
                } else {
                    mXLRecyclerView.indicatorError(errorCode, errorMessage);
                }
                completeRecyclerView(isLoadMore);
            }
        };
        OAManageHelper.buildOANoticeListCall(null, mPageHelper.getPage(isLoadMore), mPageHelper.getPageSize(), mFragmentType).requestV2(this, callback);
    }

    /**
     * Applies the cached response as a refresh only if the adapter is still empty when it arrives,
     * so a faster server result is kept.
     */
    private void loadCache() {
        XLDataManager.getObjectByJsonAsync(XLDataType.Cache,
                OAManageHelper.getOACacheKey(mFragmentType),
                new IXLDataRequest.DataCallBack<RE_OANoticeList>() {
                    @Override
                    public void onGetData(@Nullable RE_OANoticeList obj) {
                        if (obj == null || obj.wrapper == null) {
                            return;
                        }
                        if (mAdapter.getData().isEmpty()) {
                            updateAdapter(obj.wrapper, false);
                        }
                    }
                });
    }

    public static OAReceivedFragment newInstance() {
        return new OAReceivedFragment();
    }

    private void setIndicatorEmpty() {
        View emptyView = mXLRecyclerView.getEmptyView();
        if (emptyView != null) {
            ((ImageView) emptyView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.sm_icon_oa_received_empty);
            ((TextView) emptyView.findViewById(R.id.tv_desc)).setText("暂无收到相关公文");
        }
    }


    /**
     * A null approved list is treated as empty. A refresh clears the adapter and shows the empty
     * indicator if no items came back. A load-more with an empty page keeps the current items and
     * only marks success. For example, a refresh returning 4 items shows those 4, and a later
     * empty page leaves them unchanged.
     */
    private void updateAdapter(@NonNull RE_OANoticeList.WrapperDTO wrapperDTO, boolean isLoadMore) {
        List<RE_OANoticeList.OANoticeItemDTO> approvedList = wrapperDTO.approvedList == null ? Collections.<RE_OANoticeList.OANoticeItemDTO>emptyList() : wrapperDTO.approvedList;
        if (!isLoadMore) {
            mAdapter.clear();
            if (approvedList.isEmpty()) {
                mXLRecyclerView.indicatorEmpty();
                return;
            }
        }
        mXLRecyclerView.indicatorSuccess();
        if (!approvedList.isEmpty()) {
            // Items go through the adapter's addAll, not into its backing list directly, so no
            // separate notify call appears here.
            mAdapter.addAll(approvedList);
        }
    }


    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_oa_waitreview;
    }

    @Override
    protected XLBaseAdapter<RE_OANoticeList.OANoticeItemDTO, XLBaseViewHolder> initSearchAdapter(List<RE_OANoticeList.OANoticeItemDTO> data) {
        // The search results use a separate adapter that shares this fragment's click handler. It
        // is stored in mSearchAdapter.
        OAReceivedAdapter adapter = new OAReceivedAdapter();
        adapter.setNewData(data);
        adapter.setOnItemClickListener(this);
        mSearchAdapter = adapter;
        return adapter;
    }


    /**
     * The adapter is created before loadCache runs, because the cache callback reads mAdapter.
     */
    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xl_recycleview);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter = new OAReceivedAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        setIndicatorEmpty();
        loadCache();
        bindSearch();
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked item is read from the adapter that raised the click, so search results open
        // details the same way.
        OAManageHelper.showDetail(getActivity(), adapter.getItem(position), mFragmentType);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchNoticeList(true);
    }

    /**
     * Refreshes only when the event's notice id appears among the main adapter's current items.
     * Search results are not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAProcessEvent(OAProcessEvent event) {
        if (mXLRecyclerView != null && OAManageHelper.containNoticeDto(mAdapter.getData(), event.mNoticeId)) {
            mXLRecyclerView.refresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchNoticeList(false);
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    /**
     * Uses mSearchPageHelper so search paging stays apart from the main list. Only the approved
     * list is passed on, with a null list turned into an empty one.
     */
    @Override
    protected void searchFromServer(String keyword, final boolean isLoadMore) {
        ReqCallBackV2<RE_OANoticeList> callback = new ReqCallBackV2<RE_OANoticeList>() {
            @Override
            public void onReqSuccess(RE_OANoticeList data) {
                if (data.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                mSearchPageHelper.setPageBaseDTO(data.wrapper);
                mSearchViewHelper.onSearchFromServerResult(data.wrapper.approvedList == null ? Collections.<RE_OANoticeList.OANoticeItemDTO>emptyList() : data.wrapper.approvedList, isLoadMore);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // An empty result is passed even on failure, so the search view can end its
                // loading state.
                ToastUtil.xToast(errorCode, "请求失败");
                mSearchViewHelper.onSearchFromServerResult(Collections.<RE_OANoticeList.OANoticeItemDTO>emptyList(), isLoadMore);
            }
        };
        OAManageHelper.buildOANoticeListCall(keyword, mSearchPageHelper.getPage(isLoadMore), mSearchPageHelper.getPageSize(), mFragmentType).requestV2(this, callback);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

}
