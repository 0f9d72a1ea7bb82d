/*
 * Holds one grid cell's date plus a set of bit flags. Days outside the shown month carry
 * FLAG_NOT_CARD_MONTH, and days up to the current date carry FLAG_THIS_MONTH_BEFORE_TODAY.
 * FLAG_SELECT is set and cleared by markSelect and markUnSelect without touching the other bits.
 */
package net.fenrezo.app.oa.view.xCalendar;

public class MonthDataEntity {

    public static final int FLAG_DEFAULT = 1;           //默认状态
    public static final int FLAG_NOT_CARD_MONTH = 2;    //不属于该月
    public static final int FLAG_THIS_MONTH_BEFORE_TODAY = 4;   //当前月，今天之前的日期
    public static final int FLAG_SELECT = 8;            //选中状态

    public int year;
    public int month;
    public int day;

    /**
     * Starts at 0 until a builder sets it; bits are combined with OR.
     */
    public int flag;

    public MonthDataEntity(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    //是否是当前月的有选择周期的日期
    public boolean canSelect() {
        // True only for in-month days not flagged as on or before the current date.
        return isInCardMonth() && !lessTodayInMonth();
    }

    public boolean isInCardMonth() {
        return (flag & FLAG_NOT_CARD_MONTH) == 0;
    }

    public boolean isSameDay(int year, int month, int day) {
        return this.year == year && this.month == month && this.day == day;
    }

    public boolean isSelect() {
        return (flag & FLAG_SELECT) != 0;
    }

    public boolean lessThan(int year, int month, int day) {
        // Compares year, then month, then day; equal dates give false.
        return this.year < year || (this.year == year && this.month < month) || (this.year == year && this.month == month && this.day < day);
    }

    public boolean lessTodayInMonth() {
        return (flag & FLAG_THIS_MONTH_BEFORE_TODAY) != 0;
    }

    public void markSelect() {
        flag |= FLAG_SELECT;
    }

    public void markUnSelect() {
        flag &= ~FLAG_SELECT;
    }
}
