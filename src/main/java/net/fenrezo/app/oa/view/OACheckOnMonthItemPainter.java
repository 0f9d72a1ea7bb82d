/*
 * Paints the cells of a month calendar: day numbers coloured by their state, and week header names
 * shifted by the start weekday passed to init.
 */
package net.fenrezo.app.oa.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.fenrezo.app.oa.view.xCalendar.CalendarUtils;
import net.fenrezo.app.oa.view.xCalendar.IMonthItemPainter;
import net.fenrezo.app.oa.view.xCalendar.MonthDataEntity;

public class OACheckOnMonthItemPainter implements IMonthItemPainter {
    /**
     * Added to each header column index before its name is looked up.
     */
    private int mStartWeek = 0;

    @Override
    public void init(int startWeek) {
        this.mStartWeek = startWeek;
    }

    @Override
    public void onPaintDay(Canvas canvas, float x, float y, MonthDataEntity data, Paint textPaint) {
        // Days outside the shown month are not drawn at all.
        if (!data.isInCardMonth()) {
            return;
        }

        int color = Color.parseColor("#212121");
        // Past days are gray even when selected and still bold; other selected days are green and
        // bold, and the rest are dark.
        if (data.lessTodayInMonth()) {
            color = Color.LTGRAY;
        } else if (data.isSelect()) {
            color = Color.parseColor("#0ECE64");
        }

        textPaint.setColor(color);
        textPaint.setFakeBoldText(data.isSelect());
        String day = data.day + "";
        canvas.drawText(day, x, y, textPaint);
    }

    @Override
    public void onPaintWeek(Canvas canvas, float x, float y, int week, Paint mTextPaint) {
        mTextPaint.setColor(Color.parseColor("#757575"));
        // The column index is offset by the start weekday; for example, with start 1, column 0
        // shows the name for weekday 1.
        canvas.drawText(CalendarUtils.getWeekName(week + mStartWeek), x, y, mTextPaint);
    }


}
