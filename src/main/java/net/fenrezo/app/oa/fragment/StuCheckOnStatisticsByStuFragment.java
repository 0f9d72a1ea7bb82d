/*
 * Shows one student's attendance statistics for a chosen time range. bindDatas first loads the
 * check-on type and stops at an empty state when it is missing or not set; otherwise queryDetail
 * loads the statistics. queryDetail fills both the status summary and the time list, or shows a
 * rest-day message in the time list. Picking a new range in the filter view stores the new dates
 * and runs filterData, which only refreshes the summary and uses a loading dialog rather than the
 * page indicator. mFilterStartDate and mFilterEndDate are the shared range that both queries send.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.model.RE_StudentAttStatistics;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.CheckOnStatusSummaryLayout;
import net.fenrezo.app.oa.view.CheckOnTimeFilterView;
import net.fenrezo.app.oa.view.CheckOnTimeListLayout;

public class StuCheckOnStatisticsByStuFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    private CheckOnTimeFilterView mCheckOnTimeFilterView;
    private CheckOnTimeListLayout mCheckOnTimeListLayout;
    private CheckOnStatusSummaryLayout mStatusListLayout;

    private LoadingIndicatorView mIndicatorView;

    /**
     * Both dates start from the filter view's current selection in initViews and are replaced on
     * each time selection, before filterData runs.
     */
    private long mFilterStartDate;
    private long mFilterEndDate;

    private RE_GetCheckOnType.WrapperBean mCheckOnType;

    /**
     * Errors here appear as a toast and the loaded page stays visible, unlike queryDetail, which
     * switches the indicator to its error state.
     */
    private void filterData() {
        displayLoadingDlg();

        // The selected type is converted to an int for the request. It is also passed on unchanged
        // to setFilterTime, so the summary shows the same period type that was queried.
        int type = ConvertUtil.toInt(mCheckOnTimeFilterView.getSelectType());
        OAApi.ready.studentAttStatistics(type, mFilterStartDate, mFilterEndDate)
                .requestV2(this, new ReqCallBackV2<RE_StudentAttStatistics>() {
                    @Override
                    public void onReqSuccess(RE_StudentAttStatistics result) {
                        dismissLoadingDlg();
                        if (result.wrapper == null) {
                            // A reply without a wrapper is handled like a failed request with an
                            // empty message and error code.
                            onReqFailed("", "");
                            return;
                        }
                        mStatusListLayout.refreshData(result.wrapper);
                        mStatusListLayout.setFilterTime(mFilterStartDate, mFilterEndDate, mCheckOnTimeFilterView.getSelectType());
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errCode) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorMsg, errCode);
                    }
                });
    }

    @Override
    public boolean doAction(String action, Object data) {

        return false;
    }

    public static StuCheckOnStatisticsByStuFragment newInstance() {
        Bundle args = new Bundle();
        StuCheckOnStatisticsByStuFragment fragment = new StuCheckOnStatisticsByStuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This runs only after a check-on type has been loaded and found to be set, and it is the step
     * that ends the page indicator's loading state.
     */
    private void queryDetail() {
        int type = ConvertUtil.toInt(mCheckOnTimeFilterView.getSelectType());
        OAApi.ready.studentAttStatistics(type, mFilterStartDate, mFilterEndDate)
                .requestV2(this, new ReqCallBackV2<RE_StudentAttStatistics>() {
                    @Override
                    public void onReqSuccess(RE_StudentAttStatistics result) {
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        //  存在休息日，一部分显示为空
                        mStatusListLayout.bindData(result.wrapper);
                        mStatusListLayout.setFilterTime(mFilterStartDate, mFilterEndDate, mCheckOnTimeFilterView.getSelectType());
                        // On a holiday the time list shows "休息日" in place of rows, while the
                        // summary is still bound from the same wrapper.
                        if (result.wrapper.holiday) {
                            mCheckOnTimeListLayout.showEmpty("休息日");
                        } else {
                            mCheckOnTimeListLayout.bindData(result.wrapper.studentAttTimeDTOList);
                        }

                        // success is called only after both layouts are bound, so the container is
                        // shown with its data already filled in.
                        mIndicatorView.success();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errCode) {
                        mIndicatorView.error(errorMsg, errCode);
                    }
                });
    }


    @Override
    public void bindDatas() {
        mIndicatorView.loading();
        OAApi.ready.getCheckOnType()
                .requestV2(this, new ReqCallBackV2<RE_GetCheckOnType>() {
                    @Override
                    public void onReqSuccess(RE_GetCheckOnType result) {
                        mCheckOnType = result.wrapper;
                        // 这里拿到checkonType, 还得请求加载
                        if (mCheckOnType == null || mCheckOnType.isCheckNotSetting()) {
                            mIndicatorView.empty();
                            return;
                        }

                        queryDetail();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errCode) {
                        mIndicatorView.error(errorMsg, errCode);
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.oa_student_checkon_list;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
    }

    @Override
    protected void initViews() {
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_studentCheckList_loading);
        // The indicator gets this fragment for retries and the container view, which it toggles
        // against its own loading, empty and error states.
        mIndicatorView.readyForWork(this, bindView(R.id.ll_studentCheckList_container));

        mCheckOnTimeFilterView = bindView(R.id.ll_period_time_filter);
        TextView titleView = bindView(R.id.tv_studentCheckList_title);
        titleView.setText(LoginManager.getInstance().getChildrenStudentNameOrUserName() + "考勤统计");
        mCheckOnTimeListLayout = bindView(R.id.ll_studentCheckList_timeList);
        mStatusListLayout = bindView(R.id.ll_studentCheckList_statusList);

        mCheckOnTimeFilterView.setSelectListener(new CheckOnTimeFilterView.TimeSelectListener() {
            @Override
            public void onTimeSelect(long fromTime, long toTime) {
                mFilterStartDate = fromTime;
                mFilterEndDate = toTime;

                filterData();
            }
        });
        // The first queryDetail sends this initial range, unless the user has already picked
        // another one through the listener above.
        mFilterStartDate = mCheckOnTimeFilterView.getSelectStartDate();
        mFilterEndDate = mCheckOnTimeFilterView.getSelectEndDate();
    }

    @Override
    public void onErrorReLoadData() {
        // A retry starts again from the check-on type request, so a failure at either step reloads
        // both.
        bindDatas();
    }

}
