/*
 * Lays out a search input above a content view, with a LoadingIndicatorView that moves between
 * loading, success, empty and error states. A subclass sets mSearchViewBaseAdapter before
 * initViews runs. initViews then adds the adapter's content view and, when isNeedSearch is true,
 * connects an XLSearchDialogHelper to a CustomSearchListener. That listener sends each query
 * either to a SearchRequest, which calls the adapter's server search or load-more, or to a
 * SearchRequestLocal, which filters the adapter's loaded models in memory. The adapter reports
 * back through the OnDataStatusListener callbacks, and onSearchResult passes server results on to
 * the listener's recycler helper.
 */
package net.fenrezo.space.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.search.SearchInputView;
import net.fenrezo.android.extension.search.XLRecycleSearchListener;
import net.fenrezo.android.extension.search.XLSearchDialogHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

/**
 * 搜索 Fragment 抽象类：
 * 顶部为搜索输入框，下方 LoadingIndicatorView 承载加载中、空、异常等状态，
 * 内容视图由 SearchViewBaseAdapter 提供。
 * 搜索分为本地搜索（SearchRequestLocal）和服务端搜索（SearchRequest）。
 */

public abstract class SearchBaseFragment<T> extends XLBaseFragment implements SearchViewBaseAdapterImp.OnDataStatusListener<T>, LoadingIndicatorView.IListener {

    /**
     * initViews and the data callbacks use this without a null check, so a subclass must assign it
     * before super.initViews.
     */
    protected SearchViewBaseAdapter<T> mSearchViewBaseAdapter;

    /**
     * Stays null unless isNeedSearch was true in initViews.
     */
    protected XLSearchDialogHelper mSearchDialogHelper;
    private CustomSearchListener mCustomSearchListener;
    /**
     * Non-null exactly when the adapter searches locally; the load-more helpers use it to tell
     * local mode from server mode.
     */
    private SearchRequestLocal mSearchRequestLocal;

    private SearchInputView mSearchInputView;
    private LinearLayout mLlUserList;
    private LoadingIndicatorView mLoadingIndicatorView;

    private void bindView() {
        mSearchInputView = (SearchInputView) bindView(R.id.ext_search_entry_input);
        mLlUserList = (LinearLayout) bindView(R.id.ll_user_list);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
    }

    private void initSearchHelper() {
        /*init search helper*/
        mSearchDialogHelper = new XLSearchDialogHelper(getContext()) {
            // Redraws the content list every time the search dialog opens or closes.
            @Override
            protected void afterShowOrHide() {
                if (mSearchViewBaseAdapter != null) {
                    mSearchViewBaseAdapter.notifyDataSetChanged();
                }
            }
        };


        mSearchInputView.setSearchContent(mSearchDialogHelper);
        mCustomSearchListener = new CustomSearchListener();

        SearchRequest searchRequest;
        // The request type is chosen once. Local mode filters in memory and never enables
        // load-more, while server mode tries to enable load-more straight away.
        if (mSearchViewBaseAdapter.isSearchFromLocal()) {
            searchRequest = mSearchRequestLocal = new SearchRequestLocal();
        } else {
            searchRequest = new SearchRequest();
            tryEnableSearchLoadMore();
        }
        mCustomSearchListener.setSearchRequest(searchRequest);
        mSearchDialogHelper.setSearchListener(mCustomSearchListener);
        // 执行搜索，显示出搜索历史
        mSearchDialogHelper.searchKey(null, true);
    }

    private void tryDisableSearchLoadMore() {
        // Load-more is changed only in server mode, and only once the listener exists; in local
        // mode these calls do nothing.
        if (mCustomSearchListener != null && mSearchRequestLocal == null) {
            mCustomSearchListener.disableLoadMore();
        }
    }

