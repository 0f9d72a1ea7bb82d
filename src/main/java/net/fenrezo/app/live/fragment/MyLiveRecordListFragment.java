/*
 * Shows a paged list of the user's live recordings, narrowed by a grade and a subject filter.
 * Pull-to-refresh, load-more, error reload and every resume all go through fetchListData, which
 * sends the selected grade and subject ids and the helper's page index to the API and hands rows
 * or failures to the XLRecyclerViewHelper. Filter options reach the fragment through doAction.
 * Each popup choice stores its id and refreshes the list. Tapping a row opens the live detail
 * screen for that row's roomId.
 */
package net.fenrezo.app.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.live.activity.ClassLiveDetailActivity;
import net.fenrezo.app.live.adapter.MyLiveRecordAdapter;
import net.fenrezo.app.live.model.RE_MyLiveClassList;
import net.fenrezo.app.live.model.RE_getLiveFilters;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class MyLiveRecordListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {

    @Override
    public boolean doAction(String action, Object data) {
        // Only the filter-fetch action with a WrapperBean payload is handled. Other actions and
        // payload types are ignored, and false is returned in every case.
        if (TextUtils.equals(action, "ACTION_FETCH_FILTER") && data instanceof RE_getLiveFilters.WrapperBean) {
            initFilterData(((RE_getLiveFilters.WrapperBean) data));
        }
        return false;
    }

    private TextView mTvFilterSubject, mTvFilterGrade;
    private XLRecyclerView mXLRecyclerView;
    private MyLiveRecordAdapter mAdapter;
    /**
     * Both filter ids stay null until a popup choice is made, and they are sent to the list
     * request as they are.
     */
    private String mSelectGradeId;
    private String mSelectSubjectId;
    private XLRecyclerViewHelper mHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_my_live_list;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xlrv_my_live_list);
        mAdapter = new MyLiveRecordAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);
        // The helper keeps the refresh mode and the page index that fetchListData reads, and it
        // applies results to this adapter.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // The filter header is inflated without a parent and is attached to the adapter as its
        // header view a few lines below.
        View headerView = View.inflate(getMyContext(), R.layout.oa_header_live_class_filter, null);
        mTvFilterSubject = headerView.findViewById(R.id.tv_filter_subject);
        mTvFilterGrade = headerView.findViewById(R.id.tv_filter_grade);
        UIUtils.trySetRippleBg(mTvFilterSubject, mTvFilterGrade);
        mAdapter.setHeaderView(headerView);
        // Keeps the filter header visible together with the empty view, so the filters can still
        // be changed after a query returns nothing.
        mAdapter.setHeaderAndEmpty(true);
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onErrorReLoadData() {
        // An error reload starts again from the first page and also asks the host activity to
        // refresh. The cast means the host activity must be an XLBaseActivity, or a
        // ClassCastException is thrown.
        fetchListData(true);
        ((XLBaseActivity) getActivity()).doAction("ACTION_REFRESH", null);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The constant 1 is passed through unchanged to the detail screen together with the tapped
        // row's roomId.
        ClassLiveDetailActivity.start(getContext(), mAdapter.getItem(position).roomId, 1);
    }

    private void fetchListData(boolean isRefresh) {
        // The mode is recorded in the helper before the request is built, and the page index on
        // the next line comes from that same helper. The page size is fixed at 20.
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(OAApi.ready.getMyLiveRecordList(mSelectGradeId, mSelectSubjectId, mHelper.getPageIndex(), 20), new ReqCallBackV2<RE_MyLiveClassList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
                // A failure updates the list state through the helper and is also shown to the
                // user as a toast.
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_MyLiveClassList result) {
                // Only wrapper.rows is passed on; the rest of the response is not used.
                mHelper.handleDataSuccess(result.wrapper.rows);
            }
        });

    }

    private void initFilterData(RE_getLiveFilters.WrapperBean wrapperBean) {
        // Each builder binds one filter TextView to its option pairs and preselects the first
        // option. A choice stores the chosen id and then refreshes the list view, so the next
        // query uses the new id.
        new PopWindowTextHelper
                .Builder(mTvFilterSubject,
                wrapperBean.getSubjectListPair(),
                R.mipmap.icon_arrow_down_black,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String name) {
                        mSelectSubjectId = id;
                        mXLRecyclerView.refresh();
                    }
                })
                .selectPosition(0)
                .build().go();

        new PopWindowTextHelper
                .Builder(mTvFilterGrade,
                wrapperBean.getGradeListPair(),
                R.mipmap.icon_arrow_down_black,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String name) {
                        mSelectGradeId = id;
                        mXLRecyclerView.refresh();
                    }
                })
                .selectPosition(0)
                .build().go();
    }

    /**
     * Uses an empty arguments bundle; the fragment reads no arguments.
     */
    public static MyLiveRecordListFragment newInstance() {
        Bundle args = new Bundle();
        MyLiveRecordListFragment fragment = new MyLiveRecordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchListData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchListData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchListData(true);
    }
}
