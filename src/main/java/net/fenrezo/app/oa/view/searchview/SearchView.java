/*
 * A search box with a result list that filters either locally or through the server, as the bound
 * SearchViewListener decides. In local mode every text change filters mSearchDstList through
 * searchKey. In server mode the search button or the keyboard search action shows the loading
 * indicator and calls the listener, and results come back through onSearchFromServerResult. Both
 * paths fill mSearchResultList, the list handed to the listener's adapter factory, and then
 * refresh through updateResultAdapter, which creates the adapter lazily. With no listener bound,
 * searching and filtering return early.
 */
package net.fenrezo.app.oa.view.searchview;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;

public class SearchView<T> extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, LoadingIndicatorView.IListener {

    /**
     * Source list for local filtering, set by bindData; when it is null or empty, a local search
     * shows nothing.
     */
    List<T> mSearchDstList;
    /**
     * The adapter is built over this list, so searches clear and refill it in place; it is only
     * reassigned when it is null.
     */
    List<T> mSearchResultList = new ArrayList<>();
    /**
     * 控件
     */
    ClearEditText mEtSearchText;
    TextView mBtSearch;
    XLRecyclerView mRecyclerViewSearchResult;
    LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Holds the listener's optional head view and is shown only while the adapter has data.
     */
    private FrameLayout mFrHeadContainer;

    /**
     * 搜索数据
     */
    XLBaseAdapter<T, XLBaseViewHolder> mAdapter;

