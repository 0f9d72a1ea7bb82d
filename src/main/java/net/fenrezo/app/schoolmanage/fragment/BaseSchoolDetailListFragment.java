/*
 * Runs a paged list of SchoolDetailMemberVO rows for one school, with pull-to-refresh, load-more
 * and a search view that queries the server. initParams reads the school id. initViews binds the
 * header, the list and the search view, and wires refresh to fetchListData(true) and load-more to
 * fetchListData(false). Subclasses implement the fetch, the search and the adapter type. Results
 * come back through onFetchListSuccess or onFetchListFailed, which update mPageHelper, end the
 * loading animation and then replace or append rows. The search results use a separate adapter
 * built with the same adapter type as the main list.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.decoration.ThinDividerItemDecoration;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.SchoolDetailListAdapter;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;
import net.fenrezo.app.schoolmanage.model.SchoolDetailMemberVO;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.SearchViewHelper;
import net.fenrezo.app.schoolmanage.view.SchoolDetailListHeaderView;

/**
 * Implements the loading indicator's listener so that the error view's reload button can call back
 * into this fragment.
 */
public abstract class BaseSchoolDetailListFragment extends XLBaseFragment
        implements ILoadingIndicatorImp.IListener {

    /**
     * The Bundle key under which initParams looks for the school id.
     */
    protected static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";

    /**
     * Stays null when the fragment has no arguments or the key is absent.
     */
    protected String mSchoolId;
    protected PageHelper mSearchPageHelper = new PageHelper();
    /**
     * Paging state of the main list: it is replaced on each successful fetch and then read to
     * decide whether more pages exist.
     */
    protected PageHelper mPageHelper = new PageHelper();
    /**
     * Reassigned every time the search helper asks for an adapter, so it always points at the
     * latest search adapter.
     */
    protected SchoolDetailListAdapter mSearchAdapter;
    protected SchoolDetailListAdapter mAdapter;
    protected SchoolDetailListHeaderView mHeaderView;
    protected XLRecyclerView mXLRecyclerView;
    protected SearchViewHelper<SchoolDetailMemberVO> mSearchViewHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_school_detail_list;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        if (params != null) {
            mSchoolId = params.getString(PARAM_SCHOOL_ID);
        }
    }

    @Override
    protected void initViews() {
        mHeaderView = bindView(R.id.rl_school_detail_list_header);
        mXLRecyclerView = bindView(R.id.rv_school_detail_list);
        mXLRecyclerView.addItemDecoration(new ThinDividerItemDecoration(getContext(), 1));
        // The adapter starts empty, and getAdapterType is called here during initViews, so a
        // subclass must be able to answer before any data arrives.
        mXLRecyclerView.setAdapter(mAdapter = new SchoolDetailListAdapter(new ArrayList<>(), getAdapterType()));
        // The boolean passed here is the same refresh flag that fetchListData implementations
        // report back to onFetchListSuccess or onFetchListFailed; true means page one and false
        // means the next page.
        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchListData(true);
            }
        });

        mXLRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchListData(false);
            }
        });

        // The error view's reload goes to onErrorReLoadData, which starts a full refresh.
        mXLRecyclerView.setErrorReloadListener(this);

        bindSearch();
    }

    @Override
    public void bindDatas() {
        // The first load goes through the recycler view's refresh, so it uses the same listener
        // and flag as a pull-to-refresh.
        mXLRecyclerView.refresh();
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back image is handled: it posts SelectUserEvent.finish() on the event
        // bus and closes nothing here.
        if (v.getId() == R.id.title_left_image) {
            EventBusManager.post(SelectUserEvent.finish());
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    private void bindSearch() {
        // The anonymous helper maps the search view's callbacks onto this fragment's hooks:
        // header, adapter, first search and load-more.
        mSearchViewHelper = new SearchViewHelper<SchoolDetailMemberVO>(getContext(), bindView(R.id.search_school_detail_list)) {
            // Holds the last query; it stays null until the first searchFromServer call, so a
            // load-more before any search passes null.
            private String key;

            @Override
            public View initHeadView() {
                return BaseSchoolDetailListFragment.this.initHeadView();
            }

            @Override
            public XLBaseAdapter<SchoolDetailMemberVO, XLBaseViewHolder> initSearchAdapter(List<SchoolDetailMemberVO> dataList) {
                // Builds a fresh adapter with the main list's adapter type on each call, then
                // fills it with the rows the helper hands over.
                mSearchAdapter = new SchoolDetailListAdapter(new ArrayList<>(), getAdapterType());
                mSearchAdapter.setNewData(dataList);
                return mSearchAdapter;
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Paging the search results continues the stored query with force set to false.
                searchListData(key, false);
            }

            @Override
            public void searchFromServer(String key) {
                // The key must be stored before the search starts so that later load-more calls
                // page the same query.
                this.key = key;
                searchListData(key, true);
            }
        };
    }

    /**
     * The default search view has no header; subclasses override this to supply one.
     */
    protected View initHeadView() {
        return null;
    }

    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }

    protected abstract void fetchListData(boolean isRefresh);

    protected abstract void searchListData(String key, boolean force);

    protected abstract int getAdapterType();

    /**
     * The page data is stored before the state is reset, because resetRecyclerViewState asks
     * mPageHelper whether this was the last page.
     */
    protected void onFetchListSuccess(PageBaseDTO pageBaseDTO, List<SchoolDetailMemberVO> dataList, boolean refresh) {
        mPageHelper.setPageBaseDTO(pageBaseDTO);
        resetRecyclerViewState(refresh);
        bindList(dataList, refresh);
        // The empty indicator appears only when a refresh returns no rows; an empty load-more page
        // just appends nothing.
        if (refresh && CommonUtil.isEmpty(dataList)) {
            mXLRecyclerView.indicatorEmpty();
        }
    }

    /**
     * A failure always shows a toast; on a refresh whose code counts as a network error, the error
     * indicator is also shown.
     */
    protected void onFetchListFailed(String errorMsg, String errCode, boolean refresh) {
        resetRecyclerViewState(refresh);
        showOpenApiErrorToast(errorMsg);
        if (refresh && CommonUtil.isNetworkError(errCode)) {
            mXLRecyclerView.indicatorError(errorMsg, errCode);
        }
    }

    private void bindList(List<SchoolDetailMemberVO> dataList, boolean refresh) {
        if (refresh) {
            // A refresh replaces all rows, while a load-more appends to them.
            mAdapter.clearAndAddAll(dataList);
        } else {
            mAdapter.addAll(dataList);
        }
    }

    /**
     * Ends whichever animation matches the request, then locks load-more if the latest page was
     * the last one.
     */
    private void resetRecyclerViewState(boolean isRefresh) {
        if (isRefresh) {
            mXLRecyclerView.refreshComplete();
        } else {
            mXLRecyclerView.loadMoreComplete();
        }

        if (mPageHelper.isNoMoreLoading()) {
            mXLRecyclerView.noMoreLoading();
        }
    }
}
