/*
 * Draws a month grid as a custom View: a weekday header row, a divider, then six rows of seven day
 * numbers that include days from neighbouring months. fillDate builds the Row and Cell objects
 * from mShowDate and mFirstDayOfWeek, onSizeChanged fixes the cell sizes, and onDraw paints the
 * header, the divider and every row, with each Cell placing its own text and selection circle. The
 * selected date is not stored here; it is read from and written to an IListener, so it survives a
 * grid rebuild. A touch-down rebuilds the grid, and a short tap on release maps the press point to
 * a cell and reports its date.
 */
package net.fenrezo.app.oa.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

/************************************************************************
 画月日历的UI层
 *************************************************************************/
public class CalendarCard extends View {
    /**
     * Indexed by Calendar day-of-week minus one, so index 0 holds the Sunday label because
     * Calendar.SUNDAY is 1.
     */
    private static String[] WEEK_NAME_IN_CHINA = {"日",
            "一", "二", "三", "四", "五", "六",
    };

    private static final int TOTAL_COL = 7; // 7列
    /**
     * Six week rows fit any month: 31 days plus at most six leading days from the previous month
     * is 37, within the 42 cells.
     */
    private static final int TOTAL_ROW = 6;
    private static final int COMMON_SELECT_TEXT_COLOR = Color.WHITE;
    private static final int COMMON_TEXT_COLOR = Color.parseColor("#212121");
    private static final int COMMON_NON_CUR_TEXT_COLOR = Color.parseColor("#999999");
    private static final int TODAY_TEXT_COLOR = Color.parseColor("#212121");
    private static final int COMMON_SELECT_CIRCLE_COLOR = Color.parseColor("#319CFF");
    private static final int TODAY_TEXT_WEEK = Color.parseColor("#999999");
    private static final int SPLIT_LINE_COLOR = Color.parseColor("#EBEBEB");
    private static final int DP_30 = DisplayUtil.dip2px(30);
    /**
     * Vertical gap under the header; onDraw and onTouchEvent shift the day rows down by it, and
     * the divider sits at half of it.
     */
    private static final int DP_SPLIT_LINE_OFFSET = DisplayUtil.dip2px(12);
    private static final int ROW_OFFSET = 1; //有一行是星期
    private LogCalendarView.Mode mMode = LogCalendarView.Mode.MONTH;
    /**
     * Copy of the last tapped cell, written back into the grid before the next tap; cleared when a
     * new month is shown.
     */
    private Cell mClickCell; //记录点击的日子

    /**
     * Replaced by each fillDate call, which init already makes, so every row is set once a
     * constructor returns.
     */
    private Row[] rows = new Row[TOTAL_ROW];
    /**
     * A Calendar day-of-week constant (SUNDAY = 1 to SATURDAY = 7); both the header labels and the
     * grid's first column follow it.
     */
    private int mFirstDayOfWeek = Calendar.MONDAY;
    private final String[] mWeekNames = new String[TOTAL_COL];
    /**
     * Lazy flag for mWeekNames; setFirstDayOfWeek clears it so the labels are rebuilt on the next
     * draw.
     */
    private boolean mWeekNamesInit = false;
    private IListener mListener;
    private float mDownX;
    private float mDownY;
    private int touchSlop;
    private float mBaseLine;   //单元格基准线

    /**
     * Stays 0 until onSizeChanged sets it from the view height; onDraw draws nothing while either
     * cell size is not positive.
     */
    private int mCellHeight;
    private int mCellWidth;
    /**
     * Row holding the selected date in MONTH_WEEK mode, otherwise -1; checkSelectRow recomputes it
     * on every draw.
     */
    private int mSelectRow = -1;

    private Paint mTextPaint;
    private Paint mCirclePaint;

    /**
     * Month whose grid is built; the no-argument CustomDate constructor fills it from
     * DateTimeUtil's current year, month and day.
     */
    @NonNull
    private CustomDate mShowDate = new CustomDate(); // 自定义的日期，包括year,month,day  默认显示本地年月

    /**
     * Used by the pager adapter; the listener is set before init so selection lookups work from
     * the first draw.
     */
    public CalendarCard(Context context, IListener listener) {
        super(context);
        mListener = listener;
        init(context);
        Calendar calendar = Calendar.getInstance();
    }

