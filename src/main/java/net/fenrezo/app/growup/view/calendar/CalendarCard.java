/*
 * Draws a one-month calendar page as a 6-by-7 grid of day numbers under a weekday header, and
 * turns taps on it into date selections. fillDate builds Row and Cell objects for the shown month,
 * including leading and trailing days of the neighbouring months, and onDraw asks each row to draw
 * its cells. The shown date, selected date and work dates are static fields, so every CalendarCard
 * instance shares them, and a change made through one appears on the others after their next
 * fillDate or redraw. Cell width comes from the screen width in init and cell height from the view
 * height in onSizeChanged; drawing is skipped until both are positive.
 */
package net.fenrezo.app.growup.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 自定义日历: xx月xx日
 */


public class CalendarCard extends View {
    /**
     * Seven columns, Sunday first as in the drawWeeks header, by six rows: 42 cells, enough for
     * any month layout.
     */
    private static final int TOTAL_COL = 7;
    private static final int TOTAL_ROW = 6;
    public static final int BLACK_ALPHA = Color.parseColor("#33000000");
    /**
     * Horizontal margin: column 0 is centred DP_30 from the left edge and column 6 is centred
     * DP_30 from the right edge.
     */
    private static final int DP_30 = DisplayUtil.dip2px(30);
    private static final int DP_2 = DisplayUtil.dip2px(2);
    private static final int COMMON_TEXT_COLOR = 0xffffffff;
    private static final int COMMON_SELECT_CIRCLE_COLOR = 0x26ffffff;
    private static final int TODAY_CIRCLE_COLOR = 0xfff2ff67;
    private static final int TODAY_TEXT_COLOR = 0xFF38A0E5;
    private static final int TODAY_TEXT_WEEK = 0xff000000;
    private static final int DOT_COLOR = 0xff00eb1c;
    /**
     * Half of 4dp, so the work-date dot is 4dp across.
     */
    private static final int DOT_RADIUS = DisplayUtil.dip2px(4) / 2;
    /**
     * Dates that get a dot and can be selected by a tap. Static, so all instances share it; null
     * or empty means no date counts as work.
     */
    private static ArrayList<CustomDate> mWorkDates;

    private Paint mTextPaint;
    private Paint mCirclePaint;
    private int mCellWidth;
    private int mCellHeight;
    private float mDownX;
    private float mDownY;
    private float mBaseLine;
    private int touchSlop;
    /**
     * Only year and month drive the grid; leftSlide and rightSlide change this object in place.
     */
    private static CustomDate mShowDate;
    /**
     * Gets the faint circle when it matches a current-month or later day; matched by year, month
     * and day.
     */
    private static CustomDate mSelectDate;
    /**
     * Copy of the last tapped cell; fillDate resets it to null.
     */
    private Cell mClickCell;
    /**
     * rows[i] holds grid row i and is filled by fillDate; onDraw skips any row that is still null.
     */
    private Row[] rows = new Row[TOTAL_ROW];
    private OnCellClickListener mCellClickListener;


