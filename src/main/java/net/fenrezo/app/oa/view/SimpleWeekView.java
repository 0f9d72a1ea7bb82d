/*
 * Draws week-row cells with the same selection circle, scheme dot, today disc and radius rule as
 * SimpleMonthView. A week row has no y offset, so vertical positions come from the item height
 * alone. A day counts as current-month only when the library flag is set and the
 * ICalendarOwnerListener context also confirms the month. Otherwise it gets other-month text and
 * no today disc.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.oa.util.ICalendarOwnerListener;

/**
 * 功能：自定义WeekView
 */

public class SimpleWeekView extends WeekView {

    private int mRadius;

    private Paint mCurrentDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mPointRadius = DisplayUtil.dip2px(2);

    private int mPointPadding = DisplayUtil.dip2px(6);

    private ICalendarOwnerListener mICalendarOwnerListener;

    public SimpleWeekView(Context context) {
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
    protected void onPreviewHook() {
        // Uses the same rule as the month view: integer division first, so a 100 px smaller side
        // gives a radius of 40.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }


    private Paint getTargetTextPaint(Calendar calendar, boolean isSelected) {
        Paint targetPaint;
        // A day the library marks as current-month, but whose month differs from the host's
        // current month, falls through to the other-month paint.
        if (calendar.isCurrentMonth() && mICalendarOwnerListener.sameWithCurrentMonth(calendar.getMonth())) {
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
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int month = calendar.getMonth();
        if (!mICalendarOwnerListener.sameWithCurrentMonth(month)) {
            return;
        }
        // The y position is measured from the top of the row, so the dot sits mPointPadding above
        // the row's bottom edge.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - mPointPadding, mPointRadius, mPointPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        //不能选择的日期跳过画背景
        if (!mICalendarOwnerListener.isUserSelect(calendar)) {
            // Returning false skips the selection background for dates the host rejects.
            return false;
        }
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        float baseLineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (calendar.isCurrentMonth() && mICalendarOwnerListener.sameWithCurrentMonth(calendar.getMonth()) && calendar.isCurrentDay()) {
            // The disc is drawn before the text so the number appears on top of it.
            canvas.drawCircle(cx, mItemHeight / 2, mRadius, mCurrentDayPaint);
        }
        canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY, getTargetTextPaint(calendar, isSelected));
    }
}
