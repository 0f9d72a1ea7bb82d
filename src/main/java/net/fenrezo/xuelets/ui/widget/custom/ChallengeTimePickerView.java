/*
 * A bottom picker with one wheel that lists every year-month from a start date to an end date,
 * inclusive; when the user confirms, the chosen month is passed to a listener as a Calendar.
 * Callers must set the start and end dates before the first setTime, because setTime builds the
 * wheel's adapter from them only while none is set, and later date changes don't rebuild it.
 * Confirm reads the wheel's current entry and turns it into a Calendar through
 * M_YearMonth.getDate. A click on confirm, on cancel or on the content container always dismisses
 * the picker.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.commons.tools.common.LogManager;
import net.fenrezo.android.ui.widget.pickerview.adapter.WheelAdapter;
import net.fenrezo.android.ui.widget.pickerview.lib.WheelView;
import net.fenrezo.android.ui.widget.pickerview.view.BasePickerView;
import net.fenrezo.xuelets.R;

/**
 * 滚轮显示 选择有效时间段
 */

public class ChallengeTimePickerView extends BasePickerView implements View.OnClickListener {

    private View tvSubmit;
    private View tvCancel;
    private WheelView wv_year_month;
    private OnTimeSelectListener timeSelectListener;
    /**
     * The start and end dates are read only when setTime builds the adapter, so setting them
     * afterwards has no effect on the wheel.
     */
    private Calendar startDate;
    private Calendar endDate;

    public ChallengeTimePickerView(Context context) {
        super(context);
        LayoutInflater.from(context)
                .inflate(R.layout.view_pick_time, contentContainer);

        tvSubmit = findViewById(R.id.tv_pick_time_ok);
        tvCancel = findViewById(R.id.tv_pick_time_cancel);
        tvSubmit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // A click on the content container goes through onClick with a non-confirm id, so it only
        // dismisses the picker.
        contentContainer.setOnClickListener(this);

        wv_year_month = (WheelView) findViewById(R.id.wheel_view);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm id reaches the listener; cancel and the container fall through to
        // dismiss without notifying it.
        switch (v.getId()) {
            case R.id.tv_pick_time_ok:
                if (timeSelectListener != null) {
                    // If setTime was never called the adapter is null, and the exception that
                    // follows is printed and swallowed, so the picker still closes.
                    try {
                        wv_year_month.getAdapter().getItem(wv_year_month.getCurrentPos());
                        M_YearMonth yearMonth = (M_YearMonth) wv_year_month.getAdapter().getItem(wv_year_month.getCurrentPos());
                        timeSelectListener.onTimeSelect(yearMonth.getDate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        dismiss();
    }

    public void setCyclic(boolean cyclic) {
        wv_year_month.setCyclic(cyclic);
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public void setTime(Calendar date) {

        if (wv_year_month.getAdapter() == null) {
            CalendarWheelAdapter calendarWheelAdapter = new CalendarWheelAdapter(startDate, endDate);
            wv_year_month.setAdapter(calendarWheelAdapter);
        }
        // Calendar.MONTH is zero-based, hence the +1 to match M_YearMonth's 1–12 months. A date
        // outside the range gives indexOf -1, and that value is passed to setCurrentPos unchanged.
        wv_year_month.setCurrentPos(wv_year_month.getAdapter().indexOf(new M_YearMonth(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1)));
    }

    /**
     * A calendar month with a 1-based month (1–12). It prints as year年month月, so month 3 of year Y
     * reads "Y年3月".
     */
    class M_YearMonth {
        private int year;
        private int month;

        public M_YearMonth(int year, int month) {
            this.year = year;
            this.month = month;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        @Override
        public String toString() {
            return year + "年" + month + "月";
        }

        /**
         * Only year and month are replaced. Time of day comes from the current moment, and so does
         * day of month, capped at the chosen month's last day.
         */
        public Calendar getDate() {
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Moving to day 1 before changing year and month stops the lenient Calendar from
            // rolling over. For example, if today is the 31st and the chosen month has 30 days,
            // the date would otherwise land in the following month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            // The day is capped at the month's length: today being the 31st and the chosen month a
            // non-leap February gives day 28.
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            return calendar;
        }

        /**
         * The adapter's indexOf relies on this year-and-month equality when setTime looks for the
         * entry to select.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof M_YearMonth) {
                M_YearMonth second = (M_YearMonth) obj;
                return second.month == this.month && second.year == this.year;
            }
            return false;

        }
    }

    /**
     * Builds the whole month list once, in the constructor, inclusive at both ends. For example, a
     * start in November of year Y and an end in February of Y+2 gives November and December of Y,
     * the 12 months of Y+1, then January and February of Y+2, which is 16 entries. When the start
     * is after the end, the list holds only the start month and an error is logged, so the list is
     * never empty.
     */
    class CalendarWheelAdapter implements WheelAdapter<M_YearMonth> {

        private List<M_YearMonth> mData = new ArrayList<>();
        private int startMonth;
        private int startYear;
        private int endMonth;
        private int endYear;

        public CalendarWheelAdapter(Calendar start, Calendar end) {

            this.startMonth = start.get(Calendar.MONTH) + 1;
            this.startYear = start.get(Calendar.YEAR);

            this.endMonth = end.get(Calendar.MONTH) + 1;
            this.endYear = end.get(Calendar.YEAR);

            if (endYear > startYear) {
                //开始年的所有月
                for (int i = startMonth; i <= 12; i++) {
                    mData.add(new M_YearMonth(startYear, i));
                }

                //开始年和结束年之间的所有月
                for (int i = startYear + 1; i <= endYear - 1; i++) {
                    for (int j = 1; j <= 12; j++) {
                        mData.add(new M_YearMonth(i, j));
                    }
                }
                //结束年的所有月
                for (int i = 1; i <= endMonth; i++) {
                    mData.add(new M_YearMonth(endYear, i));
                }
            } else if (endYear == startYear) {
                //同一年内开始月和结束月之间的所有月
                if (startMonth > endMonth) {
                    mData.add(new M_YearMonth(startYear, startMonth));
                    LogManager.e("**************ChallengeTimePickerView*****************", "开始时间不能大于结束时间");
                } else {
                    for (int i = startMonth; i <= endMonth; i++) {
                        mData.add(new M_YearMonth(endYear, i));
                    }
                }
            } else {
                mData.add(new M_YearMonth(startYear, startMonth));
                LogManager.e("**************ChallengeTimePickerView*****************", "开始时间不能大于结束时间");
            }
        }

        @Override
        public M_YearMonth getItem(int index) {
            return !CommonUtil.isEmpty(mData) ? mData.get(index) : null;
        }

        @Override
        public int getItemsCount() {
            return !CommonUtil.isEmpty(mData) ? mData.size() : 0;
        }

        @Override
        public int indexOf(M_YearMonth o) {
            return mData.indexOf(o);
        }
    }

    /**
     * Receives the Calendar built by M_YearMonth.getDate, which carries the current day (capped at
     * the month's length) and the current time of day.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Calendar date);
    }
}
