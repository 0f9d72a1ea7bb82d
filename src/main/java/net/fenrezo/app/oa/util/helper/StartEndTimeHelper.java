/*
 * Keeps a start and end date for a statistics filter and shows them as "start~end" in an optional
 * TextView. Clicking that view opens a StartEndTimePicker to change them. The constructor fills
 * defaults via initDate before applying any given dates and attaching the view, so the text is
 * drawn from the final values. A confirmed pick is checked against mMaxDayDiff, stored truncated
 * to midnight, redrawn, and then handed to the subclass through onDateFilterChanged. Callers read
 * the range back as millisecond times.
 */
package net.fenrezo.app.oa.util.helper;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.util.StartEndTimePicker;

public abstract class StartEndTimeHelper implements View.OnClickListener {
    /**
     * Earliest selectable day as year, month, day. The month is on the same 1-based scale as
     * mRangeEndMonth, which initDate converts from Calendar's 0-based month.
     */
    public static final int[] CHECK_ON_STATISTICS_RANGE_START = {2019, 9, 1};

    public static final int MAX_MONTH_DURATION_DAY = 30;

    @Nullable
    private TextView mTvDateFilter;

    /**
     * Largest allowed day difference between start and end, where zero or negative disables the
     * check. The -1 here is replaced by MAX_MONTH_DURATION_DAY in initDate.
     */
    private int mMaxDayDiff = -1;

    //考勤统计最初日期2019-09-01
    private int mRangeStartYear;
    private int mRangeStartMonth;
    private int mRangeStartDay;

    //默认一个月统计，截止昨天
    private Date mDateStart;
    private Date mDateEnd;

    private int mRangeEndYear;
    private int mRangeEndMonth;
    private int mRangeEndDay;

    private StartEndTimePicker mStartEndTimePicker;

    public StartEndTimeHelper(@Nullable TextView tvDateFilter) {
        this(tvDateFilter, null, null);
    }

    /**
     * Null dates keep the defaults from initDate. Supplied dates are stored as given, without
     * cleanDate truncation.
     */
    public StartEndTimeHelper(@Nullable TextView tvDateFilter, Date dateStart, Date dateEnd) {
        initDate();
        if (dateStart != null) {
            mDateStart = dateStart;
        }
        if (dateEnd != null) {
            mDateEnd = dateEnd;
        }
        setTvDateFilter(tvDateFilter);
    }

    /**
     * Drops the time of day: clear() resets every field, then only year, month and day are set,
     * giving local midnight of the same date.
     */
    private Date cleanDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    /**
     * The default range ends at midnight of yesterday and starts 30 days before that. For example,
     * run on the 15th, the end is the 14th and the start is 30 days before the 14th. Yesterday is
     * also the picker's upper bound.
     */
    private void initDate() {
        setMaxDayDiff(MAX_MONTH_DURATION_DAY);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        mRangeStartYear = CHECK_ON_STATISTICS_RANGE_START[0];
        mRangeStartMonth = CHECK_ON_STATISTICS_RANGE_START[1];
        mRangeStartDay = CHECK_ON_STATISTICS_RANGE_START[2];

        mRangeEndYear = year;
        // Calendar months are 0-based, but the picker range is given a 1-based month.
        mRangeEndMonth = month + 1;
        mRangeEndDay = day;

        c.clear();
        c.set(year, month, day);
        mDateEnd = c.getTime();

        c.add(Calendar.DAY_OF_MONTH, -MAX_MONTH_DURATION_DAY);
        mDateStart = c.getTime();
    }

    private void setDateFilter(Date dateStart, Date dateEnd) {
        mDateStart = cleanDate(dateStart);
        mDateEnd = cleanDate(dateEnd);
        updateDateFilter();
    }

    private void showDateFilter() {
        // The picker is built once, on first show, and needs the TextView for its Context. Its
        // selectable range is fixed at that moment.
        if (mStartEndTimePicker == null && mTvDateFilter != null) {
            mStartEndTimePicker = new StartEndTimePicker(mTvDateFilter.getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
            mStartEndTimePicker.getTimePickerView().setRange(mRangeStartYear, mRangeEndYear, mRangeStartMonth, mRangeEndMonth, mRangeStartDay, mRangeEndDay);
            mStartEndTimePicker.setListener(new StartEndTimePicker.SimpleToastListener(new StartEndTimePicker.Listener() {
                @Override
                public boolean onDateConfirm(Date dateStart, Date dateEnd) {
                    // The toast adds one to count both end days, so a limit of 30 reads as 31
                    // days. A rejected pick returns false and stores nothing.
                    if (mMaxDayDiff > 0 && DateTimeUtil.daysDiff(dateStart, dateEnd) > mMaxDayDiff) {
                        ToastUtil.xToast(String.format("最多只能查询%d天的数据", mMaxDayDiff + 1));
                        return false;
                    } else {
                        setDateFilter(dateStart, dateEnd);
                        onDateFilterChanged(StartEndTimeHelper.this);
                        return true;
                    }
                }
            }));
        }
        if (mStartEndTimePicker != null) {
            // Each show preloads the currently stored range into the picker.
            mStartEndTimePicker.setDate(mDateStart, mDateEnd);
            mStartEndTimePicker.show();
        }
    }

    public long getDateEndTime() {
        // The end is stored at midnight and is passed through DateTimeUtil.fillTotalDay before
        // returning, while the start is returned unchanged.
        return DateTimeUtil.fillTotalDay(mDateEnd.getTime());
    }

    public long getDateStartTime() {
        return mDateStart.getTime();
    }

    @Override
    public void onClick(View v) {
        if (v == mTvDateFilter) {
            showDateFilter();
        }
    }

    public void setMaxDayDiff(int maxDayDiff) {
        this.mMaxDayDiff = maxDayDiff;
    }

    public void setTvDateFilter(@Nullable TextView tvDateFilter) {
        // Only a different view is taken: the new one gets this as its click listener and is
        // redrawn. A replaced view keeps this listener, but onClick ignores it because it no
        // longer matches mTvDateFilter.
        if (mTvDateFilter != tvDateFilter) {
            mTvDateFilter = tvDateFilter;
            if (mTvDateFilter != null) {
                mTvDateFilter.setOnClickListener(this);
            }
            updateDateFilter();
        }
    }

    protected abstract void onDateFilterChanged(StartEndTimeHelper dateTimeHelper);

    public void updateDateFilter() {
        if (mTvDateFilter != null) {
            mTvDateFilter.setText(String.format("%s~%s"
                    , DateTimeUtil.toYYYYMMddDot(mDateStart.getTime())
                    , DateTimeUtil.toYYYYMMddDot(mDateEnd.getTime())));
        }
    }
}