    public CalendarCard(Context context) {
        super(context);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The only constructor that sets the listener before init, so the first changeDate call from
     * fillDate reaches it.
     */
    public CalendarCard(Context context, OnCellClickListener listener) {
        super(context);
        mCellClickListener = listener;
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the list itself in the static field, then rebuilds the grid and requests a redraw so
     * the dots appear.
     */
    public void setWorkDates(ArrayList<CustomDate> workDates) {
        mWorkDates = workDates;
        update();
    }

    /**
     * Centres each header label on its column centre, DP_30 + i * mCellWidth, with its vertical
     * centre at y = mCellHeight, one row above row 0.
     */
    private void drawWeeks(Canvas canvas) {
        final String[] weeksText = {"日", "一", "二", "三", "四", "五", "六"};
        mTextPaint.setColor(TODAY_TEXT_WEEK);
        for (int i = 0; i < TOTAL_COL; i++) {
            canvas.drawText(weeksText[i], (float) (DP_30 - (0.5 * mTextPaint.measureText(weeksText[i]))) + mCellWidth * i, mCellHeight + mBaseLine, mTextPaint);
        }
    }

    /**
     * Returns 23:59:59 of the given day in the default time zone; month minus 1 because Calendar
     * months start at 0.
     */
    public static long getTheEndTimeInMilliseconds(CustomDate date) {
        Calendar c = Calendar.getInstance();
        c.set(date.getYear(), date.getMonth() - 1, date.getDay(), 23, 59, 59);
        return c.getTimeInMillis();
    }

    private void init(Context context) {
        // Software rendering lets the shadow layer on today's circle draw; on older API levels,
        // hardware-accelerated canvases support shadow layers only on text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Six gaps separate the seven column centres across the screen width minus both margins:
        // with width 1080 and DP_30 = 90, each cell is (1080 - 180) / 6 = 150 wide.
        mCellWidth = (DisplayUtil.getScreenWidth() - DP_30 * 2) / 6;
        // mCellHeight is still 0 here, so the height stays 0 until onSizeChanged sets it.
        mCellHeight = Math.min(mCellWidth, mCellHeight);
        // 设置字体
        mTextPaint.setTextSize(DisplayUtil.sp2px(12));
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Offset from a text centre line to the baseline: with ascent -30 and descent 8 it is 38 /
        // 2 - 8 = 11, so the glyph box spans y - 19 to y + 19.
        mBaseLine = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        initDate();
    }

    private void initDate() {
        // Starts on today's month.
        mShowDate = new CustomDate();
        fillDate();
    }

    /**
     * True when the date's year and month equal today's; the day is ignored.
     */
    public static boolean isCurrentMonth(CustomDate mShowDate) {
        return mShowDate.year == DateTimeUtil.getYear() && mShowDate.month == DateTimeUtil.getMonth();
    }

    /**
     * Rebuilds all 42 cells for mShowDate's month, using currentMonthWeekDay as the number of
     * leading cells before day 1. With 3 leading cells and a 30-day month, positions 0 to 2 get
     * the last three days of the previous month, positions 3 to 32 get days 1 to 30, and positions
     * 33 to 41 get days 1 to 9 of the next month. The three branches cover every position, so no
     * cell stays null. Each call ends by notifying changeDate.
     */
    private void fillDate() {
        mClickCell = null;
        int monthDay = DateTimeUtil.getCurrentMonthDay();  // 今日
        // For January this passes month 0; the CustomDate constructor below turns month 0 or 13
        // into December of the previous year or January of the next.
        int lastMonthDays = DateTimeUtil.getMonthDays(mShowDate.year, mShowDate.month - 1); // 上个月的天数
        int currentMonthDays = DateTimeUtil.getMonthDays(mShowDate.year, mShowDate.month);  // 当前月的天数
        int currentMonthWeekDay = DateTimeUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month);
        boolean isCurrentMonth = isCurrentMonth(mShowDate);
        int day = 0;
        for (int i = 0; i < TOTAL_ROW; i++) {
            rows[i] = new Row(i);
            int j;
            for (j = 0; j < TOTAL_COL; j++) {
                int position = j + i * TOTAL_COL;  // 单元格位置
                if (position >= currentMonthWeekDay && position < currentMonthWeekDay + currentMonthDays) {
                    day++;
                    // Every current-month day starts as CURRENT_MONTH_DAY; in today's month the
                    // two checks below replace it with TODAY for today and FEATURE_DAY for later
                    // days.
                    rows[i].cells[j] = new Cell(CustomDate.modifyDayForObject(mShowDate, day), State.CURRENT_MONTH_DAY, j, i);
                    // 单元格是当月的今日
                    if (isCurrentMonth && day == monthDay) {
                        CustomDate date = CustomDate.modifyDayForObject(mShowDate, day);
                        rows[i].cells[j] = new Cell(date, State.TODAY, j, i);
                    }
                    // 单元格在于当日之后
                    if (isCurrentMonth && day > monthDay) {
                        rows[i].cells[j] = new Cell(CustomDate.modifyDayForObject(mShowDate, day), State.FEATURE_DAY, j, i);
                    }
                } else if (position < currentMonthWeekDay) {
                    // 前一个月
                    rows[i].cells[j] = new Cell(new CustomDate(mShowDate.year, mShowDate.month - 1, lastMonthDays - (currentMonthWeekDay - position - 1)),
                            State.PAST_MONTH_DAY, j, i);
                } else if (position >= currentMonthDays + currentMonthWeekDay) {
                    // 下一个月
                    rows[i].cells[j] = new Cell(new CustomDate(mShowDate.year, mShowDate.month + 1, (position - currentMonthWeekDay - currentMonthDays + 1)),
                            State.NEXT_MONTH_DAY, j, i);
                }
            }
        }
        if (mCellClickListener != null) {
            mCellClickListener.changeDate(mShowDate);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCellHeight <= 0 || mCellWidth <= 0) {
            //需要onMeasure 之后才能获得cell 的宽高
            return;
        }
        drawWeeks(canvas);
        mTextPaint.setColor(COMMON_TEXT_COLOR);
        for (int i = 0; i < TOTAL_ROW; i++) {
            if (rows[i] != null) {
                rows[i].drawCells(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Set only once, while still unset: six rows plus two rows for the top margin and header,
        // so a height of 800 gives 100.
        if (mCellHeight <= 0) {
            mCellHeight = h / (TOTAL_ROW + 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event by returning true. A down event records the point and rebuilds the
        // grid through update, which clears mClickCell and calls changeDate. An up event counts as
        // a tap only when it moved less than touchSlop on both axes.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                update();
                break;
            case MotionEvent.ACTION_UP:
                float offsetX = event.getX() - mDownX;
                float offsetY = event.getY() - mDownY;
                if (Math.abs(offsetX) < touchSlop && Math.abs(offsetY) < touchSlop) {
                    // 认为点击事件
                    if (mDownY < 1.5 * mCellHeight) {
                        return true;
                    }
                    // Rounds (x - DP_30) / cellWidth to the nearest whole number, because column c
                    // is centred at x = DP_30 + c * cellWidth, and y / cellHeight
                    // to the nearest minus 2, because row r is centred at y = (r + 2) *
                    // cellHeight. With height 100, y = 460 gives 4 - 2 + 1 = row 3.
                    int col = (int) ((mDownX - DP_30) / mCellWidth);
                    int row = (int) (mDownY / mCellHeight) - 2;
                    if ((mDownX - DP_30) % mCellWidth > 0.5 * mCellWidth) {
                        col++;
                    }
                    if (mDownY % mCellHeight > 0.5 * mCellHeight) {
                        row++;
                    }
                    measureClickCell(col, row);
                } else {
                    return true;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void measureClickCell(int col, int row) {
        // Ignores taps outside the grid. Only dates in mWorkDates become mSelectDate and reach
        // clickDate; other cells only update mClickCell and the date's week, and no redraw is
        // requested here.
        if (col >= TOTAL_COL || row >= TOTAL_ROW || col < 0 || row < 0) {
            return;
        }
        if (mClickCell != null) {
            // Puts the copy of the previously tapped cell back at its grid position.
            rows[mClickCell.row].cells[mClickCell.col] = mClickCell;
        }
        if (rows[row] != null) {
            mClickCell = new Cell(rows[row].cells[col].date, rows[row].cells[col].state, rows[row].cells[col].col, rows[row].cells[col].row);
            // Stores the column as the weekday, 0 for Sunday in the header order, on the date
            // object the cell holds.
            rows[row].cells[col].date.week = col;
            CustomDate date = rows[row].cells[col].date;
            if (isHasWork(date)) {
                if (mCellClickListener != null) {
                    mCellClickListener.clickDate(date);
                }
                mSelectDate = date;
            }
        }
    }

    /**
     * Matches by year, month and day through CustomDate.equals, so a different week value still
     * matches.
     */
    private boolean isHasWork(CustomDate date) {
        if (mWorkDates != null && mWorkDates.size() > 0) {
            return mWorkDates.contains(date);
        }
        return false;
    }

    // 向左滑动
    public void leftSlide() {
        // Steps the shown month back by one, wrapping January to December of the previous year,
        // and notifies changeMonth with isNext false. It then rebuilds the grid, which also
        // triggers changeDate. The day field is left unchanged.
        if (mShowDate.month == 1) {
            mShowDate.month = 12;
            mShowDate.year -= 1;
        } else {
            mShowDate.month = mShowDate.month - 1;
        }
        if (mCellClickListener != null) {
            mCellClickListener.changeMonth(mShowDate, false);
        }
        update();
    }

    // 向右滑动
    public void rightSlide() {
        // Mirror of leftSlide: December wraps to January of the next year, and changeMonth gets
        // isNext true.
        if (mShowDate.month == 12) {
            mShowDate.month = 1;
            mShowDate.year += 1;
        } else {
            mShowDate.month = mShowDate.month + 1;
        }
        if (mCellClickListener != null) {
            mCellClickListener.changeMonth(mShowDate, true);
        } update();
    }

    public void clearSelectDate() {
        // Only clears the field; the highlight disappears at the next redraw.
        mSelectDate = null;
    }

    /**
     * One grid slot: the date it shows, its State, and its grid position; content is the day
     * number as text.
     */
    class Cell {
        public CustomDate date;
        public State state;
        public int row;
        public int col;
        public String content;

        public Cell(CustomDate date, State state, int col, int row) {
            this.date = date;
            this.state = state;
            this.col = col;
            this.row = row;
            this.content = "" + date.day;
        }

        /**
         * Draws at the cell centre, x = DP_30 + col * mCellWidth and y = (row + 2) * mCellHeight,
         * the mapping onTouchEvent inverts. A selected day gets a faint white circle, today
         * (isCurrentMonth true) gets a yellow circle with a shadow, and any work date gets a green
         * dot 10dp below the centre.
         */
        private void setCellColor(Canvas canvas, boolean isSelectDay, boolean isCurrentMonth) {
            float radius = mCellWidth * col + DP_30;
            float y = mCellHeight * (row + 2);
            if (isSelectDay) {
                mCirclePaint.setColor(COMMON_SELECT_CIRCLE_COLOR);
                canvas.drawCircle(radius, y, (float) (mCellHeight * 0.4), mCirclePaint);
            } else if (isCurrentMonth) {
                mCirclePaint.setColor(TODAY_CIRCLE_COLOR);
                mCirclePaint.setShadowLayer(5, 0, DP_2, BLACK_ALPHA);
                canvas.drawCircle(radius, y, (float) (mCellHeight * 0.4), mCirclePaint);
                // Cleared at once so later circles drawn with the shared paint have no shadow.
                mCirclePaint.clearShadowLayer();
            }
            if (isHasWork(date)) {
                mCirclePaint.setColor(DOT_COLOR);
                canvas.drawCircle(radius, y + DisplayUtil.dip2px(10), DOT_RADIUS, mCirclePaint);
            }
        }

        public void drawSelf(Canvas canvas) {
            // Cells of the previous and next month return before drawing, so those slots stay
            // blank. Today never gets the selection circle, because its branch passes false for
            // isSelectDay. The text is centred on the same point as the circles.
            boolean isSelectDay = this.date.equals(mSelectDate);
            switch (state) {
                case TODAY:
                    setCellColor(canvas, false, true);
                    mTextPaint.setColor(TODAY_TEXT_COLOR);
                    break;
                case CURRENT_MONTH_DAY:
                    setCellColor(canvas, isSelectDay, false);
                    mTextPaint.setColor(COMMON_TEXT_COLOR);
                    break;
                case NEXT_MONTH_DAY:
                    return;
                case PAST_MONTH_DAY:
                    return;
                case FEATURE_DAY:
                    default:
                        setCellColor(canvas, isSelectDay, false);
                    mTextPaint.setColor(COMMON_TEXT_COLOR);
                       break;
            }
            canvas.drawText(content, (float) (col * mCellWidth + DP_30 - (0.5 * mTextPaint.measureText(content))), (row + 2) * mCellHeight + mBaseLine, mTextPaint);
        }
    }

    /**
     * clickDate fires for taps on work dates, changeDate after every grid rebuild, and changeMonth
     * after a slide, with isNext true for a forward slide.
     */
    public interface OnCellClickListener {
        void clickDate(CustomDate date);

        void changeDate(CustomDate date);

        void changeMonth(CustomDate date, boolean isNext);
    }

    /**
     * FEATURE_DAY marks days after today in today's month; days of other shown months stay
     * CURRENT_MONTH_DAY.
     */
    enum State {
        TODAY,// 今天
        CURRENT_MONTH_DAY,// 当前月的日期
        PAST_MONTH_DAY,
        NEXT_MONTH_DAY,// 下一月的日子
        FEATURE_DAY// 当日之后日子
    }

    class Row {
        /**
         * The seven cells of one row; j holds the row index.
         */
        public Cell[] cells = new Cell[TOTAL_COL];
        public int j;

        Row(int j) {
            this.j = j;
        }

        public void drawCells(Canvas canvas) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    cells[i].drawSelf(canvas);
                }
            }
        }
    }

    /**
     * Called after a change to the shown month or work dates and on each touch down.
     */
    public void update() {
        fillDate();
        invalidate();
    }

    public void setShowData(CustomDate showData) {
        // mShowDate keeps the passed object, so later slides change the caller's object as well;
        // the selection is a separate copy of that exact day.
        mShowDate = showData;
        mSelectDate = new CustomDate(mShowDate.getYear(), mShowDate.getMonth(), mShowDate.getDay());
        fillDate();
        invalidate();
    }
}
