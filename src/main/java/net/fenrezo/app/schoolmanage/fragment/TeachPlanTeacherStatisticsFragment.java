/*
 * Shows lesson-plan statistics per teacher: a paged list of teachers with their lesson-plan
 * counts, and above it a header chart of totals. fetchListData requests one page filtered by the
 * filter helper's area, period, start date, grade and subject, then hands the converted rows to
 * the base class. fetchOverviewData sends two independent requests, one for per-grade chart models
 * and one for the latest totals, and each success calls bindChartView. The chart is hidden in
 * initViews and only shown once the totals have arrived, and it is drawn again whichever of the
 * two requests finishes last. Tapping the filter head opens a filter screen, and tapping a row
 * opens that teacher's lesson-plan comment screen.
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
import net.fenrezo.app.schoolmanage.activity.TeacherTeachingPlanCommentActivity;
import net.fenrezo.app.schoolmanage.activity.ThingFilterV2Activity;
import net.fenrezo.app.schoolmanage.model.RE_GetNewestStatistic;
import net.fenrezo.app.schoolmanage.model.TeacherStatisticsVO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetGradeStatistic;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLessonPlanTeacherStatistic;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;
import net.fenrezo.app.schoolmanage.util.TeachingPlanFilterHelper;

public class TeachPlanTeacherStatisticsFragment extends BaseTeacherStatisticsFragment {

    /**
     * Totals from the latest-statistics request. It is null until that request succeeds, and while
     * it is null bindChartView draws nothing.
     */
    private RE_GetNewestStatistic.WrapperBean mStatisticData;
    /**
     * Starts empty, so if the totals arrive before the per-grade data the chart is first bound
     * with no models and is redrawn when the grade request succeeds.
     */
    private List<BaseChartDataModel> mChartDataModels = new ArrayList<>();

    public static TeachPlanTeacherStatisticsFragment newInstance(String schoolId, int thingType, TeachingPlanFilterHelper filterHelper) {
        TeachPlanTeacherStatisticsFragment instance = new TeachPlanTeacherStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_SCHOOL_ID", schoolId);
        // The thing type is stored under the PARAM_TOTAL_COUNT key. The filter helper must be
        // Serializable to go into the bundle.
        bundle.putInt("PARAM_TOTAL_COUNT", thingType);
        bundle.putSerializable("PARAM_FILTER", filterHelper);

        instance.setArguments(bundle);
        return instance;
    }

    protected void bindChartView() {
        if (mStatisticData == null) {
            return;
        }

        mHeaderChartView.setVisibility(View.VISIBLE);
        // The two head-counts are turned into strings by concatenation, while the lesson-plan
        // count is passed through unchanged.
        mHeaderChartView.bindData(mStatisticData.teacherCount + "", mStatisticData.createLessonPlanUserCount + "",
                mChartDataModels, mStatisticData.lessonPlanCount);
    }

    @Override
    protected void fetchListData(final boolean isRefresh) {
        // isRefresh is inverted here, so a load-more call passes true to getPage and a refresh
        // passes false.
        SchoolManageApi.ready.getTeachPlanTeacherStatistics(1,
                TeachManageHelper.getApiAreaType(mFilterHelper.getSchoolId(), mFilterHelper.getAreaCode()),
                TeachManageHelper.getApiAreaCode(mFilterHelper.getSchoolId(), mFilterHelper),
                mFilterHelper.getPeriodType(),
                mFilterHelper.getFormatStartDateByPeriod(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getSubjectId(),
                mPageHelper.getPage(!isRefresh),
                mPageHelper.getPageSize()
        ).requestV2(this, new ReqCallBackV2<RE_GetLessonPlanTeacherStatistic>() {
            @Override
            public void onReqSuccess(RE_GetLessonPlanTeacherStatistic result) {
                RE_GetLessonPlanTeacherStatistic.WrapperBean wrapper = result.wrapper;
                // A reply with no wrapper is sent down the failure path, with
                // CODE_NON_NETWORK_ERROR as the message, so the base class handles it like a
                // failed request.
                if (wrapper == null) {
                    onReqFailed(null, CODE_NON_NETWORK_ERROR);
                    return;
                }
                List<TeacherStatisticsVO> statisticsVOS = TeachManageHelper.getTeacherStatisticsVOListFromTeachPlan(wrapper.rows);
                // The whole wrapper goes to the base class along with the converted rows, so that
                // paging data can be read from it.
                onFetchListSuccess(result.wrapper, statisticsVOS, isRefresh);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                onFetchListFailed(errorCode, errorMessage, isRefresh);
            }
        });
    }

    @Override
    protected void fetchOverviewData() {
        // Without the check-all permission both overview requests are skipped, so mStatisticData
        // stays null and the header chart is never shown.
        if (!TeachAuthUtil.hasCloudTeachCheckAll()) {
            return;
        }

        // These requests are keyed on mParamSchoolId alone, so the overview ignores the grade,
        // subject and period chosen in the filter helper.
        SchoolManageApi.ready.getThingTeacherStatisticsOverview(1,
                TeachManageHelper.getApiAreaCode(mParamSchoolId),
                TeachManageHelper.getApiAreaType(mParamSchoolId)
        ).requestV2(this, new ReqCallBackV2<RE_GetGradeStatistic>() {
            @Override
            public void onReqSuccess(RE_GetGradeStatistic result) {
                List<RE_GetGradeStatistic.WrapperBean> wrapper = result.wrapper;
                if (wrapper == null) {
                    onReqFailed(null, CODE_NON_NETWORK_ERROR);
                    return;
                }
                mChartDataModels = TeachManageHelper.getTeacherChartModelByGradeTeachPlan(wrapper);
                bindChartView();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });

        SchoolManageApi.ready.newestStatistics(TeachManageHelper.getApiAreaType(mParamSchoolId),
                TeachManageHelper.getApiAreaCode(mParamSchoolId)
        ).requestV2(this, new ReqCallBackV2<RE_GetNewestStatistic>() {
            @Override
            public void onReqSuccess(RE_GetNewestStatistic result) {
                RE_GetNewestStatistic.WrapperBean wrapper = result.wrapper;
                if (wrapper == null) {
                    // A missing wrapper is reported with empty codes, which only leads to a toast.
                    onReqFailed("", "");
                    return;
                }

                mStatisticData = wrapper;
                bindChartView();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The label order matches the order of the values in bindData: teacher count, then
        // teachers who wrote plans, then lesson plans.
        this.mHeaderChartView.setLabels("教师人数", "已撰写教案教师人数", "教案");
        this.mHeaderChartView.setVisibility(View.GONE);
        this.mDefaultFilterHeadView.showListTitle("教师", "教案数");
        this.mDefaultFilterHeadView.showQuestionTip();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            // The only difference between the two branches is the fourth argument, 3 when there is
            // no school id and 5 when there is one. Request code 222 is used in both cases.
            if (TextUtils.isEmpty(mParamSchoolId)) {
                ThingFilterV2Activity.startTeachPlanTeacherStatistic(this,
                        mFilterHelper, 1, 3, 222);
            } else {
                ThingFilterV2Activity.startTeachPlanTeacherStatistic(this,
                        mFilterHelper, 1, 5, 222);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TeacherStatisticsVO statisticsVO = mAdapter.getItem(position);
        if (statisticsVO == null) {
            return;
        }

        // The row's right-column text, the lesson-plan count column, is parsed into an int for the
        // comment screen.
        TeacherTeachingPlanCommentActivity.start(getContext(), mFilterHelper,
                statisticsVO.teacherId, statisticsVO.teacherName, statisticsVO.schoolId, ConvertUtil.toInt(statisticsVO.rightPartStr));
    }

    /**
     * Returns 1, the same value this class passes as the first argument to its statistics requests
     * and to the filter screen.
     */
    @Override
    protected int fromType() {
        return 1;
    }
}
