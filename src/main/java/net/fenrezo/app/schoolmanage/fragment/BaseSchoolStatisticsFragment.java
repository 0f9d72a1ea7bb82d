/*
 * Shows a paged list of SchoolStatisticsVO items under a filter header, with a hidden title header
 * below it, refreshed together with overview data. A refresh runs fetchOverviewData and
 * fetchListData(true), and load-more runs fetchListData(false). Results arrive in
 * onFetchListSuccess or onFetchListFailed. mFilterHelper holds the filter and is shared with
 * ThingFilterActivity: the filter button opens that screen with request code 222, and
 * onActivityResult reads the result back into mFilterHelper and refreshes. After each successful
 * page, unless fromType() is 2, a ThingFilterDataHelper fetches grade and subject names, and its
 * callbacks rewrite the header label.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.decoration.ThinDividerItemDecoration;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.ThingFilterActivity;
import net.fenrezo.app.schoolmanage.adapter.SchoolStatisticsAdapter;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;
import net.fenrezo.app.schoolmanage.model.SchoolStatisticsVO;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterDataHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;
import net.fenrezo.app.schoolmanage.view.SchoolStatisticsHeaderView;
import net.fenrezo.app.schoolmanage.view.ThingFilterHeadView;

/**
 * Implements three listeners: error reload, item clicks and grade/subject data callbacks.
 */
