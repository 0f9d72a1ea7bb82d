/*
 * Holds a start and end time in epoch milliseconds and renders them as one range label. Each end
 * is formatted with DateTimeUtil, using either the default month-day pattern or a pattern given to
 * the constructor.
 */
package net.fenrezo.app.schoolmanage.util.pickTime;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class PickTimeDTO {
    public static final String FORMAT = "MM月dd日";
    public String mFormat = FORMAT;
    public long startDateMs;
    public long endDateMs;

    public PickTimeDTO(long startDateMs, long endDateMs) {
        this.startDateMs = startDateMs;
        this.endDateMs = endDateMs;
    }

    public PickTimeDTO(long startDateMs, long endDateMs, String format) {
        this.startDateMs = startDateMs;
        this.endDateMs = endDateMs;
        mFormat = format;
    }

    @Override
    public String toString() {
        return DateTimeUtil.longToDateStr(startDateMs, mFormat) + " — " + DateTimeUtil.longToDateStr(endDateMs, mFormat);
    }
}
