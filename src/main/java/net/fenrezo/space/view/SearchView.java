/*
 * Provides a generic search box with a result list, and leaves the searching rules to a
 * SearchViewListener that the caller binds. In local mode, every text edit filters the bound
 * source list through isSearchKeyContain into mSearchResultList. In server mode, search() runs
 * only from the button or the keyboard search action. It shows the loading state, attaches the
 * stored load-more listener and calls searchFromServer, and the caller later hands the page back
 * through onSearchFromServerResult. The listener builds the adapter lazily on mSearchResultList
 * itself, so results are changed in place and then refreshed with notifyDataSetChanged. Empty text
 * turns the button into a cancel action and asks the listener to show history.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.app.space.R;

public class SearchView<T> extends LinearLayout implements TextWatcher, EfficientAdapter.OnItemClickListener<T>
        , View.OnClickListener, TextView.OnEditorActionListener, LoadingIndicatorView.IListener  {
    ClearEditText mEtSearchText;
    TextView mBtSearchCancel;
    XRecyclerView mRecyclerViewSearchResult;
    LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Created once by the listener in updateResultAdapter and reused for every later search.
     */
    EfficientRecyclerAdapter<T> mEfficientAdapter;
    List<T> mSearchDstList;
    /**
     * Shared with the adapter and returned by getSearchResultList, so callers see the live
     * contents.
     */
    List<T> mSearchResultList = new ArrayList<>();
    private SearchViewListener<T> mSearchViewListener;
    private XRecyclerView.LoadMoreListener mLoadMoreListener;

    private boolean isBtnSearch = false;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_base_search, this);
        initView();
    }

    private void initView() {
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_text);
        mBtSearchCancel = (TextView) findViewById(R.id.bt_search_cancel);
        mRecyclerViewSearchResult = (XRecyclerView) findViewById(R.id.recycler_view_search_result);
        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_indicator_view);

        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);
        mBtSearchCancel.setOnClickListener(this);
        UIUtils.trySetRippleBg(mBtSearchCancel, R.drawable.transparent_gray_selector);


        mLoadingIndicatorView.setEmptyText("未搜索到结果");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_empty_earth_rocket);

        // The indicator switches between its loading, empty and success states over the result
        // list.
        mLoadingIndicatorView.readyForWork(this, mRecyclerViewSearchResult);
    }

    private void search() {
        if (mSearchViewListener == null) {
            return;
        }
        String searchText = mEtSearchText.getText().toString();
        // Local mode filters at once. Server mode shows loading until onSearchFromServerResult is
        // called.
        if (!mSearchViewListener.isSearchFromLocal()) {
            mLoadingIndicatorView.loading();
            mRecyclerViewSearchResult.setLoadMoreListener(mLoadMoreListener);
            mSearchViewListener.searchFromServer(searchText);
        } else {
            searchKey(searchText);
        }
        // The keyboard is hidden after either kind of search.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The result list is cleared first, so each call rebuilds the results from scratch.
     */
    private void searchKey(String searchText) {
        if (mSearchResultList == null) {
            mSearchResultList = new ArrayList<>();
        } else {
            mSearchResultList.clear();
        }
        // With no source list the results are cleared and an existing adapter is only refreshed.
        if (CommonUtil.isEmpty(mSearchDstList)) {
            if (mEfficientAdapter != null) {
                mEfficientAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Empty text yields no results. Otherwise the listener decides each match; for example,
        // source [a, b, c] with matches for a and c gives [a, c].
        if (!TextUtils.isEmpty(searchText)) {
            for (T t : mSearchDstList) {
                if (mSearchViewListener != null) {
                    if (mSearchViewListener.isSearchKeyContain(t, searchText)) {
                        mSearchResultList.add(t);
                    }
                }
            }
        }
        updateResultAdapter();
    }

    private void updateResultAdapter() {
        if (mSearchViewListener == null) {
            return;
        }
        // The adapter is built only on the first refresh after a listener is bound, with a linear
        // layout and item clicks routed back through this view.
        if (mEfficientAdapter == null) {
            mRecyclerViewSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
            if (mSearchResultList == null) {
                mSearchResultList = new ArrayList<>();
            }
            mEfficientAdapter = mSearchViewListener.initSearchAdapter(mSearchResultList);
            mRecyclerViewSearchResult.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewSearchResult.setAdapter(mEfficientAdapter);
            mEfficientAdapter.setOnItemClickListener(this);
        }
        // The listener gets a hook to update its own state before the list redraws.
        mSearchViewListener.updateNotifyAdapter();
        mEfficientAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button label follows the text: the cancel label when empty, the search label
        // otherwise. onClick acts on the same rule.
        if (TextUtils.isEmpty(s.toString())) {
            mBtSearchCancel.setText("取消");
            if (mSearchViewListener != null) {
                // Load-more is detached so the history view is not paged as server results.
                mRecyclerViewSearchResult.setLoadMoreListener(null);
                mSearchViewListener.showHistory(s.toString());
            }
        } else {
            mBtSearchCancel.setText("搜索");
        }
        if (mSearchViewListener == null) {
            return;
        }
        if (mSearchViewListener.isSearchFromLocal()) {
            searchKey(s.toString());
        }
    }

    /**
     * Binds a listener and builds the adapter at once, with no source list.
     */
    public void bindData(SearchViewListener<T> searchViewListener) {
        mSearchViewListener = searchViewListener;
        updateResultAdapter();
    }

    /**
     * Clearing the text triggers afterTextChanged, which asks for history and, in local mode, runs
     * searchKey with empty text, creating the adapter with an empty list.
     */
    public void bindData(List<T> sourceList, SearchViewListener<T> searchViewListener) {
        mSearchDstList = sourceList;
        mSearchViewListener = searchViewListener;
        mEtSearchText.setText("");
    }

    public void clear() {
        clearKey();
        clearData();
    }

    public void clearData() {
        // Empties the adapter's own object list and redraws.
        mEfficientAdapter.getObjects().clear();
        mEfficientAdapter.notifyDataSetChanged();
    }

    public void clearKey() {
        mEtSearchText.setText("");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the view resets the query, which runs the empty-text path above, then focuses
        // the box and opens the keyboard. Hiding it with GONE closes the keyboard.
        if (visibility == VISIBLE) {
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            if (mEfficientAdapter != null) {
                mEfficientAdapter.notifyDataSetChanged();
            }
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEtSearchText, 0);

        } else if (visibility == GONE) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        // With text, the button searches; when empty, it reports cancel to the listener.
        if (v.getId() == R.id.bt_search_cancel) {
            if (!TextUtils.isEmpty(mEtSearchText.getText().toString())) {
                search();
            } else {
                if (mSearchViewListener != null)
                    mSearchViewListener.onCancel(mBtSearchCancel);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        }
        // Returning false lets the keyboard's default action handling continue.
        return false;
    }

    @Override
    public void onItemClick(EfficientAdapter<T> adapter, View v, T t, int pos) {
        if (mSearchViewListener != null) {
            mSearchViewListener.onItemClick(adapter, v, t, pos);
        }
    }

    public List<T> getSearchResultList() {
        return mSearchResultList;
    }

    @Override
    public void onErrorReLoadData() {

    }

    /**
     * Supplies the adapter, the local-or-server mode, the match rule and the callbacks for
     * history, server search, item clicks and cancel.
     */
    public interface SearchViewListener<T> {
        EfficientRecyclerAdapter<T> initSearchAdapter(List<T> t);

        boolean isSearchFromLocal();

        boolean isSearchKeyContain(T t, String searchKey);

        void updateNotifyAdapter();

        void onItemClick(EfficientAdapter<T> adapter, View v, T t, int pos);

        void showHistory(String key);

        void searchFromServer(String key);

        void onCancel(View v);
    }

    /**
     * Stops the load-more footer and replaces the results with the given list. The empty state is
     * shown only when the list is empty and isEnd is false. For example, ([], true) shows success
     * with no rows.
     */
    public void onSearchFromServerResult(List<T> list, boolean isEnd) {
        mRecyclerViewSearchResult.loadMoreComplete();
        mSearchResultList.clear();
        if (!isEnd && CommonUtil.isEmpty(list)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
        mSearchResultList.addAll(list);
        updateResultAdapter();
    }

    /**
     * Stored only; it is attached to the list on the next server search.
     */
    public void setLoadMoreListener(XRecyclerView.LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

}