    public CalendarCard(Context context) {
        super(context);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Scans rows top to bottom and stops at the first cell equal to the listener's date. With no
     * listener or a null selection, equals is false for every cell and the result stays -1.
     * Leading and trailing days also take part, so the match can be a neighbouring-month day.
     */
    private void checkSelectRow() {
        mSelectRow = -1;
        if (mMode != LogCalendarView.Mode.MONTH_WEEK) {
            return;
        }
        for (int i = 0; i < TOTAL_ROW; i++) {
            if (rows[i] == null) {
                continue;
            }

            for (int j = 0; j < TOTAL_COL; j++) {
                if (rows[i].cells[j] == null) {
                    continue;
                }

                if (rows[i].cells[j].date.equals(getSelectDate())) {
                    mSelectRow = i;
                    return;
                }
            }
        }
    }

    /// 日期后退一天
    private void downDay(Calendar cal) {
        cal.add(Calendar.DATE, -1);
    }

    /// debug用
    private void drawGridLine(Canvas canvas) {
        // Red lines at each row boundary and each column boundary, drawn without the split-line
        // offset.
        mTextPaint.setColor(Color.RED);
        mTextPaint.setStrokeWidth(3);
        for (int i = ROW_OFFSET; i < TOTAL_ROW + 2; i++) {
            canvas.drawLine(0, mCellHeight * i, getWidth(), mCellHeight * i, mTextPaint);
        }
        for (int i = 1; i < TOTAL_COL; i++) {
            canvas.drawLine(i * mCellWidth, 0, i * mCellWidth, getHeight(), mTextPaint);
        }
    }

    /// 绘制星期下方的分隔线
    private void drawSplitLine(Canvas canvas) {
        mTextPaint.setColor(SPLIT_LINE_COLOR);
        int strokeWidth = DisplayUtil.dip2px(1);
        mTextPaint.setStrokeWidth(strokeWidth);
        // Halfway into the gap between the header row and the shifted grid, which starts at
        // mCellHeight + DP_SPLIT_LINE_OFFSET.
        float y = mCellHeight + DP_SPLIT_LINE_OFFSET / 2f;
        int padding = DisplayUtil.dip2px(3);
        canvas.drawLine(padding, y, getWidth() - padding, y, mTextPaint);
    }

    /**
     从左到右绘制星期
     */
    private void drawWeeks(Canvas canvas) {
        initWeekNames();
        mTextPaint.setColor(TODAY_TEXT_WEEK);
        for (int i = 0; i < TOTAL_COL; i++) {
            int offsetX = mCellWidth * i;
            final String weekName = mWeekNames[i];
            // Column centre minus half the measured text width centres each label in its column.
            float x = mCellWidth / 2f - 0.5f * mTextPaint.measureText(weekName) + offsetX;
            // The header is row 0 and is drawn before the canvas is translated, so the gap is not
            // added here.
            float y = mCellHeight / 2f + mBaseLine;
            canvas.drawText(weekName, x, y, mTextPaint);
        }
    }

    /// 填充日历单元格数据
    private void fillDate() {
        // Used only when mShowDate is the current month, to mark today and the later days of that
        // month.
        int selectedDay = DateTimeUtil.getCurrentMonthDay();
        boolean isCurrentMonth = isCurrentMonth(mShowDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(mFirstDayOfWeek);
        // clear drops the time of day and other fields before set, so the Calendar starts exactly
        // at the 1st of the shown month.
        calendar.clear();
        // Example: if the 1st is a Wednesday and the week starts on Monday, the loop below steps
        // back two days, and that Monday becomes the top-left cell.
        calendar.set(mShowDate.year, mShowDate.month - 1, 1); // Calendar的月份从0开始
        // 回退到该周的起始日
        while (calendar.get(Calendar.DAY_OF_WEEK) != mFirstDayOfWeek) {
            downDay(calendar);
        }

        calendar.setTime(calendar.getTime()); // calendar 这时就是当前日历视图日历起始时间
        for (int i = 0; i < TOTAL_ROW; i++) {
            // Fresh Row and Cell objects on each call, so any state held by the old cells is
            // dropped.
            rows[i] = new Row(i);
            for (int j = 0; j < TOTAL_COL; j++) {
                CustomDate date = new CustomDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,// java中month比日常偏小
                        calendar.get(Calendar.DAY_OF_MONTH));

                // Cells that no branch below changes keep this state: every in-month day when
                // mShowDate is not the current month, and the days before today when it is.
                State state = State.CURRENT_MONTH_DAY;
                // Only the sign is used, and only for days of a different month; year and month
                // are compared before day, so it separates the previous month from the next one.
                int compare = date.compareTo(mShowDate);
                if (date.month != mShowDate.month) {
                    if (compare < 0) {
                        // 上一个月的日子
                        state = State.PAST_MONTH_DAY;
                    } else if (compare > 0) {
                        // 下一个月的日子
                        state = State.NEXT_MONTH_DAY;
                    }
                } else if (isCurrentMonth) {
                    // 当前月
                    if (date.day == selectedDay) {
                        state = State.TODAY;
                    } else if (date.day > selectedDay) {
                        state = State.FUTURE_DAY;
                    }
                }
                // Column j and row i are stored so each Cell can compute its own position when
                // drawn.
                rows[i].cells[j] = new Cell(date, state, j, i);
                upDay(calendar);
            }
        }
    }

    /**
     * Called by every constructor; it ends by filling the grid, so rows are populated right after
     * construction.
     */
    private void init(Context context) {
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL); // 设置填充
        // 获取此ViewConfiguration相关常量的一个实例
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mCellWidth = (DisplayUtil.getScreenWidth() - DP_30 * 2) / 6;
        // mCellHeight is still 0 here, so this leaves it at 0 or below, and the first
        // onSizeChanged therefore sets both cell sizes.
        mCellHeight = Math.min(mCellWidth, mCellHeight);

        mTextPaint.setTextSize(DisplayUtil.sp2px(15f));
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Ascent is negative, so (descent - ascent) / 2 - descent is the distance from the text's
        // vertical centre to its baseline; adding it to a row's centre y centres the digits.
        mBaseLine = (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        fillDate();
    }

    /// 星期的最开始
    private void initWeekNames() {
        if (mWeekNamesInit) {
            return;
        }

        mWeekNamesInit = true;
        // Walks day-of-week values from mFirstDayOfWeek, wrapping 8 back to 1. Example: first =
        // MONDAY (2) gives label indices 1 to 6 and then 0, so Sunday's label lands in the last
        // column.
        int first = mFirstDayOfWeek;
        for (int i = 0; i < mWeekNames.length; i++) {
            mWeekNames[i] = WEEK_NAME_IN_CHINA[first - 1];
            first++;
            if (first > 7) {
                first -= 7;
            }
        }
    }

    public static boolean isCurrentMonth(CustomDate date) {
        // Compares only year and month with DateTimeUtil's current values; the day is ignored.
        return date.year == DateTimeUtil.getYear() && date.month == DateTimeUtil.getMonth();
    }

    // 空白处不响应
    private void measureClickCell(int col, int row) {
        // Taps outside the 7 by 6 grid, such as below the last row, are ignored.
        if (col >= TOTAL_COL || row >= TOTAL_ROW || col < 0 || row < 0) {
            return;
        }

        // Puts the saved copy back at its own row and column, replacing whatever cell sits there
        // now.
        if (mClickCell != null) {
            rows[mClickCell.row].cells[mClickCell.col] = mClickCell;
        }

        if (rows != null && rows[row] != null && rows[row].cells != null && rows[row].cells[col] != null) {
            // The copy shares the tapped cell's CustomDate object, so the week value set below is
            // also visible through it.
            mClickCell = new Cell(rows[row].cells[col].date, rows[row].cells[col].state, rows[row].cells[col].col, rows[row].cells[col].row);
            // The column is stored as the date's week before the date goes to the listener;
            // CustomDate.equals ignores week, so selection matching is unaffected.
            rows[row].cells[col].date.week = col;
            setSelectDate(rows[row].cells[col].date);
        }

    }

    private void setSelectDate(CustomDate date) {
        // With no listener, a tap selects nothing and nothing is drawn as selected.
        if (mListener != null) {
            mListener.setSelectDate(date);
        }
    }

    @Nullable
    private CustomDate getSelectDate() {
        if (mListener != null) {
            return mListener.getSelectDate();
        }
        return null;
    }

    /**
     * 日期前进一天
     */
    private void upDay(Calendar calendar) {
        calendar.add(Calendar.DATE, 1);
    }

    @NonNull
    public CustomDate getShowDate() {
        return mShowDate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCellHeight <= 0 || mCellWidth <= 0) {
            return;
        }
        drawWeeks(canvas);
        drawSplitLine(canvas);
        // Recomputed on each draw because the listener's selection can change without this view
        // being told.
        checkSelectRow();
        canvas.save();
        // Shifts all day rows down by the gap under the header; Row and Cell positions only skip
        // the header row and do not add the gap themselves.
        canvas.translate(0, DP_SPLIT_LINE_OFFSET);
        mTextPaint.setColor(COMMON_TEXT_COLOR);
        for (int j = 0; j < TOTAL_ROW; j++) {
            if (rows[j] != null) {
                rows[j].drawCells(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mCellHeight <= 0) {
            // The height minus the gap is split into six day rows plus the header row. Example: if
            // that leaves 700 pixels, each row is 100. Later calls find mCellHeight already
            // positive and keep the first sizes.
            mCellHeight = (h - DP_SPLIT_LINE_OFFSET) / (TOTAL_ROW + ROW_OFFSET);
            mCellWidth = w / TOTAL_COL;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Each touch-down rebuilds the grid, so day states follow the current date.
                update();
                break;

            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();

                float dx = upX - mDownX;
                float dy = upY - mDownY;
                // A release within touchSlop of the press on both axes counts as a tap; larger
                // moves select nothing.
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    //判断点击的哪一个单元格
                    if (mDownY < mCellHeight * ROW_OFFSET + DP_SPLIT_LINE_OFFSET / 2f) { //点击的是头部
                        // Presses above the middle of the gap under the header hit the weekday
                        // row.
                        return true;
                    }

                    //列 = 点击位置/grid宽
                    int col = (int) (mDownX / mCellWidth);
                    //行 = 点击位置/grid高  -1(去除头部)
                    int row = (int) ((mDownY - DP_SPLIT_LINE_OFFSET) / mCellHeight) - ROW_OFFSET;
                    // The press point, not the release point, picks the cell. Example: with row
                    // height h and gap g, a press at y = g + 2.5h gives 2 - 1, so row 1, the
                    // second week.
                    measureClickCell(col, row);
                }
                break;

            default:
                break;
        }

        // Always consumes the event, so the view keeps receiving the gesture through ACTION_UP.
        return true;
    }

    /**
     * @param firstDayOfWeek 设置周起始日期
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        // The grid follows the new start day only after the next fillDate, run by update or
        // setShowData.
        mFirstDayOfWeek = firstDayOfWeek;
        mWeekNamesInit = false;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public void setMode(LogCalendarView.Mode mode) {
        // Only MONTH and MONTH_WEEK are drawn by this view; any other mode throws.
        if (mode != LogCalendarView.Mode.MONTH && mode != LogCalendarView.Mode.MONTH_WEEK) {
            throw new IllegalStateException("unsupport mode : " + mode);
        }

        mMode = mode;
    }

    public void setShowData(@NonNull CustomDate date) {
        // The caller's object is kept, not copied, so changing it later moves the shown month at
        // the next fill.
        mShowDate = date;
        // The saved tap belongs to the old grid and would otherwise be written into the new one.
        mClickCell = null;
        fillDate();
        invalidate();
    }

    public void update() {
        fillDate();
        invalidate();
    }

    enum State {
        TODAY, // 今天

        CURRENT_MONTH_DAY, // 当前月日期

        PAST_MONTH_DAY, // 以前月的日期

        NEXT_MONTH_DAY, // 下个月的日期

        /**
         * Days after today in the current month; drawSelf styles them through its default branch,
         * like CURRENT_MONTH_DAY.
         */
        FUTURE_DAY

    }

