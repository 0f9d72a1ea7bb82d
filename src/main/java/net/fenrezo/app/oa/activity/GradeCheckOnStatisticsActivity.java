/*
 * Shows attendance statistics per class for one month, optionally narrowed to one grade. bindDatas
 * starts two independent requests. fetchData loads the statistics for mDate and mCurrentGrade into
 * the list, and fetchGrade fills the grade picker or reveals the no-setting frame. The month and
 * grade pickers update mDate or mCurrentGrade and then refresh the list, whose listener is
 * onRefresh, so fetchData re-queries with the new filters. Tapping a class row opens the class
 * statistics screen for that row.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnStatisticsAdapter;
import net.fenrezo.app.oa.model.CheckOnClassStatisticsDTO;
import net.fenrezo.app.oa.model.CheckOnGradeDTO;
import net.fenrezo.app.oa.model.RE_CheckOnStatisticsGradeClass;
import net.fenrezo.app.oa.model.RE_GetAllGradeClass;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.calendar.CustomDate;
import net.fenrezo.app.oa.view.calendar.LogCalendarView;
import net.fenrezo.app.oa.view.calendar.LogCalendarViewHelper;

/**
 * 老师端考勤统计
 * 年级/校列表
 */

@Route("oa/gradeCheckOnStatistics")
public class GradeCheckOnStatisticsActivity extends XLBaseNotifySwipeBackActivity implements
        BaseQuickAdapter.OnItemClickListener,
        OnRefreshListener, ILoadingIndicatorImp.IListener {
    /**
     * Card-holder count line; hidden when the count is zero or less and when the request fails.
     */
    private TextView mTvDesc;
    private CheckOnStatisticsAdapter mAdapter;
    private TextView mTvDateFilter;
    private TextView mTvGradeFilter;
    /**
     * Picker entries: first an "all grades" entry with a null key, then one per grade keyed by its
     * grade number as text.
     */
    private List<KeyValuePair> mGradeFilterOptions;
    /**
     * initParams seeds it with the current time; setDate, called from initViews and the month
     * picker, truncates it to the first day of its month at midnight.
     */
    private Date mDate;
    /**
     * Shown when fetchGrade receives res == 0.
     */
    private FrameLayout mFlNoSetting;
    /**
     * A dedicated empty view for an empty class list, used instead of the list's own empty
     * indicator; fetchData hides it at the start of each query.
     */
    private FrameLayout mFlEmpty;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;

    /**
     * Null means no grade filter; it is passed as the last argument of getCheckOnByGradeClass.
     */
    private Integer mCurrentGrade;

    public static void start(Context context) {
        Intent intent = new Intent(context, GradeCheckOnStatisticsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_gradecheckon_statistics);
        setStatusBarColorRes(R.color.color_3f7ff8);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mDate = Calendar.getInstance().getTime();
        mGradeFilterOptions = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvDesc = (TextView) bindView(R.id.tv_oaCheckOnStatisticsGrade_desc);
        mRecyclerView = (XLRecyclerView) bindView(R.id.xLRv_oaCheckOnStatisticsGrade_view);
        mTvDateFilter = (TextView) bindViewWithClick(R.id.tv_oaCheckOnStatistics_dateFilter);
        mTvGradeFilter = (TextView) bindViewWithClick(R.id.tv_oaCheckOnStatistics_gradeFilter);
        mFlNoSetting = (FrameLayout) bindView(R.id.fl_oaCheckOnStatisticsGrade_no_setting);
        mFlEmpty = (FrameLayout) bindView(R.id.fl_oaCheckOnStatisticsGrade_empty);
        UIUtils.trySetRippleBg(mTvDateFilter, mTvGradeFilter);

        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setOnRefreshListener(this);
        mAdapter = new CheckOnStatisticsAdapter();
        mAdapter.setGradeType(true);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        initHeader();
        // Normalises mDate and writes the month label before any request is made.
        setDate(mDate);
    }

    private void initHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.oa_view_grade_checkon_statistics_header, null);
        mAdapter.addHeaderView(header);
    }

    /**
     * Truncates a date to the start of its month and shows it as a Chinese year-month label.
     */
    private void setDate(Date date) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);

        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);

        // Example: a date on the 17th at 14:30 keeps its year, month and day, clear() drops the
        // time fields, and clearing DATE lets Calendar fall back to day 1, giving the 1st at
        // 00:00.
        ca.clear();
        ca.set(year, month, day);
        ca.clear(Calendar.DATE);

        mDate = ca.getTime();
        mTvDateFilter.setText(DateTimeUtil.toChineseYYYYMM(mDate.getTime()));
    }

    @Override
    public void bindDatas() {
        // The two requests run independently; the list does not wait for the grade options.
        super.bindDatas();
        fetchData();
        fetchGrade();
    }

    private void fetchData() {
        // Scroll and the empty frame are reset so leftovers from the previous filter do not show
        // during the new query.
        mRecyclerView.scrollToTop();
        mFlEmpty.setVisibility(View.GONE);
        // The first and third arguments are null; only the month start in milliseconds and the
        // grade filter vary between calls.
        mHelper.query(OAApi.ready.getCheckOnByGradeClass(
                null, mDate.getTime(), null, mCurrentGrade),
                new ReqCallBackV2<RE_CheckOnStatisticsGradeClass>() {
                    @Override
                    public void onReqSuccess(RE_CheckOnStatisticsGradeClass result) {
                        // The loading state ends before the wrapper is checked. A null wrapper
                        // then goes through onReqFailed, which hands the message to the helper and
                        // hides the description.
                        mRecyclerView.indicatorSuccess();
                        mRecyclerView.refreshComplete();
                        if (result.wrapper == null) {
                            onReqFailed("数据加载失败！请重试", "");
                        } else {
                            // A count of zero or less hides the line rather than reporting no card
                            // holders.
                            if (result.wrapper.count <= 0) {
                                mTvDesc.setVisibility(View.GONE);
                            } else {
                                mTvDesc.setText(String.format("全校有卡学生 %d 名，无卡学生不纳入统计", result.wrapper.count));
                                mTvDesc.setVisibility(View.VISIBLE);
                            }

                            // An empty class list clears the adapter and shows mFlEmpty instead of
                            // passing an empty list to the helper.
                            if (CommonUtil.isEmpty(result.wrapper.amStudentClassList)) {
                                mAdapter.clear();
                                mFlEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mHelper.handleDataSuccess(result.wrapper.amStudentClassList);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String detail) {
                        mHelper.handleDataFail(errorMessage);
                        mTvDesc.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 获取当校所有年级信息 {@link #mGradeFilterOptions}
     */
    private void fetchGrade() {
        OAApi.ready.getAllGradeClass(null)
                .requestV2(this, new ReqCallBackV2<RE_GetAllGradeClass>() {
                    @Override
                    public void onReqSuccess(RE_GetAllGradeClass result) {
                        // A null wrapper or an empty grade list only produces a toast; the picker
                        // keeps its previous options.
                        if (result.wrapper == null || CommonUtil.isEmpty(result.wrapper.grade2ClassList)) {
                            onReqFailed("数据加载失败！请重试", "");
                        } else {
                            // res == 0 shows the no-setting frame and leaves the picker options
                            // unchanged.
                            if (result.wrapper.res == 0) {
                                mFlNoSetting.setVisibility(View.VISIBLE);
                            } else {
                                // Cleared first so repeated calls from error reload do not
                                // duplicate entries.
                                mGradeFilterOptions.clear();

                                // The null key stands for all grades; showGradeFilter maps it back
                                // to a null mCurrentGrade.
                                mGradeFilterOptions.add(new KeyValuePair(null, "所有年级"));
                                for (CheckOnGradeDTO grade : result.wrapper.grade2ClassList) {
                                    mGradeFilterOptions.add(new KeyValuePair(
                                            String.valueOf(grade.grade), grade.gradeName));
                                }
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String detail) {
                        // Only a toast is shown; the list loaded by fetchData is not affected.
                        ToastUtil.xToast(errorMessage);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the back image is then matched by id rather than by
        // reference.
        super.onClick(v);
        if (v == mTvDateFilter) {
            showDateFilter();
        } else if (v == mTvGradeFilter) {
            showGradeFilter();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void showDateFilter() {
        LogCalendarViewHelper.OnDateChanged onDateChanged = new LogCalendarViewHelper.OnDateChanged() {
            @Override
            public void onSelectDateChanged(@Nullable CustomDate customDate, @NonNull LogCalendarView logCalendarView) {
                // A null selection keeps the current month, but the list still refreshes.
                if (customDate != null) {
                    setDate(customDate.toDate());
                }
                mRecyclerView.refresh();
            }
        };

        // The calendar opens on mDate with it preselected; the current time is passed as the last
        // argument.
        LogCalendarViewHelper.showMonthLogCalendar(
                mTvDateFilter,
                onDateChanged,
                mDate,
                mDate == null ? null : new CustomDate(mDate),
                null, Calendar.getInstance().getTime());
    }

    private void showGradeFilter() {
        new XLMenuPopup
                .Builder(this, mTvGradeFilter)
                .setOptionList(mGradeFilterOptions)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String selectedKey, String selectedValue) {
                        // An empty or null key, from the "all grades" entry, clears the filter.
                        // Any other key is the grade number that fetchGrade wrote with
                        // String.valueOf, parsed back with ConvertUtil.toInt.
                        mCurrentGrade = TextUtils.isEmpty(selectedKey) ? null : ConvertUtil.toInt(selectedKey, 6);
                        mTvGradeFilter.setText(selectedValue);
                        // The list's refresh listener is onRefresh, which re-runs fetchData with
                        // the new grade.
                        mRecyclerView.refresh();
                    }
                })
                .setMaxHeight(DisplayUtil.dip2px(260))
                .build()
                .show();
    }

    @Override
    public void onErrorReLoadData() {
        // Re-runs both fetches, so the grade options are rebuilt as well.
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Queries with the current mDate and mCurrentGrade; grade options are not fetched again.
        fetchData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked item is cast to CheckOnClassStatisticsDTO and passed as the class, with a
        // null class list.
        ClassCheckOnStatisticsActivity.start(this,
                (CheckOnClassStatisticsDTO) mAdapter.getItem(position),
                null);
    }
}