    /**
     * 回调
     */
    private SearchViewListener<T> mSearchViewListener;
    private OnLoadMoreListener mLoadMoreListener;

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
        // The layout is attached to this view before initView, because initView looks up its
        // children by id.
        inflate(getContext(), R.layout.oa_view_base_search, this);
        initView();
    }

    private void initView() {
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_text);
        mBtSearch = (TextView) findViewById(R.id.bt_search_search);
        mRecyclerViewSearchResult = (XLRecyclerView) findViewById(R.id.recycler_view_search_result);
        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_indicator_view);

        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);

        mBtSearch.setOnClickListener(this);

        UIUtils.trySetRippleBg(mBtSearch, R.drawable.transparent_gray_selector);

        mLoadingIndicatorView.setEmptyText("未搜索到结果");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);

        mFrHeadContainer = (FrameLayout) findViewById(R.id.fr_headView_container);
        // Passes this view as the indicator's IListener together with the result list.
        mLoadingIndicatorView.readyForWork(this, mRecyclerViewSearchResult);

        ImageView ivBack = (ImageView) findViewById(R.id.iv_search_back);
        ivBack.setOnClickListener(this);
        UIUtils.trySetRippleBg(ivBack, mBtSearch);
    }

    /**
     * 搜索
     */
    private void search() {
        // The head container is hidden first and comes back only when the adapter observer sees
        // data after the next notify.
        mFrHeadContainer.setVisibility(GONE);

        if (null == mSearchViewListener) {
            return;
        }
        String searchKey = mEtSearchText.getText().toString();
        if (mSearchViewListener.isSearchFromLocal()) {
            searchKey(searchKey);
        } else {
            mLoadingIndicatorView.loading();
            // The load-more listener is attached only for server searches; clearing the text
            // detaches it again in afterTextChanged.
            mRecyclerViewSearchResult.setOnLoadMoreListener(mLoadMoreListener);
            mSearchViewListener.searchFromServer(searchKey);
        }

        // 隐藏掉软键盘
        InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden after either search path.
        mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 搜索
     */
    private void searchKey(String key) {
        // Results are cleared in place, so the adapter built over this list sees the change.
        if (null == mSearchResultList) {
            mSearchResultList = new ArrayList<>();
        } else {
            mSearchResultList.clear();
        }
        // With no source data, the adapter is notified so stale rows disappear, but
        // updateResultAdapter is skipped, so no adapter is created here.
        if (CommonUtil.isEmpty(mSearchDstList)) {
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        // An empty key leaves the result list empty: with 10 source items and key "", 0 rows are
        // shown. Matching is left to isSearchKeyContain.
        if (!TextUtils.isEmpty(key)) {
            for (T t : mSearchDstList) {
                if (mSearchViewListener != null && mSearchViewListener.isSearchKeyContain(t, key)) {
                    mSearchResultList.add(t);
                }
            }
        }
        updateResultAdapter();
    }

    private void updateResultAdapter() {
        if (null == mSearchViewListener) {
            return;
        }
        // On the first call this sets the layout manager, builds the adapter over
        // mSearchResultList, registers the observer and adds the head view. Later calls only
        // notify the adapter.
        if (null == mAdapter) {
            mRecyclerViewSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
            if (null == mSearchResultList) {
                mSearchResultList = new ArrayList<>();
            }
            mAdapter = mSearchViewListener.initSearchAdapter(mSearchResultList);
            mRecyclerViewSearchResult.setAdapter(mAdapter);
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // notifyDataSetChanged triggers this observer, which ties the head container's
                    // visibility to whether the adapter holds any data.
                    if (mAdapter.getData().size() > 0) {
                        mFrHeadContainer.setVisibility(VISIBLE);
                    } else {
                        mFrHeadContainer.setVisibility(GONE);
                    }
                }
            });
            View headView = mSearchViewListener.initHeadView();
            if (null != headView) {
                mFrHeadContainer.addView(headView);
            }
        }
        // Lets the listener adjust its adapter before the notify redraws the list.
        mSearchViewListener.updateNotifyAdapter();
        mAdapter.notifyDataSetChanged();
    }

    /*######################################################### TextWatcher ######################################################*/

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //刷新结果
        if (TextUtils.isEmpty(s.toString()) && mSearchViewListener != null) {
            // When the text is emptied, paging stops and the listener may show history instead;
            // showHistory receives the empty string.
            mRecyclerViewSearchResult.setOnLoadMoreListener(null);
            mSearchViewListener.showHistory(s.toString());
        }
        if (null == mSearchViewListener) {
            return;
        }
        // Only local mode filters on each edit. Server mode waits for the button or the keyboard
        // search action.
        if (mSearchViewListener.isSearchFromLocal()) {
            searchKey(s.toString());
        }
    }

    /*######################################################### 对外共用 ######################################################*/
    public void bindData(List<T> mSearchDstList, SearchViewListener<T> mSearchViewListener) {
        this.mSearchDstList = mSearchDstList;
        this.mSearchViewListener = mSearchViewListener;
        // Clearing the text fires afterTextChanged, which in local mode runs searchKey with an
        // empty key and so empties the results.
        mEtSearchText.setText("");
    }

    public void clear() {
        clearKey();
        clearData();
    }

    public void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    public void clearKey() {
        mEtSearchText.setText("");
    }

    public List<T> getSearchResultList() {
        return mSearchResultList;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_search_search) {
            // The button refuses empty text with a toast; the keyboard search action in
            // onEditorAction runs search() without this check.
            if (!TextUtils.isEmpty(mEtSearchText.getText().toString())) {
                search();
            } else {
                ToastUtil.xToast("请输入搜索文字");
            }
        }
        if (v.getId() == R.id.iv_search_back) {
            // The back icon leaves closing to the listener, passing the search button as the view.
            mSearchViewListener.onCancel(mBtSearch);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        }
        // Returning false does not consume the action, so the editor's default handling still
        // runs.
        return false;
    }

    public void onSearchFromServerResult(List<T> data, boolean isAppendData) {
        // Ends any pending load-more, whether this is a new page or a fresh search.
        mRecyclerViewSearchResult.loadMoreComplete();

        // A fresh search replaces the results; an append adds the next page after the existing
        // rows.
        if (!isAppendData) {
            mSearchResultList.clear();
        }

        // The empty state appears only when a fresh search returns nothing. Example: page one with
        // 20 items (append false) shows success and 20 rows; an empty next page (append true)
        // still shows success and keeps the 20 rows.
        if (!isAppendData && CommonUtil.isEmpty(data)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
        // Expects non-null data, since addAll runs even when the list is empty.
        mSearchResultList.addAll(data);

        updateResultAdapter();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing resets the text, which fires afterTextChanged, then focuses the field, refreshes
        // any adapter and opens the keyboard. Hiding only closes the keyboard.
        if (visibility == VISIBLE) {
            //清空搜索内容
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.showSoftInput(mEtSearchText, 0);
        } else if (visibility == GONE) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onErrorReLoadData() {

    }

    public void setLoadMoreListener(OnLoadMoreListener refreshListener) {
        mLoadMoreListener = refreshListener;
    }

    public void bindData(SearchViewListener<T> mSearchViewListener) {
        this.mSearchViewListener = mSearchViewListener;
        // Calls updateResultAdapter at once, so binding a listener creates the adapter over the
        // current, usually empty, result list.
        updateResultAdapter();
    }

    /**
     * Callbacks that supply matching, the adapter, the head view, history and server search, and
     * handle closing; isSearchFromLocal chooses between local and server mode.
     */
    public interface SearchViewListener<T> {
        boolean isSearchKeyContain(T t, String key);

        void updateNotifyAdapter();

        boolean isSearchFromLocal();

        void showHistory(String key);

        void searchFromServer(String searchKey);

        XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> searchResultList);

        View initHeadView();

        void onItemClick(XLBaseAdapter adapter, View view, T t, int position);

        void onCancel(View view);
    }


}