public abstract class BaseSchoolStatisticsFragment extends XLBaseFragment
        implements ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener, ThingFilterDataHelper.DataUpdateListener {

    protected static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";

    protected XLRecyclerView mXLRecyclerView;
    /**
     * The adapter holds the filter header and the title header above the statistics rows.
     */
    protected SchoolStatisticsAdapter mAdapter;

    /**
     * Added as the second header and kept GONE here; this class never makes it visible.
     */
    protected SchoolStatisticsHeaderView mHeaderTitleView;

    protected ThingFilterHeadView mDefaultFilterHeadView;
    protected PageHelper mPageHelper = new PageHelper();
    /**
     * The last page returned, kept so bindSchoolCount can read its total.
     */
    protected PageBaseDTO mPageBaseDTO;
    /**
     * Recreated on each successful fetch when fromType() is not 2; onDataUpdate reads it, so it
     * relies on that fetch having run first.
     */
    private ThingFilterDataHelper mDataHelper;
    //筛选参数
    protected ThingFilterHelper mFilterHelper = new ThingFilterHelper();

    protected String mParamSchoolId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_school_statistics;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        // The grade and subject are reset by the login's permission limit on every init, whether
        // or not a school id was passed.
        super.initParams(params);
        if (params != null) {
            mParamSchoolId = params.getString(PARAM_SCHOOL_ID);
        }
        mFilterHelper.resetGradeAndSubjectByAuthLimit();
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_school_statistics);
        mXLRecyclerView.addItemDecoration(new ThinDividerItemDecoration(getContext(), 1));
        mAdapter = new SchoolStatisticsAdapter(new ArrayList<>());
        // Lets the headers stay visible when the adapter shows its empty view, so the filter stays
        // reachable on an empty result.
        mAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mAdapter);

        mDefaultFilterHeadView = new ThingFilterHeadView(getMyContext(), this);
        // Subclasses may supply their own filter header. If they do, the default view is still
        // created, because bindSchoolCount always binds to it.
        View head = getFilterView();
        if (head == null) {
            head = mDefaultFilterHeadView;
        }
        mAdapter.addHeaderView(head);
        mHeaderTitleView = new SchoolStatisticsHeaderView(getContext());
        mAdapter.addHeaderView(mHeaderTitleView);
        mHeaderTitleView.setVisibility(View.GONE);

        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads the overview as well as page one of the list; a load-more
                // fetches only the next list page.
                fetchOverviewData();
                fetchListData(true);
            }
        });
        mXLRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchListData(false);
            }
        });

        mXLRecyclerView.setErrorReloadListener(this);
        // Row taps go to onItemClick, which hands the row to the subclass.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            // Opens the filter screen with the current filter; the result comes back to
            // onActivityResult under the same request code, 222.
            ThingFilterActivity.startThinks(this, mFilterHelper, true, 222);
        }
    }

    protected View getFilterView() {
        return null;
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }

    protected abstract void jumpToSchoolDetail(SchoolStatisticsVO item);

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // A position with no item, such as one outside the data, yields null and is ignored.
        SchoolStatisticsVO item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        jumpToSchoolDetail(item);
    }

    protected abstract void fetchListData(boolean refresh);

    protected abstract void fetchOverviewData();

    protected abstract int fromType();

    protected void onFetchListSuccess(PageBaseDTO pageBaseDTO, List<SchoolStatisticsVO> dataList, boolean refresh) {
        // Both fields are set before resetRecyclerViewState and bindSchoolCount, which read the
        // page state and the total.
        mPageHelper.setPageBaseDTO(pageBaseDTO);
        mPageBaseDTO = pageBaseDTO;
        resetRecyclerViewState(refresh);
        bindList(dataList, refresh);
        bindSchoolCount();
        // Each successful page, refresh or load-more, starts a new grade and subject request
        // unless fromType() returns 2.
        if (fromType() != 2) {
            mDataHelper = new ThingFilterDataHelper(fromType(), this, mFilterHelper);
            mDataHelper.requestSubjectAndGrade();
        }

        if (refresh && CommonUtil.isEmpty(dataList)) {
            mXLRecyclerView.indicatorEmpty();
        }
    }

    protected void onFetchListFailed(String errorMsg, String errCode, boolean refresh) {
        resetRecyclerViewState(refresh);
        // A refresh that fails with a network error shows the error indicator in place of the
        // list; any other failure only shows a toast.
        if (refresh && CommonUtil.isNetworkError(errCode)) {
            mXLRecyclerView.indicatorError(errorMsg, errCode);
        } else {
            showOpenApiErrorToast(errorMsg);
        }
    }

    private void resetRecyclerViewState(boolean isRefresh) {
        if (isRefresh) {
            mXLRecyclerView.refreshComplete();
        } else {
            mXLRecyclerView.loadMoreComplete();
        }

        if (mPageHelper.isNoMoreLoading()) {
            mXLRecyclerView.noMoreLoading();
        }
    }

    private void bindList(List<SchoolStatisticsVO> dataList, boolean refresh) {
        if (refresh) {
            mAdapter.clearAndAddAll(dataList);
        } else {
            mAdapter.addAll(dataList);
        }
    }

    protected void bindSchoolCount() {
        // Formats the page total into the label, so a total of 12 gives 学校(12); the label is
        // always written to the default header, even when a custom filter view is in use.
        mDefaultFilterHeadView.bindData(String.format("学校(%d)", mPageBaseDTO.getTotal()), mFilterHelper);
    }

    @Override
    public void onDataUpdate(int type) {
        // Type 4 fills in the grade name for the current grade id and type 5 fills in the subject
        // name; after any type, the label is redrawn.
        if (type == 4) {
            mFilterHelper.setGradeName(mDataHelper.getGradeNameById(mFilterHelper.getGradeId()));
        } else if (type == 5) {
            mFilterHelper.setSubjectName(mDataHelper.getSubjectNameById(mFilterHelper.getSubjectId()));
        }
        bindSchoolCount();
    }

    @Override
    public void onError(int type, String resultCode) {
        // On a failed name lookup, the header is still redrawn from whatever the filter already
        // holds.
        bindSchoolCount();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {// 筛选界面
            // ClassroomSchoolStatisticsFragment subclasses read the result with the classroom
            // variant; all others use the general parser. Either way, the refresh that follows
            // reloads with the new filter.
            if (this instanceof ClassroomSchoolStatisticsFragment) {
                mFilterHelper.updateFilterFormResultClassRoom(data);
            } else {
                mFilterHelper.updateFilterFormResult(data);
            }
            mXLRecyclerView.refresh();
        }

    }
}
