/*
 * A picker with a single wheel of year-month entries between a start and an end date. Callers set
 * the start and end dates, then call setTime(). Its first call builds the wheel's adapter from
 * those dates and turns the wheel to the given calendar's month. Tapping OK passes the chosen
 * month, as a Calendar set to its first day, to the listener. Every click dismisses the picker.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.ui.widget.pickerview.adapter.WheelAdapter;
import net.fenrezo.android.ui.widget.pickerview.lib.WheelView;
import net.fenrezo.android.ui.widget.pickerview.view.BasePickerView;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeTimePickerView extends BasePickerView implements View.OnClickListener {
    private WheelView wv_year_month;
    private View tvSubmit;
    private View tvCancel;
    private OnTimeSelectListener timeSelectListener;
    private Calendar startDate;
    private Calendar endDate;

    public ChallengeTimePickerView(Context context) {
        super(context);
        // Inflated into contentContainer, a field of BasePickerView, so the wheel sits inside the
        // base picker's frame.
        LayoutInflater.from(context).inflate(R.layout.view_pick_time, contentContainer);

        tvSubmit = findViewById(R.id.tv_pick_time_ok);
        tvCancel = findViewById(R.id.tv_pick_time_cancel);
        tvSubmit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // A click on the container falls to the else branch below and closes the picker, the same
        // as cancel.
        contentContainer.setOnClickListener(this);

        wv_year_month = (WheelView) findViewById(R.id.wheel_view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_pick_time_ok) {
            if (timeSelectListener != null) {
                // Any failure in reading or casting the current item is printed and swallowed. The
                // picker still dismisses, and the listener is not called.
                try {
                    wv_year_month.getAdapter().getItem(wv_year_month.getCurrentPos());
                    M_YearMonth yearMonth = (M_YearMonth) wv_year_month.getAdapter().getItem(wv_year_month.getCurrentPos());
                    timeSelectListener.onTimeSelect(yearMonth.getDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    public void setCyclic(boolean cyclic) {
        wv_year_month.setCyclic(cyclic);
    }

    /**
     * Read only when setTime() builds the adapter, so changing the range after the first setTime()
     * has no effect on the wheel.
     */
    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Must be set before the first setTime(), because the adapter constructor reads fields of both
     * dates.
     */
    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public void setTime(Calendar calendar) {
        // The adapter is built once and kept for the life of the picker.
        if (wv_year_month.getAdapter() == null) {
            CalendarWheelAdapter adapter = new CalendarWheelAdapter(startDate, endDate);
            wv_year_month.setAdapter(adapter);
        }

        // Calendar.MONTH counts from 0, so 1 is added to match the 1–12 entries. A month outside
        // the range gives indexOf -1, which is passed to setCurrentPos unchanged.
        wv_year_month.setCurrentPos(wv_year_month.getAdapter().indexOf(new M_YearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)));
    }

    /**
     * Holds one entry per month from the start month through the end month inclusive, in order;
     * the wheel's position indexes this list.
     */
    class CalendarWheelAdapter implements WheelAdapter<M_YearMonth> {
        private List<M_YearMonth> mData;
        private int startMonth;
        private int startYear;
        private int endMonth;
        private int endYear;

        public CalendarWheelAdapter(Calendar startDate, Calendar endDate) {
            mData = new ArrayList<>();
            // Converted to 1–12 here, so every entry stores a human month number.
            startMonth = startDate.get(Calendar.MONTH) + 1;
            startYear = startDate.get(Calendar.YEAR);
            endMonth = endDate.get(Calendar.MONTH) + 1;
            endYear = endDate.get(Calendar.YEAR);

            //多年
            if (endYear > startYear) {
                //获取开始年份的开始月份到12月份的选项
                for (int i = startMonth; i <= 12; i++) {
                    // Example: start November of year Y and end February of Y+2. This loop adds
                    // November and December of Y, the next adds the twelve months of Y+1, and the
                    // last adds January and February of Y+2, for 16 entries.
                    mData.add(new M_YearMonth(startYear, i));
                }

                //获取开始年到结束年份之间的年份的全年每个月选项，如存在的话
                for (int i = startYear + 1; i <= endYear - 1; i++) {
                    for (int j = 1; j <= 12; j++) {
                        // This loop runs only for years strictly between the start and end years;
                        // consecutive years skip it.
                        mData.add(new M_YearMonth(i, j));
                    }
                }

                //获取结束年份的1月到结束月的选项
                for (int i = 1; i <= endMonth; i++) {
                    mData.add(new M_YearMonth(endYear, i));
                }

            } else if (endYear == startYear) {
                /* 同一年 */
                //开始月份大于结束月份
                if (startMonth > endMonth) {
                    // A start month after the end month in the same year leaves a single start
                    // entry and logs an error, so the wheel still has one choice.
                    mData.add(new M_YearMonth(startYear, startMonth));
                    LogManager.e("**************ChallengeTimePickerView*****************", "开始时间不能大于结束时间");
                    return;
                }

                for (int i = startMonth; i <= endMonth; i++) {
                    mData.add(new M_YearMonth(endYear, i));
                }
            } else {
                // An end year before the start year is handled the same way: a single start entry
                // and a logged error.
                mData.add(new M_YearMonth(startYear, startMonth));
                LogManager.e("**************ChallengeTimePickerView*****************", "开始时间不能大于结束时间");
            }
        }

        @Override
        public int getItemsCount() {
            // An empty list reports zero items.
            if (!CommonUtil.isEmpty(mData))
                return mData.size();
            else
                return 0;
        }

        @Override
        public M_YearMonth getItem(int index) {
            if (!CommonUtil.isEmpty(mData))
                return mData.get(index);
            else
                return null;
        }

        @Override
        public int indexOf(M_YearMonth o) {
            // Finds entries by the year and month match in M_YearMonth.equals, so setTime() can
            // search with a fresh instance.
            return mData.indexOf(o);
        }
    }

    /**
     * 年月实体
     */
    class M_YearMonth {
        private int year;
        private int month;

        public M_YearMonth(int year, int month) {
            this.year = year;
            this.month = month;
        }

        /**
         * Two entries are equal when year and month both match; any other type is never equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof M_YearMonth) {
                M_YearMonth yearMonth = (M_YearMonth) o;
                return yearMonth.month == this.month && yearMonth.year == this.year;
            }
            return false;
        }

        public Calendar getDate() {
            Calendar date = Calendar.getInstance();
            // The month goes back to Calendar's zero-based form and the day is set to 1. Hour,
            // minute and second keep the values from getInstance().
            date.set(year, month - 1, 1);
            return date;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setYear(int year) {
            this.year = year;
        }

        @Override
        public String toString() {
            // The text shown on the wheel: the year, "年", the month with no zero padding, then
            // "月".
            return year + "年" + month + "月";
        }
    }

    /**
     * Receives the chosen month as a Calendar on day 1 of that month.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Calendar distanceTime);
    }
}
