/*
 * Teacher statistics tab for rethinks. fetchListData turns the filter and the paging state into a
 * request for one page of teacher rows and hands them to the base class. fetchOverviewData runs
 * only for users with check-all permission and starts two independent requests, one for per-grade
 * chart data and one for overall totals. Each one calls bindChartView when it succeeds, so the
 * header chart appears once the totals have arrived, whichever reply comes first. Tapping a row
 * opens that teacher's rethink comment screen, and the filter button opens the filter screen.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.TeacherThinksCommentActivity;
import net.fenrezo.app.schoolmanage.activity.ThingFilterV2Activity;
import net.fenrezo.app.schoolmanage.model.RE_GetNewestStatistic;
import net.fenrezo.app.schoolmanage.model.TeacherStatisticsVO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetGradeStatistic;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLessonPlanTeacherStatistic;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;
import net.fenrezo.app.schoolmanage.util.ThinksFilterHelper;

public class ThinksTeacherStatisticsFragment extends BaseTeacherStatisticsFragment {

    /**
     * Overall totals; stays null until newestStatistics succeeds and gates the header chart.
     */
    private RE_GetNewestStatistic.WrapperBean mStatisticData;

    /**
     * Starts empty, so the chart can be drawn with no grade bars if the totals arrive first.
     */
    private List<BaseChartDataModel> mChartDataModels = new ArrayList<>();

    public static ThinksTeacherStatisticsFragment newInstance(String schoolId, int totalCount, ThinksFilterHelper filterHelper) {
        ThinksTeacherStatisticsFragment fragment = new ThinksTeacherStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_SCHOOL_ID", schoolId);
        bundle.putInt("PARAM_TOTAL_COUNT", totalCount);
        bundle.putSerializable("PARAM_FILTER", filterHelper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mHeaderChartView.setLabels("教师人数", "已撰写反思教师人数", "反思");
        // Hidden until bindChartView has totals to show.
        mHeaderChartView.setVisibility(View.GONE);
        mDefaultFilterHeadView.showListTitle("教师", "反思数");
    }

    @Override
    protected void fetchListData(boolean isRefresh) {
        // getPage(!isRefresh) mirrors loadMore's true: a refresh passes false, a next-page load
        // passes true.
        SchoolManageApi.ready.getTeachPlanTeacherStatistics(
                2,
                TeachManageHelper.getApiAreaType(mFilterHelper.getSchoolId()),
                TeachManageHelper.getApiAreaCode(mFilterHelper.getSchoolId(), mFilterHelper),
                mFilterHelper.getPeriodType(),
                mFilterHelper.getFormatStartDateByPeriod(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getSubjectId(),
                mPageHelper.getPage(!isRefresh),
                mPageHelper.getPageSize())
                .requestV2(this, new ReqCallBackV2<RE_GetLessonPlanTeacherStatistic>() {
                    @Override
                    public void onReqFailed(String message, String code) {
                        // Both paths pass isRefresh through, so the base class knows which spinner
                        // to stop.
                        onFetchListFailed(message, code, isRefresh);
                    }

                    @Override
                    public void onReqSuccess(RE_GetLessonPlanTeacherStatistic result) {
                        RE_GetLessonPlanTeacherStatistic.WrapperBean wrapper = result.wrapper;
                        // A reply without a wrapper goes through the failure path with a
                        // non-network code.
                        if (wrapper == null) {
                            onReqFailed(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        // The raw rethink rows are turned into TeacherStatisticsVO list items
                        // before the base class binds them.
                        List<TeacherStatisticsVO> teacherStatisticsVOS = TeachManageHelper.getTeacherStatisticsVOListFromRethinks(wrapper.rows);
                        onFetchListSuccess(result.wrapper, teacherStatisticsVOS, isRefresh);
                    }
                });
    }

    @Override
    protected void fetchOverviewData() {
        // Without check-all permission neither request is made, so the header chart stays hidden.
        if (!TeachAuthUtil.hasCloudTeachCheckAll()) {
            return;
        }
        // The overview uses mParamSchoolId, while the list uses the school id in mFilterHelper, so
        // changing the filter does not change the overview scope.
        SchoolManageApi.ready.getThingTeacherStatisticsOverview(1, TeachManageHelper.getApiAreaCode(mParamSchoolId),
                TeachManageHelper.getApiAreaType(mParamSchoolId))
                .requestV2(this, new ReqCallBackV2<RE_GetGradeStatistic>() {
                    @Override
                    public void onReqFailed(String message, String code) {
                        ToastUtil.toastOnError(message, code);
                    }

                    @Override
                    public void onReqSuccess(RE_GetGradeStatistic result) {
                        List<RE_GetGradeStatistic.WrapperBean> wrapper = result.wrapper;
                        if (wrapper == null) {
                            onReqFailed(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        // If this reply comes before the totals, bindChartView returns early, and
                        // the grade bars are drawn when the totals arrive. If it comes after, the
                        // chart is drawn a second time, now with the bars.
                        mChartDataModels = TeachManageHelper.getTeacherChartModelByGradeRethink(wrapper);
                        bindChartView();
                    }
                });

        SchoolManageApi.ready.newestStatistics(
                TeachManageHelper.getApiAreaType(mParamSchoolId),
                TeachManageHelper.getApiAreaCode(mParamSchoolId))
                .requestV2(this, new ReqCallBackV2<RE_GetNewestStatistic>() {
                    @Override
                    public void onReqFailed(String message, String code) {
                        ToastUtil.toastOnError(message, code);
                    }

                    @Override
                    public void onReqSuccess(RE_GetNewestStatistic result) {
                        RE_GetNewestStatistic.WrapperBean wrapperBeans = result.wrapper;
                        if (wrapperBeans == null) {
                            // A missing wrapper shows a toast with empty message and code, and the
                            // chart stays hidden.
                            onReqFailed("", "");
                            return;
                        }
                        mStatisticData = wrapperBeans;
                        bindChartView();
                    }
                });
    }

    /**
     * Redraws the whole header each time with the current mChartDataModels, so it is safe to call
     * from either reply.
     */
    protected void bindChartView() {
        if (mStatisticData == null) {

            return;
        }
        mHeaderChartView.setVisibility(View.VISIBLE);
        mHeaderChartView.bindData(
                String.valueOf(mStatisticData.teacherCount),
                String.valueOf(mStatisticData.createTeachingReflectionUserCount),
                mChartDataModels,
                mStatisticData.teachingReflectionCount);
    }

    @Override
    protected int fromType() {
        return 1;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A position with no item is ignored.
        TeacherStatisticsVO item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // The right-column text is turned into an int with ConvertUtil.toInt before it is passed
        // on.
        TeacherThinksCommentActivity.start(getContext(), mFilterHelper, item.teacherId, item.teacherName,
                item.schoolId, ConvertUtil.toInt(item.rightPartStr));

    }

    @Override
    public void onClick(View v) {
        // The two calls differ only in their fourth argument, chosen by whether this tab was
        // opened for a specific school.
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            if (TextUtils.isEmpty(mParamSchoolId)) {
                ThingFilterV2Activity.startTeachPlanTeacherStatistic(this, mFilterHelper,
                        1, 3, 222);
            } else {
                ThingFilterV2Activity.startTeachPlanTeacherStatistic(this, mFilterHelper,
                        1, 5, 222);
            }
        }
    }


}