    /**
     * Owner of the selected date: the view reads it on every draw and writes it on each tap.
     */
    protected interface IListener {
        void setSelectDate(CustomDate date);

        @Nullable
        CustomDate getSelectDate();
    }

    class Row {
        int rowIndex;
        Cell[] cells = new Cell[TOTAL_COL];

        Row(int index) {
            rowIndex = index;
        }

        /**
         * A pill across the row: circles at the first and last column centres joined by a
         * rectangle of the same height; rowIndex + 1 skips the header row.
         */
        private void drawSelectBgMonthWeekMode(Canvas canvas) { //绘制week模式下被选中天的选中背景色
            float startX = mCellWidth / 2f;
            float endX = mCellWidth * 6 + mCellWidth / 2f;
            float circleY = mCellHeight * (rowIndex + 1) + mCellHeight / 2f;
            float radiusX = mCellHeight * 0.4f;
            mCirclePaint.setColor(COMMON_SELECT_CIRCLE_COLOR);
            canvas.drawCircle(startX, circleY, radiusX, mCirclePaint);
            canvas.drawCircle(endX, circleY, radiusX, mCirclePaint);
            canvas.drawRect(startX, circleY - radiusX, endX, circleY + radiusX, mCirclePaint);
        }

        void drawCells(Canvas canvas) {

            if (rowIndex == mSelectRow) {
                drawSelectBgMonthWeekMode(canvas);
            }

            for (Cell cell : cells) {
                if (cell != null) {
                    mTextPaint.setColor(COMMON_TEXT_COLOR);
                    cell.drawSelf(canvas);
                }
            }
        }
    }

