/*
 * Lists blackboard-note statistics for each teacher, with a chart header above the list.
 * fetchListData requests one page using the current filter values, including the school ID, and
 * turns the rows into list items for the base class. fetchOverviewData runs only for users with
 * the check-all permission and fills the chart with the teacher total, the number of teachers who
 * uploaded notes, and the per-subject breakdown. A tap on an item opens that teacher's
 * blackboard-comment screen with the same filter.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.TeacherBlackboardCommentActivity;
import net.fenrezo.app.schoolmanage.activity.ThingFilterV2Activity;
import net.fenrezo.app.schoolmanage.model.TeacherStatisticsVO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetBlackboardTeacherStatistics;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectTeacherStatisticsOverview;
import net.fenrezo.app.schoolmanage.util.BlackBoardFilterHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;

public class BlackboardTeacherStatisticsFragment extends BaseTeacherStatisticsFragment {
    public static BlackboardTeacherStatisticsFragment newInstance(String schoolId, BlackBoardFilterHelper filterHelper) {
        BlackboardTeacherStatisticsFragment fragment = new BlackboardTeacherStatisticsFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_SCHOOL_ID", schoolId);
        args.putSerializable("PARAM_FILTER", filterHelper);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindSchoolCount() {
        // The label is the teacher total from the last page result held by the base class.
        mDefaultFilterHeadView.bindData(String.format("教师(%d)", mPageBaseDTO.getRecords()), mFilterHelper);
    }

    @Override
    protected void fetchListData(boolean isRefresh) {
        // getPage gets true when loading more and false on refresh, so the page helper can move to
        // the next page or go back to the first.
        SchoolManageApi
                .ready
                .getBlackboardTeacherStatistics(
                        mPageHelper.getPage(!isRefresh),
                        mFilterHelper.getFormatStartDateByPeriod(),
                        mFilterHelper.getPeriodType(),
                        mFilterHelper.getAreaCode(),
                        mFilterHelper.getSchoolId(),
                        mFilterHelper.getGradeId(),
                        mFilterHelper.getSubjectId(),
                        mFilterHelper.getBookId(),
                        mFilterHelper.getCommentStatus()
                )
                .requestV2(this, new ReqCallBackV2<RE_GetBlackboardTeacherStatistics>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        onFetchListFailed(errorCode, errorMessage, isRefresh);
                    }

                    @Override
                    public void onReqSuccess(RE_GetBlackboardTeacherStatistics result) {
                        // A success with no wrapper is sent down the failure path, with a null
                        // error code and the non-network-error constant as the message.
                        if (result.wrapper == null) {
                            onReqFailed(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        List<TeacherStatisticsVO> teacherStatisticsVOList = TeachManageHelper.getTeacherStatisticsVOListFromBlackboard(result.wrapper.rows);
                        onFetchListSuccess(result.wrapper, teacherStatisticsVOList, isRefresh);
                    }
                });
    }

    @Override
    protected void fetchOverviewData() {
        // Without the check-all permission no overview is requested, and the chart keeps what
        // initViews set.
        if (!TeachAuthUtil.hasCloudTeachCheckAll()) {
            return;
        }
        SchoolManageApi
                .ready
                .getBlackboardTeacherStatisticsOverview(CommonUtil.nonNullStr(mParamSchoolId))
                .requestV2(new ReqCallBackV2<RE_GetSubjectTeacherStatisticsOverview>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        showOpenApiErrorToast(errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_GetSubjectTeacherStatisticsOverview result) {
                        if (result.wrapper == null) {
                            onReqFailed(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        // The chart gets the total teacher count, the count of teachers who wrote
                        // notes, and a per-subject model built from the list.
                        bindChartView(
                                result.wrapper.teacherCount,
                                result.wrapper.writeTeacherCount,
                                TeachManageHelper.getTeacherChartModelBySubject(result.wrapper.list, "板书")
                        );
                    }
                });
    }

    @Override
    protected void initViews() {
        super.initViews();
        mHeaderChartView.setLabels("教师人数", "上传板书教师人数", "板书");
        // The chart starts hidden after its labels are set; nothing in this class shows it again.
        mHeaderChartView.setVisibility(View.GONE);
        mDefaultFilterHeadView.showListTitle("教师", "板书数");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            // With no school ID the filter opens in variant 3, and with a school ID in variant 5,
            // so the filter choices follow whether the list covers one school.
            if (TextUtils.isEmpty(mParamSchoolId)) {
                ThingFilterV2Activity.startThinks(this, mFilterHelper, 3, 3, 222);
            } else {
                ThingFilterV2Activity.startThinks(this, mFilterHelper, 3, 5, 222);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TeacherStatisticsVO teacherStatisticsVO = mAdapter.getItem(position);
        // A position with no item, for example a header position, is ignored.
        if (teacherStatisticsVO == null) {
            return;
        }
        // The teacher's count is read from rightPartStr and converted to an int before it is
        // passed on.
        TeacherBlackboardCommentActivity.start(getContext(), mFilterHelper, teacherStatisticsVO.teacherId, teacherStatisticsVO.teacherName, ConvertUtil.toInt(teacherStatisticsVO.rightPartStr));
    }


    @Override
    protected int fromType() {
        // The same 3 is passed as the first number to the filter screen in onClick.
        return 3;
    }
}