    private void tryEnableSearchLoadMore() {
        // Enabling load-more also requires the adapter to provide a load-more listener.
        if (mCustomSearchListener != null
                && mSearchRequestLocal == null
                && mSearchViewBaseAdapter.getLoadMoreListener() != null) {
            mCustomSearchListener.enableLoadMore();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.space_fragment_space_search;
    }

    @Override
    protected void initViews() {
        bindView();
        View contentView = mSearchViewBaseAdapter.initContentView();
        mLlUserList.addView(contentView);

        // With search on, the indicator manages both the input and the content view. With search
        // off, the input is hidden and only the content view is managed.
        if (mSearchViewBaseAdapter.isNeedSearch()) {
            mLoadingIndicatorView.readyForWork(this, mSearchInputView, contentView);
            initSearchHelper();
        } else {
            mLoadingIndicatorView.readyForWork(this, contentView);
            mSearchInputView.setVisibility(View.GONE);
        }
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_empty_earth_rocket);
        mLoadingIndicatorView.setLoadingText("数据加载中..");
    }

    @Override
    public void bindDatas() {
        // onResume runs on every bind. The loading state and initData run only until the adapter
        // reports that its data is complete, so returning to the fragment does not reload it.
        mSearchViewBaseAdapter.onResume();
        if (!mSearchViewBaseAdapter.isDataInitCompleted()) {
            mLoadingIndicatorView.loading();
            mSearchViewBaseAdapter.initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the onResume call in bindDatas.
        mSearchViewBaseAdapter.onPause();
    }

    /**
     * LoadingIndicatorView.IListener
     */
    @Override
    public void onErrorReLoadData() {
        // A retry from the error state repeats the first-load steps, without checking whether data
        // is complete.
        mLoadingIndicatorView.loading();
        mSearchViewBaseAdapter.initData();
    }

    @Override
    public void onSearchViewCancel() {

    }

    /**
     * OnDataStatusListener 生命周期
     */

    @Override
    public void onPrepared() {
        mLoadingIndicatorView.success();

        mSearchViewBaseAdapter.initAdapter();

        // Local mode receives its data only here. Until this runs, mDataLocal is null, and a local
        // search returns an empty list.
        if (mSearchRequestLocal != null) {
            mSearchRequestLocal.setDataLocal(mSearchViewBaseAdapter.getAllModel());
        }
    }

    @Override
    public void onDataEmpty(String emptyText) {
        mLoadingIndicatorView.setEmptyText(emptyText);
        mLoadingIndicatorView.empty();
    }

    @Override
    public void onError() {
        // Every data failure is reported with ReqCallBackV2.CODE_NETWORK_ERROR.
        mLoadingIndicatorView.error("出了点小问题", ReqCallBackV2.CODE_NETWORK_ERROR);
    }

    @Override
    public void OnUpdateUI() {

    }

    @Override
    public void onCheckedChanged(T model) {

    }

    @Override
    public boolean doAction(String cmd, Object value) {
        return false;
    }

    @Override
    public void onSearchResult(List<T> result, boolean isLoadMore) {
        // The adapter delivers server search pages here; they are dropped if search was never set
        // up.
        if (mCustomSearchListener != null) {
            mCustomSearchListener.onSearchResult(result, isLoadMore);
        }
    }

    @NonNull
    protected abstract XLBaseAdapter<T, ? extends BaseViewHolder> initSearchAdapter();

    private class CustomSearchListener extends XLRecycleSearchListener<T> {
        private SearchRequest mSearchRequest;
        private XLRecyclerViewHelper mRecyclerViewHelper;
        /**
         * Set by searchEmpty and cleared by every non-empty request, so a run of empty-key events
         * reloads the history only once.
         */
        private boolean mCurSearchEmpty = false;
        /**
         * Taken from adapter.getData() when the recycler helper is built, and used to remove
         * duplicates from load-more pages.
         */
        private List<T> mResultData;

        CustomSearchListener() {
            super(initSearchAdapter(), SearchBaseFragment.this);
        }

        void disableLoadMore() {
            if (mRecyclerView != null) {
                mRecyclerView.setOnLoadMoreListener(null);
            }
        }

        @NonNull
        @Override
        protected XLRecyclerViewHelper createRecycleHelper(@NonNull XLRecyclerView recyclerView,
                                                           @NonNull XLBaseAdapter<T, ? extends BaseViewHolder> adapter,
                                                           @Nullable LifecycleOwner owner) {
            recyclerView.setVisibility(View.VISIBLE);
            mResultData = adapter.getData();
            return mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, adapter, owner) {
                // Loaded on the first empty result and reused after that.
                Drawable emptyDrawable = null;

                @Override
                protected void indicatorEmpty() {
                    if (emptyDrawable == null) {
                        emptyDrawable = recyclerView.getResources().getDrawable(R.mipmap.ic_empty_earth_rocket);
                    }
                    recyclerView.indicatorEmpty(emptyDrawable, "未搜索到结果");
                }
            };
        }

        void onSearchResult(List<T> result, boolean isLoadMore) {
            // Results that arrive before createRecycleHelper has run are dropped.
            if (mRecyclerViewHelper != null) {
                // For load-more pages, items already in mResultData are removed first. For
                // example, if the list holds A and B and the page brings B and C, only C reaches
                // the helper. removeAll relies on T's equals and modifies the list that was passed
                // in.
                if (isLoadMore && !CommonUtil.isEmpty(result) && !CommonUtil.isEmpty(mResultData)) {
                    result.removeAll(mResultData);
                }
                mRecyclerViewHelper.handleDataSuccess(result);
            }
        }

        @Override
        protected void searchRequest(@NonNull String searchKey, @NonNull XLRecyclerViewHelper recyclerViewHelper) {
            mCurSearchEmpty = false;
            mSearchRequest.search(searchKey, recyclerViewHelper);

        }

        @Override
        protected void searchEmpty() {
            if (!mCurSearchEmpty) {
                mCurSearchEmpty = true;
                super.searchEmpty();
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                mSearchRequest.search("", mRecyclerViewHelper);
            }
        }

        void setSearchRequest(SearchRequest searchRequest) {
            mSearchRequest = searchRequest;
        }
    }

