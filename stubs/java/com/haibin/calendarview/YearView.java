// Stand-in for the CalendarView library (com.haibin:calendarview, not on Maven Central): a small month of the year picker (the stand-in's CalendarView shows only the month grid).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class YearView extends BaseView {
    public YearView(Context context) {
        super(context);
    }

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
