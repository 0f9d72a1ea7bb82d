/*
 * Lists store apps page by page in a pull-to-refresh list, with a filter screen that narrows the
 * list by checked grade and subject entries. A refresh resets the page to 1 and replaces the app,
 * grade and subject lists from the response. A load-more moves to the next page and appends,
 * stepping the page back if the request fails. The grade and subject lists from the last refresh
 * feed getFilterList, and getFilterIds turns its checked entries into comma-separated ids for the
 * next request. The list also reloads when the filter screen returns, when the error view asks to
 * retry, and on each PayRefreshEvent posted between onCreate and onDestroy.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicstore.MagicStoreFilterAppActivity;
import net.fenrezo.xuelets.ui.adapters.MagicStoreAppAdapter;
import net.fenrezo.xuelets.ui.model.M_Grade;
import net.fenrezo.xuelets.ui.model.M_MagicStoreAppInfo;
import net.fenrezo.xuelets.ui.model.M_MagicStore_Filter;
import net.fenrezo.xuelets.ui.model.M_Subject;
import net.fenrezo.xuelets.magicwork.model.RE_GetAppStoreList;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.PayRefreshEvent;
import net.fenrezo.xuelets.utils.Api;

import rx.Observable;
import rx.functions.Action1;

public class MagicStoreAllAppsFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    public static final String className=MagicStoreAllAppsFragment.class.getName();
    /**
     * Request code for the filter screen; onActivityResult accepts a result only for this code
     * with result code 1.
     */
    public static final int CODE_FILTER = 1;

    private VPullListView mListView;
    private LoadingIndicatorView mLoadingIndicator;
    private MagicStoreAppAdapter mAdapter;

    /**
     * Page number of the last requested page, starting at 1; it is sent as a string with each
     * request.
     */
    private int mPageIndex = 1;

    /**
     * Null until the first successful refresh, which replaces it with the response list; load-more
     * appends to it in place.
     */
    private List<M_MagicStoreAppInfo> mDataList;
    private List<M_Grade> mGradeList;
    private List<M_Subject> mSubjectList;
    /**
     * Filter entries shown on the filter screen and read by getFilterIds; null or empty means an
     * empty id string is sent for both categories.
     */
    private ArrayList<M_MagicStore_Filter> mFilterList;

    private Observable<PayRefreshEvent> mPayRefreshEventObservable;

    public static MagicStoreAllAppsFragment newInstance() {

        MagicStoreAllAppsFragment fragment = new MagicStoreAllAppsFragment();
        fragment.setIsAutoRefresh(true);
        return fragment;
    }

    private void getDataFromServer(final boolean isRefresh) {
        // The first id string is built from category 1 entries and the second from category 2,
        // both from the same cached filter list.
        Api.ready().getAppStoreList(String.valueOf(mPageIndex), getFilterIds(1), getFilterIds(2), new ReqCallBack<RE_GetAppStoreList>() {
            @Override
            public void onReqSuccess(RE_GetAppStoreList re_getAppStoreList) {
                // The list view is told the load ended before the data changes, so the empty
                // indicator and the load-more flag follow the size of this page alone.
                onCompleteListView(re_getAppStoreList.appInfos, isRefresh);
                if (isRefresh) {
                    // A refresh also takes the grade and subject lists from the response, so
                    // getFilterList builds its entries from the latest first page.
                    mDataList = re_getAppStoreList.appInfos;
                    mGradeList = re_getAppStoreList.gradeinfos;
                    mSubjectList = re_getAppStoreList.subjectinfos;
                } else {
                    mDataList.addAll(re_getAppStoreList.appInfos);
                }
                mAdapter.setAndRefresh(mDataList);

            }
            @Override
            public void onReqFailed(String errorMessage) {
                onCompleteListView(null, isRefresh);
                if (isRefresh) {
                    mLoadingIndicator.error(errorMessage);
                } else {
                    // Stepping back keeps the page index in line with what was loaded. If page 3
                    // fails, the index returns to 2, and the next load-more asks for page 3 again.
                    mPageIndex--;
                }
            }
        });
    }

    /**
     * A null list is treated like an empty one. On refresh, an empty result shows the empty
     * indicator. On load-more, the flag passed is true when the page came back empty or failed,
     * and false when it held apps.
     */
    void onCompleteListView(List<M_MagicStoreAppInfo> list, boolean isRefresh) {
        if (isRefresh) {
            mListView.onRefreshComplete();
            if (CommonUtil.isEmpty(list)) {
                mLoadingIndicator.empty();
            }
        } else {
            if (!CommonUtil.isEmpty(list)) {
                mListView.onLoadMoreComplete(false);
            } else {
                mListView.onLoadMoreComplete(true);
            }
        }
    }

    public void showFilter() {
        MagicStoreFilterAppActivity.show(this, CODE_FILTER, getFilterList());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_magic_store_all_apps;
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.tv_filter);
        mListView = (VPullListView) bindView(R.id.listView);
        mAdapter = new MagicStoreAppAdapter(getContext(), mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of mDataList, so position 1 opens the first app.
                MagicStoreAppDetailDialogFragment.newInstance(mDataList.get(position - 1)).show(getChildFragmentManager(), MagicStoreAppDetailDialogFragment.className);
            }
        });
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                getDataFromServer(true);

            }

            @Override
            public void onLoadMore() {
                mPageIndex++;
                getDataFromServer(false);
            }
        });
        // Runs after the list is bound, since the indicator hooks mListView as its content view.
        setEmptyView();
    }

    private void setEmptyView() {
        mLoadingIndicator = bindView(R.id.loading_indicator);
        mLoadingIndicator.addHookContentView(mListView);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_filter:
                showFilter();
                break;
            default:
                break;
        }
    }

    @Override
    public void bindData() {
        // Clearing the grade, subject and filter caches drops any chosen filter, so the reload
        // asks for unfiltered data. getFilterList later rebuilds from the fresh response.
        mGradeList = null;
        mSubjectList = null;
        mFilterList = null;
        mListView.refresh();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    /**
     * Joins the ids of checked entries in one category with commas and drops the trailing comma.
     * Checked ids 3 and 5 give "3,5", while no checked entry gives an empty string, as does a null
     * or empty filter list.
     */
    private String getFilterIds(int category) {
        String ids;
        if (mFilterList == null || mFilterList.size() == 0) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (M_MagicStore_Filter filter : mFilterList) {
                if (filter.category == category && filter.isChecked) {
                    sb.append(filter.id + ",");
                }
            }
            if (sb.lastIndexOf(",") != -1) {
                ids = sb.substring(0, sb.length() - 1);
            } else {
                ids = "";
            }
            return ids;
        }
    }

    /**
     * Built once and cached until bindData clears it or the filter screen returns a new list; an
     * empty list is rebuilt on the next call. Each group starts with an entry with an empty id,
     * followed by one unchecked entry per grade or subject.
     */
    private ArrayList<M_MagicStore_Filter> getFilterList() {
        if (mFilterList != null && mFilterList.size() > 0) {
            return mFilterList;
        }
        mFilterList = new ArrayList<>();
        //年级
        M_MagicStore_Filter filter;
        if (mGradeList != null && mGradeList.size()>0) {
            filter = new M_MagicStore_Filter("", "选择年级", 1, 1, false);
            mFilterList.add(filter);
            for (M_Grade grade : mGradeList) {
                filter = new M_MagicStore_Filter(grade.getGradeId(), grade.getGradeName(), 2, 1, false);
                mFilterList.add(filter);
            }
        }

        //科目
        if (mSubjectList != null && mSubjectList.size()>0) {
            filter = new M_MagicStore_Filter("", "选择科目", 1, 2, false);
            mFilterList.add(filter);
            for (M_Subject subject : mSubjectList) {
                filter = new M_MagicStore_Filter(subject.getSubjectId(), subject.getSubjectName(), 2, 2, false);
                mFilterList.add(filter);
            }
        }
        return mFilterList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_FILTER && resultCode == 1) {
            // The list returned under "list" replaces the cached entries, and the next request
            // sends its checked ids. The indicator is set to success before the reload.
            mFilterList = data.getParcelableArrayListExtra("list");
            mLoadingIndicator.success();
            mListView.refresh();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the error view: the indicator is set back to success and the list is
        // refreshed.
        mLoadingIndicator.success();
        mListView.refresh();
    }

    /**
     * 注册被观察者
     */
    private void registerObservable() {
        mPayRefreshEventObservable = RxBusManager.getInstance().register(PayRefreshEvent.class);
        // Events are delivered on the main thread, since each one calls refresh on the list view.
        mPayRefreshEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<PayRefreshEvent>() {
            @Override
            public void call(PayRefreshEvent payRefreshEvent) {
                mListView.refresh();
            }
        });
    }
    /**
     * 反注册被观察者
     */
    private void unRegisterObservable() {
        if (mPayRefreshEventObservable != null) {
            // Unregistering passes the class name as key together with the observable stored at
            // registration.
            RxBusManager.getInstance().unregister(PayRefreshEvent.class.getName(), mPayRefreshEventObservable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy ties the subscription to the
        // fragment's lifetime, not to its view.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }
}
