/*
 * Shows a paged list of TeacherStatisticsVO items under two headers: a chart that stays hidden
 * until bindChartView is called, and a filter header whose label shows the page total. initParams
 * builds mFilterHelper from a serialized filter in the arguments, or a new one, and ties it to the
 * school id. A refresh runs fetchOverviewData together with fetchListData(true), load-more runs
 * fetchListData(false), and the results arrive in onFetchListSuccess or onFetchListFailed. The
 * filter button and onActivityResult exchange mFilterHelper with ThingFilterActivity under request
 * code 222. Unless fromType() is 2, each successful page triggers a grade and subject lookup whose
 * callbacks relabel the header.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.decoration.ThinDividerItemDecoration;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.ThingFilterActivity;
import net.fenrezo.app.schoolmanage.adapter.TeacherStatisticsAdapter;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;
import net.fenrezo.app.schoolmanage.model.TeacherStatisticsVO;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterDataHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;
import net.fenrezo.app.schoolmanage.view.TeacherStatisticsChartView;
import net.fenrezo.app.schoolmanage.view.ThingFilterHeadView;

/**
 * 教师统计 base
 */
public abstract class BaseTeacherStatisticsFragment extends XLBaseFragment implements
        ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener, ThingFilterDataHelper.DataUpdateListener {

    protected static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    /**
     * Bundle key for a total count; it falls back to 0 when absent.
     */
    protected static final String PARAM_TOTAL_COUNT = "PARAM_TOTAL_COUNT";

    /**
     * Public so callers can pass a serialized ThingFilterHelper in the arguments.
     */
    public static final String PARAM_FILTER = "PARAM_FILTER";

    protected XLRecyclerView mXLRecyclerView;
    protected TeacherStatisticsAdapter mAdapter;

    /**
     * The first header, hidden until bindChartView supplies data.
     */
    protected TeacherStatisticsChartView mHeaderChartView;

    protected ThingFilterHeadView mDefaultFilterHeadView;

    protected PageHelper mPageHelper = new PageHelper();
    /**
     * The last page returned; bindSchoolCount reads its total, so it must be set before the label
     * is drawn.
     */
    protected PageBaseDTO mPageBaseDTO;

    protected ThingFilterHelper mFilterHelper = new ThingFilterHelper();
    /**
     * Assigned only in onFetchListSuccess, and onDataUpdate dereferences it, so the name callbacks
     * depend on a prior successful fetch.
     */
    private ThingFilterDataHelper mDataHelper;

    protected String mParamSchoolId;
    protected int mTotalCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_statistics;
    }


    @Override
    protected void initParams(@Nullable Bundle params) {
        if (params != null) {
            mParamSchoolId = params.getString(PARAM_SCHOOL_ID);
            mTotalCount = params.getInt(PARAM_TOTAL_COUNT, 0);
            // A missing or null filter argument falls back to a fresh helper, so mFilterHelper is
            // never null after this.
            ThingFilterHelper tmp = (ThingFilterHelper) params.getSerializable(PARAM_FILTER);
            if (tmp == null) {
                tmp = new ThingFilterHelper();
            }
            mFilterHelper = tmp;
            // The school id is written into the filter even when it is null.
            mFilterHelper.setSchoolId(mParamSchoolId);
        }

        //未指定学校或学校身份时按权限限制重置年级和学科
        if (TextUtils.isEmpty(mParamSchoolId) || LoginManager.getInstance().isSchoolRole()) {
            // When there are no arguments at all, the school id stays null, so the reset always
            // applies to the default filter.
            mFilterHelper.resetGradeAndSubjectByAuthLimit();
        }
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_teacher_statistics);
        mXLRecyclerView.addItemDecoration(new ThinDividerItemDecoration(getContext(), 1));
        mAdapter = new TeacherStatisticsAdapter(new ArrayList<>());

        // Keeps the chart and filter headers shown alongside the adapter's empty view.
        mAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mAdapter);
        mHeaderChartView = new TeacherStatisticsChartView(getContext());

        // The chart is added before the filter header, so it sits on top once it is made visible.
        mAdapter.addHeaderView(mHeaderChartView);
        mHeaderChartView.setVisibility(View.GONE);
        mDefaultFilterHeadView = new ThingFilterHeadView(getMyContext(), this);
        View filterView = getFilterView();
        // The subclass's filter view wins when it is non-null; the default view is still created,
        // because bindSchoolCount labels it.
        mAdapter.addHeaderView(filterView != null ? filterView : mDefaultFilterHeadView);
        mAdapter.setOnItemClickListener(this);

        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads the overview and page one; a load-more asks only for the next
                // list page.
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
    }


    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            // The third argument is true only when no school id was given. The result returns to
            // onActivityResult under request code 222.
            ThingFilterActivity.startThinks(this, mFilterHelper, TextUtils.isEmpty(mParamSchoolId), 222);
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

    protected abstract void fetchListData(boolean refresh);

    protected abstract void fetchOverviewData();

    protected abstract int fromType();


    protected void onFetchListSuccess(PageBaseDTO pageBaseDTO, List<TeacherStatisticsVO> dataList, boolean refresh) {
        // Storing the page first matters, because resetRecyclerViewState and bindSchoolCount both
        // read it.
        mPageHelper.setPageBaseDTO(pageBaseDTO);
        mPageBaseDTO = pageBaseDTO;
        resetRecyclerViewState(refresh);
        bindList(dataList, refresh);
        bindSchoolCount();
        // Unless fromType() is 2, each successful page, including load-more pages, replaces
        // mDataHelper and requests the grade and subject lists again.
        if (fromType() != 2) {
            mDataHelper = new ThingFilterDataHelper(fromType(), this, mFilterHelper);
            mDataHelper.requestSubjectAndGrade();
        }

        // The empty indicator appears only when a refresh comes back empty.
        if (refresh && CommonUtil.isEmpty(dataList)) {
            mXLRecyclerView.indicatorEmpty();
        }
    }

    protected void onFetchListFailed(String errorMsg, String errCode, boolean refresh) {
        resetRecyclerViewState(refresh);
        // A network-type failure on a refresh swaps in the error view; every other failure falls
        // back to a toast.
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

        // Once the page helper reports the last page, the list stops offering load-more.
        if (mPageHelper.isNoMoreLoading()) {
            mXLRecyclerView.noMoreLoading();
        }
    }

    private void bindList(List<TeacherStatisticsVO> dataList, boolean refresh) {
        if (refresh) {
            // A refresh replaces all rows; a load-more appends them.
            mAdapter.clearAndAddAll(dataList);
        } else {
            mAdapter.addAll(dataList);
        }
    }

    protected void bindSchoolCount() {
        // Labels the default filter header with the page total, so a total of 37 yields 教师(37).
        mDefaultFilterHeadView.bindData(String.format("教师(%d)", mPageBaseDTO.getTotal()), mFilterHelper);
    }


    @Override
    public void onDataUpdate(int type) {
        // Type 4 resolves the grade name from the filter's grade id and type 5 resolves the
        // subject name; any type redraws the label.
        if (type == 4) {
            mFilterHelper.setGradeName(mDataHelper.getGradeNameById(mFilterHelper.getGradeId()));
        } else if (type == 5) {
            mFilterHelper.setSubjectName(mDataHelper.getSubjectNameById(mFilterHelper.getSubjectId()));
        }
        bindSchoolCount();
    }

    @Override
    public void onError(int type, String resultCode) {
        // A failed lookup still redraws the label with the names the filter already has.
        bindSchoolCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {// 筛选界面
            // ClassroomTeacherStatisticsFragment subclasses parse the result with the classroom
            // variant. The refresh afterwards reloads both the overview and the list under the
            // updated filter.
            if (this instanceof ClassroomTeacherStatisticsFragment) {
                mFilterHelper.updateFilterFormResultClassRoom(data);
            } else {
                mFilterHelper.updateFilterFormResult(data);
            }
            mXLRecyclerView.refresh();
        }
    }

    /**
     * Reveals the chart header and passes the counts as text, so total 20 and activeTotal 8 become
     * "20" and "8".
     */
    protected void bindChartView(int total, int activeTotal, List<BaseChartDataModel> dataList) {
        mHeaderChartView.setVisibility(View.VISIBLE);
        mHeaderChartView.bindData(String.valueOf(total), String.valueOf(activeTotal), dataList);
    }
}
