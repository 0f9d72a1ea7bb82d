/*
 * Response whose wrapper is a list of months, each given as a raw month value and a display
 * string.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_FilterMonthList extends RE_Result {

    public List<MonthDTO> wrapper;

    public static class MonthDTO {
        public String month;
        public String monthString;
    }
}
