/*
 * Lists notices page by page in an XLRecyclerView whose adapter is a NoticeAdapter and whose
 * paging, refresh and error states are handled by an XLRecyclerViewHelper. The first load,
 * pull-to-refresh and the error reload all call fetchData(true), while load-more calls
 * fetchData(false). Each call sets the mode on the helper, asks for page getPageIndex() with 20
 * items, and hands the returned list or the error back to the helper. A tap on an item's class
 * label opens the class-name dialog for that item.
 */
package net.fenrezo.xuelets.app.user.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.adapter.NoticeAdapter;
import net.fenrezo.xuelets.app.user.homepage.model.NoticeDetailDTO;
import net.fenrezo.xuelets.app.user.homepage.model.RE_IndexNoticeList;
import net.fenrezo.xuelets.app.user.util.Api;

public class NoticeListActivity extends XLBaseActivity implements
        ILoadingIndicatorImp.IListener,
        OnRefreshLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private NoticeAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.us_activity_notice_list);

        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        XLRecyclerView recyclerView = bindView(R.id.rv_notice_list);
        // The error view's reload reaches onErrorReLoadData, and the refresh layout's gestures
        // reach onRefresh and onLoadMore.
        recyclerView.setErrorReloadListener(this);
        recyclerView.setOnRefreshLoadMoreListener(this);
        mAdapter = new NoticeAdapter();
        // The adapter registers child clicks only on class labels, so onItemChildClick always
        // receives that label.
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // The helper is built after the adapter is attached and is used by every fetch, so
        // initViews must run before fetchData.
        mHelper = new XLRecyclerViewHelper(recyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    private void fetchData(boolean isRefresh) {
        // The mode is set before getPageIndex is read and before the query starts; the page size
        // is fixed at 20.
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(Api.ready.indexNoticeList(mHelper.getPageIndex(), 20),
                new ReqCallBackV2<RE_IndexNoticeList>() {
                    @Override
                    public void onReqSuccess(RE_IndexNoticeList result) {
                        mHelper.handleDataSuccess(result.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar's left image closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the adapter, so the item is the one whose label was tapped.
        NoticeDetailDTO detailDTO = mAdapter.getItem(position);
        HomePageUtil.showNoticeClassNameDialog(this, view, detailDTO.classNameList);
    }
}
