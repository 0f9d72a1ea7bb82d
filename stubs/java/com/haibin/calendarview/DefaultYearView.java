// Stand-in for the CalendarView library (com.haibin:calendarview, not on Maven Central): the year picker's default day text.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public class DefaultYearView extends YearView {
    public DefaultYearView(Context context) {
        super(context);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
    }
}
