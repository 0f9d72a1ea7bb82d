// Stand-in for the CalendarView library (com.haibin:calendarview, not on Maven Central): a month grid with a selected day, marked (scheme) days, a selectable range and
// the month, year and selection callbacks. The month view class comes from the layout's app:month_view (a
// MonthView subclass with a (Context) constructor, as in the library). No year picker and no swiping between
// months: the year layout is never shown.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {
    private final MonthView monthView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selected;
    private int showYear, showMonth;
    private int minDate = 0, maxDate = Integer.MAX_VALUE;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;
    private OnCalendarSelectListener calendarSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String cls = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "month_view");
        MonthView view = null;
        if (cls != null) {
            try {
                view = (MonthView) Class.forName(cls).getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                view = null;
            }
        }
        monthView = view != null ? view : new DefaultMonthView(context);
        monthView.mCalendarView = this;
        // Each of the 6 rows is fixed at 48dp here; the library reads the row height from the
        // calendar_height attribute.
        int height = (int) (6 * 48 * getResources().getDisplayMetrics().density);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        scrollToCurrent();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener l) { monthChangeListener = l; }

    public void setOnYearChangeListener(OnYearChangeListener l) { yearChangeListener = l; }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) { calendarSelectListener = l; }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minDate = minYear * 10000 + minMonth * 100 + minDay;
        maxDate = maxYear * 10000 + maxMonth * 100 + maxDay;
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        monthView.invalidate();
    }

    public boolean isYearSelectLayoutVisible() { return false; }

    public void closeYearSelectLayout() {
    }

    public void showYearSelectLayout(int year) {
    }

    /** Shows this month and selects today. */
    public void scrollToCurrent() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar today = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        select(today, false);
    }

    public Calendar getSelectedCalendar() { return selected; }

    void select(Calendar day, boolean isClick) {
        if (day.toInt() < minDate || day.toInt() > maxDate) {
            if (calendarSelectListener != null) {
                calendarSelectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        selected = day;
        if (day.getYear() != showYear || day.getMonth() != showMonth) {
            boolean yearChanged = day.getYear() != showYear;
            showYear = day.getYear();
            showMonth = day.getMonth();
            if (monthChangeListener != null) {
                monthChangeListener.onMonthChange(showYear, showMonth);
            }
            if (yearChanged && yearChangeListener != null) {
                yearChangeListener.onYearChange(showYear);
            }
        }
        monthView.invalidate();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(day, isClick);
        }
    }

    boolean hasScheme(Calendar day) { return schemes.containsKey(day.toString()); }

    /** The 42 days of the grid: the shown month, padded with the days of the months around it. */
    List<Calendar> monthDays() {
        List<Calendar> days = new ArrayList<>(42);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        for (int i = 0; i < 42; i++) {
            days.add(day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH)));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private Calendar day(int year, int month, int d) {
        Calendar day = new Calendar();
        day.setYear(year);
        day.setMonth(month);
        day.setDay(d);
        day.setCurrentMonth(year == showYear && month == showMonth || showYear == 0);
        java.util.Calendar now = java.util.Calendar.getInstance();
        day.setCurrentDay(year == now.get(java.util.Calendar.YEAR) && month == now.get(java.util.Calendar.MONTH) + 1
                && d == now.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 3f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(android.graphics.Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - 6, 4, mSchemePaint);
        }

        @Override
        protected void onDrawText(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