    /**
     * An empty key turns off load-more and shows the history. A non-empty key goes to the
     * adapter's load-more listener when the helper exists and is not refreshing. Otherwise it
     * re-enables load-more and starts a new server search. In every case the helper then tries to
     * show its loading state.
     */
    private class SearchRequest {
        void search(@NonNull String searchKey, XLRecyclerViewHelper recyclerViewHelper) {
            if (TextUtils.isEmpty(searchKey)) {
                tryDisableSearchLoadMore();
                mSearchViewBaseAdapter.showHistory("");
            } else {

                if (recyclerViewHelper != null && !recyclerViewHelper.isRefreshing()
                        && mSearchViewBaseAdapter.getLoadMoreListener() != null) {
                    mSearchViewBaseAdapter.getLoadMoreListener().onLoadMore();
                } else {
                    tryEnableSearchLoadMore();
                    mSearchViewBaseAdapter.searchFromServer(searchKey);
                }
            }

            if (recyclerViewHelper != null) {
                recyclerViewHelper.tryIndicatorLoading();
            }
        }
    }


    /**
     * Filters mDataLocal on the UI thread with isSearchKeyContain and passes the matches to the
     * helper. The result list is reused and cleared on each search, so the helper receives the
     * same list object every time.
     */
    private class SearchRequestLocal extends SearchRequest {
        private List<T> mDataLocal;

        void setDataLocal(List<T> dataLocal) {
            mDataLocal = dataLocal;
        }

        private List<T> mDataResult;

        @Override
        void search(@NonNull String searchKey, XLRecyclerViewHelper recyclerViewHelper) {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDataResult == null) {
                        mDataResult = new ArrayList<>();
                    } else {
                        mDataResult.clear();
                    }
                    if (!CommonUtil.isEmpty(mDataLocal)) {
                        for (T t : mDataLocal) {
                            if (mSearchViewBaseAdapter.isSearchKeyContain(t, searchKey)) {
                                mDataResult.add(t);
                            }
                        }
                    }
                    if (recyclerViewHelper != null) {
                        recyclerViewHelper.handleDataSuccess(mDataResult);
                    }
                }
            });
        }
    }
}
