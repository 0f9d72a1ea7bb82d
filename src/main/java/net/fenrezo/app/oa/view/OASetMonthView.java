/*
 * Draws the day numbers of a month grid with no selection or scheme decoration, and greys out days
 * before today in the current year. The constructor records today's date once. onDrawText asks
 * getRightPaint to choose between the other-month, scheme and current-month paints. The shared
 * current-month paint is recolored on each call, translucent for past days and opaque otherwise.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;

import java.util.Calendar;

public class OASetMonthView extends MonthView {
    private int mCurYear;
    private int mCurMonth;
    private int mCurDay;

    public OASetMonthView(Context context) {
        super(context);
        Calendar date = Calendar.getInstance();
        mCurYear = date.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to keep mCurMonth in the 1 to 12 range
        // used in the month comparisons below.
        mCurMonth = date.get(Calendar.MONTH) + 1;
        mCurDay = date.get(Calendar.DAY_OF_MONTH);

        // The current-month paint is shared with the base class, so turning off fake bold here
        // affects every day drawn through it.
        mCurMonthTextPaint.setFakeBoldText(false);
    }


    /**
     * Other-month days keep their own paint. Days of this year before today get the translucent
     * color. Scheme days get the scheme paint, and every other day gets the opaque color. With
     * today as March 10, both March 9 and February 20 of this year are greyed, while March 10 and
     * any day of another year are not.
     */
    private Paint getRightPaint(com.haibin.calendarview.Calendar calendar, boolean hasScheme) {
        if (!calendar.isCurrentMonth()) {
            return mOtherMonthTextPaint;
        }
        final boolean isCurrentYearAndBeforeNow = calendar.getYear() == mCurYear
                && (calendar.getMonth() < mCurMonth
                || (calendar.getMonth() == mCurMonth && calendar.getDay() < mCurDay));
        if (isCurrentYearAndBeforeNow) {
            mCurMonthTextPaint.setColor(0x501E2D3D);

            return mCurMonthTextPaint;
        }
        if (hasScheme) {
            return mSchemeTextPaint;
        }

        mCurMonthTextPaint.setColor(0xFF1E2D3D);

        return mCurMonthTextPaint;
    }


    @Override
    protected void onDrawText(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float baseLineY = y + mTextBaseLine;
        if (calendar.getMonth() == mCurMonth && calendar.getDay() < mCurDay) {
            mCurMonthTextPaint.setColor(0x501E2D3D);
        } else {
            mCurMonthTextPaint.setColor(0xFF1E2D3D);
        }


        canvas.drawText(calendar.getDay() + "", cx, baseLineY, getRightPaint(calendar, hasScheme));

    }

    @Override
    protected void onDrawScheme(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y) {

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme) {
        return false;
    }
}
