/*
 * Lists the apps bought for the current student and lets the user open each app's detail dialog or
 * start its lessons. Every reload goes through mRecyclerView.refresh: bindDatas, the error reload
 * action and each PayRefreshEvent from the event bus call it. onRefresh, registered as the list's
 * refresh listener, fetches the purchased list from the server. The event subscription is made in
 * onCreate and removed in onDestroy, so it lasts for the fragment's whole lifetime.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicLessonActivity;
import net.fenrezo.xuelets.magicwork.adapter.MagicStoreOrderRecordAdapter;
import net.fenrezo.xuelets.magicwork.event.PayRefreshEvent;
import net.fenrezo.xuelets.magicwork.model.RE_GetBuyAppList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class MagicStoreOrderRecordFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private MagicStoreOrderRecordAdapter mAdapter;

    private XLRecyclerView mRecyclerView;

    private Observable<PayRefreshEvent> mPayRefreshEventObservable;

    public static MagicStoreOrderRecordFragment newInstance() {
        MagicStoreOrderRecordFragment magicStoreOrderRecordFragment = new MagicStoreOrderRecordFragment();
        magicStoreOrderRecordFragment.setAutoRefresh(true);
        return magicStoreOrderRecordFragment;

    }

    @Override
    public void bindDatas() {
        mRecyclerView.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_magic_store_order_record;
    }

    @Override
    protected void initViews() {
        // The fragment itself handles row taps, child view taps, error reloads and pull refreshes,
        // as set up here.
        mAdapter = new MagicStoreOrderRecordAdapter(R.layout.item_magic_store_order_record);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_magicStore_appInfo);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    private void getDataFromServer() {
        MagicApi.ready.getBuyAppList(LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(new ReqCallBackV2<RE_GetBuyAppList>() {
            @Override
            public void onReqSuccess(RE_GetBuyAppList response) {
                // refreshComplete runs on both success and failure, so the refresh ends whichever
                // way the request finishes.
                mRecyclerView.refreshComplete();
                // A missing or empty list shows the empty indicator and returns before the adapter
                // is touched.
                if (CommonUtil.isEmpty(response.buyAppDTOList)) {
                    mRecyclerView.indicatorEmpty();
                    return;
                }
                // Replaces all rows with the new list rather than appending to it.
                mAdapter.clearAndAddAll(response.buyAppDTOList);

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerView.refreshComplete();
                // Passes the server's code and message to the list's error indicator, whose reload
                // action comes back through onErrorReLoadData.
                mRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Only the challenge icon reacts; it opens the lesson screen with the item's app, book,
        // type, subject and name fields.
        if (id == R.id.iv_magicStore_challenge) {
            RE_GetBuyAppList.BuyAppListItem appInfo = (RE_GetBuyAppList.BuyAppListItem) adapter.getItem(position);
            // A null item is ignored.
            if (appInfo != null) {
                MagicLessonActivity.start(getContext(), appInfo.appId, appInfo.bookId, appInfo.appType, appInfo.subjectId, appInfo.subjectName, appInfo.productionName, appInfo.appTypeName);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_GetBuyAppList.BuyAppListItem item = (RE_GetBuyAppList.BuyAppListItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Builds the dialog from the row's item, so the dialog knows the name, maker, icon, price
        // and ownership before its own detail request returns.
        MagicStoreAppDetailDialogFragment appDetailDialogFragment = MagicStoreAppDetailDialogFragment.newInstance(item);
        // Uses the child fragment manager so the dialog belongs to this fragment, tagged with the
        // dialog's class name.
        appDetailDialogFragment.show(getChildFragmentManager(), MagicStoreAppDetailDialogFragment.className);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getDataFromServer();
    }

    @Override
    public boolean doAction(String actionName, Object param) {
        return false;
    }

    private void registerObservable() {
        mPayRefreshEventObservable = RxBusManager.getInstance().register(PayRefreshEvent.class);
        // Events are delivered on the main thread because the handler touches the list view.
        mPayRefreshEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PayRefreshEvent>() {
            @Override
            public void call(PayRefreshEvent payRefreshEvent) {
                mRecyclerView.refresh();
            }
        });
    }

    private void unRegisterObservable() {
        if (mPayRefreshEventObservable != null) {
            // Unregisters the same observable instance that register returned in onCreate.
            RxBusManager.getInstance().unregister(PayRefreshEvent.class, mPayRefreshEventObservable);
        }
    }
}
