// Stand-in for the CalendarView library (com.haibin:calendarview, not on Maven Central): a month as a grid of 6 weeks, each cell drawn by the subclass.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.List;

public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCalendarView == null) {
            return;
        }
        List<Calendar> days = mCalendarView.monthDays();
        setItemSize(getWidth() / 7, getHeight() / 6);
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            int x = (i % 7) * mItemWidth, y = (i / 7) * mItemHeight;
            onLoopStart(x, y);
            boolean hasScheme = mCalendarView.hasScheme(day);
            boolean isSelected = day.equals(mCalendarView.getSelectedCalendar());
            // Unlike CalendarView, which passes onDrawText whether the day is selected and skips
            // the scheme when onDrawSelected returns false for a selected day, this stub always
            // draws the scheme and passes onDrawSelected's result.
            boolean drawn = isSelected && onDrawSelected(canvas, day, x, y, hasScheme);
            if (hasScheme) {
                onDrawScheme(canvas, day, x, y);
            }
            onDrawText(canvas, day, x, y, hasScheme, drawn);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mCalendarView != null && mItemWidth > 0 && mItemHeight > 0) {
            int index = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
            List<Calendar> days = mCalendarView.monthDays();
            if (index >= 0 && index < days.size()) {
                mCalendarView.select(days.get(index), true);
            }
        }
        return true;
    }
}
