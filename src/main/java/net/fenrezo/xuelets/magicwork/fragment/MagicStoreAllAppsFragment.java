/*
 * Shows the store's apps in a paged, pull-to-refresh list and loads each page through
 * XLRecyclerViewHelper, sending the page index and the comma-joined grade and subject ids as
 * filters. Grade and subject options come from refresh responses and become the filter list that
 * showFilter hands to the filter activity. The list returned in onActivityResult replaces that
 * filter list and triggers a reload from the first page. Tapping an app opens a detail dialog, and
 * a PayRefreshEvent on the RxBus also scrolls to the top and reloads.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicStoreFilterAppActivity;
import net.fenrezo.xuelets.magicwork.adapter.MagicStoreAppAdapter;
import net.fenrezo.xuelets.magicwork.event.PayRefreshEvent;
import net.fenrezo.xuelets.magicwork.model.M_Grade;
import net.fenrezo.xuelets.magicwork.model.M_MagicStoreAppInfo;
import net.fenrezo.xuelets.magicwork.model.M_MagicStore_Filter;
import net.fenrezo.xuelets.magicwork.model.RE_GetAppStoreList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MagicStoreAllAppsFragment extends XLBaseFragment {

    public static final String className = MagicStoreAllAppsFragment.class.getName();

    /**
     * Request code that showFilter passes and onActivityResult matches.
     */
    public static final int CODE_FILTER = 1;

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private MagicStoreAppAdapter mAdapter;

    private List<M_Grade> mGradeList;
    private List<M_Subject> mSubjectList;
    private ArrayList<M_MagicStore_Filter> mFilterList;

    /**
     * Kept so that onDestroy can hand the same observable back to the bus to unregister it.
     */
    private Observable<PayRefreshEvent> mPayRefreshEventObservable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unRegisterObservable in onDestroy, so the subscription spans the fragment's
        // lifetime rather than its view's.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    public static MagicStoreAllAppsFragment newInstance() {
        MagicStoreAllAppsFragment fragment = new MagicStoreAllAppsFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_magic_store_all_apps;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_listView);

        mAdapter = new MagicStoreAppAdapter();

        mRecyclerView.setAdapter(mAdapter);

        // The helper gets the view, the adapter and this fragment. getDataFromServer reads its
        // page index and hands it every result and failure.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                M_MagicStoreAppInfo appInfo = mAdapter.getItem(position);
                // The dialog is shown through the child fragment manager, so it belongs to this
                // fragment.
                MagicStoreAppDetailDialogFragment.newInstance(appInfo).show(getChildFragmentManager(), MagicStoreAppDetailDialogFragment.className);
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh passes true. Load-more below passes false, so the grade and
                // subject options from the last refresh are kept.
                getDataFromServer(true);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getDataFromServer(false);
            }
        });

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getDataFromServer(true);
            }
        });
    }

    @Override
    public void bindDatas() {
        // Clearing all three lists makes getFilterList rebuild its options from the next refresh
        // response. Until then getFilterIds returns empty strings, so this request is unfiltered.
        mGradeList = null;
        mSubjectList = null;
        mFilterList = null;

        getDataFromServer(true);
    }

    private void getDataFromServer(final boolean isRefresh) {
        // The refresh flag is set on the helper before its page index is read for the request.
        mHelper.setIsRefresh(isRefresh);

        // category 1: grade, category 2: subject
        mHelper.query(MagicApi.ready.getAppStoreList(mHelper.getPageIndex() + "", getFilterIds(1), getFilterIds(2)), new ReqCallBackV2<RE_GetAppStoreList>() {
            @Override
            public void onReqSuccess(RE_GetAppStoreList response) {
                // Only refresh responses replace the grade and subject options. getFilterList
                // still reuses a non-empty mFilterList, so new options appear only after that list
                // is cleared or replaced.
                if (isRefresh) {
                    mGradeList = response.gradeinfos;
                    mSubjectList = response.subjectinfos;
                }

                mHelper.handleDataSuccess(response.appInfos);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        // No actions are handled; every call returns false.
        return false;
    }

    /**
     * Built once and then reused, so checked states survive between openings. It stays stale until
     * bindDatas or a filter result replaces it; an empty list is rebuilt on the next call. Each
     * group starts with a header entry that has an empty id. A group is left out when its source
     * list is null or empty.
     */
    private ArrayList<M_MagicStore_Filter> getFilterList() {
        if (mFilterList != null && mFilterList.size() > 0) {
            return mFilterList;
        }

        // Example: two grades and one subject give five entries: the grade header, two grades, the
        // subject header and one subject.
        mFilterList = new ArrayList<>();
        if (mGradeList != null && mGradeList.size() > 0) {
            M_MagicStore_Filter categoryFilter = new M_MagicStore_Filter("", "选择年级", 1, 1, false);
            mFilterList.add(categoryFilter);

            for (M_Grade grade : mGradeList) {
                M_MagicStore_Filter filter = new M_MagicStore_Filter(grade.getGradeId(), grade.getGradeName(), 2, 1, false);
                mFilterList.add(filter);
            }
        }

        if (mSubjectList != null && mSubjectList.size() > 0) {
            M_MagicStore_Filter categoryFilter = new M_MagicStore_Filter("", "选择科目", 1, 2, false);
            mFilterList.add(categoryFilter);

            for (M_Subject subject : mSubjectList) {
                M_MagicStore_Filter filter = new M_MagicStore_Filter(subject.getSubjectId(), subject.getSubjectName(), 2, 2, false);
                mFilterList.add(filter);
            }
        }

        return mFilterList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_FILTER) {
            if (resultCode == 1) {
                // Only result code 1 is acted on. The list under "list" replaces the filters, so
                // its checked states drive getFilterIds on the reload from the first page.
                mFilterList = data.getParcelableArrayListExtra("list");
                mRecyclerView.scrollToTop();
                getDataFromServer(true);
            }
        }
    }

    /**
     * Joins the ids of the checked entries in the given category with commas. Example: checked ids
     * 3 and 7 build "3,7," and return "3,7". No checked entries, or no filter list, gives an empty
     * string.
     */
    private String getFilterIds(int category) {
        String ids = "";
        if (mFilterList == null || mFilterList.size() == 0) {
            return ids;
        }

        StringBuffer idsBuffer = new StringBuffer();

        for (M_MagicStore_Filter filter : mFilterList) {
            if (filter.category == category && filter.isChecked) {
                idsBuffer.append(filter.id + ",");
            }
        }

        // lastIndexOf only tests whether anything was appended. If so, the last character is the
        // trailing comma, which the substring drops.
        int index = idsBuffer.lastIndexOf(",");
        if (index != -1) {
            ids = idsBuffer.substring(0, idsBuffer.length() - 1);
        }

        return ids;
    }

    public void showFilter() {
        // Passing this fragment and CODE_FILTER routes the chosen filters back to
        // onActivityResult.
        MagicStoreFilterAppActivity.show(this, CODE_FILTER, getFilterList());
    }

    private void registerObservable() {
        mPayRefreshEventObservable = RxBusManager.getInstance().register(PayRefreshEvent.class);
        // Handled on the main thread because the handler scrolls the list and starts a request.
        mPayRefreshEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PayRefreshEvent>() {
                    @Override
                    public void call(PayRefreshEvent payRefreshEvent) {
                        mRecyclerView.scrollToTop();
                        getDataFromServer(true);
                    }
                });
    }

    private void unRegisterObservable() {
        if (mPayRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(PayRefreshEvent.class, mPayRefreshEventObservable);
        }
    }
}
