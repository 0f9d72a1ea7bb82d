/*
 * Specializes the school statistics list for teaching reflections: the base class drives paging,
 * filtering and list display, and this subclass supplies the list request, a chart header above
 * the list, the school detail jump and the filter screen launch. fetchListData pages through
 * schools using the shared filter and page helpers. fetchOverviewData, run only for users with the
 * check-all permission, sends two independent requests whose results meet in bindChartView.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.ThingFilterV2Activity;
import net.fenrezo.app.schoolmanage.activity.ThingManageActivity;
import net.fenrezo.app.schoolmanage.model.RE_GetNewestStatistic;
import net.fenrezo.app.schoolmanage.model.SchoolStatisticsVO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatisticList;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectStatistic;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;
import net.fenrezo.app.schoolmanage.view.TeacherStatisticsChartView;

public class RethinkSchoolStatisticsFragment extends BaseSchoolStatisticsFragment {
    private TeacherStatisticsChartView mHeaderChartView;

    /**
     * Subject chart points and headline totals come from separate requests; each is stored here so
     * that whichever callback finishes last draws the full chart.
     */
    private List<BaseChartDataModel> mChartDataModels = new ArrayList<>();
    private RE_GetNewestStatistic.WrapperBean mStatisticData;

    public static RethinkSchoolStatisticsFragment newInstance() {
        return new RethinkSchoolStatisticsFragment();
    }


    protected void bindChartView() {
        // The chart stays hidden until the totals arrive. If subject data lands first it is drawn
        // when the totals callback calls back here; if the totals land first the chart shows with
        // the current, possibly empty, subject list and is redrawn once subject data arrives.
        if (mStatisticData == null) {
            return;
        }
        mHeaderChartView.setVisibility(View.VISIBLE);

        mHeaderChartView.bindData(String.valueOf(mStatisticData.schoolCount),
                String.valueOf(mStatisticData.createTeachingReflectionUserCount),
                mChartDataModels,
                mStatisticData.teachingReflectionCount);

    }

    @Override
    protected void fetchListData(final boolean isRefresh) {
        // Area code and type are derived from the filter's school id and area code, and passing
        // !isRefresh to getPage lets the page helper tell a refresh from a load-more.
        SchoolManageApi.ready.getTeachPlanOrThinkSchoolStatisticList(
                2,
                TeachManageHelper.getApiAreaCode(mFilterHelper.getSchoolId(), mFilterHelper.getAreaCode()),
                TeachManageHelper.getApiAreaType(mFilterHelper.getSchoolId(), mFilterHelper.getAreaCode()),
                mFilterHelper.getFormatStartDateByPeriod(),
                mFilterHelper.getPeriodType(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getSubjectId(),
                mPageHelper.getPage(!isRefresh),
                mPageHelper.getPageSize()
        ).requestV2(this, new ReqCallBackV2<RE_GetSchoolStatisticList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                onFetchListFailed(errCode, errMessage, isRefresh);
            }

            @Override
            public void onReqSuccess(RE_GetSchoolStatisticList response) {
                RE_GetSchoolStatisticList.WrapperBean wrapper = response.wrapper;
                // A response without a wrapper is routed through the failure path, so the base
                // class still gets onFetchListFailed with the same isRefresh.
                if (wrapper == null) {
                    onReqFailed(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }
                List<SchoolStatisticsVO> statisticsVOS = TeachManageHelper.getSchoolStatisticsVOListThink(wrapper.rows);
                onFetchListSuccess(response.wrapper, statisticsVOS, isRefresh);
            }
        });
    }

    @Override
    protected void fetchOverviewData() {
        // Without the check-all permission neither overview request is sent, so the chart header
        // never becomes visible.
        if (!TeachAuthUtil.hasCloudTeachCheckAll()) {
            return;
        }

        SchoolManageApi.ready.getTeachPlanSchoolStatisticsOverview(2,
                TeachManageHelper.getApiAreaCode(mParamSchoolId),
                TeachManageHelper.getApiAreaType(mParamSchoolId))
                .requestV2(this, new ReqCallBackV2<RE_GetSubjectStatistic>() {
                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        ToastUtil.toastOnError(errCode, errMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetSubjectStatistic response) {
                        // Replaces the previous subject list as a whole on each successful
                        // response.
                        mChartDataModels = TeachManageHelper.getSchoolChartModelBySubjectRethink(response.wrapper);

                        bindChartView();
                    }
                });

        SchoolManageApi.ready.newestStatistics(TeachManageHelper.getApiAreaType(mParamSchoolId),
                TeachManageHelper.getApiAreaCode(mParamSchoolId))
                .requestV2(this, new ReqCallBackV2<RE_GetNewestStatistic>() {
                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        ToastUtil.toastOnError(errCode, errMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetNewestStatistic response) {
                        RE_GetNewestStatistic.WrapperBean result = response.wrapper;
                        // A missing wrapper is reported through onReqFailed, which toasts, and any
                        // earlier totals are left in place.
                        if (result == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mStatisticData = result;

                        bindChartView();
                    }
                });
    }


    @Override
    protected void initViews() {
        super.initViews();
        mHeaderChartView = new TeacherStatisticsChartView(getContext());
        // Inserted at index 0 so it sits above the headers the base class added; it stays hidden
        // until bindChartView has totals.
        mAdapter.addHeaderView(mHeaderChartView, 0);
        mHeaderChartView.setLabels("学校总数", "已撰写反思教师人数", "反思");
        mHeaderChartView.setVisibility(View.GONE);

        mDefaultFilterHeadView.showListTitle("学校", "反思数");
    }

    @Override
    protected void jumpToSchoolDetail(SchoolStatisticsVO item) {
        // The count string is converted to an int before the jump, and the filter helper is passed
        // along so the detail screen starts from the same filters.
        ThingManageActivity.startThinks(getContext(),
                item.id,
                item.name,
                ConvertUtil.toInt(item.count),
                mFilterHelper);
    }

    @Override
    public void onClick(View v) {
        // Only the filter button in the list header is handled; clicks on other views do nothing
        // here.
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            ThingFilterV2Activity.startTeachPlanTeacherStatistic(this,
                    mFilterHelper,
                    1,
                    4,
                    222);
        }
    }

    @Override
    protected int fromType() {
        return 1;
    }
}
