/*
 * Lists blackboard-note statistics for each school, with an optional overview header above the
 * list. initViews adds the header only when the user has the check-all permission, and
 * fetchOverviewData does nothing without that header, so the overview is fetched only for those
 * users. fetchListData requests one page using the current filter values and passes the rows to
 * the base class's success or failure handling. After each successful page it also writes the
 * school total into the filter header.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.view.View;

import java.util.List;

import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.ThingFilterV2Activity;
import net.fenrezo.app.schoolmanage.activity.ThingManageActivity;
import net.fenrezo.app.schoolmanage.model.SchoolStatisticsVO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatistics;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatisticsOverview;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;
import net.fenrezo.app.schoolmanage.view.NewThingStatisticsView;

public class BlackboardSchoolStatisticsFragment extends BaseSchoolStatisticsFragment {

    /**
     * Null unless initViews found the check-all permission; fetchOverviewData uses that null as
     * its signal to skip the request.
     */
    private NewThingStatisticsView mHeaderStatisticsView;

    public static BlackboardSchoolStatisticsFragment newInstance() {
        return new BlackboardSchoolStatisticsFragment();
    }

    @Override
    protected void bindSchoolCount() {
        // The label is the school total from the last page result held by the base class, not the
        // size of the loaded list.
        mDefaultFilterHeadView.bindData(String.format("学校(%d)", mPageBaseDTO.getRecords()), mFilterHelper);
    }

    @Override
    protected void fetchListData(boolean isRefresh) {
        // getPage gets true when loading more and false on refresh, so the page helper can move to
        // the next page or go back to the first.
        SchoolManageApi
                .ready
                .getBlackboardSchoolStatistics(
                        mPageHelper.getPage(!isRefresh),
                        mFilterHelper.getFormatStartDateByPeriod(),
                        mFilterHelper.getPeriodType(),
                        mFilterHelper.getAreaCode(),
                        mFilterHelper.getGradeId(),
                        mFilterHelper.getSubjectId(),
                        mFilterHelper.getBookId(),
                        mFilterHelper.getCommentStatus()
                )
                .requestV2(this, new ReqCallBackV2<RE_GetSchoolStatistics>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        onFetchListFailed(errorCode, errorMessage, isRefresh);
                    }

                    @Override
                    public void onReqSuccess(RE_GetSchoolStatistics result) {
                        // A success with no wrapper or no rows is sent down the failure path, with
                        // a null error code and the non-network-error constant as the message.
                        if (result.wrapper == null || result.wrapper.rows == null) {
                            onReqFailed(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        List<SchoolStatisticsVO> schoolStatisticsVOList = TeachManageHelper.getSchoolStatisticsVOListBlackBoard(result.wrapper.rows);
                        onFetchListSuccess(result.wrapper, schoolStatisticsVOList, isRefresh);
                        // The header count is refreshed from this response as well, matching what
                        // bindSchoolCount shows.
                        mDefaultFilterHeadView.bindData(String.format("学校(%d)", result.wrapper.getRecords()), mFilterHelper);
                    }
                });
    }

    @Override
    protected void fetchOverviewData() {
        if (mHeaderStatisticsView == null) {
            return;
        }
        SchoolManageApi
                .ready
                .getBlackboardSchoolStatisticsOverview()
                .requestV2(this, new ReqCallBackV2<RE_GetSchoolStatisticsOverview>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // An overview failure only shows a toast; the list and the header's
                        // earlier values stay as they were.
                        showOpenApiErrorToast(errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_GetSchoolStatisticsOverview result) {
                        if (result.wrapper == null) {
                            onReqFailed(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        mHeaderStatisticsView.bindDataBlackboard(result.wrapper);
                    }
                });
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (TeachAuthUtil.hasCloudTeachCheckAll()) {
            mHeaderStatisticsView = new NewThingStatisticsView(getContext());
            // The header is first bound to an empty wrapper, so it has something to show before
            // the overview request returns.
            mHeaderStatisticsView.bindDataBlackboard(new RE_GetSchoolStatisticsOverview.WrapperBean());
            mAdapter.addHeaderView(mHeaderStatisticsView, 0);
        }
        mDefaultFilterHeadView.showListTitle("学校", "板书数");
    }

    @Override
    protected void jumpToSchoolDetail(SchoolStatisticsVO schoolStatisticsItemVO) {
        // The item's count string is converted to an int before it is handed to the detail screen.
        ThingManageActivity.startBlackboard(getContext(), schoolStatisticsItemVO.id, schoolStatisticsItemVO.name, ConvertUtil.toInt(schoolStatisticsItemVO.count), mFilterHelper);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            // The first number here is the same 3 that fromType returns.
            ThingFilterV2Activity.startThinks(this, mFilterHelper, 3, 4, 222);
        }
    }

    @Override
    protected int fromType() {
        return 3;
    }

}
