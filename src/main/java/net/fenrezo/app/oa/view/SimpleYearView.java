/*
 * Draws year-overview day cells. Other-month text starts white, and any unselected day the
 * ICalendarOwnerListener context reports as outside its allowed range is drawn in grey. Every
 * other day is drawn by DefaultYearView. If the context does not implement the listener, the range
 * check is skipped and all days go to the base class.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.haibin.calendarview.DefaultYearView;
import com.haibin.calendarview.Calendar;

import net.fenrezo.app.oa.util.ICalendarOwnerListener;

public class SimpleYearView extends DefaultYearView {

    private ICalendarOwnerListener mICalendarOwnerListener;

    public SimpleYearView(Context context) {
        super(context);
        mOtherMonthTextPaint.setColor(Color.WHITE);
        if (context instanceof ICalendarOwnerListener) {
            mICalendarOwnerListener = (ICalendarOwnerListener) context;
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        //未选中且不在可选范围内的日期用灰色绘制
        boolean outOfRange = !isSelected
                && mICalendarOwnerListener != null
                && !mICalendarOwnerListener.isDateInRange(calendar.getYear(), calendar.getMonth(), calendar.getDay());

        if (outOfRange) {
            // The grey is set on the shared other-month paint, so it stays on that paint for later
            // draws that use it.
            mOtherMonthTextPaint.setColor(0xffbdbdbd);
            int cx = x + mItemWidth / 2;
            float baseLineY = y + mTextBaseLine;
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY, mOtherMonthTextPaint);
        } else {
            super.onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }
}
