/*
 * Shows one month of a check group's calendar, marks days from the server and lets the user flip
 * single days between working and non-working. initParams reads the group, the starting
 * year-month, the week flag, the holiday switch and earlier overrides; onMonthChange builds the
 * month grid and fetchData marks it. Each tap updates mUserSelectList, which goes back to the
 * caller with RESULT_OK on back press or the title's back button. The info area opens a year
 * calendar that can return another year-month, which reloads the grid for that month.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckDateMarkDTO;
import net.fenrezo.app.oa.model.RE_GetSpecialDays;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.view.OACheckOnMonthItemPainter;
import net.fenrezo.app.oa.view.xCalendar.CalendarMonthView;
import net.fenrezo.app.oa.view.xCalendar.CalendarUtils;
import net.fenrezo.app.oa.view.xCalendar.MonthDataEntity;

public class CheckOnSetSpecialDateActivity extends XLBaseActivity {

    public static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    public static final String PARAM_YEAR_MONTH = "PARAM_YEAR_MONTH";
    public static final String PARAM_WEEK_WORK_FLAG = "PARAM_WEEK_WORK_FLAG";
    public static final String PARAM_WITH_HOLIDAY = "PARAM_WITH_HOLIDAY";
    /**
     * Key used both for the incoming overrides and for returning them, as an ArrayList of
     * CheckDateMarkDTO.
     */
    public static final String PARAM_USER_SELECT_DAYS = "PARAM_USER_SELECT_DAYS";

    private static final int REQUEST_CODE_YEAR_CALENDAR = 30;


    private String mGroupId;
    /**
     * The year-month the screen opened with. It is also forwarded unchanged to the year calendar.
     */
    private String mSystemYearMonth;
    private String mWeekFlag;
    private int mWithHoliday;
    /**
     * The user's per-day overrides, one entry per date. It stays null until a day is tapped if the
     * caller passed none.
     */
    private ArrayList<CheckDateMarkDTO> mUserSelectList;

    private TextView mTvYearMonthFilter;
    private CalendarMonthView mCalendarView;

    private int mYear;
    private int mMonth;

    /**
     * Day cells of the month on screen. fetchData marks them in place, so this must be the list
     * bound to mCalendarView.
     */
    private List<MonthDataEntity> mMonthItemList;

    private void fetchData() {
        // Requests special days for the group and the month on screen. The year-month comes from
        // mYear and mMonth, so onMonthChange sets them before calling this.
        Api.ready.getSpecialDays(mGroupId,
                CalendarUtils.generateYearMonth(mYear, mMonth),
                mWithHoliday, mWeekFlag, 1).requestV2(this, new ReqCallBackV2<RE_GetSpecialDays>() {
            @Override
            public void onReqSuccess(RE_GetSpecialDays result) {
                RE_GetSpecialDays.GetSpecialDaysWrapper wrapper = result.wrapper;
                // With no wrapper or no dates, the grid stays unmarked, and the user's overrides
                // are not applied to it either.
                if (wrapper == null || CommonUtil.isEmpty(wrapper.dates)) {
                    return;
                }
                // Passes both the server dates and the user's overrides, then redraws.
                CalendarUtils.markSpecialMonthDay(mMonthItemList, result.wrapper.dates, mUserSelectList);
                mCalendarView.invalidate();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast("考勤日期设定获取失败，请退出重试");
            }
        });
    }

    /**
     * Records a tapped day's new state, so it runs after the toggle: a selected day is a working
     * day, work 1, otherwise work 0. An entry with the same date string, compared ignoring case,
     * is updated in place; if none exists, a new one is appended, so each date appears once.
     */
    private void insertOrUpdateUserSelect(MonthDataEntity dataEntity) {
        if (mUserSelectList == null) {
            // Created here when the caller passed no list.
            mUserSelectList = new ArrayList<>();
        }
        String date = CalendarUtils.generateYearMonthDay(dataEntity.year, dataEntity.month, dataEntity.day);
        // true： true表示为工作日， 非真表示为非工作日
        ToastUtil.xToast(dataEntity.isSelect() ? "变更为工作日" : "变更为非工作日");
        boolean isNeedInsert = true;
        for (CheckDateMarkDTO dto : mUserSelectList) {
            if (CommonUtil.equalsIgnoreCase(dto.specialDay, date)) {
                dto.work = dataEntity.isSelect() ? 1 : 0;
                isNeedInsert = false;
                break;
            }
        }
        if (isNeedInsert) {
            CheckDateMarkDTO newSelectDay = new CheckDateMarkDTO();
            newSelectDay.work = dataEntity.isSelect() ? 1 : 0;
            newSelectDay.specialDay = date;
            mUserSelectList.add(newSelectDay);
        }
    }

    public static void start(Activity activity, String groupId, String yearMonth, String weekWorkFlag, int withHoliday, ArrayList<CheckDateMarkDTO> userSelectList, int requestCode) {
        Intent intent = new Intent(activity, CheckOnSetSpecialDateActivity.class);

        intent.putExtra(PARAM_GROUP_ID, groupId);
        intent.putExtra(PARAM_YEAR_MONTH, yearMonth);
        intent.putExtra(PARAM_WEEK_WORK_FLAG, weekWorkFlag);
        intent.putExtra(PARAM_WITH_HOLIDAY, withHoliday);
        intent.putExtra(PARAM_USER_SELECT_DAYS, userSelectList);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
        mSystemYearMonth = getIntent().getStringExtra(PARAM_YEAR_MONTH);
        mWeekFlag = getIntent().getStringExtra(PARAM_WEEK_WORK_FLAG);
        // Defaults to 1 when the caller set no value.
        mWithHoliday = getIntent().getIntExtra(PARAM_WITH_HOLIDAY, 1);
        mUserSelectList = (ArrayList<CheckDateMarkDTO>) getIntent().getSerializableExtra(PARAM_USER_SELECT_DAYS);

        // Runs before the string is split into year and month below.
        CalendarUtils.alignSystemDate(mSystemYearMonth);

        Pair yearMonth = CalendarUtils.getYearMonthFromStr(mSystemYearMonth);
        // The pair is raw, so both parts are cast to Integer.
        mYear = (Integer) yearMonth.first;
        mMonth = (Integer) yearMonth.second;
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.ll_oaSpecialDate_infoContainer);

        mTvYearMonthFilter = bindView(R.id.tv_oaSpecialDate_filterDate);
        TextView tvLegend = bindView(R.id.tv_oaSpecialDate_describe);
        tvLegend.setText(Html.fromHtml("<font color='#07AC51'><b>•</b> 绿色日期为工作日</font>&nbsp;&nbsp;&nbsp;<b>•</b> 黑色日期为非工作日"));
        mCalendarView = bindView(R.id.fl_oaSpecialDate_calendarView);
        mCalendarView.setMonthItemPainter(new OACheckOnMonthItemPainter());
        mCalendarView.setMonthViewCallback(new CalendarMonthView.MonthViewCallback() {
            @Override
            public void onDaySelect(MonthDataEntity dataEntity) {
                // Cells the grid reports as not selectable are ignored.
                if (!dataEntity.canSelect()) {
                    return;
                }
                if (dataEntity.isSelect()) {
                    dataEntity.markUnSelect();
                } else {
                    dataEntity.markSelect();
                }

                // Recorded after the toggle so the override stores the new state.
                insertOrUpdateUserSelect(dataEntity);
                mCalendarView.invalidate();
            }
        });

        // Needs mYear and mMonth from initParams and the views bound above. It draws the first
        // month and starts its request.
        onMonthChange(mYear, mMonth);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_YEAR_CALENDAR && resultCode == RESULT_OK && data != null) {
            String yearMonth = data.getStringExtra(PARAM_YEAR_MONTH);
            Pair calendarInfo = CalendarUtils.getYearMonthFromStr(yearMonth);
            // Picking the month already on screen returns early, so the grid and its marks are not
            // rebuilt.
            if (mYear == (Integer) calendarInfo.first && mMonth == (Integer) calendarInfo.second) {
                return;
            }
            onMonthChange((Integer) calendarInfo.first, (Integer) calendarInfo.second);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            Intent intent = new Intent();
            // Same result as onBackPressed: the overrides go back with RESULT_OK whether or not
            // anything changed, and may be null if none ever existed.
            intent.putExtra(PARAM_USER_SELECT_DAYS, mUserSelectList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (vId == R.id.ll_oaSpecialDate_infoContainer) {
            // Passes the current overrides to the year calendar. Its answer comes back in
            // onActivityResult under REQUEST_CODE_YEAR_CALENDAR.
            CheckOnYearCalendarActivity.start(CheckOnSetSpecialDateActivity.this,
                    mGroupId, mSystemYearMonth, mWeekFlag, mWithHoliday, mUserSelectList,
                    REQUEST_CODE_YEAR_CALENDAR);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // setResult is called before super.onBackPressed, which finishes the activity.
        intent.putExtra(PARAM_USER_SELECT_DAYS, mUserSelectList);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_set_special_date);
    }

    /**
     * Sets the shown month, labels it with the 年 and 月 suffixes, builds a fresh cell list, binds
     * it and refetches. Marks on the old cell list are dropped; the user's overrides return
     * through mUserSelectList when the new month is marked.
     */
    public void onMonthChange(int year, int month) {
        mYear = year;
        mMonth = month;

        mTvYearMonthFilter.setText(String.format("%d年%d月", mYear, mMonth));
        mMonthItemList = CalendarUtils.getMonthItemList(mYear, mMonth);
        mCalendarView.bindData(mMonthItemList);
        fetchData();
    }
}
