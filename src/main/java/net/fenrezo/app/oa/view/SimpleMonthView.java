/*
 * Draws month-grid cells. It paints a selection circle only for dates the host allows, a small dot
 * under scheme days of the host's current month, and a white disc behind today, then picks a text
 * paint from the month, today and selection flags. The host Context answers the selectability and
 * month questions through ICalendarOwnerListener. The selection and scheme callbacks rely on the
 * context implementing it.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.oa.util.ICalendarOwnerListener;

/**
 * 功能：自定义MonthView
 */

public class SimpleMonthView extends MonthView {

    /**
     * Set in onPreviewHook and shared by the selection circle and the today disc.
     */
    private int mRadius;

    private Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mPointRadius = DisplayUtil.dip2px(2);

    private int mPointPadding = DisplayUtil.dip2px(6);

    private Paint mCurrentDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ICalendarOwnerListener mICalendarOwnerListener;

    public SimpleMonthView(Context context) {
        super(context);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(Color.WHITE);

        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(0xffffb424);

        if (context instanceof ICalendarOwnerListener) {
            mICalendarOwnerListener = (ICalendarOwnerListener) context;
        }

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        //不能选择的日期跳过画背景
        if (!mICalendarOwnerListener.isUserSelect(calendar)) {
            return false;
        }

        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    /**
     * Today takes priority over selection, and selection takes priority over plain. Days outside
     * the current month always use the other-month paint, even when selected.
     */
    private Paint getTargetTextPaint(Calendar calendar, boolean isSelected) {
        Paint targetPaint;
        if (calendar.isCurrentMonth()) {
            if (calendar.isCurrentDay()) {
                targetPaint = mCurDayTextPaint;
            } else if (isSelected) {
                targetPaint = mSelectTextPaint;
            } else {
                targetPaint = mCurMonthTextPaint;
            }
        } else {
            targetPaint = mOtherMonthTextPaint;
        }
        return targetPaint;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int month = calendar.getMonth();
        if (!mICalendarOwnerListener.sameWithCurrentMonth(month)) {
            return;
        }
        // The dot is centered horizontally and sits mPointPadding above the cell's bottom edge.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPointPadding, mPointRadius, mPointPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;

        if (calendar.isCurrentMonth() && calendar.isCurrentDay()) {
            // The disc is drawn before the text so the number appears on top of it.
            canvas.drawCircle(cx, y + mItemHeight / 2, mRadius, mCurrentDayPaint);
        }
        float baseLineY = y + mTextBaseLine;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY, getTargetTextPaint(calendar, isSelected));

    }

    @Override
    protected void onLoopStart(int x, int y) {

    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs first. A 100 by 120 cell gives 100 / 5 * 2 = 40, while a 99 px
        // side gives 19 * 2 = 38.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }
}
