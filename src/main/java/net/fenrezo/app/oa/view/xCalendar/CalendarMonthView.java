/*
 * Draws a month grid of seven columns: a weekday header row, then day cells laid out row by row
 * from a flat list, with an optional thin line under each in-month cell. Sizes come from XML
 * attributes. The column width is fixed in onMeasure, and both drawing and tap handling depend on
 * it. Text and decoration are handed to an IMonthItemPainter. A tap on a cell is mapped back to
 * its list entry and reported through MonthViewCallback. Nothing is drawn until both
 * setMonthItemPainter and bindData have been called.
 */
package net.fenrezo.app.oa.view.xCalendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.oa.R;

public class CalendarMonthView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint;
    private MonthViewCallback mMonthViewCallback;
    private IMonthItemPainter mMonthItemPainter;
    private List<MonthDataEntity> mMonthItemList;

    private int mLineHeight;
    /**
     * Pixels the separator line is raised above the bottom of its cell; it is read only when a
     * line height is configured and otherwise stays 0.
     */
    private int mLineUpShift;
    private int mColumnWidth;

    /**
     * Start-of-week value handed to the painter in setMonthItemPainter; the view's own layout does
     * not use it.
     */
    private int mStartWeek;

    private int mMonthWeekRowHeight;
    private int mHalfWeekHeight;
    private int mWeekTextSize;

    private int mMonthDayRowHeight;
    private int mHalfDayHeight;
    private int mDayTextSize;
    /**
     * Index of the first cell in the last row; lines are drawn only for cells before it, so the
     * bottom row gets no separator.
     */
    private int mLastLinePos;

    public CalendarMonthView(Context context) {
        super(context);
        initViews(context, null);
    }

    public CalendarMonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CalendarMonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Reads sizes with defaults of 60dp day rows, a 50dp week row, a 0.5dp line, 12sp and 16sp
     * text and a Sunday week start, then installs the tap handler.
     */
    private void initViews(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarMonthView);

        mMonthDayRowHeight = typedArray.getDimensionPixelSize(R.styleable.CalendarMonthView_osmv_dayRow_height, DisplayUtil.dip2px(60f));
        mMonthWeekRowHeight = typedArray.getDimensionPixelSize(R.styleable.CalendarMonthView_osmv_weekRow_height, DisplayUtil.dip2px(50f));
        mLineHeight = typedArray.getDimensionPixelSize(R.styleable.CalendarMonthView_osmv_line_height, DisplayUtil.dip2px(0.5));
        int mLineColor = typedArray.getColor(R.styleable.CalendarMonthView_osmv_line_color, 0xFFCCCCCC);
        mWeekTextSize = typedArray.getDimensionPixelSize(R.styleable.CalendarMonthView_osmv_week_text_size, DisplayUtil.sp2px(12f));
        mDayTextSize = typedArray.getDimensionPixelSize(R.styleable.CalendarMonthView_osmv_day_text_size, DisplayUtil.sp2px(16f));
        mStartWeek = typedArray.getInt(R.styleable.CalendarMonthView_osmv_start_week, CalendarUtils.START_SUNDAY);
        mHalfDayHeight = mMonthDayRowHeight / 2;
        mHalfWeekHeight = mMonthWeekRowHeight / 2;

        // Text drawn with this paint is centred on the x offset handed to the painter.
        mPaint.setTextAlign(Paint.Align.CENTER);

        // The line paint and up-shift exist only for a positive line height; onDraw checks the
        // same condition before using mLinePaint.
        if (mLineHeight > 0) {
            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLinePaint.setStrokeWidth(mLineHeight);
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(mLineColor);
            mLineUpShift = typedArray.getDimensionPixelSize(R.styleable.CalendarMonthView_osmv_line_up_shift, 0);
        }

        typedArray.recycle();
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mMonthViewCallback == null || CommonUtil.isEmpty(mMonthItemList)) {
                    return false;
                }

                // Only the finger lift selects a day; every path returns false, so the view's own
                // touch handling still runs.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // Taps on the left padding or in the header row are ignored.
                if (event.getX() <= getPaddingLeft() || event.getY() <= getPaddingTop() + mMonthWeekRowHeight) {
                    return false;
                }

                //一周7天
                int x = Math.min((int) ((event.getX() - getPaddingLeft()) / mColumnWidth), 6);
                //共6行
                int y = Math.min((int) ((event.getY() - getPaddingTop() - mMonthWeekRowHeight) / (mLineHeight + mMonthDayRowHeight)), 6);

                // The column is the x offset divided by mColumnWidth, and the row is the y offset
                // below the header divided by one day row plus one line. With 100px columns and
                // 60px rows plus a 1px line, a tap at (250, 130) below the header gives column 2,
                // row 2 and position 16. Clamping to the last index maps taps below the final row
                // onto the last entry.
                int position = Math.min(y * 7 + x, mMonthItemList.size() - 1);
                mMonthViewCallback.onDaySelect(mMonthItemList.get(position));
                return false;
            }
        });

    }

    /**
     * Keeps a reference to the list and requests a redraw; the list must be non-null because its
     * size is read here. For 35 entries, mLastLinePos is (5 - 1) * 7 = 28.
     */
    public void bindData(List<MonthDataEntity> monthItemList) {
        mMonthItemList = monthItemList;
        mLastLinePos = (monthItemList.size() / 7 - 1) * 7;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returns before any drawing until the view has height, a painter and non-empty data.
        if (getHeight() <= 0) {
            return;
        }

        if (mMonthItemPainter == null || CommonUtil.isEmpty(mMonthItemList)) {
            return;
        }

        super.onDraw(canvas);

        // The translations below are undone by the matching restore, so later drawing starts at
        // the view origin again.
        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Half a column, added to a column's left edge to get its centre x.
        int offX = mColumnWidth / 2;

        //绘制周
        if (mMonthWeekRowHeight > 0) {
            mPaint.setTextSize(mWeekTextSize);
            for (int i = 0; i < 7; i++) {
                mMonthItemPainter.onPaintWeek(canvas, i * mColumnWidth + offX, mHalfWeekHeight, i, mPaint);
            }
        }

        // Moves the origin below the header so day rows start at y = 0.
        canvas.translate(0, mMonthWeekRowHeight);

        // Distance from a cell's centre to its line: half a row down, raised by mLineUpShift. With
        // 60px rows and no shift, the line sits on the cell's bottom edge.
        int offLineY = mHalfDayHeight - mLineUpShift;

        mPaint.setTextSize(mDayTextSize);


        int columnPos;
        int rowPos;
        float itemOffX, itemOffY;
        float startX, startY;
        MonthDataEntity itemData;

        //绘制天
        for (int index = 0; index < mMonthItemList.size(); index++) {

            columnPos = index % 7;
            rowPos = index / 7;

            itemOffX = columnPos * mColumnWidth + offX;
            // Each row advances by one day row plus one line, matching the height used in
            // onMeasure; y is the row's centre.
            itemOffY = rowPos * (mMonthDayRowHeight + mLineHeight) + mHalfDayHeight;

            itemData = mMonthItemList.get(index);
            mMonthItemPainter.onPaintDay(canvas, itemOffX, itemOffY, itemData, mPaint);

            // Lines span the full column width and are drawn only for in-month cells, never on the
            // last row.
            if (mLineHeight > 0 && mMonthItemList.get(index).isInCardMonth() && index < mLastLinePos) {
                startX = itemOffX - offX;
                startY = itemOffY + offLineY;
                canvas.drawLine(startX, startY, itemOffX + offX, startY, mLinePaint);
            }

        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Always six day rows, the header and five lines, whatever the data holds; the width
        // spec's size is taken as is.
        int height = mMonthDayRowHeight * 6 + mMonthWeekRowHeight + mLineHeight * 5;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());

        // Integer division: any remainder of the width divided by 7 stays empty at the right edge.
        mColumnWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 7;
    }


    /**
     * The painter receives the start-week value as soon as it is set.
     */
    public void setMonthItemPainter(IMonthItemPainter monthItemPainter) {
        mMonthItemPainter = monthItemPainter;
        mMonthItemPainter.init(mStartWeek);
    }

    public void setMonthViewCallback(MonthViewCallback monthViewCallback) {
        mMonthViewCallback = monthViewCallback;
        // Marking the view clickable keeps the touch sequence coming through to ACTION_UP, which
        // the tap handler waits for.
        setClickable(true);
    }

    /**
     * Receives the entry under a finished tap; it fires only while data is bound.
     */
    public interface MonthViewCallback {
        void onDaySelect(MonthDataEntity itemEntity);
    }
}
