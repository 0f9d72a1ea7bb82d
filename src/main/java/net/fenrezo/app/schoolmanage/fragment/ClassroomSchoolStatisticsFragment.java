/*
 * Shows per-school classroom teaching statistics as a paged list, filled in through the hooks of
 * BaseSchoolStatisticsFragment. getFilterView builds the header filter bar, whose detail button
 * opens ThingFilterActivity. initViews adds an overview card above the list only when
 * TeachAuthUtil.hasCloudTeachCheckAll() allows it. fetchOverviewData fills that card, and
 * fetchListData loads one page of schools from the shared mFilterHelper values; both treat a
 * missing wrapper as a failure. jumpToSchoolDetail passes the same filter helper to
 * ThingManageActivity, so the school screen starts from the current filter.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.view.View;

import java.util.List;

import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.activity.ThingFilterActivity;
import net.fenrezo.app.schoolmanage.activity.ThingManageActivity;
import net.fenrezo.app.schoolmanage.model.SchoolStatisticsVO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatistics;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatisticsOverview;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;
import net.fenrezo.app.schoolmanage.view.ManageResourceFilterView;
import net.fenrezo.app.schoolmanage.view.NewThingStatisticsView;

public class ClassroomSchoolStatisticsFragment extends BaseSchoolStatisticsFragment implements ManageResourceFilterView.FilterListener {

    private ManageResourceFilterView mHeaderFilterView;
    private NewThingStatisticsView mHeaderStatisticsView;

    public static ClassroomSchoolStatisticsFragment newInstance() {
        return new ClassroomSchoolStatisticsFragment();
    }

    @Override
    protected View getFilterView() {
        // Popup filtering is turned off on the bar; filters are changed through
        // onFilterDetailClicked, which opens the full filter page.
        mHeaderFilterView = new ManageResourceFilterView(getContext());
        mHeaderFilterView.setListener(this);
        mHeaderFilterView.setFilterPopupEnabled(false);
        return mHeaderFilterView;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mAdapter.setFromClass(true);

        mHeaderTitleView.setVisibility(View.VISIBLE);
        mHeaderTitleView.setLabels("学校/授课", "学区授课占比");

        // The overview card exists only for users with the check-all permission; fetchOverviewData
        // checks the field for null to skip its request otherwise.
        if (TeachAuthUtil.hasCloudTeachCheckAll()) {
            mHeaderStatisticsView = new NewThingStatisticsView(getContext());
            // Binding a fresh empty wrapper gives the card its data before the overview response
            // arrives.
            mHeaderStatisticsView.bindDataClassroom(new RE_GetSchoolStatisticsOverview.WrapperBean());
            // Index 0 places the card above any other header views already in the adapter.
            mAdapter.addHeaderView(mHeaderStatisticsView, 0);
        }
    }

    @Override
    protected void bindSchoolCount() {
        // Example: 37 records gives the text 学校(37); mPageBaseDTO has to be set before this runs.
        mHeaderFilterView.setFilterText(String.format("学校(%d)", mPageBaseDTO.getRecords()));
    }

    @Override
    protected void jumpToSchoolDetail(SchoolStatisticsVO model) {
        ThingManageActivity.startTeaching(getContext(), model.id, model.name, mFilterHelper);
    }

    @Override
    public void onFilterDetailClicked() {
        // 222: request code of the filter page
        ThingFilterActivity.startTeaching(this, mFilterHelper, true, 222);
    }

    @Override
    public void onFilterItemChanged(String key, String clickedValue) {

    }

    @Override
    protected int fromType() {
        // Same value that the classroom teacher fragment returns to its base class through this
        // override.
        return 2;
    }

    @Override
    protected void fetchOverviewData() {
        // Null here means the permission check in initViews failed, so there is no card to fill
        // and no request is sent.
        if (mHeaderStatisticsView == null) {
            return;
        }

        SchoolManageApi.ready.getClassroomSchoolStatisticsOverview()
                .requestV2(new ReqCallBackV2<RE_GetSchoolStatisticsOverview>() {
                    @Override
                    public void onReqSuccess(RE_GetSchoolStatisticsOverview statisticsOverview) {
                        // A response without a wrapper is routed through onReqFailed, so it shows
                        // the same error toast as a failed request.
                        if (statisticsOverview.wrapper == null) {
                            onReqFailed(null, CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        mHeaderStatisticsView.bindDataClassroom(statisticsOverview.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        showOpenApiErrorToast(errorCode);
                    }
                });
    }

    @Override
    protected void fetchListData(final boolean isRefresh) {

        // !isRefresh is what the page helper receives, so a refresh and a further page ask it
        // differently; the other arguments are the current filter values in the order this API
        // method takes them.
        SchoolManageApi.ready.getClassroomSchoolStatistics(mPageHelper.getPage(!isRefresh),
                mFilterHelper.getStartTime(),
                mFilterHelper.getEndTime(),
                mFilterHelper.getAreaCode(),
                mFilterHelper.getSchoolId(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getSubjectId(),
                mFilterHelper.getBookId(),
                mFilterHelper.getCommentStatus())
                .requestV2(this, new ReqCallBackV2<RE_GetSchoolStatistics>() {
                    @Override
                    public void onReqSuccess(RE_GetSchoolStatistics result) {

                        if (result.wrapper == null || result.wrapper.rows == null) {
                            onReqFailed(null, CODE_NON_NETWORK_ERROR);
                            return;
                        }

                        // Converts the raw rows into list items, passing the fixed label 授课 to the
                        // helper.
                        List<SchoolStatisticsVO> allSchoolStatisticsVOList = TeachManageHelper.getSchoolStatisticsVOList(result.wrapper.rows, "授课");

                        onFetchListSuccess(result.wrapper, allSchoolStatisticsVOList, isRefresh);
                        // The header count comes straight from this response's record total, in
                        // the same 学校(n) form that bindSchoolCount uses.
                        mHeaderFilterView.setFilterText(String.format("学校(%d)", result.wrapper.getRecords()));
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Forwards isRefresh with the error, just as the success path does.
                        onFetchListFailed(errorCode, errorMessage, isRefresh);
                    }
                });
    }
}
