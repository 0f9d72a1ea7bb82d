/*
 * Drives a search UI in one of two modes chosen by the constructor: an embedded SearchView whose
 * visibility is toggled, or a SearchDialog created here that is shown or dismissed. A click on the
 * trigger view flips showSearch and opens or closes whichever mode is active. Results, local data
 * and cancel events all go to that same target. Listener callbacks default to doing nothing,
 * returning false or returning null, so subclasses override only what they need.
 */
package net.fenrezo.app.schoolmanage.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.schoolmanage.view.searchview.SearchDialog;
import net.fenrezo.app.schoolmanage.view.searchview.SearchView;

public abstract class SearchViewHelper<T> implements SearchView.SearchViewListener<T>, View.OnClickListener, OnLoadMoreListener {

    private SearchDialog<T> mSearchDialog;
    private SearchView<T> mSearchView;
    private View mRLSearch;
    private boolean showSearch;

    /**
     * Embedded mode: mSearchDialog stays null, which keeps isSearchDialog false for the object's
     * whole life.
     */
    public SearchViewHelper(Context context, View rlSearch, SearchView<T> searchView) {
        mSearchView = searchView;
        mSearchView.bindData(this);
        mSearchView.setLoadMoreListener(this);
        mRLSearch = rlSearch;
        mRLSearch.setOnClickListener(this);
    }

    public SearchViewHelper(Context context, View rlSearch) {
        mSearchDialog = new SearchDialog<>(context);
        mSearchDialog.bindData(this);
        mSearchDialog.setLoadMoreListener(this);
        // Closing the dialog some other way skips onClick, so the flag is reset here. Otherwise
        // the next trigger click would flip it to false and call dismiss instead of reopening.
        mSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showSearch = false;
            }
        });
        mRLSearch = rlSearch;
        mRLSearch.setOnClickListener(this);
    }

    /**
     * Hands a page of server results, and whether more pages exist, to the active target.
     */
    public void onSearchFromServerResult(List<T> dto, boolean hasMore) {
        if (isSearchDialog()) {
            mSearchDialog.onSearchFromServerResult(dto, hasMore);
        } else {
            mSearchView.onSearchFromServerResult(dto, hasMore);
        }
    }

    @Override
    public void onItemClick(XLBaseAdapter adapter, View view, T dto, int position) {

    }

    @Override
    public void updateNotifyAdapter() {

    }

    @Override
    public boolean isSearchFromLocal() {
        return false;
    }

    @Override
    public boolean isSearchKeyContain(T t, String key) {
        return false;
    }

    @Override
    public View initHeadView() {
        return null;
    }

    @Override
    public void showHistory(String historyCache) {

    }

    @Override
    public void onClick(View v) {
        // Example: the first click sets showSearch true and shows; a second click sets it false
        // and hides.
        if (v == mRLSearch) {
            showSearch = !showSearch;
            if (showSearch) {
                show();
            } else {
                dismiss();
            }
        }
    }

    private boolean isSearchDialog() {
        return mSearchDialog != null;
    }

    public void bindLocalSearchData(List<T> dto) {
        if (isSearchDialog()) {
            mSearchDialog.bindData(dto, this);
        } else {
            mSearchView.bindData(dto, this);
        }
    }

    public void show() {
        if (isSearchDialog()) {
            mSearchDialog.show();
        } else {
            mSearchView.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (isSearchDialog()) {
            mSearchDialog.dismiss();
        } else {
            mSearchView.setVisibility(View.GONE);
            // The view has no dismiss callback, so the flag is cleared here directly; in dialog
            // mode the dismiss listener does it.
            showSearch = false;
        }
    }

    @Override
    public void onCancel(View view) {
        dismiss();
    }
}
