/*
 * Shows an attendance calendar limited to the last twelve months up to today, and lists the chosen
 * day's shift check records below it. A shared CalendarHelper holds the selected day and the
 * displayed year and month, and the calendar callbacks read and update it. fetchCheckDetail
 * requests the selected day's record through OAApi and hands the shifts or the failure to the
 * recycler helper. Each month change asks OAExceptionDayHelper for exception days, which are drawn
 * on the calendar only if that month is still shown. A patch application started from a list row
 * reloads the day when it returns with RESULT_OK.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.CalendarView;

import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDateUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.WorkCalendarAdapter;
import net.fenrezo.app.oa.model.CheckOnStatisticShiftDTO;
import net.fenrezo.app.oa.model.RE_GetCheckRecord;
import net.fenrezo.app.oa.util.CalendarHelper;
import net.fenrezo.app.oa.util.ICalendarOwnerListener;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OAExceptionDayHelper;

/**
 * 查考勤之 日历
 */
@Route("oa/checkOnTeacherRecord")
public class WorkCalendarActivity extends XLBaseActivity implements CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener, ICalendarOwnerListener, ILoadingIndicatorImp.IListener, OAExceptionDayHelper.IOAExceptionDayListener, com.haibin.calendarview.CalendarView.OnCalendarSelectListener, BaseQuickAdapter.OnItemChildClickListener {
    WorkCalendarAdapter mWorkCalendarAdapter;
    CalendarView mCalendarView;
    XLRecyclerView mRvWorkSummary;
    TextView mTvYearMonth;
    TextView mTvCurrentDate;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Shifts from the last successful response; onItemChildClick indexes into this list by adapter
     * position.
     */
    private List<CheckOnStatisticShiftDTO> mStatisticShiftDTOS;

    /**
     * Holds the selected day and the displayed year and month that the callbacks below read and
     * write.
     */
    private CalendarHelper mCalendarHelper = new CalendarHelper();

    /**
     * Range bounds packed by XLDateUtil.convertToInt, written by setCalendarRange and read by
     * isDateInRange; both stay zero until setCalendarRange runs.
     */
    int mStartYearMonthDay;
    int mEndYearMonthDay;

