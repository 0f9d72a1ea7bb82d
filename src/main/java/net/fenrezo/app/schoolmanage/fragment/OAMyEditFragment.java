/*
 * Lists OA notices of one fragment type in a paged, refreshable list. A cached response is shown
 * at start-up until the network reply arrives. Refresh and load-more both run fetchNoticeList, and
 * updateAdapter converts each reply's approvedList into adapter items. Search runs separately
 * through searchFromServer with mSearchPageHelper and hands its results to mSearchViewHelper. A
 * main-thread OAProcessEvent refreshes the list when it names a notice already shown.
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
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.OAManageAdapter;
import net.fenrezo.app.schoolmanage.event.OAProcessEvent;
import net.fenrezo.app.schoolmanage.model.OANoticeItemBaseEntity;
import net.fenrezo.app.schoolmanage.model.re.RE_OANoticeList;
import net.fenrezo.app.schoolmanage.util.OAManageHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OAMyEditFragment extends ManageItemBaseFragment<OANoticeItemBaseEntity> implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private XLRecyclerView mXLRecyclerView;
    private OAManageAdapter mAdapter;

    public OAMyEditFragment() {
        super(42);
    }

    public static OAMyEditFragment newInstance() {
        OAMyEditFragment oaApprovedFragment = new OAMyEditFragment();
        return oaApprovedFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_oa_waitreview;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xl_recycleview);
        // The fragment serves both as the refresh/load-more listener and as the error-reload
        // listener, which calls onErrorReLoadData.
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);


        mAdapter = new OAManageAdapter();
        mAdapter.setOAFragType(mFragmentType);
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The empty view is customised before loadCache, so an empty state shown from the cache
        // already has this icon and text.
        setIndicatorEmpty();
        loadCache();
        UIUtils.findViewById(rootView, R.id.ll_user_list).setVisibility(View.GONE);

    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.indicatorLoading();
        fetchNoticeList(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAProcessEvent(OAProcessEvent event) {
        // The event can arrive before initViews has set mXLRecyclerView; in that case it is
        // dropped.
        if (mXLRecyclerView == null) {
            return;
        }
        // A refresh is triggered only when the event's notice id is among the loaded items; events
        // for other notices change nothing.
        if (OAManageHelper.containNoticeBean(mAdapter.getData(), event.mNoticeId)) {
            mXLRecyclerView.refresh();
        }
    }

    @Override
    protected void searchFromServer(String key, final boolean isLoadMore) {
        // Uses the same call builder as fetchNoticeList but passes the search key and pages with
        // mSearchPageHelper, so search paging does not disturb the main list's paging.
        OAManageHelper.buildOANoticeListCall(key
                , mSearchPageHelper.getPage(isLoadMore)
                , mSearchPageHelper.getPageSize(), mFragmentType)
                .requestV2(this, new ReqCallBackV2<RE_OANoticeList>() {
            @Override
            public void onReqSuccess(RE_OANoticeList response) {
                final RE_OANoticeList.WrapperDTO wrapperDTO = response.wrapper;
                if (wrapperDTO == null) {
                    onReqFailed(null, null);
                    return;
                }
                mSearchPageHelper.setPageBaseDTO(wrapperDTO);
                List<OANoticeItemBaseEntity> oaNoticeItemBaseEntities = OAManageHelper.convertNoticeBean(response.wrapper.approvedList, true);

                mSearchViewHelper.onSearchFromServerResult(oaNoticeItemBaseEntities, isLoadMore);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                ToastUtil.xToast(errorMsg, "请求失败");
                // A failure, including a missing wrapper, still passes an empty list for this page
                // to the search helper.
                mSearchViewHelper.onSearchFromServerResult(Collections.<OANoticeItemBaseEntity>emptyList(), isLoadMore);
            }
        });
    }

    private void setIndicatorEmpty() {
        // The empty view may be absent. When it exists, iv_icon and tv_desc are used without null
        // checks, so its layout must contain both.
        View errorView = mXLRecyclerView.getEmptyView();
        if (errorView != null) {
            ImageView emptyIV = errorView.findViewById(R.id.iv_icon);
            emptyIV.setImageResource(R.mipmap.sm_icon_oa_public_empty);
            TextView emptyTV = errorView.findViewById(R.id.tv_desc);
            emptyTV.setText("尚无拟稿的文件");
        }
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    private void loadCache() {
        XLDataManager.getObjectByJsonAsync(XLDataType.Cache, OAManageHelper.getOACacheKey(mFragmentType), new IXLDataRequest.DataCallBack<RE_OANoticeList>() {

            @Override
            public void onGetData(@Nullable RE_OANoticeList bean) {
                // The cache is applied only if the adapter is still empty when it arrives, so it
                // cannot overwrite a network reply that came first. It is applied as a refresh,
                // which clears the adapter before adding.
                if (bean == null || bean.wrapper == null || !mAdapter.getData().isEmpty()) {
                    return;
                }

                updateAdapter(bean.wrapper, false);
            }
        });
    }

    /**
     * 拉取通告列表
     */
    private void fetchNoticeList(final boolean isLoadMore) {
        // A null key fetches the plain list, and mPageHelper picks the first or next page.
        OAManageHelper.buildOANoticeListCall(null, mPageHelper.getPage(isLoadMore)
                , mPageHelper.getPageSize(), mFragmentType)
                .requestV2(this, new ReqCallBackV2<RE_OANoticeList>() {
            @Override
            public void onReqSuccess(RE_OANoticeList response) {
                RE_OANoticeList.WrapperDTO wrapper = response.wrapper;
                if (wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                mPageHelper.setPageBaseDTO(wrapper);

                updateAdapter(response.wrapper, isLoadMore);

                completeRecyclerView(isLoadMore);

                if (mPageHelper.isNoMoreLoading()) {
                    mXLRecyclerView.noMoreLoading();
                }

                // The property query is re-fetched only after a first-page refresh succeeds, not
                // after load-more.
                if (!isLoadMore) {
                    OAManageHelper.getPropertyQuery().fetchProperty();
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // The full error indicator replaces the list only for a refresh with nothing shown
                // yet. In every other case the items stay and a toast appears.
                if (!isLoadMore && mAdapter.getData().isEmpty()) {
                    mXLRecyclerView.indicatorError(errorMsg, errorCode);
                } else {
                    ToastUtil.xToast(errorMsg, "请求失败");
                }

                completeRecyclerView(isLoadMore);
            }
        });
    }

    private void updateAdapter(@NonNull RE_OANoticeList.WrapperDTO wrapperDTO, boolean isLoadMore) {
        List<OANoticeItemBaseEntity> datas = OAManageHelper.convertNoticeBean(wrapperDTO.approvedList, true);
        // A refresh clears the list first and, if the page is empty, shows the empty indicator and
        // stops. An empty load-more page still calls indicatorSuccess and adds nothing.
        if (!isLoadMore) {
            mAdapter.clear();
            if (datas.isEmpty()) {
                mXLRecyclerView.indicatorEmpty();
                return;
            }
        }
        mXLRecyclerView.indicatorSuccess();
        if (!datas.isEmpty()) {
            mAdapter.addAll(datas);
        }
    }

    /**
     * 完成recyclerView,刷新,加载更多状态
     */
    private void completeRecyclerView(boolean isLoadMore) {
        // The completion call must match the action that started the request, or the refresh or
        // load-more spinner keeps running.
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchNoticeList(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchNoticeList(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OANoticeItemBaseEntity entity = (OANoticeItemBaseEntity) adapter.getItem(position);
        // The item is cast without a null check. showDetail also receives mFragmentType, so the
        // detail matches this list's type.
        OAManageHelper.showDetail(getActivity(), entity, mFragmentType);
    }

}
