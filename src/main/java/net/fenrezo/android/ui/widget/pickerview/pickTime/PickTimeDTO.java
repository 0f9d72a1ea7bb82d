/*
 * Holds a start and an end instant in epoch milliseconds. toString renders both as dates joined by
 * a hyphen, using a pattern that defaults to yyyy.MM.dd unless the three-argument constructor
 * supplies one.
 */
package net.fenrezo.android.ui.widget.pickerview.pickTime;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class PickTimeDTO {
    public static final String FORMAT = "yyyy.MM.dd";
    public String mFormat = FORMAT;
    public long startDateMs;
    public long endDateMs;

    public PickTimeDTO(long startMs, long endMs) {
        startDateMs = startMs;
        endDateMs = endMs;
    }

    /**
     * @param format 时间日期格式
     */
    public PickTimeDTO(long startDate, long endDate, String format) {
        this.startDateMs = startDate;
        this.endDateMs = endDate;
        mFormat = format;
    }

    /**
     * Equality compares only the two millisecond bounds and ignores the format, so the same range
     * in different patterns counts as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PickTimeDTO) {
            PickTimeDTO OBJ = (PickTimeDTO) obj;
            return OBJ.startDateMs == this.startDateMs && OBJ.endDateMs == this.endDateMs;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return DateTimeUtil.longToDateStr(startDateMs, mFormat) + "-" + DateTimeUtil.longToDateStr(endDateMs, mFormat);
    }
}
