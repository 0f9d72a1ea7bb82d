/*
 * Lists the teacher's out-ticket (leave-school) records in a paged, pull-to-refresh list that can
 * be filtered by status. Every load goes through fetchData. A full reload comes from first bind,
 * pull-down, error retry or a successful return from the create or detail screen, and a further
 * page comes from load-more. Each request reads the shared mCurrentFilterStatus, which the filter
 * popup changes. The list helper owns paging and hands each result or error to the adapter and the
 * loading indicator. The helper is built in initViews, so fetchData must not run before initViews.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.OutTicketDetailActivity;
import net.fenrezo.app.oa.activity.OutTicketEditActivity;
import net.fenrezo.app.oa.adapter.OutTicketAdapter;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;
import net.fenrezo.app.oa.util.OAApi;

public class OutTicketListFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * One request code serves both the create screen and the detail screen. onActivityResult
     * reloads the list when either screen returns with RESULT_OK.
     */
    public static int REQUEST_EDIT_DETAIL_FROM_LIST;

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private OutTicketAdapter mAdapter;

    private TextView mTvCreate;
    private TextView mTvFilter;
    /**
     * -1 means no status filter. The popup sets it from the chosen option key, with the null key
     * of the "全部" option mapping back to -1.
     */
    private Integer mCurrentFilterStatus = -1;
    private ArrayList<KeyValuePair> mFilterPairs;


    public static OutTicketListFragment newInstance() {
        return new OutTicketListFragment();
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_out_ticket_list;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);

        // The popup lists these options in this order. Each key is the status value sent to the
        // server as text, and the first option's null key stands for "all".
        mFilterPairs = new ArrayList<>(4);
        mFilterPairs.add(new KeyValuePair(null, "全部"));
        mFilterPairs.add(new KeyValuePair(String.valueOf(0), "未出校"));
        mFilterPairs.add(new KeyValuePair(String.valueOf(1), "已出校"));
        mFilterPairs.add(new KeyValuePair(String.valueOf(2), "已撤回"));

    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_out_ticket_list);
        mTvCreate = bindViewWithClick(R.id.tv_out_ticket_create);
        mTvFilter = bindViewWithClick(R.id.tv_out_ticket_filter);
        UIUtils.trySetRippleBg(mTvCreate, mTvFilter);

        mAdapter = new OutTicketAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);

        // The helper gets the view, the adapter and this fragment as listener, and it holds the
        // paging state that fetchData reads.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed change reloads the list from the first page. A cancel or a different
        // request code leaves the current list as it is.
        if (requestCode == REQUEST_EDIT_DETAIL_FROM_LIST && resultCode == Activity.RESULT_OK) {
            fetchData(true);
        }
    }

    @Override
    public void onClick(View v) {
        // 创建
        if (v.getId() == R.id.tv_out_ticket_create) {
            OutTicketEditActivity.start(getContext(), this, REQUEST_EDIT_DETAIL_FROM_LIST);
        } else if (v.getId() == R.id.tv_out_ticket_filter) {
            new XLMenuPopup.Builder(getContext(), mTvFilter)
                    .setOptionList(mFilterPairs)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            // isEmpty covers the null key of the "全部" option, which gives -1. Any
                            // other key is parsed, so choosing "已出校" sets the status to 1.
                            if (TextUtils.isEmpty(key)) {
                                mCurrentFilterStatus = -1;
                            } else {
                                mCurrentFilterStatus = Integer.valueOf(key);
                            }
                            mTvFilter.setText(value);
                            // The new status only takes effect through the next fetchData, which
                            // reads mCurrentFilterStatus when it builds the request.
                            mXLRecyclerView.refresh();
                        }
                    })
                    .build()
                    .show();

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_GetOutTicketList.WrapperDTO item = mAdapter.getItem(position);
        // The detail screen gets the item's bachId and the shared request code, so a change made
        // there also triggers a reload on return.
        OutTicketDetailActivity.start(getContext(), this, item.bachId, REQUEST_EDIT_DETAIL_FROM_LIST, 0);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    /**
     * isRefresh is true for a reload from the first page and false for the next page.
     */
    private void fetchData(boolean isRefresh) {
        // The mode is set before getPageIndex is read and before handleDataSuccess or
        // handleDataFail run, so each of them sees the mode of this call.
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(OAApi.ready.getTeacherOutTicketList(mCurrentFilterStatus, null, mHelper.getPageIndex(), null),
                new ReqCallBackV2<RE_GetOutTicketList>() {

                    @Override
                    public void onReqFailed(String errorMsg, String errCode) {
                        mHelper.handleDataFail(errorMsg, errCode);
                    }

                    @Override
                    public void onReqSuccess(RE_GetOutTicketList response) {
                        // The wrapper list goes to the helper as it is, and the helper decides
                        // whether it replaces the rows or appends to them.
                        mHelper.handleDataSuccess(response.wrapper);
                    }
                });
    }

}
