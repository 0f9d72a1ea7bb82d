/*
 * Drives the wheel views that pick a date and time inside a given layout, and keeps the allowed
 * year, month and day bounds in a WheelViewTimeHelper. The constructor finds the six wheels and
 * attaches their listeners. setPicker then builds each wheel's numeric adapter from the helper's
 * bounds, clamps the starting values into range and hides the wheels that the chosen type does not
 * use. Changing the year rebuilds the month and day wheels, and changing the month rebuilds the
 * day wheel; every selection ends by calling the optional OnWheelListener. Wheel positions are
 * offsets from the helper's start values, so getTime adds those starts back.
 */
package net.fenrezo.android.ui.widget.pickerview.view;

import android.content.Context;
import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.android.ui.widget.pickerview.adapter.ArrayWheelAdapter;
import net.fenrezo.android.ui.widget.pickerview.adapter.NumericWheelAdapter;
import net.fenrezo.android.ui.widget.pickerview.lib.WheelView;
import net.fenrezo.android.ui.widget.pickerview.listener.OnItemSelectedListener;
import net.fenrezo.android.ui.widget.pickerview.utils.WheelViewTimeHelper;

public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    private WheelView wv_ampm;

    /**
     * Fixed at construction; it decides which wheels setPicker hides and what getAmPm and
     * getAmPmAllDay report.
     */
    private final TimePickerView.Type type;
    /**
     * setPicker multiplies this base by 3 or 4, so the default 6 gives a text size of 18 or 24.
     */
    private int mTextSizeBase = 6;

    /**
     * Shared by the listeners, setPicker and getTime; the current year and month stored here
     * decide the month and day ranges it returns.
     */
    private final WheelViewTimeHelper mTimeHelper;
    /**
     * Positions 0 and 1 of this list are the two values getAmPm returns.
     */
    private void initAmPm() {
        wv_ampm.setVisibility(View.VISIBLE);
        List<Object> aList = new ArrayList<Object>(2);
        aList.add("上午");
        aList.add("下午");
        ArrayWheelAdapter<Object> aAdapter = new ArrayWheelAdapter<Object>(aList, aList.size());
        wv_ampm.setAdapter(aAdapter);
    }

    /**
     * Adds a third item at position 2, which getAmPmAllDay reports as 2.
     */
    private void initAmPmAllDay() {
        wv_ampm.setVisibility(View.VISIBLE);
        List<Object> aList = new ArrayList<Object>(3);
        aList.add("上午");
        aList.add("下午");
        aList.add("全天");
        ArrayWheelAdapter<Object> aAdapter = new ArrayWheelAdapter<Object>(aList, aList.size());
        wv_ampm.setAdapter(aAdapter);
    }

    /**
     * view must already be assigned, and its layout must contain all six ids.
     */
    private void initViews() {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        wv_ampm = (WheelView) view.findViewById(R.id.am_pm);

        //年份
        OnItemSelectedListener yearListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The position is an offset, so with a start year of 2000, position 5 stores 2005.
                // The year is stored first because the month bounds read next depend on it.
                mTimeHelper.setCurrentYear(wv_year.getCurrentPos() + mTimeHelper.getStartYear());
                final NumericWheelAdapter monthAdapter = new NumericWheelAdapter(mTimeHelper.getCurYearStartMonth(), mTimeHelper.getCurYearEndMonth());
                wv_month.setAdapter(monthAdapter);
                // If the old month position, counted from the new year's start month, reaches or
                // passes that year's end month, the wheel snaps to the end month; otherwise the
                // position is kept.
                if (wv_month.getCurrentPos() + mTimeHelper.getCurYearStartMonth() >= mTimeHelper.getCurYearEndMonth()) {
                    wv_month.setCurrentPos(monthAdapter.indexOf(mTimeHelper.getCurYearEndMonth()));
                    mTimeHelper.setCurrentMonth(mTimeHelper.getCurYearEndMonth());
                } else {
                    mTimeHelper.setCurrentMonth(wv_month.getCurrentPos() + mTimeHelper.getCurYearStartMonth());
                }

                // The day range depends on the month that was just stored.
                final NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mTimeHelper.getCurMonthStartDay(), mTimeHelper.getCurMonthEndDay());
                wv_day.setAdapter(dayAdapter);
                int currentIndex = dayAdapter.indexOf(mTimeHelper.getCurMonthEndDay());
                // Clamps the day to the new month's last index. With days 1 to 28 the last index
                // is 27, so an old position of 30 becomes 27.
                wv_day.setCurrentPos(wv_day.getCurrentPos() <= currentIndex ? wv_day.getCurrentPos() : currentIndex);
                notifyWheelChanged();
            }
        };

        //月份
        OnItemSelectedListener monthListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Stores the month before the day bounds are read, because those bounds depend on
                // it.
                mTimeHelper.setCurrentMonth(wv_month.getCurrentPos() + mTimeHelper.getCurYearStartMonth());
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mTimeHelper.getCurMonthStartDay(), mTimeHelper.getCurMonthEndDay());
                wv_day.setAdapter(dayAdapter);
                int currentIndex = dayAdapter.indexOf(mTimeHelper.getCurMonthEndDay());
                wv_day.setCurrentPos(wv_day.getCurrentPos() <= currentIndex ? wv_day.getCurrentPos() : currentIndex);
                notifyWheelChanged();
            }
        };

        wv_year.setOnItemSelectedListener(yearListener);
        wv_month.setOnItemSelectedListener(monthListener);

        // Day, hour, minute and AM/PM selections change no other wheel, so this listener only
        // forwards the change.
        OnItemSelectedListener wheelListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                notifyWheelChanged();
            }
        };

        wv_day.setOnItemSelectedListener(wheelListener);
        wv_hours.setOnItemSelectedListener(wheelListener);
        wv_mins.setOnItemSelectedListener(wheelListener);
        wv_ampm.setOnItemSelectedListener(wheelListener);
    }

    private OnWheelListener mOnWheelListener;

    private void notifyWheelChanged() {
        if (mOnWheelListener != null) {
            mOnWheelListener.onWheelChanged();
        }
    }

    /**
     * Uses Type.ALL, which shows the year, month, day, hour and minute wheels.
     */
    public WheelTime(View view) {
        this(view, TimePickerView.Type.ALL);
    }

    public WheelTime(View view, TimePickerView.Type type) {
        super();
        // Must come before initViews, which looks the wheels up in this view.
        this.view = view;
        this.type = type;
        mTimeHelper = new WheelViewTimeHelper();
        initViews();
        setView(view);
    }

    public interface OnWheelListener {
        void onWheelChanged();
    }

    /**
     * Hour and minute default to 0.
     */
    public void setPicker(int year, final int month, int day) {
        this.setPicker(year, month, day, 0, 0);
    }

    /**
     * Reads the bounds and mTextSizeBase once to build the adapters and set the text sizes, so
     * their setters must be called before this method.
     */
    public void setPicker(int year, int month, int day, int h, int m) {
        Context context = view.getContext();

        //年
        if (year <= mTimeHelper.getStartYear()) {
            year = mTimeHelper.getStartYear();
        } else if (year > mTimeHelper.getEndYear()) {
            year = mTimeHelper.getEndYear();
        }

        // Stored before the month bounds are read, because they depend on the current year.
        mTimeHelper.setCurrentYear(year);
        final NumericWheelAdapter yearAdapter = new NumericWheelAdapter(mTimeHelper.getStartYear(), mTimeHelper.getEndYear());
        wv_year.setAdapter(yearAdapter);
        wv_year.setLabel(context.getString(R.string.pickerview_year));
        wv_year.setCurrentPos(yearAdapter.indexOf(year));

        //月
        if (month < mTimeHelper.getCurYearStartMonth()) {
            month = mTimeHelper.getCurYearStartMonth();
        } else if (month > mTimeHelper.getCurYearEndMonth()) {
            month = mTimeHelper.getCurYearEndMonth();
        }

        mTimeHelper.setCurrentMonth(month);
        final NumericWheelAdapter monthAdapter = new NumericWheelAdapter(mTimeHelper.getCurYearStartMonth(), mTimeHelper.getCurYearEndMonth());
        wv_month.setAdapter(monthAdapter);
        wv_month.setLabel(context.getString(R.string.pickerview_month));
        wv_month.setCurrentPos(monthAdapter.indexOf(month));


        //日
        int beforeday = mTimeHelper.generateEndDay();
        if (day < mTimeHelper.getCurMonthStartDay()) {
            day = mTimeHelper.getCurMonthStartDay();
            beforeday = day;
        } else if (day <= mTimeHelper.getCurMonthEndDay()) {
            beforeday = day;
        }


        wv_day.setLabel(context.getString(R.string.pickerview_day));
        final NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mTimeHelper.getCurMonthStartDay(), mTimeHelper.getCurMonthEndDay());
        wv_day.setAdapter(dayAdapter);
        wv_day.setCurrentPos(dayAdapter.indexOf(beforeday));

        //时
        final NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23);
        wv_hours.setAdapter(hourAdapter);
        wv_hours.setLabel(context.getString(R.string.pickerview_hours));
        wv_hours.setCurrentPos(hourAdapter.indexOf(h));

        //分
        final NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59);
        wv_mins.setAdapter(minuteAdapter);
        wv_mins.setLabel(context.getString(R.string.pickerview_minutes));
        wv_mins.setCurrentPos(minuteAdapter.indexOf(m));
        // Hidden by default; only the two AM/PM types show it again through initAmPm or
        // initAmPmAllDay.
        wv_ampm.setVisibility(View.GONE);
        // For example, the YEAR_MONTH type with the default base 6 uses 6 × 4 = 24.
        int textSize = mTextSizeBase;
        switch (type) {
            case ALL:
                textSize = textSize * 3;
                break;
            case YEAR_MONTH_DAY:
                textSize = textSize * 4;
                wv_hours.setVisibility(View.GONE);
                wv_mins.setVisibility(View.GONE);
                break;
            case HOURS_MINS:
                textSize = textSize * 4;
                wv_year.setVisibility(View.GONE);
                wv_month.setVisibility(View.GONE);
                wv_day.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                textSize = textSize * 3;
                wv_year.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                textSize = textSize * 4;
                wv_day.setVisibility(View.GONE);
                wv_hours.setVisibility(View.GONE);
                wv_mins.setVisibility(View.GONE);
                break;
            case YEAR_MONTH_DAY_AM_PM: {
                textSize = textSize * 3;
                wv_hours.setVisibility(View.GONE);
                wv_mins.setVisibility(View.GONE);
                initAmPm();
                final Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year, month, beforeday, h, m);
                // The AM/PM field follows the hour, so h from 0 to 11 selects position 0 and h
                // from 12 to 23 selects position 1.
                int aStart = c.get(Calendar.AM_PM) == Calendar.AM ? 0 : 1;
                wv_ampm.setCurrentPos(aStart);
                break;
            }
            case YEAR_MONTH_DAY_AM_PM_ALL: {
                textSize = textSize * 3;
                wv_hours.setVisibility(View.GONE);
                wv_mins.setVisibility(View.GONE);
                initAmPmAllDay();
                final Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year, month, beforeday, h, m);
                break;
            }
        }

        wv_day.setTextSize(textSize);
        wv_month.setTextSize(textSize);
        wv_year.setTextSize(textSize);
        wv_hours.setTextSize(textSize);
        wv_mins.setTextSize(textSize);
        wv_ampm.setTextSize(textSize);
    }

    public String getTime() {
        // Values are not zero-padded, so year 2005, month 3, day 7 at 9:05 gives "2005-3-7 9:5".
        // Hidden wheels still add their current positions.
        return new StringBuffer()
                .append(wv_year.getCurrentPos() + mTimeHelper.getStartYear())
                .append("-")
                .append(wv_month.getCurrentPos() + mTimeHelper.getCurYearStartMonth())
                .append("-")
                .append(wv_day.getCurrentPos() + mTimeHelper.getCurMonthStartDay())
                .append(" ").append(wv_hours.getCurrentPos()).append(":")
                .append(wv_mins.getCurrentPos())
                .toString();
    }

    /**
     * Returns 0 for every type except YEAR_MONTH_DAY_AM_PM, where it returns 0 for the first item
     * and 1 otherwise.
     */
    public int getAmPm() {
        int aResult = 0;
        if (type == TimePickerView.Type.YEAR_MONTH_DAY_AM_PM) {
            aResult = wv_ampm.getCurrentPos() == 0 ? 0 : 1;
        }
        return aResult;
    }

    /**
     * Returns 2 when the third item is selected, and also for every other type.
     */
    public int getAmPmAllDay() {
        int aResult = 2;
        if (type == TimePickerView.Type.YEAR_MONTH_DAY_AM_PM_ALL) {
            if (wv_ampm.getCurrentPos() == 0) aResult = 0;
            else if (wv_ampm.getCurrentPos() == 1) aResult = 1;
        }
        return aResult;
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
        wv_ampm.setCyclic(cyclic);
    }

    /**
     * Has effect only on the next setPicker call, which is where the base is multiplied.
     */
    public void setTextSizeBase(int size) {
        this.mTextSizeBase = size;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Changes only the helper; the year wheel's adapter keeps its old range until setPicker builds
     * a new one.
     */
    public void setStartYear(int aStartYear) {
        mTimeHelper.setStartYear(aStartYear);
        wv_year.invalidate();
    }

    /**
     * Like the other bound setters, this changes only the helper; the wheels use the new bound
     * when setPicker or a year or month listener rebuilds their adapters.
     */
    public void setEndYear(int aEndYear) {
        mTimeHelper.setEndYear(aEndYear);
    }

    public void setStartMonth(int aStartMonth) {
        mTimeHelper.setStartMonth(aStartMonth);
    }

    public void setEndMonth(int aEndMonth) {
        mTimeHelper.setEndMonth(aEndMonth);
    }

    public void setStartDay(int aStartDay) {
        mTimeHelper.setStartDay(aStartDay);
    }

    public void setEndDay(int aEndDay) {
        mTimeHelper.setEndDay(aEndDay);
    }

    public void setOnWheelListener(OnWheelListener aOnWheelListener) {
        mOnWheelListener = aOnWheelListener;
    }

    /**
     * Does nothing while the AM/PM wheel is hidden, which is every type except the two AM/PM
     * types. Any exception thrown by setCurrentPos is ignored.
     */
    public void selectAmPmAllDay(int aPosition) {
        if (wv_ampm.getVisibility()!=View.VISIBLE) return;
        try {
            wv_ampm.setCurrentPos(aPosition);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the helper's bound directly, so it shows a change made by setStartYear even before
     * setPicker runs.
     */
    public int getStartYear(){
        return mTimeHelper.getStartYear();
    }

    public int getEndYear(){
        return mTimeHelper.getEndYear();
    }
}
