/*
 * Shows a paged list of OA notices in two sections, not yet approved and approved, each under a
 * sticky header, with pull-to-refresh and load-more. initViews wires the list, adapter and header
 * decoration, then fills the list from a cached response if nothing is shown yet. Refresh and
 * load-more both go through fetchNoticeList, which pages through mPageHelper and hands the
 * response to updateAdapter. A refresh rebuilds both sections, while load-more appends approved
 * items only. Approve or reject events from the event bus start a refresh, and keyword search runs
 * separately with its own adapter and page helper.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderDecoration;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.OAManageAdapter;
import net.fenrezo.app.schoolmanage.adapter.OAManageAdapter.NoticeEmptyEntity;
import net.fenrezo.app.schoolmanage.adapter.OAManageAdapter.NoticeHeaderEntity;
import net.fenrezo.app.schoolmanage.event.OAProcessEvent;
import net.fenrezo.app.schoolmanage.model.OANoticeItemBaseEntity;
import net.fenrezo.app.schoolmanage.model.re.RE_OANoticeList;
import net.fenrezo.app.schoolmanage.util.OAManageHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待审批&已审批
 */
public class OAWaitReviewFragment extends ManageItemBaseFragment<OANoticeItemBaseEntity>
        implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private XLRecyclerView mXLRecyclerView;
    private OAManageAdapter mAdapter;
    private StickyHeaderDecoration mStickyHeaderDecoration;

    public OAWaitReviewFragment() {
        super(40);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xl_recycleview);

        // The fragment handles both the pull and the load-more callbacks, and both lead to
        // fetchNoticeList with a different isLoadMore flag.
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);

        // A retry from the full-page error view comes back through onErrorReLoadData, which
        // restarts a refresh.
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter = new OAManageAdapter();
        mAdapter.setOAFragType(mFragmentType);
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The decoration takes the adapter so it can find each item's header; its header cache
        // must be cleared whenever the item list changes, which updateAdapter does.
        mStickyHeaderDecoration = new StickyHeaderDecoration(mAdapter);
        mXLRecyclerView.addItemDecoration(mStickyHeaderDecoration);

        // The empty view is configured before any data arrives, so a later indicatorEmpty call
        // shows this icon and text.
        setIndicatorEmpty();
        loadCache();

        bindSearch();
    }

    private void loadCache() {
        XLDataManager.getObjectByJsonAsync(XLDataType.Cache, OAManageHelper.getOACacheKey(mFragmentType),
                new IXLDataRequest.DataCallBack<RE_OANoticeList>() {
                    @Override
                    public void onGetData(@Nullable RE_OANoticeList data) {
                        // Cached data is applied only while the adapter is still empty, so a
                        // network result that arrived first is not replaced by the older cache; it
                        // is rebuilt as a refresh (isLoadMore false).
                        if (data != null && data.wrapper != null && mAdapter.getData().isEmpty()) {
                            updateAdapter(data.wrapper, false);
                        }
                    }
                });
    }

    private void setIndicatorEmpty() {
        View indicatorEmpty = mXLRecyclerView.getEmptyView();
        if (indicatorEmpty != null) {
            ((ImageView) indicatorEmpty.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.sm_icon_oa_waitview_empty);
            ((TextView) indicatorEmpty.findViewById(R.id.tv_desc)).setText("暂无需要您审批的公文");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_oa_waitreview;
    }

    @Override
    protected XLBaseAdapter<OANoticeItemBaseEntity, XLBaseViewHolder> initSearchAdapter(List<OANoticeItemBaseEntity> items) {
        // Search results get their own adapter instance, so the main list and its sticky headers
        // are left alone; it is also stored in the inherited mSearchAdapter field.
        OAManageAdapter adapter = new OAManageAdapter();
        adapter.setOAFragType(mFragmentType);
        adapter.setNewData(items);
        adapter.setOnItemClickListener(this);
        mSearchAdapter = adapter;
        return mSearchAdapter;
    }

    @Override
    public void bindDatas() {
        // Starts a refresh on the list view, the same call the error retry and approval events
        // use.
        mXLRecyclerView.refresh();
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
        // The item can be any entity in the adapter's list, including header-bound placeholder
        // entities, and is passed on with the fragment type.
        OANoticeItemBaseEntity item = (OANoticeItemBaseEntity) adapter.getItem(position);
        OAManageHelper.showDetail(getActivity(), item, mFragmentType);
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAProcessEvent(OAProcessEvent event) {
        // Guards against events delivered before initViews has assigned the list view.
        if (mXLRecyclerView == null) {
            return;
        }

        // Only approve and reject events reload the list; other kinds of process event are
        // ignored.
        if (event.isApprovalAgree() || event.isApprovalReject()) {
            mXLRecyclerView.refresh();
        }
    }

    private void fetchNoticeList(final boolean isLoadMore) {
        // Passes no keyword, unlike searchFromServer; the page number comes from mPageHelper, so a
        // refresh requests the first page and load-more requests the next one.
        OAManageHelper.buildOANoticeListCall(null,
                mPageHelper.getPage(isLoadMore),
                mPageHelper.getPageSize(),
                mFragmentType)
                .requestV2(this, new ReqCallBackV2<RE_OANoticeList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // A failed first-page load with nothing on screen switches to the
                        // full-page error view; otherwise the items already shown stay and only a
                        // toast appears.
                        if (!isLoadMore && mAdapter.getData().isEmpty()) {
                            mXLRecyclerView.indicatorError(errorCode, errorMessage);
                        } else {
                            ToastUtil.xToast(errorCode, "请求失败");
                        }
                        // The refresh or load-more spinner is always stopped, whichever failure
                        // branch ran.
                        completeRecyclerView(isLoadMore);
                    }

                    @Override
                    public void onReqSuccess(RE_OANoticeList result) {
                        // A response without a wrapper goes through the failure path with null
                        // code and message, so the error view or toast appears as for a failed
                        // request.
                        if (result.wrapper == null) {
                            onReqFailed(null, null);
                            return;
                        }
                        // The page helper is updated before isNoMoreLoading is checked, so that
                        // check sees this response's paging data.
                        mPageHelper.setPageBaseDTO(result.wrapper);
                        updateAdapter(result.wrapper, isLoadMore);
                        completeRecyclerView(isLoadMore);
                        if (mPageHelper.isNoMoreLoading()) {
                            mXLRecyclerView.noMoreLoading();
                        }
                        // The property query is fetched again only on refresh, not on every loaded
                        // page.
                        if (!isLoadMore) {
                            OAManageHelper.getPropertyQuery().fetchProperty();
                        }
                    }
                });
    }

    /**
     * Writes directly into the list returned by mAdapter.getData() and calls notifyDataSetChanged
     * at the end, instead of passing a new list to the adapter.
     */
    private void updateAdapter(@NonNull RE_OANoticeList.WrapperDTO result, boolean isLoadMore) {
        List<OANoticeItemBaseEntity> oldDatas = mAdapter.getData();
        List<OANoticeItemBaseEntity> newDatas;

        if (!isLoadMore) {
            //下拉刷新
            mAdapter.clear();
            // With both sizes zero, the whole page shows the empty view and the method returns
            // before any header or placeholder is added.
            if (result.noApprovedSize <= 0 && result.approvedSize <= 0) {
                mXLRecyclerView.indicatorEmpty();
                return;
            } else {
                mXLRecyclerView.indicatorSuccess();
            }

            // Each section keeps its header even with no items: a placeholder entity carries the
            // header instead. For example, noApprovedSize 0 and approvedSize 3 gives one
            // placeholder under the not-approved header, then three approved items under the
            // approved header.
            final NoticeHeaderEntity unApprovedHeader = NoticeHeaderEntity.noApproved(result.noApprovedSize);
            if (result.noApprovedSize <= 0) {
                NoticeEmptyEntity unapprovedEmpty = new NoticeEmptyEntity(R.mipmap.sm_icon_oa_waitview_empty, "暂无审批公文");
                unapprovedEmpty.mHeaderBean = unApprovedHeader;
                oldDatas.add(unapprovedEmpty);
            } else {
                newDatas = OAManageHelper.convertNoticeBean(result.noApprovedList, unApprovedHeader, false);
                oldDatas.addAll(newDatas);
            }

            final NoticeHeaderEntity approvedHeader = NoticeHeaderEntity.approved(result.approvedSize);
            if (result.approvedSize <= 0) {
                // Only the approved placeholder gets the third argument, a tag made from the icon
                // resource id; load-more searches for this tag to remove the placeholder.
                NoticeEmptyEntity approvedEmpty = new NoticeEmptyEntity(R.mipmap.sm_icon_oa_waitview_empty, "暂无完成的审批",
                        String.valueOf(R.mipmap.sm_icon_oa_waitview_empty));
                approvedEmpty.mHeaderBean = approvedHeader;
                oldDatas.add(approvedEmpty);
            } else {
                newDatas = OAManageHelper.convertNoticeBean(result.approvedList, approvedHeader, true);
                oldDatas.addAll(newDatas);
            }

        } else {
            //加载更多
            mXLRecyclerView.indicatorSuccess();

            // Load-more pages append only approvedList, and noApprovedList in these responses is
            // ignored; an empty page returns without a notify.
            if (CommonUtil.isEmpty(result.approvedList)) {
                return;
            }

            // Removes the approved-section placeholder, if present, so it does not stay above the
            // real items appended after it.
            OAManageHelper.removeEmptyItemByTag(oldDatas, String.valueOf(R.mipmap.sm_icon_oa_waitview_empty));

            // The header for the appended items is built from the approvedSize reported by this
            // page's response.
            NoticeHeaderEntity decoHeaderEntity = NoticeHeaderEntity.approved(result.approvedSize);
            newDatas = OAManageHelper.convertNoticeBean(result.approvedList, decoHeaderEntity, true);
            oldDatas.addAll(newDatas);
        }
        // Item positions have changed, so header views cached from the old list must be discarded
        // before redraw.
        mStickyHeaderDecoration.clearHeaderCache();
        mAdapter.notifyDataSetChanged();
    }

    private void completeRecyclerView(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
        }
    }

    @Override
    protected void searchFromServer(String keyword, final boolean isLoadMore) {
        OAManageHelper.buildOANoticeListCall(keyword,
                mSearchPageHelper.getPage(isLoadMore),
                mSearchPageHelper.getPageSize(),
                mFragmentType)
                .requestV2(this, new ReqCallBackV2<RE_OANoticeList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.xToast(errorCode, "请求失败");
                        // On failure the search helper still gets an empty result for this page,
                        // so it can leave its loading state.
                        mSearchViewHelper.onSearchFromServerResult(Collections.<OANoticeItemBaseEntity>emptyList(), isLoadMore);
                    }

                    @Override
                    public void onReqSuccess(RE_OANoticeList result) {
                        if (result.wrapper == null) {
                            onReqFailed(null, null);
                            return;
                        }
                        mSearchPageHelper.setPageBaseDTO(result.wrapper);

                        List<OANoticeItemBaseEntity> decoHeaderBeans = OAManageHelper.convertNoticeBean(result.wrapper.approvedList, true);
                        List<OANoticeItemBaseEntity> noDecoHeaderBeans = OAManageHelper.convertNoticeBean(result.wrapper.noApprovedList, false);

                        List<OANoticeItemBaseEntity> noticeItemEntities = null;

                        if (!noDecoHeaderBeans.isEmpty()) {
                            noticeItemEntities = new ArrayList<>(noDecoHeaderBeans);
                        }

                        if (!decoHeaderBeans.isEmpty()) {
                            if (noticeItemEntities == null) {
                                noticeItemEntities = new ArrayList<>(decoHeaderBeans);
                            } else {
                                noticeItemEntities.addAll(decoHeaderBeans);
                            }
                        }

                        // If both lists are empty, an empty list is passed instead of null.
                        mSearchViewHelper.onSearchFromServerResult(noticeItemEntities != null ? noticeItemEntities : Collections.<OANoticeItemBaseEntity>emptyList(), isLoadMore);
                    }
                });
    }

    public static OAWaitReviewFragment newInstance() {
        return new OAWaitReviewFragment();
    }
}
