/*
 * Links a trigger view to a search UI, either a SearchDialog it creates or a given SearchView, and
 * acts as that UI's listener and load-more handler. Clicks on the trigger toggle the UI through
 * the showSearch flag. The public methods branch on isSearchDialog and forward to whichever UI is
 * in use. The defaults mean server mode with no local matches, history or head view; the abstract
 * subclass supplies what else the listener contract needs.
 */
package net.fenrezo.app.oa.view.searchview;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;

/**
 * 只负责 "搜索"-->"改变数据源"-->"注销dialog"
 * 不关心服务器搜索结果怎么刷列表
 */
public abstract class SearchViewHelper<T> implements View.OnClickListener, SearchView.SearchViewListener<T>, OnLoadMoreListener {

    private SearchDialog<T> mSearchDialog;
    private SearchView<T> mSearchView;

    private View mRLSearch;
    /**
     * Toggle state for the trigger view; it is reset on dismissal so the next click shows the UI
     * again.
     */
    private boolean showSearch;

    public SearchViewHelper(Context context, View rlSearch) {
        mSearchDialog = new SearchDialog<>(context);
        mSearchDialog.bindData(this);
        mSearchDialog.setLoadMoreListener(this);
        // A dialog closed by other means, such as the back icon, also clears the flag here.
        mSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showSearch = false;
            }
        });
        this.mRLSearch = rlSearch;
        rlSearch.setOnClickListener(this);
    }

    /**
     * This constructor leaves mSearchDialog null, and isSearchDialog relies on that to route every
     * call to the given view.
     */
    public SearchViewHelper(Context context, View rlSearch, SearchView<T> searchView) {
        this.mSearchView = searchView;
        mSearchView.bindData(this);
        mSearchView.setLoadMoreListener(this);
        this.mRLSearch = rlSearch;
        rlSearch.setOnClickListener(this);
    }

    private boolean isSearchDialog() {
        return mSearchDialog != null;
    }


    /**
     * 本地搜索的数据源
     */
    public void bindLocalSearchData(List<T> data) {
        if (isSearchDialog()) {
            mSearchDialog.bindData(data, this);
        } else {
            mSearchView.bindData(data, this);
        }
    }

    public void dismiss() {
        if (isSearchDialog()) {
            mSearchDialog.dismiss();
        } else {
            mSearchView.setVisibility(View.GONE);
            // A SearchView has no dismiss listener, so the flag is cleared here by hand.
            showSearch = false;
        }
    }

    @Override
    public void onCancel(View view) {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == mRLSearch) {
            // The flag flips first, so it decides whether this click shows or hides the UI.
            showSearch = !showSearch;
            if (showSearch) {
                show();
            } else {
                dismiss();
            }
        }
    }

    public void onSearchFromServerResult(List<T> data, boolean isAppendData) {
        if (isSearchDialog()) {
            mSearchDialog.onSearchFromServerResult(data, isAppendData);
        } else {
            mSearchView.onSearchFromServerResult(data, isAppendData);
        }
    }

    public void show() {
        if (isSearchDialog()) {
            mSearchDialog.show();
        } else {
            mSearchView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean isSearchFromLocal() {
        // Returning false selects server mode: typing does not filter, and only the button or the
        // keyboard search action starts a search.
        return false;
    }

    @Override
    public void showHistory(String searchContent) {

    }

    @Override
    public View initHeadView() {
        return null;
    }

    @Override
    public void updateNotifyAdapter() {
    }

    @Override
    public boolean isSearchKeyContain(T t, String key) {
        // With this default nothing matches in local mode, so a subclass must override it if it
        // enables local search.
        return false;
    }

    @Override
    public void onItemClick(XLBaseAdapter adapter, View view, T t, int position) {
    }

}
