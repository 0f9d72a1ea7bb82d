/*
 * Integer codes for the period kinds that the picker helpers and text helpers switch on.
 */
package net.fenrezo.app.schoolmanage.util.pickTime;

public class PickTimeConstant {
    public static final int PERIOD_TYPE_DAY = 1;
    public static final int PERIOD_TYPE_WEEK = 2;
    public static final int PERIOD_TYPE_MONTH = 3;
    public static final int PERIOD_TYPE_TERM = 4;
    public static final int PERIOD_TYPE_CURRENT_DAY = 5;
}