    /**
     * Passed to ApplyEditActivity, so onActivityResult can recognise the returning patch
     * application.
     */
    private static final int REQUEST_CODE_APPLY_PATCH = 1002;
    private OAExceptionDayHelper mOAExceptionDayHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, WorkCalendarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        //params
        mWorkCalendarAdapter = new WorkCalendarAdapter();
        // The helper's date must be initialised before the views read getCurrentDay and the
        // current year and month.
        mCalendarHelper.initYearMonthDay();
        // This activity is passed as both arguments; as an IOAExceptionDayListener it receives the
        // results in onQuerySuccess.
        mOAExceptionDayHelper = new OAExceptionDayHelper(this, this);
    }

    @Override
    protected void initViews() {
        //initViews
        mRvWorkSummary = (XLRecyclerView) bindView(R.id.rv_workCalendar_list);
        mRvWorkSummary.setEnableOverScrollDragAct(false);
        mRvWorkSummary.setAdapter(mWorkCalendarAdapter);
        // A reload from the list's error state calls onErrorReLoadData, which refetches the
        // selected day.
        mRvWorkSummary.setErrorReloadListener(this);

        mCalendarView = (CalendarView) bindView(R.id.fl_workCalendar_calendarView);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);

        mTvYearMonth = (TextView) bindViewWithClick(R.id.tv_workCalendar_title);
        mTvCurrentDate = (TextView) bindView(R.id.tv_workCalendar_date);
        View view = bindViewWithClick(R.id.fl_workCalendar_dateContainer);

        // Shows only the day-of-month number; the concatenation with an empty string turns the
        // value into text.
        mTvCurrentDate.setText(mCalendarHelper.getCurrentDay() + "");
        UIUtils.trySetRippleBg(mTvYearMonth, view);

        //set RecyclerViewHelper
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvWorkSummary, mWorkCalendarAdapter, this);
        mWorkCalendarAdapter.setOnItemChildClickListener(this);

        // Loads the selected day. It then calls onMonthChange directly to set the title and
        // request exception days for the starting month, and finally applies the selectable range.
        fetchCheckDetail();
        onMonthChange(mCalendarHelper.getCurrentYear(), mCalendarHelper.getCurrentMonth());
        setCalendarRange();

    }

    /**
     * Clears the list first, then queries the day given by generateYYYYMMdd. Results and failures
     * both go to the recycler helper.
     */
    private void fetchCheckDetail() {
        mWorkCalendarAdapter.clear();
        mRecyclerViewHelper.query(
                OAApi.ready.getDayRecord(mCalendarHelper.generateYYYYMMdd()),
                new ReqCallBackV2<RE_GetCheckRecord>() {
                    @Override
                    public void onReqSuccess(RE_GetCheckRecord result) {
                        // A response without a wrapper takes the failure path with an empty code
                        // and message.
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }

                        // Kept so that child clicks can map a row position back to its shift.
                        mStatisticShiftDTOS = result.wrapper.shifts;
                        mRecyclerViewHelper.handleDataSuccess(mStatisticShiftDTOS);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                }
        );
    }

    private void setCalendarRange() {
        // Selectable range runs from the same date one year ago through today. For example, if
        // today is day 15 of month 3 in year Y, the range is Y-1/3/15 to Y/3/15.
        Calendar calendar = Calendar.getInstance();
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.add(Calendar.YEAR, -1);

        int startYear = calendarStart.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get 1 to 12 for setRange and
        // convertToInt.
        int startMonth = calendarStart.get(Calendar.MONTH) + 1;
        int startDay = calendarStart.get(Calendar.DAY_OF_MONTH);

        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);

        mStartYearMonthDay = XLDateUtil.convertToInt(startYear, startMonth, startDay);
        mEndYearMonthDay = XLDateUtil.convertToInt(endYear, endMonth, endDay);

        mCalendarView.setRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
    }

    @Override
    public boolean isDateInRange(int year, int month, int day) {
        // Packs the date the same way as the bounds, so a plain integer range check decides
        // membership.
        return XLDateUtil.inRange(XLDateUtil.convertToInt(year, month, day), mStartYearMonthDay, mEndYearMonthDay);
    }

    @Override
    public boolean isUserSelect(com.haibin.calendarview.Calendar calendar) {
        return mCalendarHelper.calendarEqual(calendar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful patch application refreshes the day's records; any other result leaves
        // the list unchanged.
        if (requestCode == REQUEST_CODE_APPLY_PATCH
                && resultCode == RESULT_OK) {
            fetchCheckDetail();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open year picker and leaves the activity only when the picker is
        // closed.
        if (mCalendarView.isYearSelectLayoutVisible()) {
            mCalendarView.closeYearSelectLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
        // Called for a tap outside the range set by setRange; the toast says the choosable range
        // is the previous 12 months.
        ToastUtil.xToast("可选范围为前12个月内");
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        //日期点击了再请求
        if (isClick) {
            if (mCalendarHelper.isDayExceed(calendar)) {
                ToastUtil.xToast("不能选择未来的日期");
                return;
            }
            mCalendarHelper.setSelectCalendar(calendar);
            fetchCheckDetail();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_workCalendar_title) {
            // Opens the year picker at the displayed year.
            mCalendarView.showYearSelectLayout(mCalendarHelper.getCurrentYear());
        } else if (id == R.id.fl_workCalendar_dateContainer) {
            // Jumping to today closes the year picker, scrolls the calendar back, resets the
            // helper's selection and reloads today's records.
            if (mCalendarView.isYearSelectLayoutVisible()) {
                mCalendarView.closeYearSelectLayout();
            }
            mCalendarView.scrollToCurrent();
            mCalendarHelper.resetToToday();
            fetchCheckDetail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.work_calendar_activity);
    }

    @Override
    public void onErrorReLoadData() {
        fetchCheckDetail();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Repair-in passes the shift's checkInTime and repair-out passes checkOutTime, each
        // together with checkDay.
        CheckOnStatisticShiftDTO item = mStatisticShiftDTOS.get(position);
        if (view.getId() == R.id.tv_calendarItem_apply_repair_in) {
            ApplyEditActivity.startForCreateCheckOn(this, item.checkDay, item.checkInTime, REQUEST_CODE_APPLY_PATCH);
        } else if (view.getId() == R.id.tv_calendarItem_apply_repair_out) {
            ApplyEditActivity.startForCreateCheckOn(this, item.checkDay, item.checkOutTime, REQUEST_CODE_APPLY_PATCH);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        if (mCalendarHelper == null) {
            return;
        }
        mCalendarHelper.setCurrentYear(year);
        mCalendarHelper.setCurrentMonth(month);

        //设置年月标题
        mTvYearMonth.setText(mCalendarHelper.getCurrentYearAndMonth());

        //判断月份有效性
        if (!mCalendarHelper.isDayExceed(year, month)) {
            mOAExceptionDayHelper.query(year, month);
        }
    }

    @Override
    public void onQuerySuccess(int year, int month, List<Integer> exceptionDays) {
        // A response for a month that is no longer displayed is dropped, so a late reply cannot
        // mark the wrong month.
        if (!mCalendarHelper.isSameYearAndMonth(year, month)) {
            return;
        }

        mCalendarHelper.renderMarkDays(mCalendarView, exceptionDays);
    }

    @Override
    public void onYearChange(int year) {
        // Only the year changes here, so the title shows the new year with the month already held.
        mCalendarHelper.setCurrentYear(year);
        //设置年月标题
        mTvYearMonth.setText(mCalendarHelper.getCurrentYearAndMonth());
    }

    @Override
    public boolean sameWithCurrentMonth(int month) {
        return mCalendarHelper.getCurrentMonth() == month;
    }
}
