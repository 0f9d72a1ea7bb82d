/*
 * Lists the user's service orders in a pull-to-refresh list, one page at a time. A refresh can
 * come from bindData, an error-screen retry or a pay event on the bus; it reloads from page 1 and
 * replaces the data. Loading more fetches the next page and appends it. Each response settles the
 * list's refresh or load-more state and sets the loading indicator to empty, error or content.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.MagicStoreOrderRecordAdapter;
import net.fenrezo.xuelets.ui.model.M_MagicStoreOrderInfo;
import net.fenrezo.xuelets.ui.model.re.RE_GetUserServiceList;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.PayRefreshEvent;
import net.fenrezo.xuelets.utils.Api;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class MagicStoreOrderRecordFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    public static final String className = MagicStoreOrderRecordFragment.class.getName();
    private VPullListView mListView;
    private LoadingIndicatorView mLoadingIndicator;
    private MagicStoreOrderRecordAdapter mAdapter;
    /**
     * Null until the first successful refresh replaces it with the server's list; load-more
     * appends to that list.
     */
    private List<M_MagicStoreOrderInfo> mDataList;
    /**
     * Page to request, starting at 1; refresh resets it, and load-more advances it before the
     * call.
     */
    private int mPageIndex = 1;
    /**
     * Kept so that onDestroy can unregister the same observable from the bus.
     */
    private Observable<PayRefreshEvent> mPayRefreshEventObservable;

    @Override
    public void bindData() {
        // Asks the list to refresh rather than calling the server directly.
        mListView.refresh();
    }

    @Override
    public boolean doAction(String action, Object param) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_magic_store_order_record;
    }

    @Override
    protected void initViews() {
        mListView = (VPullListView) bindView(R.id.listView);
        mAdapter = new MagicStoreOrderRecordAdapter(getContext(), mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                getDataFromServer(true);
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request, and a failed load-more steps it back: with pages 1
                // to 3 loaded, load-more asks for 4, and on failure the index returns to 3 so the
                // next attempt asks for 4 again.
                mPageIndex++;
                getDataFromServer(false);
            }
        });
        setEmptyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed in onCreate and unsubscribed in onDestroy, so pay events refresh the list for
        // the whole lifetime of the fragment.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    private void registerObservable() {
        mPayRefreshEventObservable = RxBusManager.getInstance().register(PayRefreshEvent.class);
        // Events are handled on the main thread because the handler touches the list view.
        mPayRefreshEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PayRefreshEvent>() {
            @Override
            public void call(PayRefreshEvent payRefreshEvent) {
                mListView.refresh();
            }
        });
    }

    private void unRegisterObservable() {
        if (mPayRefreshEventObservable != null) {
            // Unregistered under the event class name, with the same observable that register
            // returned.
            RxBusManager.getInstance().unregister(PayRefreshEvent.class.getName(), mPayRefreshEventObservable);
        }
    }

    public static MagicStoreOrderRecordFragment newInstance() {
        MagicStoreOrderRecordFragment magicStoreOrderRecordFragment = new MagicStoreOrderRecordFragment();
        magicStoreOrderRecordFragment.setIsAutoRefresh(true);
        return magicStoreOrderRecordFragment;
    }

    private void setEmptyView() {
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.loading_indicator);
        // The indicator hooks the list as its content view and reports retries to this fragment's
        // onErrorReLoadData.
        mLoadingIndicator.addHookContentView(mListView);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
    }

    private void getDataFromServer(final boolean isRefresh) {
        Api.ready()
                .getUserServiceList(String.valueOf(mPageIndex), new ReqCallBack<RE_GetUserServiceList>() {
                    @Override
                    public void onReqSuccess(RE_GetUserServiceList result) {
                        // The list state is settled from the raw response before the data list
                        // changes.
                        onCompleteListView(isRefresh, result.orderInfos);
                        if (isRefresh) {
                            mDataList = result.orderInfos;
                        } else {
                            mDataList.addAll(result.orderInfos);
                        }
                        mAdapter.setAndRefresh(mDataList);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failure counts as an empty page for the list state.
                        onCompleteListView(isRefresh, null);
                        if (isRefresh) {
                            // A failed refresh shows the error on the indicator; a failed
                            // load-more leaves the rows already shown alone.
                            mLoadingIndicator.error(errorMsg);
                        } else {
                            mPageIndex--;
                        }
                    }
                });
    }

    /**
     * On refresh, ends the pull and shows the empty state for a null or empty page, or the content
     * otherwise. On load-more, passes true to onLoadMoreComplete when the page came back empty or
     * failed, and false when it had rows.
     */
    void onCompleteListView(boolean isRefresh, List<M_MagicStoreOrderInfo> result) {
        if (isRefresh) {
            mListView.onRefreshComplete();
            if (result == null || result.size() == 0) {
                mLoadingIndicator.empty();
            } else {
                mLoadingIndicator.success();
            }
        } else {
            if (result != null && result.size() > 0) {
                mListView.onLoadMoreComplete(false);
            } else {
                mListView.onLoadMoreComplete(true);
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Switches the indicator back to content before refreshing again through bindData.
        mLoadingIndicator.success();
        bindData();
    }
}
