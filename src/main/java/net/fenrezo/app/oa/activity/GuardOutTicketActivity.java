/*
 * Lists out tickets for a guard, with a status filter, a search box and paging. bindDatas performs
 * the first load. Refresh, error reload and load-more go through fetchData, while typing or the
 * keyboard search key go through SearchHelper and DelayQueryManager. Both paths send the current
 * filter status, the helper's page index and the trimmed search text, and both deliver to the
 * shared fetchCallBackV2. Choosing a status in the title popup or confirming a ticket refreshes
 * the recycler view, and tapping a face image previews it.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.DelayQueryManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.GuardOutTicketAdapter;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;
import net.fenrezo.app.oa.util.OAApi;

@Route("oa/guardOutTicket")
public class GuardOutTicketActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Options for the title popup. The first has a null key for the all option, and the others
     * carry the status values "0" and "1" as strings, which onMenuClick turns into
     * mCurrentFilterStatus.
     */
    private ArrayList<KeyValuePair> mFilterPairs;

    private TextView mTvTitleRight;
    private XLRecyclerView mRecyclerView;
    private GuardOutTicketAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    /**
     * Status sent with every list query; -1 is what the all option maps to.
     */
    private Integer mCurrentFilterStatus = -1;
    private DelayQueryManager mDelayQueryManager;
    private SearchHelper mSearchHelper;
    /**
     * Shared by fetchData and SearchHelper.search, so a search result lands in the same helper as
     * a refresh or page load. The response's wrapper is handed to the helper whole.
     */
    private ReqCallBackV2 fetchCallBackV2 = new ReqCallBackV2<RE_GetOutTicketList>() {
        @Override
        public void onReqSuccess(RE_GetOutTicketList result) {
            mHelper.handleDataSuccess(result.wrapper);
        }

        @Override
        public void onReqFailed(String errorCode, String errorMessage) {
            mHelper.handleDataFail(errorCode, errorMessage);
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, GuardOutTicketActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs the first load as a refresh. fetchData reads mHelper and mSearchHelper, so initViews
     * must already have created them.
     */
    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData(true);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFilterPairs = new ArrayList<>(4);
        mFilterPairs.add(new KeyValuePair(null, "全部"));
        mFilterPairs.add(new KeyValuePair(String.valueOf(0), "未出门"));
        mFilterPairs.add(new KeyValuePair(String.valueOf(1), "已出门"));

        // SearchHelper hands its queries to this manager instead of calling the recycler helper
        // directly.
        mDelayQueryManager = new DelayQueryManager(this);
    }

    @Override
    protected void initViews() {
        mTvTitleRight = bindViewWithClick(R.id.title_right_text);
        mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ui_triangle_white_down, 0);
        // Leaves a 20-pixel gap between the title text and its drop-down arrow.
        mTvTitleRight.setCompoundDrawablePadding(20);
        mRecyclerView = bindView(R.id.rv_guard_out_ticket);
        mAdapter = new GuardOutTicketAdapter();
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mSearchHelper = new SearchHelper((ClearEditText) bindView(R.id.et_guard_out_ticket_search));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            new XLMenuPopup.Builder(this, mTvTitleRight)
                    .setOptionList(mFilterPairs)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String id, String name) {
                            // Choosing the first option gives a null id, which TextUtils.isEmpty
                            // accepts, so the status becomes -1. Choosing the second gives "0",
                            // parsed to 0. Either way the title then shows the option name and the
                            // list refreshes.
                            if (TextUtils.isEmpty(id)) {
                                mCurrentFilterStatus = -1;
                            } else {
                                mCurrentFilterStatus = Integer.valueOf(id);
                            }
                            mTvTitleRight.setText(name);
                            mRecyclerView.refresh();
                        }
                    }).build().show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_guard_out_ticket);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    private void fetchData(boolean isRefresh) {
        // The refresh flag is set before the page index is read, so the index in the request is
        // taken after the flag has been updated.
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(OAApi.ready.getGuardOutTicketList(mCurrentFilterStatus, mHelper.getPageIndex(), null, mSearchHelper.getEditTextStr()), fetchCallBackV2);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final RE_GetOutTicketList.WrapperDTO item = mAdapter.getItem(position);
        if (view.getId() == R.id.iv_guard_out_ticket_head) {

            // Previews only when the row exists and has a face image path; otherwise the tap does
            // nothing.
            if (item == null || TextUtils.isEmpty(item.facePath)) {
                return;
            }

            XLImagePreviewActivity.start(this, item.facePath, view);
        } else if (view.getId() == R.id.tv_guard_out_ticket_allow) {
            if (item == null) {
                return;
            }
            displayLoadingDlg();

            // Confirms the ticket by its bachId. On success the list refreshes to show the new
            // state; on failure a toast shows the error code and the list is left as it is.
            OAApi.ready.confirmOutTicket(item.bachId)
                    .requestV2(this, new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            dismissLoadingDlg();
                            mRecyclerView.refresh();
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            dismissLoadingDlg();
                            ToastUtil.xToast(errorCode, "操作失败！");
                        }
                    });

        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more passes false, so the helper does not treat this request as a reload.
        fetchData(false);
    }

    /**
     * Wires the search field so that every text change and the keyboard search action both run
     * search(). When the title view exists, the constructor makes it focusable and moves focus to
     * it, so the search field does not start focused.
     */
    class SearchHelper implements TextView.OnEditorActionListener, TextWatcher {
        ClearEditText etText;

        SearchHelper(ClearEditText et) {
            etText = et;
            etText.setOnEditorActionListener(this);
            etText.addTextChangedListener(this);

            View viewTitle = findViewById(R.id.title_text);
            if (viewTitle != null) {
                viewTitle.setFocusable(true);
                viewTitle.setFocusableInTouchMode(true);
                etText.clearFocus();
                viewTitle.requestFocus();
            }
        }

        /**
         * Trimmed, so text made only of spaces is sent as an empty string.
         */
        private String getEditTextStr() {
            return etText.getText().toString().trim();
        }

        /**
         * Always a refresh. The request is queued on mDelayQueryManager with a callback the helper
         * builds around fetchCallBackV2, so results reach the same handler as a normal fetch.
         */
        private void search() {
            mHelper.setIsRefresh(true);
            mDelayQueryManager.addQuery(OAApi.ready.getGuardOutTicketList(mCurrentFilterStatus, mHelper.getPageIndex(), null, getEditTextStr())
                    , mHelper.generateCustomCallBack(fetchCallBackV2));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including clearing the field, which reloads with an empty search
            // string.
            search();
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Hides the keyboard before searching. Returning false leaves the editor action
            // unconsumed, so the widget's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftKeyboardUtil.hideSoftKeyboard(etText.getContext(), etText);
                search();
            }
            return false;
        }
    }
}
