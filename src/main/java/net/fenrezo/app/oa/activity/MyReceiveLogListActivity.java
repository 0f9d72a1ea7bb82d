/*
 * Lists the work logs the user has received, with paging, a filter screen, an unread-only toggle,
 * a search box and a per-row forward menu. Every reload goes through fetchData, which reads the
 * filter fields, the search key and the toggle, and hands the request and its result to
 * XLRecyclerViewHelper. The filter, forward and detail screens are started for a result, and an OK
 * result from any of them reloads from page one. Opening a row marks it read locally. SearchHelper
 * owns the search box and hides the keyboard around list interaction; it is created last in
 * initViews because it needs the list view.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.LogListAdapter;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.oa.model.RE_LogList;
import net.fenrezo.app.oa.util.Api;

@Route("oa/logListMyReceived")
public class MyReceiveLogListActivity extends XLBaseSwipeBackActivity
        implements BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Request codes for the three screens started for a result; onActivityResult switches on them.
     */
    public static final int REQUEST_FILTER_CODE = 1;

    public static final int REQUEST_REPORT = 2;
    public static final int REQUEST_DETAIL = 3;

    /**
     * Key of the only menu option, compared in the popup listener to start forwarding.
     */
    private static final String MENU_KEY_REPOST = "2";

    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private XLRecyclerView mXLRecyclerView;
    private LogListAdapter mXLRecyclerAdapter;

    /**
     * When true, requests carry read-state value 0; flipped by the switch view, whose selected
     * state mirrors it.
     */
    private boolean mOnlyShowUnRead = false;

    private List<KeyValuePair> menuOptions = new ArrayList<>(1);

    private View mViewOnlyShowUnRead;

    /**
     * Filter values returned by LogFilterActivity; they stay null until a filter result arrives,
     * are sent as they are in each request, and are handed back to the filter screen when it is
     * reopened.
     */
    private Long currentLogTimeBegin;
    private Long currentLogTimeEnd;
    private IdNameModel currentLogType;

    private SearchHelper mSearchHelper;

    /**
     * Search key of the last request that actually ran; it starts empty like the search box, and
     * both load-more and onClear compare against it.
     */
    private String mLastSearchKey = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, MyReceiveLogListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Loads page one once the views exist; fetchData depends on mSearchHelper, which initViews
     * creates.
     */
    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData(true);
    }


    @Override
    protected void initParams() {
        menuOptions.add(new KeyValuePair(MENU_KEY_REPOST, "转发"));
    }

    @Override
    protected void initViews() {
        TextView tvRight = bindView(R.id.title_right_text);
        // The right title text gets a filter icon on its left; its click is handled in onClick,
        // which opens the filter screen.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.oa_icon_approvelist_applyfilter), null, null, null);
        tvRight.setCompoundDrawablePadding(10);
        mViewOnlyShowUnRead = bindView(R.id.tv_my_receive_log_showUnread_switch);
        mViewOnlyShowUnRead.setOnClickListener(this);
        UIUtils.trySetRippleBg(mViewOnlyShowUnRead);
        mXLRecyclerView = bindView(R.id.rv_my_receive_log);

        mXLRecyclerAdapter = new LogListAdapter(1);
        mXLRecyclerView.setAdapter(mXLRecyclerAdapter);
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mXLRecyclerAdapter, this);
        mXLRecyclerAdapter.setOnItemChildClickListener(this);
        mXLRecyclerAdapter.setOnItemClickListener(this);

        // Error retry, pull-to-refresh and load-more all route into fetchData, the first two
        // starting again from page one.
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {

                fetchData(true);
            }
        });

        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(true);
            }
        });

        mXLRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });

        mSearchHelper = new SearchHelper();
    }


    /**
     * Decides between a fresh query and the next page, then sends one request built from all
     * current filters. The key is trimmed, so "  weekly " and "weekly" count as the same search.
     */
    private void fetchData(boolean isRefresh) {
        mSearchHelper.hideIm();
        String searchKey = mSearchHelper.getSearchKey();

        // 加载更多的时候，如果搜索结果改变，不可加载更多
        if (!isRefresh && !CommonUtil.equals(searchKey, mLastSearchKey)) {
            // Ends the load-more spinner and marks the list as exhausted, because appending
            // results for a new key to pages of the old one would mix two searches; e.g. if the
            // last fetch used "trip" and the box now says "daily", scrolling down stops here until
            // a refresh runs.
            mXLRecyclerView.loadMoreComplete();
            mXLRecyclerView.noMoreLoading();
            return;
        }
        // Recorded before the request so the next load-more compares against the key these rows
        // belong to.
        mLastSearchKey = searchKey;

        // Tells the helper whether this is a first-page load or a further page before getPageIndex
        // is read for the request below.
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);

        mXLRecyclerViewHelper.query(
                Api.ready.getMyReceiveLogList(currentLogTimeBegin, currentLogTimeEnd
                        , currentLogType == null ? null : currentLogType.getType(),
                        searchKey, mOnlyShowUnRead ? 0 : null, mXLRecyclerViewHelper.getPageIndex()),
                new ReqCallBackV2<RE_LogList>() {

                    @Override
                    public void onReqSuccess(RE_LogList result) {
                        // Only the rows list from the response wrapper is handed on; the helper
                        // handles the rest of the success and failure paths.
                        mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mXLRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FILTER_CODE:
                if (resultCode == RESULT_OK) {
                    // RESULT_OK is expected to come with the three extras; a missing extra reads
                    // as null, which clears that filter on the next request.
                    currentLogType = (IdNameModel) data.getSerializableExtra("PARAM_LOG_TYPE_SELECTED");
                    currentLogTimeBegin = (Long) data.getSerializableExtra("PARAM_LOG_TIME_BEGIN");
                    currentLogTimeEnd = (Long) data.getSerializableExtra("PARAM_LOG_TIME_END");
                    fetchData(true);
                }
                break;
            // After a successful forward, or an OK result from the detail screen, the list is
            // reloaded from page one to pick up changed state.
            case REQUEST_REPORT:
                if (resultCode == RESULT_OK) {
                    fetchData(true);
                }
                break;
            case REQUEST_DETAIL:
                if (resultCode == RESULT_OK) {
                    fetchData(true);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Any click first hides the keyboard and takes focus off the search box.
        mSearchHelper.hideIm();
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            LogFilterActivity.start(this, REQUEST_FILTER_CODE, currentLogType, currentLogTimeBegin, currentLogTimeEnd);
        } else if (id == R.id.tv_my_receive_log_showUnread_switch) {
            // The adapter is cleared before the reload so rows matching the old toggle are not
            // shown while the new page loads.
            mOnlyShowUnRead = !mOnlyShowUnRead;
            mViewOnlyShowUnRead.setSelected(mOnlyShowUnRead);
            mXLRecyclerAdapter.clear();
            fetchData(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_my_receive_log_list);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        mSearchHelper.hideIm();

        // Only the menu icon on a row is handled; the item is held final so the popup listener
        // forwards that exact log.
        final RE_LogList.WrapperDTO.LogListDTO selectLogItem = (RE_LogList.WrapperDTO.LogListDTO) adapter.getItem(position);
        if (selectLogItem == null) {
            return;
        }
        if (view.getId() == R.id.iv_my_log_item_menu) {
            new XLMenuPopup.Builder(this, view)
                    .setOptionList(menuOptions)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            if (CommonUtil.equals(key, MENU_KEY_REPOST)) {
                                // Passes the log id, its author and its current receivers to the
                                // person picker; an OK result comes back as REQUEST_REPORT and
                                // reloads the list.
                                ApproveSelectPersonActivity.startFromLogForward(MyReceiveLogListActivity.this, selectLogItem.id, selectLogItem.userId, selectLogItem.getReceiverUids(), REQUEST_REPORT);
                            }
                        }
                    })
                    .setStyle(XLMenuPopup.Style.DROPDOWN)
                    .build()
                    .show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mSearchHelper.hideIm();

        final RE_LogList.WrapperDTO.LogListDTO item = (RE_LogList.WrapperDTO.LogListDTO) adapter.getItem(position);
        if (item == null) {
            return;
        }

        // Opens the detail screen first, then marks the row read locally without waiting for the
        // server, so the list shows the change at once.
        LogDetailActivity.startForResult(this, item.id, item.logType, true, REQUEST_DETAIL);

        // 设置为已读
        if (item.state == 1) {
            // Rows already in state 1 need no update, so nothing else is touched.
            return;
        }

        item.state = 1;
        adapter.notifyItemChanged(position);

        // 如果点了搜索项，设置原列表状态已读
        if (adapter == mXLRecyclerAdapter) {
            return;
        }

        // Linear scan for the same id in the main list; the first match is marked read and only
        // that row is redrawn, e.g. a search result with id 42 updates the main-list row with id
        // 42.
        for (int i = 0; i < mXLRecyclerAdapter.getDataSize(); i++) {
            if (CommonUtil.equals(item.id, mXLRecyclerAdapter.getData().get(i).id)) {
                mXLRecyclerAdapter.getData().get(i).state = 1;
                mXLRecyclerAdapter.notifyActualItemChanged(i);
                break;
            }
        }
    }

    /**
     * Binds the search box: the keyboard search action and clearing both start a search, and
     * scrolling the list hides the keyboard.
     */
    class SearchHelper implements TextView.OnEditorActionListener, ClearEditText.ClearEditTextListener {
        ClearEditText etText;

        SearchHelper() {
            etText = findViewById(R.id.et_oaSearch_text);
            etText.setClearEditTextListener(this);
            etText.setOnEditorActionListener(this);
            // The scroll listener is attached only if the list view is already bound, which holds
            // because initViews creates this helper after binding it.
            if (mXLRecyclerView != null) {
                mXLRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        hideIm();
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        hideIm();
                    }
                });
            }

            // Moving focus to the focusable title keeps the search box from holding focus, and the
            // keyboard from showing, when the screen opens.
            View view = findViewById(R.id.title_text);
            if (view != null) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                etText.clearFocus();
                view.requestFocus();
            }
        }

        /**
         * Scrolls back to the top and refreshes the list so results for the new key are shown from
         * the start.
         */
        private void search() {
            mXLRecyclerView.scrollToTop();
            mXLRecyclerView.refresh();
        }

        @NonNull
        String getSearchKey() {
            // Trimmed text of the box, never null because of toString; an empty box gives an empty
            // key.
            return etText.getText().toString().trim();
        }

        void hideIm() {
            SoftKeyboardUtil.hideSoftKeyboard(etText.getContext(), etText);
            etText.clearFocus();
        }


        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action starts a search; returning false leaves any
            // default handling of the action in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            return false;
        }

        @Override
        public void onClear(ClearEditText clearEditText) {
            // Searches only when clearing changes the effective key: clearing after a fetch for
            // "trip" gives "" against "trip" and reloads, while clearing text that was never
            // searched, with the last key still empty, sends nothing.
            if (!CommonUtil.equals(getSearchKey(), mLastSearchKey)) {
                search();
            }
        }
    }
}
