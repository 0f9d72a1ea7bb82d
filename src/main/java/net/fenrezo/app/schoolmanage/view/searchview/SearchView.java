/*
 * A generic search panel with an edit box, a button that acts as cancel or search, a result list
 * with a loading indicator, and a header container. Each text change filters the bound source list
 * locally through the listener's isSearchKeyContain when the listener reports local mode. The
 * button or the keyboard search action either filters locally or starts a server request, whose
 * pages come back through onSearchFromServerResult. Both paths clear and refill mSearchResultList,
 * the list passed to initSearchAdapter when updateResultAdapter first builds the adapter. Without
 * a bound SearchViewListener, most operations return early.
 */
package net.fenrezo.app.schoolmanage.view.searchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;

public class SearchView<T> extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, LoadingIndicatorView.IListener {

    ClearEditText mEtSearchText;
    TextView mBtSearchCancel;
    XLRecyclerView mRecyclerViewSearchResult;
    /**
     * Source for local filtering, set by bindData; when null or empty, a local search produces no
     * results.
     */
    List<T> mSearchDstList;
    /**
     * Cleared and refilled in place, and only replaced if null, so the list handed to
     * initSearchAdapter stays the same instance.
     */
    List<T> mSearchResultList = new ArrayList<>();

    XLBaseAdapter<T, XLBaseViewHolder> mAdapter;
    LoadingIndicatorView mLoadingIndicatorView;
    private FrameLayout mFrHeadContainer;

