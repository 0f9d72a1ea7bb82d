/*
 * Holds per-user statistics: each user has an id, a name, an icon URL, leave and check-day action
 * lists, a count and a selected flag.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetStatisticsDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<UserBean> users;

        public static class UserBean {

            public String userId;
            public String userName;
            public String userIconUrl;
            public List<CheckStatisticActionDTO> leaves;
            public int statNum;
            public List<CheckStatisticActionDTO> checkDays;
            /**
             * A plain field that starts false; nothing in this class sets it.
             */
            public boolean selected;

        }
    }

}
