/*
 * Shows notices in two sections, not yet approved and approved, each under a sticky header. The
 * data comes from a paged server call, and a cached copy is shown first if the list is still
 * empty. A refresh clears and rebuilds both sections. A load-more appends only approved items and
 * drops the approved-section placeholder if one is there. Search runs the same call with a keyword
 * and its own page helper, and shows a flat list with not-yet-approved items first. Recall events
 * arriving through the event bus trigger a refresh.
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
import net.fenrezo.app.schoolmanage.event.OAProcessEvent;
import net.fenrezo.app.schoolmanage.model.OANoticeItemBaseEntity;
import net.fenrezo.app.schoolmanage.model.re.RE_OANoticeList;
import net.fenrezo.app.schoolmanage.util.OAManageHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OAPublicFragment extends ManageItemBaseFragment<OANoticeItemBaseEntity> implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private XLRecyclerView mXLRecyclerView;

    private OAManageAdapter mAdapter;
    private StickyHeaderDecoration mStickyHeaderDecoration;

    public OAPublicFragment() {
        super(41);
    }

    /**
     * Ends the spinner that matches the request kind. Both callbacks call it, so the refresh or
     * load-more animation stops whether the request succeeds or fails.
     */
    private void completeRecyclerView(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
        }
    }

    /**
     * The normal list passes a null keyword. The page number comes from
     * mPageHelper.getPage(isLoadMore), so a refresh and a load-more ask for different pages
     * through the same helper.
     */
    private void fetchNoticeList(final boolean isLoadMore) {
        ReqCallBackV2<RE_OANoticeList> callback = new ReqCallBackV2<RE_OANoticeList>() {
            @Override
            public void onReqSuccess(RE_OANoticeList result) {
                // A response without a wrapper is routed through onReqFailed with null codes. It
                // therefore gets the same error display and spinner completion as a real failure.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                // The page state is stored before isNoMoreLoading is checked below, so that check
                // reflects this response and not the previous one.
                mPageHelper.setPageBaseDTO(result.wrapper);
                updateAdapter(result.wrapper, isLoadMore);
                completeRecyclerView(isLoadMore);
                if (mPageHelper.isNoMoreLoading()) {
                    mXLRecyclerView.noMoreLoading();
                }
                // The property query is re-fetched only on a full refresh, not on each extra page.
                if (!isLoadMore) {
                    OAManageHelper.getPropertyQuery().fetchProperty();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // When items are already shown, or a further page failed, only a toast appears and
                // the list is kept. Only an empty first load replaces the list with the error
                // indicator. For example, a failed refresh while 5 items are visible shows just
                // the toast.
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
     * Reads the cached response asynchronously. It fills the list, as a refresh, only if the
     * adapter is still empty when the cache arrives, so a server result that landed first is not
     * overwritten.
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

    public static OAPublicFragment newInstance() {
        return new OAPublicFragment();
    }

    /**
     * Sets the empty-state icon and text. This is skipped when the list view has no empty view.
     */
    private void setIndicatorEmpty() {
        View emptyView = mXLRecyclerView.getEmptyView();
        if (emptyView != null) {
            ((ImageView) emptyView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.sm_icon_oa_public_empty);
            ((TextView) emptyView.findViewById(R.id.tv_desc)).setText("尚无发布的文件");
        }
    }


    /**
     * On a refresh, each section gets a header entity built from its count. If a section has no
     * items, a placeholder carrying that header is added so the header still appears. For example,
     * with noApprovedSize 0 and approvedSize 3, the result is one placeholder under the
     * not-yet-approved header, then 3 approved items.
     */
    private void updateAdapter(@NonNull RE_OANoticeList.WrapperDTO wrapperDTO, boolean isLoadMore) {
        // This is the adapter's own backing list and it is changed in place, which is why
        // notifyDataSetChanged is needed at the end.
        List<OANoticeItemBaseEntity> data = mAdapter.getData();
        if (!isLoadMore) {
            mAdapter.clear();
            // Only when both counts are zero or negative does the whole view switch to the empty
            // indicator, with nothing added.
            if (wrapperDTO.noApprovedSize <= 0 && wrapperDTO.approvedSize <= 0) {
                mXLRecyclerView.indicatorEmpty();
                return;
            }
            mXLRecyclerView.indicatorSuccess();
            OAManageAdapter.NoticeHeaderEntity headerBean = OAManageAdapter.NoticeHeaderEntity.noApproved(wrapperDTO.noApprovedSize);
            if (wrapperDTO.noApprovedSize <= 0) {
                OANoticeItemBaseEntity emptyItem = new OAManageAdapter.NoticeEmptyEntity(R.mipmap.sm_icon_oa_public_empty, "尚无待发布的公文");
                emptyItem.mHeaderBean = headerBean;
                data.add(emptyItem);
            } else {
                data.addAll(OAManageHelper.convertNoticeBean(wrapperDTO.noApprovedList, headerBean, false));
            }

            headerBean = OAManageAdapter.NoticeHeaderEntity.approved(wrapperDTO.approvedSize);
            if (wrapperDTO.approvedSize <= 0) {
                // the tag lets a later load-more remove this placeholder
                OANoticeItemBaseEntity emptyItem = new OAManageAdapter.NoticeEmptyEntity(R.mipmap.sm_icon_oa_public_empty,
                        "暂无发布的公文", String.valueOf(R.mipmap.sm_icon_oa_public_empty));
                emptyItem.mHeaderBean = headerBean;
                data.add(emptyItem);
            } else {
                data.addAll(OAManageHelper.convertNoticeBean(wrapperDTO.approvedList, headerBean, true));
            }
        } else {
            // A load-more appends only approved items. If the page brings none, the method returns
            // before the header cache is cleared or the adapter is notified, because nothing was
            // added.
            mXLRecyclerView.indicatorSuccess();
            if (CommonUtil.isEmpty(wrapperDTO.approvedList)) {
                return;
            }
            // The tag must equal the one given to the placeholder on refresh: the string form of
            // the same resource id.
            OAManageHelper.removeEmptyItemByTag(data, String.valueOf(R.mipmap.sm_icon_oa_public_empty));
            OAManageAdapter.NoticeHeaderEntity headerBean = OAManageAdapter.NoticeHeaderEntity.approved(wrapperDTO.approvedSize);
            data.addAll(OAManageHelper.convertNoticeBean(wrapperDTO.approvedList, headerBean, true));
        }
        // Adding or removing rows shifts positions, so cached sticky headers are dropped before
        // redrawing. Otherwise headers for old positions could still be drawn.
        mStickyHeaderDecoration.clearHeaderCache();
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void bindDatas() {
        // Starts a refresh through the list view. onRefresh is this fragment's refresh handler and
        // calls fetchNoticeList(false).
        mXLRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String event, Object param) {
        // "action_refresh" is reported as handled even before initViews has created the list view.
        // In that case nothing is refreshed. Any other event goes to the base class.
        if (CommonUtil.equals(event, "action_refresh")) {
            if (mXLRecyclerView != null) {
                mXLRecyclerView.refresh();
            }
            return true;
        }
        return super.doAction(event, param);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_oa_waitreview;
    }

    @Override
    protected XLBaseAdapter<OANoticeItemBaseEntity, XLBaseViewHolder> initSearchAdapter(List<OANoticeItemBaseEntity> data) {
        // Search gets its own adapter instance with the same fragment type and click handler. It
        // is stored in mSearchAdapter and given the data list it receives.
        OAManageAdapter adapter = new OAManageAdapter();
        adapter.setOAFragType(mFragmentType);
        adapter.setNewData(data);
        adapter.setOnItemClickListener(this);
        mSearchAdapter = adapter;
        return adapter;
    }


    /**
     * The order matters here. The sticky decoration is built from mAdapter, so the adapter must
     * exist first. loadCache's callback reads mAdapter, so the cache is loaded only after the
     * adapter is created.
     */
    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xl_recycleview);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter = new OAManageAdapter();
        mAdapter.setOAFragType(mFragmentType);
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        mStickyHeaderDecoration = new StickyHeaderDecoration(mAdapter);
        mXLRecyclerView.addItemDecoration(mStickyHeaderDecoration);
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
        // The item is taken from whichever adapter was clicked, so this handler serves both the
        // main list and the search results.
        OAManageHelper.showDetail(getActivity(), adapter.getItem(position), mFragmentType);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchNoticeList(true);
    }

    /**
     * Runs on the main thread, so it can touch the list view directly. Only recalled events cause
     * a refresh. The null check covers events that arrive before initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAProcessEvent(OAProcessEvent event) {
        if (event.isRecalled()) {
            if (mXLRecyclerView != null) {
                mXLRecyclerView.refresh();
            }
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
     * Uses mSearchPageHelper instead of mPageHelper, so search paging does not disturb the main
     * list's paging. The items are converted without section headers. For example, 2
     * not-yet-approved and 3 approved items become one 5-item list with the 2 first.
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
                List<OANoticeItemBaseEntity> approveItems = OAManageHelper.convertNoticeBean(data.wrapper.approvedList, true);
                List<OANoticeItemBaseEntity> noApproveItems = OAManageHelper.convertNoticeBean(data.wrapper.noApprovedList, false);
                List<OANoticeItemBaseEntity> finalList = null;
                if (!noApproveItems.isEmpty()) {
                    finalList = new ArrayList<>(noApproveItems);
                }
                if (!approveItems.isEmpty()) {
                    if (finalList == null) {
                        finalList = new ArrayList<>(approveItems);
                    } else {
                        finalList.addAll(approveItems);
                    }
                }
                // When both lists are empty, an empty list is passed instead of null.
                if (finalList == null) {
                    finalList = Collections.emptyList();
                }
                mSearchViewHelper.onSearchFromServerResult(finalList, isLoadMore);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorCode, "请求失败");
                // An empty result is still reported on failure so the search view can finish its
                // loading state.
                mSearchViewHelper.onSearchFromServerResult(Collections.<OANoticeItemBaseEntity>emptyList(), isLoadMore);
            }
        };
        OAManageHelper.buildOANoticeListCall(keyword, mSearchPageHelper.getPage(isLoadMore), mSearchPageHelper.getPageSize(), mFragmentType).requestV2(this, callback);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }
}
