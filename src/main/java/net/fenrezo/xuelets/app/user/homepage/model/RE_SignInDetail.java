/*
 * Response for the sign-in calendar: a day count, a today-signed flag, and one entry per day
 * holding its reward, a double-day flag and a signed flag. The integer flags are turned into
 * booleans through CommonUtil.isOne.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SignInDetail extends RE_Result {


    /**
     * day : 3
     * todaySigned : 1
     * detailList : [{"integral":2,"doubleDay":0,"signed":1},{"integral":2,"doubleDay":0,"signed":1},{"integral":2,"doubleDay":0,"signed":1},{"integral":2,"doubleDay":0,"signed":0},{"integral":2,"doubleDay":0,"signed":0}]
     */

    public WrapperBean wrapper;

    public static class WrapperBean {


        public int day;
        public int todaySigned;
        /**
         * Kept in day order; SignInAdapter labels the entry at position i as day i+1.
         */
        public List<DetailListBean> detailList;

        public boolean isTodaySigned() {
            return CommonUtil.isOne(todaySigned);
        }

        public static class DetailListBean {
            /**
             * integral : 2
             * doubleDay : 0
             * signed : 1
             */
            public int integral;
            /**
             * Integer flags as the server sends them, read through isDoubleDay and isSigned.
             */
            public int doubleDay;
            public int signed;

            public boolean isDoubleDay() {
                return CommonUtil.isOne(doubleDay);
            }

            public boolean isSigned() {
                return CommonUtil.isOne(signed);
            }
        }
    }
}
