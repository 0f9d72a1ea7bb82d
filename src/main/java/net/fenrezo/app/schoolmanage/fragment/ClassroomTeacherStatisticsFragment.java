/*
 * Lists teachers with their classroom teaching statistics for the school id given to newInstance,
 * through the hooks of BaseTeacherStatisticsFragment. The school id may be empty. mParamSchoolId
 * and mFilterHelper supply every request and the filter page here. initViews labels the header
 * chart and hides it, and fetchOverviewData feeds that chart from a per-subject overview, but only
 * when the user has the check-all permission. fetchListData loads teacher pages from the same
 * filter values, and tapping a teacher opens TeacherTeachingCommentActivity with the current
 * filter.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.activity.TeacherTeachingCommentActivity;
import net.fenrezo.app.schoolmanage.activity.ThingFilterActivity;
import net.fenrezo.app.schoolmanage.model.TeacherStatisticsVO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetClassroomTeacherStatistics;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectTeacherStatisticsOverview;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;
import net.fenrezo.app.schoolmanage.util.TeachingFilterHelper;
import net.fenrezo.app.schoolmanage.view.ManageResourceFilterView;

public class ClassroomTeacherStatisticsFragment extends BaseTeacherStatisticsFragment implements ManageResourceFilterView.FilterListener {

    private ManageResourceFilterView mHeaderFilterView;

    public static ClassroomTeacherStatisticsFragment newInstance(String schoolId, TeachingFilterHelper filterHelper) {
        ClassroomTeacherStatisticsFragment fragment = new ClassroomTeacherStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_SCHOOL_ID", schoolId);
        // The filter helper is stored with putSerializable, so TeachingFilterHelper has to stay
        // Serializable for this call to compile.
        bundle.putSerializable("PARAM_FILTER", filterHelper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getFilterView() {
        mHeaderFilterView = new ManageResourceFilterView(getContext());
        mHeaderFilterView.setListener(this);
        // Popup filtering is off; onFilterDetailClicked opens the full filter page instead.
        mHeaderFilterView.setFilterPopupEnabled(false);
        return mHeaderFilterView;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The chart gets its three labels: teacher count, count of teachers who have taught, and
        // the activity word 授课. It is then set to GONE, so it takes no space in the header.
        mHeaderChartView.setLabels("教师人数", "已授课教师人数", "授课");
        mHeaderChartView.setVisibility(View.GONE);
    }

    @Override
    protected void bindSchoolCount() {
        // Example: 12 records shows 教师(12). Unlike the school fragment, fetchListData does not set
        // this text itself.
        mHeaderFilterView.setFilterText(String.format("教师(%d)", mPageBaseDTO.getRecords()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // BaseQuickAdapter.getItem returns null for a position outside its data, and the click is
        // ignored then.
        TeacherStatisticsVO model = mAdapter.getItem(position);
        if (model == null)
            return;
        // The current filter goes along with the teacher's id and name, so the comment screen
        // starts from the same filter.
        TeacherTeachingCommentActivity.start(getContext(), mFilterHelper, model.teacherId, model.teacherName);
    }

    @Override
    public void onFilterDetailClicked() {
        // 222: request code of the filter page
        ThingFilterActivity.startTeaching(this, mFilterHelper, TextUtils.isEmpty(mParamSchoolId), 222);
    }

    @Override
    protected int fromType() {
        // Same value as the classroom school fragment returns.
        return 2;
    }

    @Override
    protected void fetchOverviewData() {
        // Without the check-all permission no overview is requested, and the chart keeps the state
        // initViews left it in.
        if (!TeachAuthUtil.hasCloudTeachCheckAll()) {
            return;
        }
        SchoolManageApi.ready.getClassroomTeacherStatisticsOverview(CommonUtil.nonNullStr(mParamSchoolId))
                .requestV2(new ReqCallBackV2<RE_GetSubjectTeacherStatisticsOverview>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        showOpenApiErrorToast(errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_GetSubjectTeacherStatisticsOverview result) {
                        // Both the wrapper and its per-subject list are required; if either is
                        // missing, the same error path as a failed request runs.
                        if (result.wrapper == null || result.wrapper.list == null) {
                            onReqFailed(null, CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        RE_GetSubjectTeacherStatisticsOverview.WrapperBean wrapper = result.wrapper;
                        // The teacherCount and writeTeacherCount totals go to the chart together
                        // with per-subject chart models built from list with the label 授课.
                        bindChartView(wrapper.teacherCount, wrapper.writeTeacherCount, TeachManageHelper.getTeacherChartModelBySubject(wrapper.list, "授课"));
                    }
                });
    }

    @Override
    protected void fetchListData(final boolean isRefresh) {
        // !isRefresh is what the page helper receives; the remaining arguments are the filter
        // values in the order this API method takes them.
        SchoolManageApi.ready.getClassroomTeacherStatistics(mPageHelper.getPage(!isRefresh),
                mFilterHelper.getStartTime(),
                mFilterHelper.getEndTime(),
                mFilterHelper.getAreaCode(),
                mFilterHelper.getSchoolId(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getSubjectId(),
                mFilterHelper.getBookId(),
                mFilterHelper.getCommentStatus())
                .requestV2(this, new ReqCallBackV2<RE_GetClassroomTeacherStatistics>() {
                    @Override
                    public void onReqSuccess(RE_GetClassroomTeacherStatistics result) {
                        if (result.wrapper == null || result.wrapper.rows == null) {
                            onReqFailed(null, CODE_NON_NETWORK_ERROR);
                            return;
                        }

                        // Rows are converted by the classroom-specific helper. onFetchListSuccess
                        // then receives the whole wrapper with the items and the refresh flag.
                        List<TeacherStatisticsVO> allTeacherStatisticsVOList = TeachManageHelper.getTeacherStatisticsVOListFromClassroom(result.wrapper.rows);
                        onFetchListSuccess(result.wrapper, allTeacherStatisticsVOList, isRefresh);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        onFetchListFailed(errorCode, errorMessage, isRefresh);
                    }
                });
    }

    @Override
    public void onFilterItemChanged(String key, String clickedValue) {

    }
}
