/*
 * School-level lesson-plan statistics screen built on BaseSchoolStatisticsFragment. fetchListData
 * requests a paged per-school list from the filter helper's values and passes converted rows to
 * onFetchListSuccess or onFetchListFailed. fetchOverviewData runs only with the check-all
 * permission and sends two independent requests, one for per-subject chart data and one for the
 * newest totals; each calls bindChartView when it returns. The header chart stays hidden until the
 * totals have arrived, and because either response can come first, it may be bound with the old
 * chart models and then bound again.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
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

/**
 * 教学计划
 */

public class TeachPlanSchoolStatisticsFragment extends BaseSchoolStatisticsFragment {

    /**
     * Added at position 0 of the adapter in initViews and kept hidden until bindChartView first
     * runs with totals.
     */
    private TeacherStatisticsChartView mHeaderChartView;
    private RE_GetNewestStatistic.WrapperBean mStatisticData;
    /**
     * Starts empty, so a bind before the subject response has arrived shows no subject data; each
     * subject success replaces the whole list.
     */
    private List<BaseChartDataModel> mChartDataModels = new ArrayList<>();

    public static TeachPlanSchoolStatisticsFragment newInstance(String schoolId) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_SCHOOL_ID", schoolId);
        TeachPlanSchoolStatisticsFragment fragment = new TeachPlanSchoolStatisticsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void bindChartView() {
        // Without the totals response there is nothing to show, so chart data that arrives first
        // waits here until the totals request succeeds.
        if (mStatisticData == null) {
            return;
        }

        mHeaderChartView.setVisibility(View.VISIBLE);
        mHeaderChartView.bindData(
                String.valueOf(mStatisticData.schoolCount),
                String.valueOf(mStatisticData.createLessonPlanUserCount),
                mChartDataModels, mStatisticData.lessonPlanCount);
    }

    @Override
    protected int fromType() {
        return 1;
    }

    @Override
    protected void fetchListData(final boolean isRefresh) {
        // Area code and area type come from the filter's school id and area code, and the page
        // comes from mPageHelper.getPage with true when loading more (isRefresh false).
        SchoolManageApi.ready.getTeachPlanOrThinkSchoolStatisticList(
                1,
                TeachManageHelper.getApiAreaCode(mFilterHelper.getSchoolId(), mFilterHelper.getAreaCode()),
                TeachManageHelper.getApiAreaType(mFilterHelper.getSchoolId(), mFilterHelper.getAreaCode()),
                mFilterHelper.getFormatStartDateByPeriod(),
                mFilterHelper.getPeriodType(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getSubjectId(),
                mPageHelper.getPage(!isRefresh),
                mPageHelper.getPageSize())
                .requestV2(this, new ReqCallBackV2<RE_GetSchoolStatisticList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        onFetchListFailed(errorCode, errorMessage, isRefresh);
                    }

                    @Override
                    public void onReqSuccess(RE_GetSchoolStatisticList result) {
                        // A missing wrapper is treated as a failure with an empty code and
                        // message, so the base class's failure handling runs with the same
                        // isRefresh.
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        // The rows are converted to SchoolStatisticsVO before the base class
                        // receives them along with the raw wrapper.
                        List<SchoolStatisticsVO> schoolStatisticsVOS = TeachManageHelper.getSchoolStatisticsVOListTeachPlan(
                                result.wrapper.rows
                        );

                        onFetchListSuccess(result.wrapper, schoolStatisticsVOS, isRefresh);
                    }
                });
    }

    @Override
    protected void fetchOverviewData() {
        // Without this permission neither overview request is sent, so the header chart stays
        // hidden.
        if (!TeachAuthUtil.hasCloudTeachCheckAll()) {
            return;
        }

        // Area code and type here come only from mParamSchoolId, not from the filter, so filter
        // changes do not affect the overview.
        SchoolManageApi.ready.getTeachPlanSchoolStatisticsOverview(
                1,
                TeachManageHelper.getApiAreaCode(mParamSchoolId),
                TeachManageHelper.getApiAreaType(mParamSchoolId))
                .requestV2(this, new ReqCallBackV2<RE_GetSubjectStatistic>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // A failure only shows a toast; chart models from an earlier success stay
                        // in place.
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetSubjectStatistic result) {
                        // The models are replaced first and the chart rebound; if the totals are
                        // still missing, bindChartView returns and these models are used on the
                        // later bind.
                        mChartDataModels = TeachManageHelper.getSchoolChartModelBySubjectTeachPlan(result.wrapper);
                        bindChartView();
                    }
                });


        SchoolManageApi.ready.newestStatistics(
                TeachManageHelper.getApiAreaType(mParamSchoolId),
                TeachManageHelper.getApiAreaCode(mParamSchoolId))
                .requestV2(this, new ReqCallBackV2<RE_GetNewestStatistic>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetNewestStatistic result) {
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mStatisticData = result.wrapper;
                        bindChartView();
                    }
                });

    }

    @Override
    protected void initViews() {
        super.initViews();
        mHeaderChartView = new TeacherStatisticsChartView(getContext());
        // The chart is inserted as the first header and hidden until bindChartView makes it
        // visible.
        mAdapter.addHeaderView(mHeaderChartView, 0);
        // bindChartView fills these labels from schoolCount, createLessonPlanUserCount and
        // lessonPlanCount.
        mHeaderChartView.setLabels("学校总数", "已撰写教案教师人数", "教案");
        mHeaderChartView.setVisibility(View.GONE);

        mDefaultFilterHeadView.showListTitle("学校", "教案数");
        mDefaultFilterHeadView.showQuestionTip();
    }

    @Override
    protected void jumpToSchoolDetail(SchoolStatisticsVO vo) {
        // The count string is converted with ConvertUtil.toInt, and the filter helper is passed on
        // so the detail screen receives the current filters.
        ThingManageActivity.startTeachingPlan(getContext(), vo.id, vo.name, ConvertUtil.toInt(vo.count), mFilterHelper);
    }

    @Override
    public void onClick(View v) {
        // Only the filter-head click is handled; clicks on any other view are ignored.
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            ThingFilterV2Activity.startTeachPlanTeacherStatistic(this, mFilterHelper, 1, 4, 222);
        }
    }
}
