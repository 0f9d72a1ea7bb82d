/*
 * Wraps a search view in a fragment: initViews calls bindSearch, which builds a SearchViewHelper
 * on the R.id.search view as an anonymous subclass. That subclass hands header and adapter
 * creation back to the fragment. It remembers the last searched key, so a load-more repeats the
 * same key as a next-page request. Subclasses supply the adapter and the server call through the
 * two abstract methods.
 */
package net.fenrezo.app.oa.fragment;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.view.searchview.SearchViewHelper;

public abstract class BaseSearchFragment<T> extends XLBaseFragment {

    /**
     * Stays null until initViews has run bindSearch, so subclasses must not touch it earlier.
     */
    protected SearchViewHelper<T> mSearchViewHelper;

    protected void bindSearch() {
        mSearchViewHelper = new SearchViewHelper<T>(getContext(), bindView(R.id.search)) {

            // The last key passed to searchFromServer; onLoadMore reuses it. Before any search it
            // is still null, and a load-more then forwards null.
            private String key;

            @Override
            public View initHeadView() {
                return BaseSearchFragment.this.initHeadView();
            }

            @Override
            public XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> srcList) {
                return BaseSearchFragment.this.initSearchAdapter(srcList);
            }

            @Override
            public void searchFromServer(String key) {
                // Stored before the request so that a later onLoadMore pages through this same key
                // rather than an older one.
                this.key = key;
                searchFromServerImpl(key, false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                searchFromServerImpl(key, true);
            }
        };
    }

    /**
     * Returns no header by default; override it to give the search list a header view.
     */
    protected View initHeadView() {
        return null;
    }

    /**
     * Called with isLoadMore false for a new key, and with true and the remembered key when the
     * list asks for more.
     */
    protected abstract void searchFromServerImpl(String key, boolean isLoadMore);

    protected abstract XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> srcList);

    @Override
    protected void initViews() {
        bindSearch();
    }
}
