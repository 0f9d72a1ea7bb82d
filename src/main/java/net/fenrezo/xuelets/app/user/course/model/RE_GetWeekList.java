/*
 * Response model listing weekdays, each a display name with its weekday number, next to a separate
 * integer sunday field.
 */
package net.fenrezo.xuelets.app.user.course.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetWeekList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<WeekListBean> weekList;
        public int sunday;

        public static class WeekListBean {
            public String weekName;
            public int weekday;
        }
    }
}
