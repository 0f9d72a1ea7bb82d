/*
 * Lets the user pick a check group and a date range and lists statistics for that group over that
 * range. bindDatas first loads the group list, keeps the current group or defaults to the first,
 * builds a drop-down on the group label and then calls queryStatistic, which requests statistics
 * for mSelectGroup between mDateStart and mDateEnd and hands the result's wrapper to the recycler
 * helper. The range starts as the thirty days ending yesterday. One date picker edits either end,
 * chosen by mIsChooseDateStart, and reruns bindDatas only when the new range passes its checks.
 * Pull-to-refresh and error reload also rerun bindDatas, so the group list is fetched again each
 * time; tapping a row opens the detail screen with the same range and group.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.StatisticsInfoAdapter;
import net.fenrezo.app.oa.model.RE_CheckGroupList;
import net.fenrezo.app.oa.model.RE_GetMonthStatistics;
import net.fenrezo.app.oa.util.OAApi;

@Route("oa/checkOnTeacherStatistic")
public class CheckStatisticsActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener {
    /**
     * Tells the shared picker's listener which end to set; onClick sets it before each
     * showDatePop.
     */
    private boolean mIsChooseDateStart = true;

    private List<RE_CheckGroupList.WrapperBean.GroupsBean> mGroupsBeans;
    /**
     * Stays null until the first group list loads; queryStatistic and the row click read groupId
     * from it, so both depend on that load having succeeded.
     */
    private RE_CheckGroupList.WrapperBean.GroupsBean mSelectGroup;
    private Date mDateStart;
    private Date mDateEnd;

    private TextView mTvGroupFilter;
    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private XLRecyclerView mRvInfo;
    private StatisticsInfoAdapter mInfoAdapter;

    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private TimePickerView mTimePickerView;

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckStatisticsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.oa_activity_check_statistics);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        initDateFilterView();
        initInfoView();
    }

    private void initDateFilterView() {
        mTvGroupFilter = bindViewWithClick(R.id.tv_checkOnStatistic_group_filter);
        mTvDateStart = bindViewWithClick(R.id.tv_checkOnStatistic_date_start);
        mTvDateEnd = bindViewWithClick(R.id.tv_checkOnStatistic_date_end);
        //默认统计范围为（yesterday-30days  --- yesterday）
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        mDateEnd = calendar.getTime();
        // Counted back from the end date, not from today: if today is day 31, end is day 30 and
        // start is 30 days earlier, a difference the picker's 30-day limit still accepts.
        calendar.add(Calendar.DATE, -30);
        mDateStart = calendar.getTime();
        UIUtils.trySetRippleBg(mTvDateStart, mTvDateEnd, mTvGroupFilter);
        updateTimeUi();
    }

    private void initInfoView() {
        mRvInfo = (XLRecyclerView) bindView(R.id.rv_statistics_info);
        mRvInfo.setErrorReloadListener(this);
        mRvInfo.setOnRefreshListener(this);

        mInfoAdapter = new StatisticsInfoAdapter();
        mRvInfo.setAdapter(mInfoAdapter);
        mInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_GetMonthStatistics.WrapperBean item = mInfoAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // The detail screen gets the same range and group the list was queried with, plus
                // the row's key and item.
                CheckStatisticsDetailActivity.start(CheckStatisticsActivity.this, mDateStart, mDateEnd, item.key, item.item, mSelectGroup.groupId);
            }
        });

        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRvInfo, mInfoAdapter, this);
    }

    @Override
    public void bindDatas() {
        mXLRecyclerViewHelper.query(OAApi.ready.getCheckGroupList(), new ReqCallBackV2<RE_CheckGroupList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(final RE_CheckGroupList result) {
                // A null wrapper and an empty group list both go through onReqFailed with blank
                // codes, so the helper shows its error state instead of an empty list.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                if (CommonUtil.isEmpty(result.wrapper.groups)) {
                    onReqFailed("", "");
                    return;
                }

                mGroupsBeans = result.wrapper.groups;
                // Keeps the earlier choice when groups reload on refresh or after a date change;
                // only the first load picks the first group.
                if (mSelectGroup == null) {
                    mSelectGroup = mGroupsBeans.get(0);
                }
                mTvGroupFilter.setText(mSelectGroup.getValue());
                new PopWindowTextHelper.Builder(mTvGroupFilter,
                        result.wrapper.getGroupKeyValuePairList(),
                        R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {

                    @Override
                    public void onMenuClick(String key, String value) {
                        //找到groups的元素，保存一下。
                        for (RE_CheckGroupList.WrapperBean.GroupsBean groupsBean : mGroupsBeans) {
                            if (CommonUtil.equals(key, groupsBean.groupId)) {
                                mSelectGroup = groupsBean;
                                break;
                            }
                        }
                        queryStatistic();
                    }
                }
                ).setKeepCurrentSelect(false).build().go();

                // Statistics are only requested once a group is known, which is why they are
                // queried here rather than from initViews.
                queryStatistic();
            }
        });
    }

    private void queryStatistic() {
        // The dialog is dismissed on both success and failure below.
        displayLoadingDlg();
        OAApi.ready.getMonthStatistics(mSelectGroup.groupId, mDateStart.getTime(), mDateEnd.getTime())
                .requestV2(this, new ReqCallBackV2<RE_GetMonthStatistics>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetMonthStatistics result) {
                        dismissLoadingDlg();
                        mXLRecyclerViewHelper.handleDataSuccess(result.wrapper);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_checkOnStatistic_date_start) {
            mIsChooseDateStart = true;
            showDatePop();
        } else if (id == R.id.tv_checkOnStatistic_date_end) {
            mIsChooseDateStart = false;
            showDatePop();
        }
    }


    private void showDatePop() {
        // Built once; the listener reads mIsChooseDateStart and the date fields when a date is
        // picked, so one instance serves both ends.
        if (mTimePickerView == null) {
            mTimePickerView = new
                    TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            mTimePickerView.setCyclic(false);
            mTimePickerView.setCancelable(true);

            Calendar calendar = Calendar.getInstance();
            //选择范围为去年的此时到昨天
            mTimePickerView.setRange(1990, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH) - 1);
            mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date time) {
                    Calendar now = Calendar.getInstance();
                    now.add(Calendar.YEAR, -1);
                    // Rejects picks more than one year before now; the earlier range cannot be
                    // reached even though setRange allows years back to 1990.
                    if (DateTimeUtil.daysDiff(now.getTime(), time) < 0) {
                        ToastUtil.xToast("可选范围为前12个月内");
                        return;
                    }
                    if (mIsChooseDateStart) {
                        mDateStart = time;
                    } else {
                        mDateEnd = time;
                    }
                    // Labels update before validation, so an invalid range is shown but never
                    // queried until corrected.
                    updateTimeUi();
                    if (DateTimeUtil.daysDiff(mDateStart.getTime(), mDateEnd.getTime()) < 0) {
                        ToastUtil.xToast("开始时间必须小于等于结束时间");
                        return;
                    }
                    // Caps the span at 30 days of difference; the default range sits exactly on
                    // this limit.
                    if (DateTimeUtil.daysDiff(mDateStart.getTime(), mDateEnd.getTime()) > 30) {
                        ToastUtil.xToast("最多只能查询一个月的数据");
                        return;
                    }
                    //查询
                    displayLoadingDlg();
                    // Goes through bindDatas, which refetches groups and then calls queryStatistic
                    // with the new range.
                    bindDatas();
                }
            });
        }
        // Opens on the current value of whichever end is being edited.
        mTimePickerView.setTime(mIsChooseDateStart ? mDateStart : mDateEnd);
        mTimePickerView.show();
    }

    private void updateTimeUi() {
        mTvDateStart.setText(DateTimeUtil.toYYYYMMdd(mDateStart.getTime()));
        mTvDateEnd.setText(DateTimeUtil.toYYYYMMdd(mDateEnd.getTime()));
    }

    @Override
    public void onErrorReLoadData() {
        // Reloads the whole chain, group list first, so a failed group load can recover here.
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Same full reload as the error path, so a refresh also updates the group drop-down.
        bindDatas();
    }
}
