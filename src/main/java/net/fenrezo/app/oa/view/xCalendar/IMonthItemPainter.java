/*
 * Drawing contract for CalendarMonthView: init gets the start-week value, then week labels and
 * days are painted at cell centres.
 */
package net.fenrezo.app.oa.view.xCalendar;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface IMonthItemPainter {

    void onPaintDay(Canvas canvas, float offsetX, float offsetY, MonthDataEntity itemEntity, Paint paint);

    void onPaintWeek(Canvas canvas, float offsetX, float offsetY, int position, Paint paint);

    void init(int startWeek);

}