    /**
     * 单元格
     */
    class Cell {
        public CustomDate date;
        public int row;
        public int col;
        public State state;
        public String content;

        public Cell(CustomDate date, State state, int col, int row) {
            this.date = date;
            this.state = state;
            this.col = col;
            this.row = row;
            content = date.day + "";
        }

        /**
         * The filled circle is drawn only in MONTH mode; in MONTH_WEEK the row pill drawn by Row
         * already marks the selection.
         */
        private void setCellColor(Canvas canvas, boolean selected, boolean isToday) { //月模式选中绘制样式
            if (selected) {
                if (mMode == LogCalendarView.Mode.MONTH) {
                    float circleX = col * mCellWidth + (mCellWidth) / 2f;
                    float circleY = (row + ROW_OFFSET) * mCellHeight + mCellHeight / 2f;
                    mCirclePaint.setColor(COMMON_SELECT_CIRCLE_COLOR);
                    canvas.drawCircle(circleX, circleY, (float) (mCellHeight * 0.4), mCirclePaint);
                }
            }
        }

        public void drawSelf(Canvas canvas) {
            // In MONTH_WEEK mode every cell of the selected row counts as selected and gets white
            // text; in MONTH mode mSelectRow is -1, so only the cell equal to the listener's date
            // does.
            boolean selected = row == mSelectRow || date.equals(getSelectDate());

            switch (state) {
                case TODAY:
                    setCellColor(canvas, selected, true);
                    mTextPaint.setColor(TODAY_TEXT_COLOR);
                    break;

                case PAST_MONTH_DAY:
                case NEXT_MONTH_DAY:
                    setCellColor(canvas, selected, false);
                    mTextPaint.setColor(COMMON_NON_CUR_TEXT_COLOR);
                    break;

                default:
                    setCellColor(canvas, selected, false);
                    mTextPaint.setColor(COMMON_TEXT_COLOR);
                    break;
            }

            // Selection overrides the state colour so the digits show white on the blue fill.
            if (selected) {
                mTextPaint.setColor(COMMON_SELECT_TEXT_COLOR);
            }

            float x = (float) (col * mCellWidth + mCellWidth / 2f - 0.5 * mTextPaint.measureText(content));
            // row + ROW_OFFSET skips the header row; the gap is already applied by the translation
            // in onDraw.
            float y = (row + ROW_OFFSET) * mCellHeight + mBaseLine + mCellHeight / 2f; //加上头部
            canvas.drawText(content, x, y, mTextPaint);
        }
    }
}
