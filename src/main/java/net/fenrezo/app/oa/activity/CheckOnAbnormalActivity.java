/*
 * Shows the attendance anomaly list for one check group and one of its shifts, with popup filters
 * for both. On data binding, fetchGroupAndDuty loads the groups and the check day, selects the
 * first group and builds the group menu, then calls resetShiftData. resetShiftData picks a default
 * shift, builds the shift menu and calls fetchData, which sends the list result to mHelper for the
 * recycler view. mSelectGroup and mSelectShiftId are the shared filter state that every list query
 * reads, and onRefresh reloads the groups while either one is still null.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnTeacherAbnormalAdapter;
import net.fenrezo.app.oa.model.CheckOnShiftDTO;
import net.fenrezo.app.oa.model.RE_CheckAbnormalList;
import net.fenrezo.app.oa.model.RE_CheckGroupList;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OASettingUtils;

@Route("oa/checkOnTeacherAbnormal")
public class CheckOnAbnormalActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener {
    private XLRecyclerView mXLRecyclerView;
    private CheckOnTeacherAbnormalAdapter mAdapter;
    /**
     * Runs each query and passes success or failure on to the recycler view and adapter; it is
     * created in initViews, before any fetch uses it.
     */
    private XLRecyclerViewHelper mHelper;

    private TextView mTvDate;
    private TextView mTvGroupFilter;
    private TextView mTvShiftFilter;

    /**
     * Groups from the last successful group-list response, kept so a menu click's id can be mapped
     * back to its group object.
     */
    private List<RE_CheckGroupList.WrapperBean.GroupsBean> mGroupsBeanList;
    /**
     * Group whose shifts fill the shift menu; it stays null until a group list with a usable first
     * group arrives.
     */
    private RE_CheckGroupList.WrapperBean.GroupsBean mSelectGroup;
    /**
     * Shift id sent with each anomaly query, set either by chooseDefaultShiftId or by a shift menu
     * click.
     */
    private String mSelectShiftId;

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckOnAbnormalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchGroupAndDuty();
    }

    /**
     * Requires mSelectGroup to have at least one shift, otherwise get(0) throws; the success path
     * and the group menu check this before calling.
     */
    public void chooseDefaultShiftId() {
        // pick the last shift whose check-in time has already passed, otherwise the first one
        int index = 0;
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // The loop never breaks, so a later passing shift overwrites an earlier one: with three
        // shifts where only the first two pass, index ends at 1.
        for (int i = 0; i < mSelectGroup.shifts.size(); i++) {
            if (OASettingUtils.isBeyondTime(nowTime, mSelectGroup.shifts.get(i).checkInTime)) {
                index = i;
            }
        }

        CheckOnShiftDTO shiftDTO = mSelectGroup.shifts.get(index);
        mSelectShiftId = shiftDTO.shiftId;
        mTvShiftFilter.setText(shiftDTO.getValue());
    }

    public void fetchGroupAndDuty() {
        mHelper.query(OAApi.ready.getCheckGroupList(), new ReqCallBackV2<RE_CheckGroupList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_CheckGroupList result) {
                // Passing empty strings sends a malformed response through the same failure
                // handling as a network error.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                // The server's check day replaces the local date that initViews shows until this
                // response arrives.
                mTvDate.setText(result.wrapper.getCheckDayFormatted());

                if (CommonUtil.isEmpty(result.wrapper.groups)) {
                    onReqFailed("", "");
                    return;
                }
                mGroupsBeanList = result.wrapper.groups;
                // The first group is the default, and if it has no shifts the whole load counts as
                // a failure, which keeps chooseDefaultShiftId from failing on get(0).
                mSelectGroup = mGroupsBeanList.get(0);
                if (CommonUtil.isEmpty(mSelectGroup.shifts)) {
                    onReqFailed("", "");
                    return;
                }
                mTvGroupFilter.setText(mSelectGroup.getValue());
                new PopWindowTextHelper.Builder(mTvGroupFilter, result.wrapper.getGroupKeyValuePairList(), R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String label) {
                        for (RE_CheckGroupList.WrapperBean.GroupsBean groupsBean : mGroupsBeanList) {
                            if (CommonUtil.equals(groupsBean.groupId, id)) {
                                // A group with no shifts is refused, and the label is set back to
                                // the current group, so the shown group still matches mSelectGroup
                                // and mSelectShiftId.
                                if (CommonUtil.isEmpty(groupsBean.shifts)) {
                                    mTvGroupFilter.setText(mSelectGroup.getValue());
                                    break;
                                }
                                mSelectGroup = groupsBean;
                                resetShiftData();
                                break;
                            }
                        }
                    }
                }).setKeepCurrentSelect(false).build().go();
                // Sets up the shifts and loads the list for the default group once the group menu
                // exists.
                resetShiftData();
            }
        });
    }

    /**
     * Runs each time the group changes, and rebuilds the shift menu from the new group so shift
     * ids from the old group are no longer offered.
     */
    private void resetShiftData() {
        chooseDefaultShiftId();
        // The loading dialog opened here is closed in both fetchData callbacks.
        displayLoadingDlg();
        fetchData();
        new PopWindowTextHelper.Builder(mTvShiftFilter, mSelectGroup.getShiftKeyValuePairList(), R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String id, String label) {
                // The menu id is sent as-is as the shift id, and the group stays unchanged.
                mSelectShiftId = id;
                displayLoadingDlg();
                fetchData();
            }
        }).autoSelectText(true).setKeepCurrentSelect(false).build().go();

    }

    @Override
    protected void initViews() {
        mTvDate = (TextView) bindView(R.id.tv_checkOnAbnormal_date);
        mTvGroupFilter = (TextView) bindView(R.id.tv_checkOnAbnormal_group_filter);
        mTvShiftFilter = (TextView) bindView(R.id.tv_checkOnAbnormal_duty_filter);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xlrv_oaCheckOnAbnormal_statistic);

        mAdapter = new CheckOnTeacherAbnormalAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        // Local placeholder date, shown until the server's check day arrives.
        mTvDate.setText(DateTimeUtil.formatDateChineseWithWeek(Calendar.getInstance().getTimeInMillis()));

        UIUtils.trySetRippleBg(mTvGroupFilter, mTvShiftFilter);

        initHeadView();
    }

    private void initHeadView() {
        View header = LayoutInflater.from(this).inflate(R.layout.oa_header_teacher_check_on_abnormal, null);
        mAdapter.addHeaderView(header);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_acitivity_teacher_check_on_abnormal);
        StatusBarUtil.setTransparent(this);

    }

    @Override
    public void onErrorReLoadData() {
        // A retry after an error restarts the whole chain, group list included, not only the
        // anomaly list.
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // If a refresh comes before any group or shift was chosen, for example after the group
        // list failed, the groups are loaded again rather than querying with null ids.
        if (mSelectGroup == null || mSelectShiftId == null) {
            fetchGroupAndDuty();
            return;
        }
        // Reloads the current group and shift without opening the loading dialog.
        fetchData();
    }

    private void fetchData() {
        mHelper.query(OAApi.ready.getCheckAbnormalList(mSelectGroup.groupId, mSelectShiftId), new ReqCallBackV2<RE_CheckAbnormalList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The dialog is closed before the failure is handled, so it does not stay open
                // over the error state.
                dismissLoadingDlg();
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_CheckAbnormalList result) {
                dismissLoadingDlg();

                // A response without a wrapper is turned into a failure with empty code and
                // message.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                mHelper.handleDataSuccess(result.wrapper);
            }
        });
    }
}