    private OnLoadMoreListener mLoadMoreListener;
    private SearchViewListener<T> mSearchViewListener;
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
        inflate(getContext(), R.layout.sm_view_base_search, this);
        // Must follow the inflate, because every lookup here finds a child of the inflated layout.
        initView();
    }

    private void initView() {
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_text);
        mBtSearchCancel = (TextView) findViewById(R.id.bt_search_cancel);
        mRecyclerViewSearchResult = (XLRecyclerView) findViewById(R.id.recycler_view_search_result);
        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_indicator_view);
        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);
        mBtSearchCancel.setOnClickListener(this);
        UIUtils.trySetRippleBg(mBtSearchCancel, R.drawable.transparent_gray_selector);
        mLoadingIndicatorView.setEmptyText("未搜索到结果");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);
        mFrHeadContainer = (FrameLayout) findViewById(R.id.fr_headView_container);//用来存放头布局

        mLoadingIndicatorView.readyForWork(this, mRecyclerViewSearchResult);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing sets the text to empty, which passes through afterTextChanged like any edit,
        // then focuses the box and asks for the keyboard; hiding only dismisses the keyboard.
        if (visibility == VISIBLE) {
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(mEtSearchText, 0);
        } else if (visibility == GONE) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        // With text entered the button runs a search; with an empty box it reports a cancel
        // instead.
        if (v.getId() == R.id.bt_search_cancel) {
            if (!TextUtils.isEmpty(mEtSearchText.getText().toString())) {
                search();
            } else {
                if (null != mSearchViewListener) {
                    mSearchViewListener.onCancel(mBtSearchCancel);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the text removes the load-more listener so an old server result no longer
        // pages, and asks for history; both happen only when a listener is bound.
        if (TextUtils.isEmpty(s.toString())) {
            mBtSearchCancel.setText("取消");
            if (mSearchViewListener != null) {
                mRecyclerViewSearchResult.setOnLoadMoreListener(null);
                mSearchViewListener.showHistory(s.toString());
            }
        } else {
            mBtSearchCancel.setText("搜索");
        }

        if (null == mSearchViewListener) {
            return;
        }

        // In local mode every keystroke filters; in server mode nothing is requested until an
        // explicit search.
        if (mSearchViewListener.isSearchFromLocal()) {//本地搜索
            searchKey(s.toString());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void search() {
        // The header stays hidden until the adapter's observer sees data on its next onChanged.
        mFrHeadContainer.setVisibility(GONE);
        if (null == mSearchViewListener) {
            return;
        }
        String searchKey = mEtSearchText.getText().toString();
        if (mSearchViewListener.isSearchFromLocal()) {//本地搜索
            searchKey(searchKey);
        } else {//提交搜索请求
            mLoadingIndicatorView.loading();
            // Paging is attached only when a server search starts, and results arrive later
            // through onSearchFromServerResult.
            mRecyclerViewSearchResult.setOnLoadMoreListener(mLoadMoreListener);
            mSearchViewListener.searchFromServer(searchKey);
        }
        // The keyboard is hidden after both local and server searches.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void searchKey(String searchKey) {
        if (null == mSearchResultList) {
            mSearchResultList = new ArrayList<>();
        } else {
            mSearchResultList.clear();
        }

        // Without a source list, this returns before the adapter is created; an existing adapter
        // is only notified.
        if (CommonUtil.isEmpty(mSearchDstList)) {
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        // An empty key skips the loop and leaves the result list empty; for example, source [a, b]
        // with key "" gives [] and the adapter is refreshed with no rows.
        if (!TextUtils.isEmpty(searchKey)) {
            //根据key 本地搜索
            for (T t : mSearchDstList) {
                if (null != mSearchViewListener
                        && mSearchViewListener.isSearchKeyContain(t, searchKey)) {
                    mSearchResultList.add(t);
                }
            }
        }
        updateResultAdapter();
    }

    /**
     * Builds the adapter on its first call and refreshes it on every call; with no listener it
     * does neither.
     */
    private void updateResultAdapter() {
        if (null == mSearchViewListener) {
            return;
        }

        if (null == mAdapter) {
            mRecyclerViewSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
            if (null == mSearchResultList) {
                mSearchResultList = new ArrayList<>();
            }
            mAdapter = mSearchViewListener.initSearchAdapter(mSearchResultList);
            mRecyclerViewSearchResult.setAdapter(mAdapter);
            // Only onChanged is overridden, so the header follows notifyDataSetChanged calls like
            // the one below; range notifications leave it unchanged.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    if (mAdapter.getData().size() > 0) {
                        mFrHeadContainer.setVisibility(VISIBLE);
                    } else {
                        mFrHeadContainer.setVisibility(GONE);
                    }
                }
            });
            // The head view is requested and added only once, when the adapter is created.
            View headView = mSearchViewListener.initHeadView();
            if (headView != null) {
                mFrHeadContainer.addView(headView);
            }
        }
        // The listener hook runs just before each full refresh.
        mSearchViewListener.updateNotifyAdapter();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Required by LoadingIndicatorView.IListener, since this view passes itself to readyForWork;
     * it does nothing here.
     */
    @Override
    public void onErrorReLoadData() {

    }

    public List<T> getSearchResultList() {
        // Returns the same list instance that searches clear and refill, not a snapshot.
        return mSearchResultList;
    }

    public void clear() {
        clearKey();
        clearData();
    }

    public void clearData() {
        if (null != mAdapter) {
            mAdapter.clear();
        }
    }

    public void clearKey() {
        mEtSearchText.setText("");
    }

    public void bindData(List<T> searchDstList,
                         SearchViewListener<T> searchViewListener) {
        mSearchDstList = searchDstList;
        mSearchViewListener = searchViewListener;
        // Because the listener is now set, this reset reaches afterTextChanged, which shows
        // history and, in local mode, runs an empty-key search.
        mEtSearchText.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        /*判断是否是“搜索”键*/
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        }
        // Returning false reports the action as not consumed, so the editor's default handling
        // still runs.
        return false;
    }

    public void onSearchFromServerResult(List<T> resultList, boolean isLoadMore) {
        // Ends any pending load-more state before the new page is applied.
        mRecyclerViewSearchResult.loadMoreComplete();
        // A first page replaces the results, while a load-more page appends to them.
        if (!isLoadMore) {
            mSearchResultList.clear();
        }
        // The empty state is shown only for an empty first page; for example, a first page of []
        // shows empty, while a later empty page keeps success and leaves the list unchanged.
        if (isLoadMore || !CommonUtil.isEmpty(resultList)) {
            mLoadingIndicatorView.success();
        } else {
            mLoadingIndicatorView.empty();
        }
        mSearchResultList.addAll(resultList);
        updateResultAdapter();
    }

    public void bindData(SearchViewListener<T> searchViewListener) {
        // Unlike the two-argument overload, this keeps the existing source list and does not reset
        // the text.
        mSearchViewListener = searchViewListener;
        updateResultAdapter();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // Only stored here; search attaches it to the list, and an emptied text box detaches it
        // again.
        mLoadMoreListener = loadMoreListener;
    }

    /**
     * The callbacks used here are initSearchAdapter, called once with the result list;
     * updateNotifyAdapter, before each refresh; and isSearchKeyContain, once per source item on
     * each non-empty local search.
     */
    public interface SearchViewListener<T> {
        XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> dstList);

        void updateNotifyAdapter();

        void onItemClick(XLBaseAdapter adapter, View view, T model, int position);

        void searchFromServer(String searchKey);

        boolean isSearchKeyContain(T t, String searchKey);

        boolean isSearchFromLocal();

        View initHeadView();

        void onCancel(View btnCancel);

        void showHistory(String content);
    }
}
