/*
 * Integer codes naming the period a picker covers: day, week, month or term.
 */
package net.fenrezo.android.ui.widget.pickerview.pickTime;

public class PickTimeConstant {
    public static final int PERIOD_TYPE_DAY = 1;
    public static final int PERIOD_TYPE_WEEK = 2;
    public static final int PERIOD_TYPE_MONTH = 3;
    public static final int PERIOD_TYPE_TERM = 4;
}
