/*
 * Shows search results in a recycler view and routes new searches, load-more and error reloads to
 * one abstract request method. initSearchResultView inflates the result layout once, wires the
 * adapter and error listener, and builds the helper. Until then every search path does nothing,
 * because the helper is null. Before each request the helper's refresh flag is set: true for a new
 * keyword or a reload, false for a next page. Clearing the keyword hides the list and cancels the
 * helper's call.
 */
package net.fenrezo.android.extension.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;

public abstract class XLRecycleSearchListener<D> extends SearchListener.SimpleListener implements OnLoadMoreListener, ILoadingIndicatorImp.IListener {

    @NonNull
    private final XLBaseAdapter<D, ? extends BaseViewHolder> mBaseAdapter;
    /**
     * Null until initSearchResultView runs, and checked as the readiness guard by every search
     * path.
     */
    private XLRecyclerViewHelper mRecyclerViewHelper;
    protected XLRecyclerView mRecyclerView;

    /**
     * Keeps a load-more request made before the view exists, so initSearchResultView can apply it
     * later.
     */
    private boolean mEnableLoadMore = false;

    public XLRecycleSearchListener(@NonNull XLBaseAdapter<D, ? extends BaseViewHolder> baseAdapter,
                                   @Nullable LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        mBaseAdapter = baseAdapter;
    }

    /**
     * 具体请求
     */
    protected abstract void searchRequest(@NonNull String keyword, @NonNull XLRecyclerViewHelper viewHelper);

    private void searchInternal(@NonNull String keyword, boolean isRefresh) {
        if (mRecyclerViewHelper != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerViewHelper.setIsRefresh(isRefresh);
            searchRequest(keyword, mRecyclerViewHelper);
        }
    }

    /**
     * Overridable factory for a customised helper; called once from initSearchResultView, after
     * the adapter and listeners are set.
     */
    @NonNull
    protected XLRecyclerViewHelper createRecycleHelper(@NonNull XLRecyclerView recyclerView,
                                                       @NonNull XLBaseAdapter<D, ? extends BaseViewHolder> baseAdapter,
                                                       @Nullable LifecycleOwner lifecycleOwner) {
        return new XLRecyclerViewHelper(recyclerView, baseAdapter, lifecycleOwner);
    }

    /**
     * Works before or after initSearchResultView: the flag covers the earlier case, and the
     * listener is set at once in the later one. Returns this for chaining.
     */
    public XLRecycleSearchListener enableLoadMore() {
        mEnableLoadMore = true;
        if (mRecyclerView != null) {
            mRecyclerView.setOnLoadMoreListener(this);
        }
        return this;
    }

    @Override
    public void initSearchResultView(@NonNull SearchContentView contentView) {
        // Returns early on repeat calls, so the layout is not inflated into the container a second
        // time.
        if (mRecyclerView != null) {
            return;
        }

        View.inflate(contentView.getContext(), R.layout.ext_search_result_xlrecycle, contentView);
        mRecyclerView = contentView.findViewById(R.id.xlrv_search_result);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setAdapter(mBaseAdapter);
        if (mEnableLoadMore) {
            enableLoadMore();
        }
        mRecyclerViewHelper = createRecycleHelper(mRecyclerView, mBaseAdapter, mLifecycleOwner);
    }

    @Override
    public void onErrorReLoadData() {
        // Reloads with the last keyword passed to searchKey, as a fresh first-page request.
        searchInternal(mSearchKey, true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Requests the next page for the same keyword, with the refresh flag false.
        searchInternal(mSearchKey, false);
    }

    @Override
    protected void searchActual(@NonNull String key) {
        searchInternal(key, true);
    }

    @Override
    protected void searchEmpty() {
        // Skipped before the view is initialised; otherwise hides the list and cancels the request
        // in flight before reporting an empty refresh.
        if (mRecyclerViewHelper != null) {
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerViewHelper.cancelCall();
            mRecyclerViewHelper.handleRefreshSuccess(null, false);
        }
    }
}
